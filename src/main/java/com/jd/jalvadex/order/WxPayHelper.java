package com.jd.jalvadex.order;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jd.jalvadex.member.login.PPConstants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Hands an order to WeChat for payment. The response is the reply of
 * /api/pay/unifiedPaymentPlatformApi.xhtml with payType=wx:
 * {"errCode":0, "msg":..., "data":{"appid", "partnerid", "prepayid", "package", "noncestr",
 * "timestamp", "sign"}}. The outcome of the payment comes back later through WXPayEntryActivity.
 */
public class WxPayHelper {

	private Context context;
	private JSONObject response;
	private IWXAPI api;

	public WxPayHelper(Context context) {
		this(context, null);
	}

	public WxPayHelper(Context context, JSONObject response) {
		this.context = context;
		this.response = response;
		api = WXAPIFactory.createWXAPI(context, PPConstants.WECHAT_APP_ID);
	}

	/**
	 * Whether a WeChat that can take payment requests is installed.
	 */
	public boolean isSupport() {
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	/**
	 * Opens WeChat with the payment request. Returns false, after telling the user why, when WeChat
	 * is missing, when the reply carries no payment or when WeChat could not be started; the order
	 * then stays unpaid.
	 */
	public boolean pay() {
		if (!isSupport()) {
			Toast.makeText(context, "您的手机不支持微信支付，请检查是否已安装微信", Toast.LENGTH_SHORT).show();
			return false;
		}
		JSONObject data = response == null ? null : response.optJSONObject("data");
		if (response == null || response.optInt("errCode") != 0 || data == null) {
			String msg = response == null ? null : response.optString("msg");
			Toast.makeText(context, TextUtils.isEmpty(msg) ? "微信支付下单失败，请稍后重试" : msg, Toast.LENGTH_SHORT).show();
			return false;
		}
		PayReq req = new PayReq();
		req.appId = data.optString("appid");
		req.partnerId = data.optString("partnerid");
		req.prepayId = data.optString("prepayid");
		req.packageValue = data.optString("package");
		req.nonceStr = data.optString("noncestr");
		req.timeStamp = data.optString("timestamp");
		req.sign = data.optString("sign");
		api.registerApp(req.appId);
		if (!api.sendReq(req)) {
			Toast.makeText(context, "启动微信失败，请稍后重试", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
