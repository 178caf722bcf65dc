/*
 * Drives a QQ-account login screen where login() passes the typed account and password to the
 * shared QQBuyLoginHelper, and results come back asynchronously through the inner LoginCallback.
 * That callback either shows a picture verify code, shows an error toast, or on success saves the
 * session, broadcasts the login and requests a server login token. The helper is fetched lazily
 * from JalvadexApplication in several methods and is given this activity's callback in onResume.
 * Each result callback posts message 2 to the UI handler, whose only job is to dismiss the
 * progress dialog. A ViewSwitcher flips between the credential page (child 0) and the verify-code
 * page (child 1), and each verify-code bitmap is kept in a soft reference so onDestroy can recycle
 * it.
 */
package com.jd.jalvadex.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.core.util.StrMD5;
import com.jd.jalvadex.core.util.StringUtils;
import com.jd.jalvadex.member.login.LoginRecord;
import com.jd.jalvadex.member.login.QQBuyLoginCallback;
import com.jd.jalvadex.member.login.QQBuyLoginHelper;
import com.jd.jalvadex.member.login.util.QQBuyLoginUtil;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.tencent.mid.api.MidService;

import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

import org.json.JSONObject;

/**
 * Handler.Callback handles the dialog-dismiss message, and TextWatcher is registered on the
 * account field so a remembered password can be filled in for it.
 */
