/*
 * Starts payment for a placed order on one of several channels and handles the server replies for
 * each. dealMakeOrderSuccess posts a request tagged "tencentPay", "WxPay", "JdPay" or "union_pay"
 * (or opens the cash-on-delivery success page), with the host activity as listener. The host
 * passes replies to requestDidSuccess, requestDidFailed and onActivityResult, which open
 * TenpayWebActivity, the WeChat helper, JdPayActivity or the UnionPay plugin and then show
 * success, failure or cancel. The static isPayRouter flag, set by each constructor, is shared with
 * TenpayWebActivity, so the mode of the most recently created instance decides whether results go
 * to PayRouterActivity.
 */
package com.jd.jalvadex.order;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.view.CommonProgressDialog;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc   第三方支付
 */
public class ThirdPartyPayment{

    private CommonProgressDialog wxDialog;

    private BaseActivity activity;
    /**
     * Order code sent on to JdPayActivity; set only on the JD and UnionPay paths before their
     * requests are posted.
     */
    private String jdDealCode;
    /**
     * Static, so every instance and TenpayWebActivity see the value set by the last constructor
     * call.
     */
    public static  boolean isPayRouter = false;

    public ThirdPartyPayment(@NotNull BaseActivity activity) {
        this(activity, false);
    }

    public ThirdPartyPayment(BaseActivity activity, boolean isPayRouter){
        this.activity = activity;
        this.isPayRouter = isPayRouter;
    }

    /**
     * Codes: 0 Tenpay H5, 2 WeChat, 1 cash on delivery, 5 JD cashier, 7 UnionPay; any other code
     * does nothing beyond storing the deal code. The same codes appear as the first argument to
     * PayRouterActivity.callBack.
     */
    public void dealMakeOrderSuccess(int payPlatForm, final String deals) {

        JalvaDexLog.i("", "===== payPlatForm : " + payPlatForm);
        JalvaDexLog.i("", "===== deals : " + deals);
        DataCenter.getInstance().setCurrentDealCode(deals);
        // 财付通
        if (payPlatForm == 0) {
            dealMakeOrderSuccessCFT(deals);
        }
        // 微信支付
        else if (payPlatForm == 2) {
            dealMakeOrderSuccessWX(deals);
        }
        //货到付款
        else if (payPlatForm == 1) {
            Intent intent = new Intent(activity, PaySuccessActivity.class);
            intent.putExtra("type", "COD");
            activity.startActivity(intent);
            activity.finish();
        }
        else if(payPlatForm == 5){
            // Keeps the text before the first "~", e.g. "1001~1002" gives "1001"; without "~" the
            // whole string is used.
            jdDealCode = deals.contains("~") ? deals.substring(0, deals.indexOf("~")) : deals;
            dealMakeOrderSuccessJD(deals);
        }
        else if (payPlatForm == 7) {
            if(deals.contains("~"))
            {
                jdDealCode = deals.substring(0, deals.indexOf("~"));
            }
            else
            {
                jdDealCode = deals;
            }
            dealMakeOrderSuccessUnionPay(deals);
        }
    }

    private void dealMakeOrderSuccessCFT(final String deals){
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("deals", deals);
        paramsMap.put("source", "0");

        // The tag string is what requestDidSuccess matches to pick the reply handler.
        JalvaDexRequest.post(activity, activity, "tencentPay",
                "http://app.mall.example/api/pay/gettksApi.xhtml", paramsMap, activity);
    }

    private void dealMakeOrderSuccessJD(final String deals){
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("deals", deals);
        paramsMap.put("payType", "jdsyt");
        paramsMap.put("osVersion", Build.VERSION.RELEASE);
        // Screen size is sent as width x height in pixels from the host activity's display
        // metrics.
        paramsMap.put("screen", activity.displayMetrics.widthPixels + "x" + activity.displayMetrics.heightPixels);

        JalvaDexRequest.post(activity, activity, "JdPay",
                "http://app.mall.example/api/pay/unifiedPaymentPlatformApi.xhtml", paramsMap, activity);
    }

    private void dealMakeOrderSuccessWX(final String deals) {

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("deals", deals);
        paramsMap.put("payType", "wx");

        JalvaDexRequest.post(activity, activity, "WxPay",
                "http://app.mall.example/api/pay/unifiedPaymentPlatformApi.xhtml", paramsMap, activity);
    }

