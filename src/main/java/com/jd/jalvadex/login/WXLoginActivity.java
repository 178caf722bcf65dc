/*
 * Runs the WeChat sign-in round trip on one screen. When the intent has no "code" extra, it either
 * warns that WeChat is not installed or sends a SendAuth request and closes. When an intent
 * carries "code", it records WX as the current platform, signs a token request with an MD5 digest
 * and sends it tagged GET_TOKEN_FLAG. The result comes back through the two request callbacks
 * overridden here: errCode 0 stores the returned user info and broadcasts success, while any other
 * code reopens the login screen.
 */
package com.jd.jalvadex.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.core.util.StrMD5;
import com.jd.jalvadex.receiver.WxLoginSuccessReceiver;
import com.tencent.mid.api.MidService;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微信登录Activity
 *
 */
public class WXLoginActivity extends BaseLoginActivity {
    private static final String TAG = "WXLoginActivity";

    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set before initFromIntent runs, because its no-code branch calls
        // isWXAppInstalled and sendReq on this instance.
        iwxapi = ((JalvadexApplication) getApplication()).api;
        initFromIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent lets getIntent inside initFromIntent read the new "code"
        // extra instead of the one the activity was first created with.
        setIntent(intent);
        initFromIntent();
    }

    /**
     * 如果接受到标志性的intent，则按照微信登录的流程处理
     */
    private void initFromIntent() {
        // 微信登录成功之后返回的Code
        String wxCode = getIntent().getStringExtra("code");
        // A missing or empty code means this launch starts a login rather than finishing one.
        if (!TextUtils.isEmpty(wxCode)) {
            doGetLoginWx(wxCode);
            // commit writes the "current_platform" flag synchronously; the token request goes out
            // first.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("current_platform", "WX")
                    .commit();
        } else {
            if (!iwxapi.isWXAppInstalled()) {
                String msg = "没有安装微信是不能通过微信进行登录噢，请选择其它方式登录吧。";
                showAlertDialog("温馨提示", msg, "知道啦");
            } else {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "jalvadex_wx_login";
                // The screen closes right after the request is sent; a later intent that carries
                // "code" takes the branch above.
                iwxapi.sendReq(req);
                finish();
            }
        }
    }

    /**
     * This tag is passed with the token request and matched again in requestDidSuccess.
     */
    private final static String GET_TOKEN_FLAG = "GET_TOKEN_FLAG";

    /**
     * 获取登录Token
     */
    private void doGetLoginWx(final String code) {
        if (StringUtil.isEmpty(code))
            return;
        String url = "https://api.market.example/api/login/getToken.xhtml";

        final String key = "YOUR_SIGNING_KEY";
        String mk = MidService.getMid(getApplicationContext());
        String type = "wx";

        // loginToken holds only the code, and userInfo stays an empty object, "{}".
        JSONObject loginToken = new JSONObject();

        try {
            loginToken.put("code", code);
        } catch (Exception e) {
            JalvaDexLog.e("ERROR", "获取登录态接口，loginToken参数错误");
        }

        JSONObject userInfo = new JSONObject();

        // These values come from JalvaDexRequest's shared parameters. Only versionCode is put into
        // params below; appID, mt, latitude and longitude go into the digest only.
        String appID = JalvaDexRequest.getParamsValueByKey("appID");
        String mt = JalvaDexRequest.getParamsValueByKey("mt");
        String latitude = JalvaDexRequest.getParamsValueByKey("latitude");
        String longitude = JalvaDexRequest.getParamsValueByKey("longitude");
        String versionCode = JalvaDexRequest.getParamsValueByKey("versionCode");
        Map<String, String> params = new HashMap<String, String>();

        // The order of the parts matters, because any change alters the digest. For example, with
        // code "abc" the string starts with "wx", then mk and mt, then {"code":"abc"}{}, and ends
        // with longitude, latitude, appID, versionCode and key.
        String verifyCode = type + mk + mt + loginToken.toString() + userInfo.toString() + longitude + latitude
                + appID + versionCode + key;
        StrMD5 strMD5 = new StrMD5(verifyCode);
        JalvaDexLog.d(TAG, "VC : " + strMD5.getResult());

        params.put("type", type);
        params.put("mk", mk);
        // The JSON is URL-encoded for the request, but the digest above was taken over the
        // unencoded text. One-argument URLEncoder.encode uses the platform default charset.
        params.put("loginToken", URLEncoder.encode(loginToken.toString()));
        params.put("userInfo", URLEncoder.encode(userInfo.toString()));
        params.put("verifyCode", strMD5.getResult());
        params.put("versionCode", versionCode);

        JalvaDexRequest.get(this, this, GET_TOKEN_FLAG, url, params, this, true);
    }

    @Override
    public void requestDidFailed(String tag, Throwable error, int errCode, String strMsg) {
        // With an empty message the failure is silent, and the screen stays as it is.
        if (!TextUtils.isEmpty(strMsg)) {
            showToastMessage(strMsg);
        }
    }

    @Override
    public void requestDidSuccess(String tag, JSONObject json) {
        // optInt returns 0 when errCode is absent, so a reply with no errCode takes the success
        // path.
        final int code = json.optInt("errCode");
        if (GET_TOKEN_FLAG.equals(tag)) {
            if (code != 0) {
                BaseLoginActivity.startLoginActivityForResult(this, -1, "");
            } else {
                SharedPreferences preferencesUserInfo = this.getSharedPreferences("USER_INFO_WX", Context.MODE_PRIVATE);
                SharedPreferences.Editor editorUserInfo = preferencesUserInfo.edit();
                // The reply is expected to hold data.returnUserInfo, which is stored as JSON text
                // under key_user_info_wx.
                editorUserInfo.putString("key_user_info_wx",
                        json.optJSONObject("data").optJSONObject("returnUserInfo").toString());
                editorUserInfo.commit();
                finish();
                // The broadcast is sent after finish() and after the user info has been committed,
                // so receivers can read it.
                WxLoginSuccessReceiver.sendBroadcast(this);
            }
        }

    }
}