public class QQLoginActivity extends BaseLoginActivity implements Handler.Callback, TextWatcher {
    private final String TAG = "QQLoginActivity";
    protected ViewSwitcher switcher;
    protected EditText account_input, password_input, verify_code_input;
    protected ImageView verify_code_img;
    protected View change_login_platform_layout;
    protected Handler mUIHandler;
    protected QQBuyLoginHelper mLoginHelper;
    /**
     * Holds up to five recent accounts, loaded in init; onTextChanged matches the typed account
     * against it to fill in the saved password.
     */
    protected List<LoginRecord> mHistory;
    /**
     * Holds each bitmap shown as a verify code, wrapped softly so the collector may reclaim it;
     * onDestroy recycles those that are still reachable.
     */
    protected List<SoftReference<Bitmap>> mVerifyCodeImages;
    protected QQBuyLoginCallback mLoginCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq_login);
        this.init();
    }

    private void init() {
        // Created in onCreate on the main thread with this activity as callback, so login
        // callbacks can post message 2 and have the dialog dismissed on the UI thread.
        mUIHandler = new Handler(this);
        mLoginCallback = new LoginCallback();
        switcher = (ViewSwitcher) findViewById(R.id.switcher);
        account_input = (EditText) switcher.findViewById(R.id.account_input);
        password_input = (EditText) switcher.findViewById(R.id.password_input);
        verify_code_img = (ImageView) switcher.findViewById(R.id.verify_code_img);
        verify_code_input = (EditText) switcher.findViewById(R.id.verify_code_input);
        change_login_platform_layout = findViewById(R.id.change_login_platform_layout);
        // The listener is attached before onHistoryChanged sets the account text, so that setText
        // fires onTextChanged, which fills in the first record's password.
        account_input.addTextChangedListener(this);
        List<LoginRecord> history = QQBuyLoginUtil.getAccountHistory(this, 5);
        onHistoryChanged(history);
        // 0 关闭
        // 1 开启
        SharedPreferences configs = JalvadexApplication.app.getSharedPreferences("CONFIG_INFO", Context.MODE_PRIVATE);
        // jd_login defaults to 0, so the switch-to-JD layout stays hidden unless the config
        // enables it; the JDLogineble extra, which defaults to true, can hide it as well.
        int jdLoginStatus = configs.getInt("jd_login", 0);
        if (jdLoginStatus == 0 || !getIntent().getBooleanExtra("JDLogineble", true))
            change_login_platform_layout.setVisibility(View.GONE);
        else
            change_login_platform_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLoginHelper == null)
            mLoginHelper = JalvadexApplication.getLoginHelper(false);
        // The listener is set on every resume, not only at creation, so results are delivered to
        // this activity's callback whenever it is in the foreground.
        mLoginHelper.SetListener(mLoginCallback);
    }

    /**
     * Dispatches on view id; any id not listed does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_login_platform_btn:
                startJDLogin();
                break;
            case R.id.wx_login_btn:
                this.startWXLogin();
                break;
            case R.id.login_btn:
                this.login();
                break;
            case R.id.verify_code_refresh:
                this.refreshVerifyCode();
                break;
            case R.id.submit:
                this.submitVerifyCode();
                break;
        }
    }

    private void login() {
        // A field that is empty gets a prompt here; whitespace-only text makes it past this check
        // and is left to the isBlank checks below.
        if (TextUtils.isEmpty(account_input.getText()) || TextUtils.isEmpty(password_input.getText())) {
            if (TextUtils.isEmpty(account_input.getText().toString().trim())) {
                showToastMessage("请输入用户账号");
            } else if (TextUtils.isEmpty(password_input.getText().toString().trim())) {
                showToastMessage("请输入密码");
            }
            return;
        }
        String userAccount = account_input.getText().toString();
        if (StringUtils.isBlank(userAccount)) {
            this.showToastMessage("用户名为空");
            return;
        }
        String userPasswd = password_input.getText().toString();
        if (StringUtils.isBlank(userPasswd)) {
            this.showToastMessage("密码为空");
            return;
        }
        // The dialog stays up until a callback posts message 2 or dismisses it directly.
        getProgressDialog().show();
        if (mLoginHelper == null) {
            mLoginHelper = JalvadexApplication.getLoginHelper(false);
            mLoginHelper.SetListener(mLoginCallback);
        }
        // A password equal to this literal takes the stored-ticket path: the helper decides
        // whether a password login is needed, and if it is, the saved A1 for the account is reused
        // when present, otherwise the literal is sent as the password. Any other password goes
        // straight to GetStWithPasswd.
        if (userPasswd.equals("123456")) {
            if (mLoginHelper.IsNeedLoginWithPasswd(userAccount)) {
                byte[] A1 = mLoginHelper.GetA1ByAccount(userAccount);
                if (A1 != null) {
                    mLoginHelper.GetStWithA1(userAccount, A1);
                } else {
                    mLoginHelper.GetStWithPasswd(userAccount, userPasswd);
                }
            } else {
                mLoginHelper.GetStWithoutPasswd(userAccount);
            }
        } else
            mLoginHelper.GetStWithPasswd(userAccount, userPasswd);
    }

    private void refreshVerifyCode() {
        if (mLoginHelper == null)
            mLoginHelper = JalvadexApplication.getLoginHelper(false);
        String userAccount = account_input.getText().toString();
        // The result arrives in LoginCallback.OnRefreshPictureData, which puts the new image on
        // the verify page.
        mLoginHelper.RefreshPictureData(userAccount);
    }

    private void submitVerifyCode() {
        String userAccount = account_input.getText().toString();
        String verifyCode = verify_code_input.getText().toString();
        Log.d(TAG, "User submit verifyCode [" + verifyCode + "]");
        if (!StringUtils.isBlank(verifyCode)) {
            if (mLoginHelper == null)
                mLoginHelper = JalvadexApplication.getLoginHelper(false);
            // The answer arrives in LoginCallback.OnCheckPictureAndGetSt.
            mLoginHelper.CheckPictureAndGetSt(userAccount, verifyCode);
        } else {
            this.showToastMessage("验证码不能为空");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every result method in LoginCallback posts message 2; any queued copies are removed, so
        // the dialog is dismissed once and later copies do nothing.
        if (msg.what == 2) {
            mUIHandler.removeMessages(2);
            if (getProgressDialog().isShowing())
                getProgressDialog().dismiss();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending request before the verify-code bitmaps are freed.
        cancelLoginProcess();
        if (mVerifyCodeImages != null) {
            // Entries whose bitmap was reclaimed or was null are skipped, and a bitmap that is
            // already recycled is not recycled again.
            for (SoftReference<Bitmap> softRef : mVerifyCodeImages) {
                if (softRef != null && softRef.get() != null) {
                    Bitmap bitmap = softRef.get();
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
        if (mLoginHelper != null)
            mLoginHelper = null;
    }

    private void cancelLoginProcess() {
        if (mLoginHelper != null) {
            try {
                mLoginHelper.CancelRequest();
                // After cancelling, the field holds the helper returned for true; any exception is
                // only logged, so onDestroy goes on to free the bitmaps.
                mLoginHelper = JalvadexApplication.getLoginHelper(true);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Shows the first record's account, and setting it fires onTextChanged, which fills in that
     * record's password. A null or empty list clears the account field, and that in turn clears
     * the password.
     */
    private void onHistoryChanged(List<LoginRecord> history) {
        this.mHistory = history;
        if (history != null && history.size() > 0) {
            LoginRecord record = mHistory.get(0);
            account_input.setText(record.account);

            if (history.size() > 1) {
            }
        } else {
            account_input.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit of the account field: an exact match against a history record fills
        // in that record's password, while anything else, blank text included, clears the password
        // so a remembered password is not left beside a different account.
        String account = s.toString();
        if (StringUtils.isBlank(account)) {
            password_input.setText("");
        } else {
            boolean matchHistory = false;
            if (mHistory != null) {
                for (LoginRecord record : mHistory) {
                    if (account.equals(record.account)) {
                        matchHistory = true;
                        password_input.setText(record.password);
                        break;
                    }
                }
            }
            if (!matchHistory) {
                password_input.setText("");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void requestDidSuccess(String tag, org.json.JSONObject response) {
        super.requestDidSuccess(tag, response);
        int errCode = response.optInt("errCode");
        // Only the login-token request is tracked: the click event records result=1 when errCode
        // is 0 and result=0 otherwise, and optInt reads a missing errCode as 0.
        if ("GET_TOKEN_FLAG".equals(tag)) {
            pvClick = null;
            pvClick = new PVClick();
            pvClick.setPtag("20381.26.1");
            pvClick.setClickParams("result=" + (errCode == 0 ? 1 : 0));
            PVClickAgent.onEvent(pvClick);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private class LoginCallback extends QQBuyLoginCallback {
        /**
         * Set to true when a verify code is requested (ret 2) and passed to the token request in
         * doGetLoginToken; nothing here sets it back to false.
         */
        boolean isNeedVerify;
        public LoginCallback() {
            super(QQLoginActivity.this);
        }

        @Override
        public void OnGetStWithoutPasswd(String userAccount, long errSrc, long dwErr, int dwErrMsgLen, long dwCmd, WUserSigInfo OutPut,
                                         int ret) {
            super.OnGetStWithoutPasswd(userAccount, errSrc, dwErr, dwErrMsgLen, dwCmd, OutPut, ret);
            handleLoginResult(userAccount, OutPut, ret);
        }

        @Override
        public void OnGetStWithPasswd(String userAccount, long errSrc, int dwErr, long dwErrMsgLen, String szMessage, WUserSigInfo OutPut, int ret) {
            super.OnGetStWithPasswd(userAccount, errSrc, dwErr, dwErrMsgLen, szMessage, OutPut, ret);
            handleLoginResult(userAccount, OutPut, ret);
        }

        /**
         * Shared by the password and password-less results. ret -1000 shows the network-failure
         * toast. ret 2 decodes the helper's picture and switches to the verify page, but if there
         * are no bytes or they don't decode, it falls through to the generic error path. ret 0
         * completes the login. Any other value shows the helper's last error message, if there is
         * one.
         */
        private void handleLoginResult(String userAccount, WUserSigInfo userSigInfo, int ret) {
            mUIHandler.sendEmptyMessage(2);
            if (mLoginHelper == null)
                mLoginHelper = JalvadexApplication.getLoginHelper(false);
            if (ret == -1000) {
                if (getProgressDialog().isShowing())
                    getProgressDialog().dismiss();
                Log.d(TAG, "登录失败（网络不通）");
                showToastMessage("登录失败（网络不通）");
                return;
            } else if (ret == 2) {
                isNeedVerify = true;
                if (getProgressDialog().isShowing())
                    getProgressDialog().dismiss();
                byte[] image_buf = mLoginHelper.GetPictureData(userAccount);
                if (image_buf != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(image_buf, 0, image_buf.length);
                    if (bitmap != null) {
                        this.showVerifyCode(bitmap);
                        return;
                    }
                }
            } else if (ret == 0) {
                this.onSuccess(userAccount, userSigInfo);
                return;
            }
            if (getProgressDialog().isShowing())
                getProgressDialog().dismiss();
            String errMsg = "";
            ErrMsg lastErrMsg = mLoginHelper.GetLastErrMsg();
            if (lastErrMsg != null) {
                errMsg = lastErrMsg.getMessage();
                showToastMessage(errMsg);
            }
            Log.d(TAG, "登录失败（其他错误）.msg = " + errMsg);
        }

        /**
         * Stops early if the account is blank or no signature came back. Otherwise it builds the
         * session, marks QQ as the current platform, broadcasts the login, calls
         * deleteAccountFromDB for the account and last requests the server token.
         */
        private void onSuccess(String userAccount, WUserSigInfo userSigInfo) {
            if (StringUtils.isBlank(userAccount) || userSigInfo == null) {
                if (getProgressDialog().isShowing())
                    getProgressDialog().dismiss();
                Log.d(TAG, "登录完成参数异常（userAccount=" + userAccount + ", sigInfo=" + userSigInfo + "）");
                return;
            }
            Log.d(TAG, "登录完成（成功）");
            // 获取用户信息
            QQBuyUserSession userSession = refreshLocalUserSession(QQLoginActivity.this, mLoginHelper, userAccount, userSigInfo);
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(QQLoginActivity.this);
            // commit writes synchronously, so current_platform is saved before the login broadcast
            // is sent.
            preference.edit().putString("current_platform", "QQ").commit();
            String uk = JalvadexApplication.uk;
            Log.d("UK", uk);
            sendLoginBroadcast(QQLoginActivity.this, userSession);
            QQBuyLoginUtil.deleteAccountFromDB(QQLoginActivity.this, userAccount);
            doGetLoginToken();
        }

        /**
         * wErrorCode 2 shows the helper's current picture again, and 0 returns to the credential
         * page and completes the login. Any other code requests a fresh picture and shows the last
         * error; the verify page stays open in that case.
         */
        @Override
        public void OnCheckPictureAndGetSt(String userAccount, byte[] jpegData, WUserSigInfo OutPut, int wErrorCode) {
            if (mLoginHelper == null)
                mLoginHelper = JalvadexApplication.getLoginHelper(false);
            mUIHandler.sendEmptyMessage(2);
            if (wErrorCode == 2) {
                byte[] image_buf = mLoginHelper.GetPictureData(userAccount);
                if (image_buf != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(image_buf, 0, image_buf.length);
                    if (bitmap != null) {
                        this.showVerifyCode(bitmap);
                    }
                }
            } else if (wErrorCode == 0) {
                this.hideVerifyCode();
                this.onSuccess(userAccount, OutPut);
            } else {
                mLoginHelper.RefreshPictureData(userAccount);
                String errMsg = "";
                ErrMsg lastErrMsg = mLoginHelper.GetLastErrMsg();
                if (lastErrMsg != null) {
                    errMsg = lastErrMsg.getMessage();
                    showToastMessage(errMsg);
                }
                Log.d(TAG, "登录失败（其他错误）.msg = " + errMsg);
            }
        }

        /**
         * Each path calls showVerifyCode. When the refresh failed or the bytes don't decode,
         * passing null blanks the image view but keeps the verify page showing.
         */
        @Override
        public void OnRefreshPictureData(String userAccount, byte[] jpegData, int wErrorCode) {
            mUIHandler.sendEmptyMessage(2);
            if (wErrorCode == 0) {
                if (mLoginHelper == null)
                    mLoginHelper = JalvadexApplication.getLoginHelper(false);
                byte[] image_buf = mLoginHelper.GetPictureData(userAccount);
                if (image_buf != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(image_buf, 0, image_buf.length);
                    if (bitmap != null) {
                        this.showVerifyCode(bitmap);
                    } else {
                        this.showVerifyCode(null);
                    }
                } else {
                    this.showVerifyCode(null);
                }
            } else {
                this.showVerifyCode(null);
            }
        }

        private void showVerifyCode(Bitmap bitmap) {
            Log.d(TAG, "登录进行中（需要输入验证码）");
            // It only advances from child 0, because calling showNext again would wrap the
            // switcher back to the credential page.
            if (switcher.getDisplayedChild() == 0)
                switcher.showNext();
            verify_code_img.setImageBitmap(bitmap);
            // keep the images so they can be recycled in onDestroy
            if (mVerifyCodeImages == null)
                mVerifyCodeImages = new ArrayList<SoftReference<Bitmap>>();
            // A null bitmap is wrapped too; onDestroy skips it because get() returns null.
            mVerifyCodeImages.add(new SoftReference<Bitmap>(bitmap));
        }

        private void hideVerifyCode() {
            if (switcher.getDisplayedChild() == 1) {
                switcher.showPrevious();
            }
        }

        @Override
        public void OnException(Exception ex, int typeRequest) {
            super.OnException(ex, typeRequest);
            mUIHandler.sendEmptyMessage(2);
            Log.d(TAG, "OnException " + typeRequest);
            if (mLoginHelper == null)
                mLoginHelper = JalvadexApplication.getLoginHelper(false);
            String errMsg = "";
            ErrMsg lastErrMsg = mLoginHelper.GetLastErrMsg();
            if (lastErrMsg != null) {
                errMsg = lastErrMsg.getMessage();
                showToastMessage(errMsg);
            }
            Log.d(TAG, "登录失败（其他错误）.msg = " + errMsg);
            // After reporting the error, the pending request is cancelled and getLoginHelper(true)
            // is called.
            mLoginHelper.CancelRequest();
            JalvadexApplication.getLoginHelper(true);
        }

        @Override
        public void onNeedReloginWithPasswd(String userAccount, int retCode) {
            // Only dismisses the dialog; the user gets no message.
            mUIHandler.sendEmptyMessage(2);
            Log.d(TAG, "登录失败（A2失效）！");
        }

        /**
         * 使用登录态票据换取登录态票据
         */
        private void doGetLoginToken() {
            // The dialog is closed here because the token request below does not post message 2.
            if (getProgressDialog().isShowing())
                getProgressDialog().dismiss();
            String url = "https://api.example/api/login/getToken.xhtml";
            String key = "YOUR_SIGNING_KEY";
            String mk = MidService.getMid(getApplicationContext());
            String type = "wt";
            JSONObject loginToken = new JSONObject();
            try {
                loginToken.put("uk", JalvadexApplication.uk);
                loginToken.put("q_g_t", "");
            } catch (Exception e) {
                JalvaDexLog.e("ERROR", "获取登录态接口，loginToken参数错误");
            }
            // userInfo stays an empty object, but its text still goes into both the digest and the
            // request parameters.
            JSONObject userInfo = new JSONObject();
            String appID = JalvaDexRequest.getParamsValueByKey("appID");
            String mt = JalvaDexRequest.getParamsValueByKey("mt");
            String latitude = JalvaDexRequest.getParamsValueByKey("latitude");
            String longitude = JalvaDexRequest.getParamsValueByKey("longitude");
            String versionCode = JalvaDexRequest.getParamsValueByKey("versionCode");
            Map<String, String> params = new HashMap<String, String>();
            // The digest input joins type, mid, mt, the loginToken and userInfo JSON, longitude,
            // latitude, appID, versionCode and the key in this exact order; changing the order or
            // any single value changes the verifyCode that is sent.
            String vt = type + mk + mt + loginToken.toString() + userInfo.toString() + longitude + latitude + appID + versionCode + key;
            StrMD5 verifyCode = new StrMD5(vt);
            JalvaDexLog.d("QQLoginActivity", "VC : " + verifyCode.getResult());
            params.put("type", type);
            params.put("mk", mk);
            // The one-argument URLEncoder.encode uses the platform's default charset.
            params.put("loginToken", URLEncoder.encode(loginToken.toString()));
            params.put("userInfo", URLEncoder.encode(userInfo.toString()));
            params.put("verifyCode", verifyCode.getResult());
            params.put("versionCode", versionCode);
            // The response comes back through requestDidSuccess with tag GET_TOKEN_FLAG;
            // isNeedVerify goes in as the last argument.
            JalvaDexRequest.get(QQLoginActivity.this, QQLoginActivity.this, "GET_TOKEN_FLAG", url, params, QQLoginActivity.this, isNeedVerify);
        }
    }
}