    private void dealMakeOrderSuccessUnionPay(final String deals){
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("deals", deals);

        JalvaDexRequest.post(activity, activity, "union_pay",
                "http://app.mall.example/api/pay/unionpayApi.xhtml", paramsMap, activity);
    }

    /**
     * If the WeChat helper fails to start, only the dialog is dismissed; on success, normal mode
     * finishes the host activity while router mode keeps it and dismisses the dialog.
     */
    private void startWxPay(JSONObject result){

        wxDialog = CommonProgressDialog.show(activity, "正在启动微信支付，请稍候...");
        WxPayHelper pay = new WxPayHelper(activity, result);
        if(!pay.pay()){
            wxDialog.dismiss();
        }
        else{
            if(!isPayRouter){
                activity.finish();
            }
            else{
                wxDialog.dismiss();
            }
        }
    }

    public boolean requestDidStart(String param) {
        return false;
    }

    public boolean requestLoading(long totSize, long consumeSize) {
        return false;
    }

    /**
     * Handles only replies with errCode 0 for the four payment tags and returns true for each.
     * Because every known tag sets ret, the shared alert below is reached only for a non-zero
     * errCode other than 5889 and 258, and then only for these four tags; other tags return false
     * so the host can handle them.
     */
    public boolean requestDidSuccess(String param, JSONObject data) {

        boolean ret = false;

        if (0 == data.optInt("errCode")) {

            // 财付通
            if (param.equals("tencentPay")) {
                try {
                    JalvaDexLog.i("msg", "tencentPay:  start!");

                    JSONObject object = data.getJSONObject("data");
                    String url = object.getString("h5PayUrl");
                    String callUrl = object.getString("callbackUrl");
                    // In normal mode TenpayWebActivity forwards to PaySuccessActivity with the
                    // result extra; in router mode no forward class is set, so it reports through
                    // PayRouterActivity.
                    String successTargetClassName = PaySuccessActivity.class.getName();

                    // getString throws when a key is missing, so this check only catches an empty
                    // URL; the catch below shows the same message for a missing field.
                    if(url == null || "".equals(url)){
                        activity.showToastMessage("无法支付，请尝试使用电脑支付");
                        return true;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    intent.putExtra("successUrl", callUrl);

                    if (!isPayRouter) {
                        intent.putExtra(TenpayWebActivity.FORWARD_ACTIVITY, successTargetClassName);
                    }

                    // FROM_TYPE 0 makes TenpayWebActivity pass a "1"/"0" result extra instead of
                    // the callback token.
                    intent.putExtra(TenpayWebActivity.FROM_TYPE, 0);

                    intent.setClass(activity, TenpayWebActivity.class);
                    activity.startActivity(intent);

                    // In router mode the caller stays open to receive the router callback.
                    if (!isPayRouter) {
                        activity.finish();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    activity.showToastMessage("无法支付，请尝试使用电脑支付");

                }
                ret = true;
            }

            // 微信支付
            else if (param.equals("WxPay")) {
                Log.d("WxPay", data.toString());
                startWxPay(data);
                ret = true;
            }
            else if (param.equals("union_pay")) {
                Log.d("UPPay", data.toString());

                // optJSONObject returns null for a non-object "data", so this chain needs "data"
                // to be an object that holds "tnList".
                if (data.has("data") && data.optJSONObject("data").has("tnList")) {
                    JSONArray arr = data.optJSONObject("data").optJSONArray("tnList");
                    if (arr != null && arr.length() > 0) {
                        JSONObject json = arr.optJSONObject(0);
                        // Only the first entry of tnList is used; its "tn" starts the UnionPay
                        // plugin, and an empty tn is only logged, with no message to the user.
                        if (json != null && json.has("tn")) {
                            String serialNumber = null;
                            String mode = null;

                            String tn = json.optString("tn");
                            if (!TextUtils.isEmpty(tn)) {
                                UPPayAssistEx.startPayByJAR(activity, PayActivity.class, serialNumber, mode, tn, "00");
                            } else {
                                JalvaDexLog.e("UNION_PAY", "TN为空");
                            }

                        } else {
                            activity.showToastMessage("服务器返回数据有误");
                        }
                    } else {
                        activity.showToastMessage("服务器返回数据有误");
                    }
                } else {
                    activity.showToastMessage("服务器返回数据有误");
                }
                ret = true;
            }
            else if (param.equals("JdPay")) {
                Log.d("JdPay", data.toString());
                // Always true here, since the outer check already requires errCode 0.
                if (0 == data.optInt("errCode")) {
                    JSONObject dataJSONObject = data.optJSONObject("data");
                    if (null == dataJSONObject) {
                        activity.showToastMessage("服务器返回数据格式错误!");
                        return true;
                    }
                    String payUrl = dataJSONObject.optString("payurl");



                    if (TextUtils.isEmpty(payUrl)) {
                        activity.showToastMessage("服务器数据返回数据错误!");
                        return true;
                    }
                    String successTargetClassName = PaySuccessActivity.class.getName();
                    String successUrl = dataJSONObject.optString("callback");
                    if (TextUtils.isEmpty(successUrl))
                        successUrl = "http://www.mall.example";
                    Log.d("JDPay", "jd payUrl : " + payUrl);
                    Log.d("JDPay", "jd successUrl : " + successUrl);

                    String dealCode=jdDealCode;
                    // The pay URL arrives URL-encoded and is decoded before JdPayActivity loads
                    // it; the deal code is the part before "~" saved in dealMakeOrderSuccess.
                    JdPayActivity.startActivity(activity, URLDecoder.decode(payUrl), dealCode, successUrl, 0, successTargetClassName);
                    if (!isPayRouter) {
                        activity.finish();
                    }
                } else {
                    activity.showToastMessage("京东收银台支付失败，错误码：" + data.optInt("errCode"));
                }
                ret = true;
            }
        }
        // 通用错误集中处理
        if(!ret && data.optInt("errCode") != 5889 && data.optInt("errCode") != 258){

                String msg = data.optString("msg");
               
                if(param.equals("tencentPay") || param.equals("WxPay") || param.equals("union_pay") ||
                        param.equals("JdPay")){
                    // A blank server msg falls back to a generic payment problem text.
                    activity.showAlertDialog("温馨提示", TextUtils.isEmpty(msg) ? "支付过程发生问题" : msg, "确定");
                    return true;
                }

        }
        return ret;
    }

    /**
     * Only a failed WeChat request is handled here: its content is shown, the host goes back, and
     * true is returned; other tags return false.
     */
    public boolean requestDidFailed(String param, Throwable error, int errCode, String content) {
        boolean ret = false;
        // 微信支付调起失败提示
        if(param.equals("WxPay")){
            ret = true;
            activity.showToastMessage(content);
            activity.onBackPressed();
        }
        return ret;
    }

    public boolean requestDidCancel(String param) {
        return false;
    }

    /**
     * The host calls this so the WeChat progress dialog does not stay on screen once the activity
     * pauses.
     */
    protected void onPause(){
        if(wxDialog != null && wxDialog.isShowing()){
            wxDialog.dismiss();
        }
    }
    /**
     * Request code 10 carries the UnionPay result in the "pay_result" extra: "success", "fail" or
     * "cancel", ignoring case. Router mode maps these to 1, -1 and 0 (0 also when there is no
     * data) and reports them under code 7; normal mode opens the success or failed page. Any other
     * request code returns false so the host can handle it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        boolean ret = true;

        if (10 == requestCode) {
            //处理支付路由返回结果
            if(isPayRouter){
                int result = 0;
                if (data != null) {
                    String msg = data.getExtras().getString("pay_result");
                    if (msg.equalsIgnoreCase("success")) {
                        result = 1;
                        activity.showToastMessage("支付成功");
                    } else if (msg.equalsIgnoreCase("fail")) {
                        result = -1;
                        activity.showToastMessage("支付失败");
                    } else if (msg.equalsIgnoreCase("cancel")) {
                        result = 0;
                        activity.showToastMessage("支付取消");
                    }
                }
                else {
                    result = 0;
                }
                PayRouterActivity.callBack(activity, 7, result);
            }
            else{
                if (data != null) {
                    String msg = data.getExtras().getString("pay_result");
                    if (msg.equalsIgnoreCase("success")) {
                        activity.showToastMessage("支付成功");
                        PaySuccessActivity.launch(activity);
                    } else if (msg.equalsIgnoreCase("fail")) {
                        activity.showToastMessage("支付失败");
                        PayFailedActivity.launch(activity, "");
                    } else if (msg.equalsIgnoreCase("cancel")) {
                        activity.showToastMessage("支付取消");
                        PayFailedActivity.launch(activity, "用户取消了支付");
                    }
                }
            }
        }
        else {
            ret = false;
        }
        return ret;
    }
}
