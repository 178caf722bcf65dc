/*
 * Receives WeChat payment results: onCreate and onNewIntent pass each incoming intent to
 * IWXAPI.handleIntent, which calls back into onResp. onResp handles only responses of type 5 and
 * routes them by errCode. Under ThirdPartyPayment.isPayRouter it reports to
 * PayRouterActivity.callBack. Otherwise it opens a success screen, the virtual order detail, or a
 * failure screen, using order and share data read from DataCenter. Every handled branch finishes
 * this activity.
 */
package com.jd.jalvadex.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.order.PayFailedActivity;
import com.jd.jalvadex.order.PayRouterActivity;
import com.jd.jalvadex.order.PaySuccessActivity;
import com.jd.jalvadex.order.ThirdPartyPayment;
import com.jd.jalvadex.virtual.VirtualOrderDetailActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wx_pay);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
		Intent intent = getIntent();
		getData(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the newest intent rather than the one that
		// started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
		getData(intent);
	}

	/**
	 * Only logs the extras; nothing here reads payment data from them.
	 */
	private void getData(Intent intent) {
		if (intent == null) {
			Log.d("WX", "Intent is null");
			return;
		}
		Log.d("WX", String.valueOf(intent.getExtras()));
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		JalvaDexLog.i("WXPayEntryActivity", "WXPayEntryActivity pp onStart()");
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		JalvaDexLog.i("WXPayEntryActivity", "WXPayEntryActivity pp onStart()");
		if (resp.getType() == 5) {// wx

			// errCode 0 reports (2, 1); -2 and every other code report (2, 0), so the two non-zero
			// branches behave the same.
			if (ThirdPartyPayment.isPayRouter) {// 支付路由回调
				if (resp.errCode == 0) {

					PayRouterActivity.callBack(this, 2, 1);

				} else if (resp.errCode == -2) {

					PayRouterActivity.callBack(this, 2, 0);

				} else {

					PayRouterActivity.callBack(this, 2, 0);

				}
				this.finish();
			} else {
				if (resp.errCode == 0) {
					// The virtual order id and share values are read before clearVirtual, which
					// empties them from DataCenter.
					Intent mIntent = new Intent(this, PaySuccessActivity.class);
					mIntent.putExtra("virtualOrderId", DataCenter.getInstance()
							.getVirtualOrderId());
					String isShare = DataCenter.getInstance().getIsShare();
					// Share extras are added only when isShare is "Y" or "y"; any other value,
					// null included, gives a plain success screen.
					if ("Y".equals(isShare) || "y".equals(isShare)) {
						mIntent.putExtra("isShare", true);
						mIntent.putExtra("shareTitle", DataCenter.getInstance()
								.getShareTitle());
					}
					DataCenter.getInstance().clearVirtual();
					startActivity(mIntent);
					this.finish();
				} else if (resp.errCode == -2) {
					// On cancel (-2), a virtual order id with no PaiCheapGid leads to the order
					// detail; any other case leads to PayFailedActivity. Both get the message
					// extra.
					Intent mIntent = null;
					if (!TextUtils.isEmpty(DataCenter.getInstance()
							.getVirtualOrderId())
							&& TextUtils.isEmpty(DataCenter.getInstance()
									.getPaiCheapGid())) {
						mIntent = new Intent(this,
								VirtualOrderDetailActivity.class);
						mIntent.putExtra("orderId", DataCenter.getInstance()
								.getVirtualOrderId());
					} else {
						mIntent = new Intent(this, PayFailedActivity.class);
					}
					DataCenter.getInstance().clearVirtual();
					mIntent.putExtra("message", "用户取消支付");
					startActivity(mIntent);
					this.finish();
				} else {
					// Other error codes neither clear DataCenter's virtual state nor add a
					// message.
					startActivity(new Intent(this, PayFailedActivity.class));
					this.finish();
				}
			}
		}
	}

}
