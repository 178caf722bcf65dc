/*
 * Runs the login screen for three account paths: QQ through mLoginHelper and its LoginCallback, JD
 * through QQOpenLoginHelper with this activity as its OnLoginCallback, and WeChat through an
 * IWXAPI auth request whose code is later read from a "code" intent extra. The QQ and JD paths,
 * and the WeChat path once a code is present, end by asking the server for an app token with a
 * signed GET. A successful token reply lets requestDidSuccess store the token, wid and cookies,
 * set shared request parameters and return RESULT_OK through successBack. The field
 * currentQQPlatform, flipped by the platform button, picks both the look of the form and which
 * login call runs. Helper callbacks post message 2 to mUIHandler to close the loading dialog, and
 * a ViewSwitcher moves between the account form and the picture-code form.
 */
package com.jd.jalvadex.member.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.drarito.framework.base.text.StringUtil;

import com.alibaba.fastjson.JSON;
import com.jd.jalvadex.member.login.util.QQBuyLoginUtil;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.common.Channel;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.core.util.StrMD5;
import com.jd.jalvadex.core.util.StringUtils;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.member.tag.InterestTagEnum;
import com.jd.jalvadex.member.tag.TagComparator;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonLoadingDialog;
import com.tencent.mid.api.MidService;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

import net.tsz.afinal.annotation.view.ViewInject;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity implements the listener interfaces itself: Handler.Callback for message 2,
 * OnLoginCallback for the JD result and IWXAPIEventHandler for WeChat events. This lets it pass
 * itself directly as listener to the helpers and requests.
 */
public class LoginActivity extends SubActivity implements Handler.Callback, View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, OnLoginCallback,IWXAPIEventHandler{

    public final static String TAG = "QQBuyLogin";
    /**
     * Caller marker taken from the "from" extra. "request" sends back-presses to HomeActivity, and
     * "SettingActivity" also opens HomeActivity after this screen finishes, on both back and
     * success.
     */
    String from;
    protected QQBuyLoginHelper mLoginHelper;
    protected QQBuyLoginCallback mLoginCallback;

    /**
     * Saved login records, shared by HistoryListAdapter, the TextWatcher that fills passwords and
     * deleteAccount. Record 0 prefills the account field in onHistoryChanged.
     */
    protected List<LoginRecord> mHistory;
    /**
     * Holds every verification Bitmap that has been shown, null entries included, only through
     * soft references, so onDestroy can recycle those the collector has not already cleared.
     */
    protected List<SoftReference<Bitmap>> mVerifyCodeImages;
    protected String mTargetName;
    /**
     * Extras of the intent last read by initFromIntent; onBackPressed copies them into the
     * RESULT_CANCELED intent.
     */
    protected Bundle mInitedBundle;

    protected ImageView mVerifyView;

    protected EditText mVerifyInputView;
    protected EditText mAccountView;
    protected EditText mPasswordView;
    protected PopupWindow mHistoryPopup;
    protected AccountInputViewListener mAccountListener;
    /**
     * Child 0 holds the account form and child 1 the picture-code form. Callers check
     * getDisplayedChild before calling showNext or showPrevious, so each call lands on the
     * intended child.
     */
    protected ViewSwitcher mSwitcher;
    /**
     * Created in init on the thread that runs onCreate, so message 2 is handled on that thread
     * even when helper callbacks post it from elsewhere.
     */
    protected Handler mUIHandler;
    @Deprecated
    protected ReportLoginTask mReportTask;
    private Button loginBtn;
    private IWXAPI iwxapi;
    
    
    private ImageButton btn_back;
    // 切换登录方式
    private Button changeLoginPlatform_btn;

    // 标题
    private TextView titleTxt;

    private ImageView logo_iv, platformIconImg, platformWxImg; //platformWxImg:微信登入标识
    private View actionBarBg;

    /**
     * Starts true, so the first layout and login call are the QQ ones. onClick flips it, and
     * changeLoginPlatform, login and the inner doGetLoginToken read it.
     */
    private boolean currentQQPlatform = true;
    private RelativeLayout loginBg;

    // 切换登录方式
    private void changeLoginPlatform() {

        // PV
        pvClick = null;
        // onClick has already flipped currentQQPlatform, so this page view is logged for the
        // platform just chosen: true picks the QQ page entry and false the JD one.
        pvClick = new PVClick();
        pvClick.setPageURL(currentQQPlatform ? "m.shop.example/qqLogin.htm" : "m.shop.example/jdLogin.htm");
        pvClick.setPageParams("launchType="+launchType);
        PVClickAgent.onPageLoad(pvClick);
        
        Animation shopInAnimation =
            AnimationUtils.loadAnimation(LoginActivity.this, R.anim.sliding_down_in);
        loginBg.startAnimation(shopInAnimation);

        // init re-binds every view and listener, rebuilds mLoginCallback and mUIHandler, and
        // reloads history, which refills the account field. The two setText calls after it then
        // clear both fields for the new platform.
        init();
        mAccountView.setText("");
        mPasswordView.setText("");
        // Leaves the picture-code form if it is showing, so a half-finished QQ verification does
        // not stay on screen under the JD layout.
        if (mSwitcher != null) {
            if (mSwitcher.getDisplayedChild() == 1) {
                mSwitcher.showPrevious();
            }

        }

        // true restyles for QQ, with half-white text on the image background and numeric account
        // input. false switches to the white JD layout with plain text input and the red login
        // button.
        if (currentQQPlatform) {
            btn_back.setImageResource(R.drawable.left);
            loginBg.setBackgroundResource(R.drawable.login_bg);
            logo_iv.setImageResource(R.drawable.login_icon);
            changeLoginPlatform_btn.setText("京东账号登录");
            titleTxt.setText("QQ账号登陆");
            titleTxt.setTextColor(getResources().getColor(R.color.title_bar_text));
            actionBarBg.setBackgroundColor(Color.TRANSPARENT);
            mAccountView.setHint("QQ账号");
            mAccountView.setTextColor(getResources().getColor(R.color.half_white));
            mPasswordView.setTextColor(getResources().getColor(R.color.half_white));
            mAccountView.setHintTextColor(getResources().getColor(R.color.half_white));
            mPasswordView.setHintTextColor(getResources().getColor(R.color.half_white));

            changeLoginPlatform_btn.setTextColor(getResources().getColor(R.color.white));
            wx_login_btn.setTextColor(getResources().getColor(R.color.white));
            platformIconImg.setImageResource(R.drawable.jd);
            platformWxImg.setImageResource(R.drawable.member_login_wx_icon);
            mAccountView.setBackgroundResource(R.drawable.bg_login_username);
            mPasswordView.setBackgroundResource(R.drawable.bg_login_password);
            loginBtn.setBackgroundResource(R.drawable.login_jalvadex_btn_bg);

            mAccountView.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else {
            btn_back.setImageResource(R.drawable.left);
            loginBg.setBackgroundColor(Color.WHITE);
            logo_iv.setImageResource(R.drawable.jd_login_logo);
            changeLoginPlatform_btn.setText("QQ帐号登录");
            titleTxt.setText("京东账号登陆");
            titleTxt.setTextColor(getResources().getColor(R.color.title_bar_text));
            actionBarBg.setBackgroundColor(getResources().getColor(R.color.title_bar));
            mAccountView.setHint("邮箱/用户名/手机号");
            mAccountView.setTextColor(getResources().getColor(R.color.login_text_color));
            mPasswordView.setTextColor(getResources().getColor(R.color.login_text_color));
            mAccountView.setHintTextColor(getResources().getColor(R.color.login_text_color));
            mPasswordView.setHintTextColor(getResources().getColor(R.color.login_text_color));

            changeLoginPlatform_btn.setTextColor(getResources().getColor(R.color.login_text_color));
            wx_login_btn.setTextColor(getResources().getColor(R.color.login_text_color));
            platformIconImg.setImageResource(R.drawable.login_qq_icon);
            platformWxImg.setImageResource(R.drawable.member_login_wx_icon2);
            mAccountView.setBackgroundResource(R.drawable.jd_login_edit_up_bg);
            mPasswordView.setBackgroundResource(R.drawable.jd_login_edit_down_bg);
            loginBtn.setBackgroundResource(R.drawable.bg_red_with_corner);

            mAccountView.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        }

        // Setting a background resource replaces a view's padding with the drawable's own padding,
        // so the 10-pixel padding is applied again after both branches.
        mPasswordView.setPadding(10, 10, 10, 10);
        mAccountView.setPadding(10, 10, 10, 10);

    }

    public void onReq(BaseReq baseReq) {

    }

    /**
     * Only logs the transaction. In this class the WeChat token exchange starts from a "code"
     * intent extra read in initFromIntent, not from this callback.
     */
    public void onResp(BaseResp baseResp) {
        Log.d("微信回调：", baseResp.transaction);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // init looks up views by id, so it must run after setContentView.
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only re-reads extras from the new intent. getIntent still returns the first intent, so a
        // later init call (from changeLoginPlatform) reads that one again.
        initFromIntent(intent);
    }

    private void init() {
    	
    	loginBg = (RelativeLayout) findViewById(R.id.login_all_bg);

        // Both are rebuilt on every init call. onResume hands mLoginCallback to the helper, and
        // the callbacks post to mUIHandler.
        mLoginCallback = new LoginCallback();
        mUIHandler = new Handler(this);

        /**
         * 设置画面主要显示组件
         */
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        mSwitcher = (ViewSwitcher) findViewById(R.id.switcher);
        mAccountView = (EditText) mSwitcher.findViewById(R.id.account_input);
        mPasswordView = (EditText) mSwitcher.findViewById(R.id.password_input);
        
        actionBarBg = findViewById(R.id.top);
        // 获取标题
        titleTxt = (TextView) findViewById(R.id.title);
        titleTxt.setText("QQ账号登陆");
        loginBtn = (Button) mSwitcher.findViewById(R.id.login_btn);

        mVerifyView = (ImageView) mSwitcher.findViewById(R.id.verify_code_img);
        mVerifyInputView = (EditText) mSwitcher.findViewById(R.id.verify_code_input);

        View refreshBtn = mSwitcher.findViewById(R.id.verify_code_refresh);
        View verifySubmit = mSwitcher.findViewById(R.id.submit);


        // init can run several times on the same EditText. Without removing the old watcher first,
        // each platform switch would stack another one, and every keystroke would run the password
        // lookup repeatedly.
        if (mAccountListener != null) {
            mAccountView.removeTextChangedListener(mAccountListener);
        }
        mAccountListener = new AccountInputViewListener();
        loginBtn.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);
        verifySubmit.setOnClickListener(this);
        mAccountView.addTextChangedListener(mAccountListener);

        // 取到切换登录方式的按钮
        changeLoginPlatform_btn = (Button) findViewById(R.id.change_login_platform_btn);
        changeLoginPlatform_btn.setOnClickListener(this);

        // 登录平台图标
        platformIconImg = (ImageView) findViewById(R.id.login_platform_icon_img);
        platformWxImg = (ImageView) findViewById(R.id.platform_wx_icon_img);

        // The switch-platform row shows only when the CONFIG_INFO int "jd_login" is nonzero and
        // the intent does not set "JDLogineble" to false (a missing extra counts as true).
        if (JalvadexApplication.app.getSharedPreferences("CONFIG_INFO", Context.MODE_PRIVATE)
            .getInt("jd_login", 0) != 0  && getIntent().getBooleanExtra("JDLogineble", true)) {
            findViewById(R.id.change_login_platform_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.change_login_platform_layout).setVisibility(View.GONE);
        }

        // 手机logo
        logo_iv = (ImageView) findViewById(R.id.logo);

        // Load login history
        final List<LoginRecord> history = QQBuyLoginUtil.getAccountHistory(this, 5);
        // onHistoryChanged puts record 0 into the account field. The TextWatcher attached above
        // then fills that record's password, so the watcher has to be in place before this call.
        onHistoryChanged(history);

        // set intent
        initFromIntent(getIntent());
        // clickListener needs iwxapi, taken from the application's api field, to check for the
        // WeChat app and send the auth request.
        iwxapi = ((JalvadexApplication) getApplication()).api;
    }

    /**
     * Annotated for view injection with clickListener named as its click handler. Both branches of
     * changeLoginPlatform recolour it.
     */
    @ViewInject(id = R.id.wx_login_btn, click = "clickListener")
	private Button wx_login_btn;

	public void clickListener(View v) {
		switch (v.getId()) {
		/* 按钮的ID与写在布局文件中的相对应 */
		case R.id.wx_login_btn:
			// Without the WeChat app only a hint dialog appears and the screen stays open.
			if (!iwxapi.isWXAppInstalled()) {
				// 提示没有安装微信
				String msg = "没有安装微信是不能通过微信进行登录噢，请选择其它方式登录吧。";
				showAlertDialog("温馨提示", msg, "知道啦");
				break;
			} else {
				// Sends an auth request with the userinfo scope and a fixed state string, then
				// finishes this screen. The token exchange in doGetLoginWx runs only when an
				// intent later reaches initFromIntent carrying a "code" extra.
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "jalvadex_wx_login";
				iwxapi.sendReq(req);
				finish();
			}
		}
	}

	private void doGetLoginWx(String code) {
        // A null or empty code sends nothing.
        if(!StringUtil.isEmpty(code)){
        	String url = "https://m.shop.example/api/login/getToken.xhtml";
 	       	String key = "YOUR_SIGN_KEY";
 	       	// mk is the MidService.getMid value for this device; it goes both into the signature
 	       	// and into the params.
 	       	String mk = MidService.getMid(getApplicationContext());//用户手机识别码
 	       	String type = "wx";
 	       	JSONObject loginToken = new JSONObject();
 	       	try {
 	       		// loginToken carries only the code. A JSON error is logged and the request still
 	       		// goes out with whatever keys were put.
 	       		loginToken.put("code", code);
 	       	} catch (Exception e) {
 	       		JalvaDexLog.e("ERROR", "获取登录态接口，loginToken参数错误");
 	       	}
 	       	// userInfo stays an empty object, so "{}" is both hashed and sent.
 	       	JSONObject userInfo = new JSONObject();
 	       	String appID = JalvaDexRequest.getParamsValueByKey("appID");
 	       	String mt = JalvaDexRequest.getParamsValueByKey("mt");
 	       	String latitude = JalvaDexRequest.getParamsValueByKey("latitude");
 	       	String longitude = JalvaDexRequest.getParamsValueByKey("longitude");
 	       	String versionCode = JalvaDexRequest.getParamsValueByKey("versionCode");
 	       	Map<String, String> params = new HashMap<String, String>();
 	       	// The signature input is a fixed-order concatenation: type, mk, mt, loginToken JSON,
 	       	// userInfo JSON, longitude, latitude, appID, versionCode, then key. Reordering any
 	       	// piece, or changing its text, JSON key order included, changes the MD5 digest sent as
 	       	// verifyCode. mt, longitude, latitude and appID are hashed here but not put into
 	       	// params by this method.
 	       	String verifyCode = type + mk +  mt + loginToken.toString() + userInfo.toString() + longitude + latitude + appID + versionCode  + key;
 	       	StrMD5 md5 = new StrMD5(verifyCode);
 	       	JalvaDexLog.d(TAG, "VC : " + md5.getResult());
 	       	params.put("type", type);
	       	params.put("mk", mk);
	       	params.put("loginToken", URLEncoder.encode(loginToken.toString()));
	       	params.put("userInfo", URLEncoder.encode(userInfo.toString()));
	       	params.put("verifyCode", md5.getResult());
	       	params.put("versionCode", versionCode);
	       	// The command name "WXGetToken" selects the WeChat branch in requestDidSuccess.
	       	JalvaDexRequest.get(this, this, "WXGetToken", url, params, this, true);
        }
    }
    
    private void initFromIntent(Intent intent) {
        if (intent != null) {
            mInitedBundle = intent.getExtras();
            // The target name is read but not used by any shown code.
            mTargetName = intent.getStringExtra("login_target_Activity");
            from = intent.getStringExtra("from");
			String code = intent.getStringExtra("code");
            
			if(!TextUtils.isEmpty(code)){
				doGetLoginWx(code);
				// The code is removed once it is used. Otherwise init, which runs again on a
				// platform switch and re-reads getIntent, would send the same code a second time.
				intent.removeExtra("code");
                // current_platform becomes "WX" as soon as the request starts, before the server
                // has answered.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("current_platform", "WX")
                .commit();
			}
        }

    }

    @Override
    public void onBackPressed() {
        // The back key undoes one layer at a time: first the picture-code form, then an open
        // history popup, and only after those it leaves the screen.
        if (mSwitcher.getDisplayedChild() == 1) {
            mSwitcher.showPrevious();
        } else {
            if (mHistoryPopup != null && mHistoryPopup.isShowing()) {
                mHistoryPopup.dismiss();
            } else {
                // 任务栏跳转进入的登录页面，返回时进入主页面
                if ("request".equals(from)) {
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    overridePendingTransition(R.anim.hold_stop, R.anim.sliding_down_out);
                    this.finish();
                } else {
                    // The original extras go back with RESULT_CANCELED, so the caller gets its own
                    // parameters with the cancel.
                    if (mInitedBundle != null) {
                        Intent intent = new Intent();
                        intent.putExtras(mInitedBundle);
                        setResult(RESULT_CANCELED, intent);
                    } else {
                        setResult(RESULT_CANCELED);
                    }
                    finish();
                    // finish is called first, and HomeActivity is still started afterwards when
                    // the caller was "SettingActivity".
                    if ("SettingActivity".equals(from)) {
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    }
                    overridePendingTransition(R.anim.hold_stop, R.anim.sliding_down_out);

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The helper is fetched lazily, and the listener is set again on each resume so the
        // current mLoginCallback receives QQ results.
        if (mLoginHelper == null) {
            mLoginHelper = JalvadexApplication.getLoginHelper(false);
        }
        mLoginHelper.SetListener(mLoginCallback);
        
        // PV
        pvClick = null;
        // This page view always uses the QQ page entry, whatever currentQQPlatform holds when the
        // screen resumes.
        pvClick = new PVClick();
        pvClick.setPageURL("m.shop.example/qqLogin.htm");
        pvClick.setPageParams("launchType="+launchType);
        PVClickAgent.onPageLoad(pvClick);
    }

    /**
     * Entry point of login process.
     */
    public void login() {
        // Both fields are checked with isBlank; the password is sent exactly as typed, with no
        // trimming.
        String account = mAccountView.getText().toString();
        if (StringUtils.isBlank(account)) {
            showToastMessage("用户名为空");
            return;
        }

        String password = mPasswordView.getText().toString();
        if (StringUtils.isBlank(password)) {
            showToastMessage("密码为空");
            return;
        }

            if (currentQQPlatform) {

                if (mLoginHelper == null) {
                    mLoginHelper = JalvadexApplication.getLoginHelper(false);
                }

                // When the typed password equals this literal, QQ login goes through the helper's
                // saved-credential checks. If IsNeedLoginWithPasswd is true, it uses GetStWithA1
                // when GetA1ByAccount returns bytes and GetStWithPasswd otherwise; if false, it
                // uses GetStWithoutPasswd. Any other password goes straight to GetStWithPasswd.
                // All of these results arrive in LoginCallback.
                if (password.equals("123456")) {
                    if (mLoginHelper.IsNeedLoginWithPasswd(account)) {
                        byte[] A1 = mLoginHelper.GetA1ByAccount(account);
                        if (A1 != null) {
                            // use cached A1
                            mLoginHelper.GetStWithA1(account, A1);
                        } else {
                            mLoginHelper.GetStWithPasswd(account, password);
                        }
                    } else {
                        mLoginHelper.GetStWithoutPasswd(account);
                    }
                } else {
                    mLoginHelper.GetStWithPasswd(account, password);
                }

            } else {

                // The JD path passes this activity as the callback, so the result lands in
                // onSuccess, onError or onFail further down.
                if (qqOpenLoginHelper == null) {
                    qqOpenLoginHelper = QQOpenLoginHelper.getInstance(this);
                }

                qqOpenLoginHelper.doJDLogin(account, password, this);

                // "JD" is written as soon as the request starts, and onSuccess writes it again
                // when the login finishes.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("current_platform", "JD")
                    .commit();

            }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.change_login_platform_btn:

                // PV
                pvClick = null;
                pvClick = new PVClick();
                // The ptag comes from the value before it is flipped: leaving QQ logs
                // "20381.26.2", leaving JD logs "20381.27.2".
                pvClick.setPtag(currentQQPlatform ? "20381.26.2" : "20381.27.2");
                PVClickAgent.onEvent(pvClick);
                
                currentQQPlatform = currentQQPlatform ? false : true;
                changeLoginPlatform();
                break;
            
        }

        // After the switch, login, refresh and submit are handled by this if-chain. A new loading
        // dialog is shown before login; message 2 or one of the result callbacks closes it.
        if (v.getId() == R.id.login_btn) {
            if (!TextUtils.isEmpty(mAccountView.getText().toString().trim())
                && !TextUtils.isEmpty(mPasswordView.getText().toString().trim())) {
                progressDialog = new CommonLoadingDialog(this);
                progressDialog.show();
                login();
            } else {
                if (TextUtils.isEmpty(mAccountView.getText().toString().trim())) {
                    showToastMessage("请输入用户账号");
                } else if (TextUtils.isEmpty(mPasswordView.getText().toString().trim())) {
                    showToastMessage("请输入密码");
                }
            }
        } else if (v.getId() == R.id.verify_code_refresh) {

            // Asks the helper for a new picture for the typed account; the result comes back in
            // OnRefreshPictureData.
            Log.d(TAG, "REFRESH verifyCode!");
            if (mLoginHelper == null) {
                mLoginHelper = JalvadexApplication.getLoginHelper(false);
            }
            String account = mAccountView.getText().toString();
            mLoginHelper.RefreshPictureData(account);

        } else if (v.getId() == R.id.submit) {

            String account = mAccountView.getText().toString();
            String verifyInput = mVerifyInputView.getText().toString();
            Log.d(TAG, "User submit verifyCode [" + verifyInput + "]");
            // A blank code only shows a toast; nothing goes to the helper.
            if (StringUtils.isBlank(verifyInput)) {
                showToastMessage("验证码不能为空");
                return;
            }
            if (mLoginHelper == null) {
                mLoginHelper = JalvadexApplication.getLoginHelper(false);
            }
            // The answer arrives in OnCheckPictureAndGetSt.
            mLoginHelper.CheckPictureAndGetSt(account, verifyInput);

        }
    }

    /**
     * Show account history list.
     */
    @Deprecated
    private void showHistoryDialog() {
        // The popup and its ListView are built once and reused; later calls only show it again.
        if (mHistoryPopup == null) {
            ListView listview = new ListView(this);
            listview.setBackgroundColor(Color.TRANSPARENT);
            listview.setCacheColorHint(Color.TRANSPARENT);
            listview.setDivider(null);

            listview.setOnItemClickListener(mAccountListener);

            HistoryListAdapter adapter = new HistoryListAdapter();
            listview.setAdapter(adapter);

            // popup dialog
            int width = mAccountView.getMeasuredWidth();
            mHistoryPopup = new PopupWindow(listview, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            mHistoryPopup.setFocusable(true);
            mHistoryPopup.setTouchable(true);
            mHistoryPopup.setOutsideTouchable(true);
            mHistoryPopup.setAnimationStyle(R.anim.popup_exit);
            mHistoryPopup.setOnDismissListener(mAccountListener);
            // Setting a background drawable is what lets outside touches dismiss a PopupWindow on
            // older platform versions.
            mHistoryPopup.setBackgroundDrawable(new ColorDrawable());
        }
        mHistoryPopup.showAsDropDown(mAccountView, 0, 0);
    }

    private void onHistoryChanged(List<LoginRecord> newHistory) {
        // Setting the account text here triggers the TextWatcher, so a non-empty history also
        // fills the matching password, and an empty or null history clears both fields.
        mHistory = newHistory;
        if (newHistory != null && newHistory.size() > 0) {
            String account = mHistory.get(0).account;
            mAccountView.setText(account);
            if (newHistory.size() > 1) {
            }
        } else {
            mAccountView.setText("");
        }

        // The adapter reads mHistory directly, so only a notify call is needed to show the new
        // list.
        if (mHistoryPopup != null) {
            View view = mHistoryPopup.getContentView();
            if (view instanceof ListView) {
                ListView lv = (ListView) view;
                BaseAdapter adapter = (BaseAdapter) lv.getAdapter();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Deprecated
    class HistoryListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null history counts as zero rows, so the list can be built before any history
            // loads.
            return mHistory == null ? 0 : mHistory.size();
        }

        @Override
        public Object getItem(int position) {
            return mHistory.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int possion, View convertView, ViewGroup parent) {
            // A new row keeps its account TextView as the view tag; recycled rows reuse that tag
            // instead of searching again.
            if (convertView == null) {
                // inflate view
                LayoutInflater inflater = LayoutInflater.from(LoginActivity.this);
                convertView = inflater.inflate(R.layout.login_history_item, null);
                convertView.setPadding(0, 10, 0, 10);

                // find account TextView
                TextView accountView = (TextView) convertView.findViewById(R.id.qqbuy_login_txt);
                View clearBtn = convertView.findViewById(R.id.clear_btn);
                clearBtn.setOnClickListener(mAccountListener);

                // onItemClick and the delete click later cast this same tag back to a TextView to
                // read the account.
                convertView.setTag(accountView);
            }

            // fill data
            Object tag = convertView.getTag();
            if (tag != null) {
                TextView accountView = (TextView) tag;
                LoginRecord info = mHistory.get(possion);
                accountView.setText(info.account);
            }

            return convertView;
        }

    }

    class AccountInputViewListener implements PopupWindow.OnDismissListener, View.OnClickListener, TextWatcher,
        AdapterView.OnItemClickListener {

        @Override
        public void onDismiss() {
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.history_btn) {
                // history button click
                if (mHistoryPopup != null && mHistoryPopup.isShowing()) {
                    mHistoryPopup.dismiss();
                } else {
                    showHistoryDialog();
                }
            } else if (v.getId() == R.id.btn_close) {
                // delete one item
                View parent = (View) v.getParent();
                if (parent.getTag() != null) {
                    TextView accountView = (TextView) parent.getTag();
                    String account = accountView.getText().toString();

                    deleteAccount(account);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String newAccount = s.toString();

            // Blank input clears the password. Otherwise the first record whose account equals the
            // whole text supplies the password. For example, typing "12" then "123" checks both
            // strings, and only an exact match fills the field.
            if (StringUtils.isBlank(newAccount)) {
                mPasswordView.setText("");
            } else {
                boolean hasPwd = false;
                if (mHistory != null) {
                    for (LoginRecord record : mHistory) {
                        if (newAccount.equals(record.account)) {
                            mPasswordView.setText(record.password);
                            hasPwd = true;
                            break;
                        }
                    }
                }
                if (!hasPwd) {
                    mPasswordView.setText("");
                }
            }

        }

        @Override
        public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
            // Only acts while the popup is showing; it closes the popup and copies the row's
            // account into the field, which also triggers the password fill.
            if (mHistoryPopup != null && mHistoryPopup.isShowing()) {
                mHistoryPopup.dismiss();
                TextView textView = (TextView) itemView.getTag();
                String qqNum = textView.getText().toString();
                mAccountView.setText(qqNum);
            }
        }
    }

    @Deprecated
    private void deleteAccount(String account) {

        // The database row is removed first. The in-memory list is then rebuilt without every
        // record equal to the account, so duplicates go too.
        QQBuyLoginUtil.deleteAccountFromDB(this, account);

        if (mHistory != null) {
            List<LoginRecord> newHistory = new ArrayList<LoginRecord>();
            for (LoginRecord info : mHistory) {
                if (!account.equals(info.account)) {
                    newHistory.add(info);
                }
            }
            // onHistoryChanged then refills record 0, or clears the fields when nothing is left.
            onHistoryChanged(newHistory);
        }

    }


    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 2 closes the loading dialog. Any other message returns false so the Handler
        // falls back to its default handling.
        boolean result = false;
        switch (msg.what) {
            // 2: 关闭对话框消息
            case 2:

                // Several callbacks can each post message 2, so copies still queued are dropped
                // after the first one runs.
                mUIHandler.removeMessages(2);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                result = true;
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending login request is cancelled before the verification bitmaps are recycled and
        // the helper reference is dropped.
        cancelLoginProcess();

        if (mVerifyCodeImages != null) {
            for (SoftReference<Bitmap> srb : mVerifyCodeImages) {
                // A soft reference may already be cleared, and showVerifyCode can store null, so
                // both are checked before recycling.
                if (srb != null && srb.get() != null) {
                    Bitmap bitmap = srb.get();
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
        if (mLoginHelper != null) {
            mLoginHelper = null;
        }

    }

    private void cancelLoginProcess() {
        if (mLoginHelper != null) {
            try {
                // Cancels the running request, then fetches the helper again with the flag true;
                // any exception is only logged.
                mLoginHelper.CancelRequest();
                mLoginHelper = JalvadexApplication.getLoginHelper(true);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    private class LoginCallback extends QQBuyLoginCallback {

        /**
         * Set to true at the first ret 2 and never reset in this instance, then passed as the last
         * argument of the QQGetToken request. Because init builds a new LoginCallback, a platform
         * switch starts again from false.
         */
        boolean isNeedVerify;
        public LoginCallback() {
            super(LoginActivity.this);
        }

        @Override
        public void OnGetStWithoutPasswd(String userAccount, long dwSrcAppid, long dwDstAppid,
            int dwMainSigMap, long dwSubDstAppid, WUserSigInfo userSigInfo, int ret) {
            // The base class handles the result first; this class then reacts through
            // handleLoginResult.
            super.OnGetStWithoutPasswd(userAccount,
                dwSrcAppid,
                dwDstAppid,
                dwMainSigMap,
                dwSubDstAppid,
                userSigInfo,
                ret);

            handleLoginResult(userAccount, userSigInfo, ret);

        }

        @Override
        public void OnGetStWithPasswd(String userAccount, long dwAppid, int dwMainSigMap,
            long dwSubDstAppid, String userPasswd, WUserSigInfo userSigInfo, int ret) {
            super.OnGetStWithPasswd(userAccount,
                dwAppid,
                dwMainSigMap,
                dwSubDstAppid,
                userPasswd,
                userSigInfo,
                ret);

            handleLoginResult(userAccount, userSigInfo, ret);

        }

        private void handleLoginResult(String userAccount, WUserSigInfo userSigInfo, int ret) {

            // Closes the dialog through the handler, since this callback may not run on the thread
            // that owns the views.
            mUIHandler.sendEmptyMessage(2);

            if (mLoginHelper == null) {
                mLoginHelper = JalvadexApplication.getLoginHelper(false);
            }
            // ret -1000 only shows a network failure toast and returns.
            if (ret == -1000) {
                progressDialog.dismiss();
                Log.d(TAG, "登录失败（网络不通）");
                showToastMessage("登录失败（网络不通）");
                return;
            }

            else if (ret == 2) {
                // 需要图形验证码，进入到验证码比对状态
            	isNeedVerify = true;
                progressDialog.dismiss();
                byte[] image_buf = mLoginHelper.GetPictureData(userAccount);
                if (image_buf != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(image_buf, 0, image_buf.length);
                    if (bitmap != null) {
                        showVerifyCode(bitmap);
                        return; // 返回且不关闭, 继续后面的登录流程
                    }
                }
            }

            else if (ret == 0) {
                // ret 0 with a non-blank account and non-null sigInfo leads on to the token
                // request; onSuccess handles anything else.
                onSuccess(userAccount, userSigInfo);
                return;
            }

            // Reached for ret 2 without a usable picture and for every code not handled above; the
            // toast text comes from GetLastErrMsg, when that is non-null.
            progressDialog.dismiss();
            // 登录过程遇到错误，取得具体错误消息，并给予提示
            String msg = "";
            ErrMsg err = mLoginHelper.GetLastErrMsg();
            if (err != null) {
                msg = err.getMessage();
                showToastMessage(msg);
            }
            Log.d(TAG, "登录失败（其他错误）.msg = " + msg);

        }

        @Deprecated
        protected void reportLoginResult(String QQnumber, int returnCode) {
            // A task that has not finished is cancelled first, so at most one report task is
            // referenced at a time.
            if (mReportTask != null && mReportTask.getStatus() != AsyncTask.Status.FINISHED) {
                mReportTask.cancel(true);
                mReportTask = null;
            }

            String retCodeStr = Integer.toString(returnCode);
            mReportTask = new ReportLoginTask();
            mReportTask.execute(QQnumber, retCodeStr);
        }

        private void onSuccess(String userAccount, WUserSigInfo sigInfo) {
            if (!StringUtils.isBlank(userAccount) && sigInfo != null) {
            	// 登录成功，保存登录信息至本地
                Log.d(TAG, "登录完成（成功）");
                // The session is saved through the base-class method, then the platform is
                // recorded as "QQ", the result is reported, a broadcast is sent and the account's
                // database record is deleted.
                QQBuyUserSession userInfo = refreshLocalUserSession(LoginActivity.this,
                    mLoginHelper,
                    userAccount,
                    sigInfo);

                PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit()
                    .putString("current_platform", "QQ").commit();

                reportLoginResult(userAccount, 0);
                // 通知其他的页面进行刷新
                sendLoginBroadcast(LoginActivity.this, userInfo);
                // 删除数据库中的登录记录
                QQBuyLoginUtil.deleteAccountFromDB(LoginActivity.this, userAccount);
                // This calls the inner class's own doGetLoginToken, which shadows the activity's
                // JD-only method of the same name.
                doGetLoginToken();
            } else {
                progressDialog.dismiss();
                Log.d(TAG, "登录完成参数异常（userAccount=" + userAccount + ", sigInfo=" + sigInfo + "）");
            }
        }

        @Override
        public void OnCheckPictureAndGetSt(String account, byte[] pictureData, WUserSigInfo sigInfo,
            int ret) {
            if (mLoginHelper == null) {
                mLoginHelper = JalvadexApplication.getLoginHelper(false);
            }
            mUIHandler.sendEmptyMessage(2);

            // ret 2 here means the typed code was not accepted. A new picture is shown and the
            // form stays on the code view.
            if (ret == 2) {
                // 登录过程中需要验证码(验证码输入错误)
                byte[] imageBuf = mLoginHelper.GetPictureData(account);

                if (imageBuf != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBuf, 0, imageBuf.length);
                    if (bitmap != null) {
                        showVerifyCode(bitmap);
                    }
                }

            } else if (ret == 0) {
                // 登录成功，保存登录信息至本地
                hideVerifyCode();
                onSuccess(account, sigInfo);

            } else {
                // On any other failure a fresh picture is requested before the error toast
                // appears.
                mLoginHelper.RefreshPictureData(account);
                // 登录过程遇到错误，取得具体错误消息，并给予提示
                String msg = "";
                ErrMsg err = mLoginHelper.GetLastErrMsg();
                if (err != null) {
                    msg = err.getMessage();
                    showToastMessage(msg);
                }
                Log.d(TAG, "登录失败（其他错误）.msg = " + msg);

            }

        }

        @Override
        public void OnRefreshPictureData(String account, byte[] picture, int ret) {
            mUIHandler.sendEmptyMessage(2);
            // A failed refresh, a null buffer or an image that cannot be decoded all call
            // showVerifyCode(null), which clears the image while keeping the code form open.
            if (ret == 0) {
                if (mLoginHelper == null) {
                    mLoginHelper = JalvadexApplication.getLoginHelper(false);
                }
                byte[] imageBuf = mLoginHelper.GetPictureData(account);
                if (imageBuf != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBuf, 0, imageBuf.length);
                    if (bitmap != null) {
                        showVerifyCode(bitmap);
                    } else {
                        showVerifyCode(null);
                    }
                } else {
                    showVerifyCode(null);
                }
            } else {
                showVerifyCode(null);
            }

        }

        private void showVerifyCode(Bitmap codeImg) {
            Log.d(TAG, "登录进行中（需要输入验证码）");

            // The form only moves forward from child 0, so repeated calls keep it on child 1.
            if (mSwitcher.getDisplayedChild() == 0) {
                mSwitcher.showNext();
            }

            mVerifyView.setImageBitmap(codeImg);

            // always put the image into list, and recycle them in onDestroy()
            if (mVerifyCodeImages == null) {
                mVerifyCodeImages = new ArrayList<SoftReference<Bitmap>>();
            }
            // null bitmaps are added as well, and onDestroy skips them through its null check.
            mVerifyCodeImages.add(new SoftReference<Bitmap>(codeImg));

        }

        private void hideVerifyCode() {
            if (mSwitcher.getDisplayedChild() == 1) {
                mSwitcher.showPrevious();
            }
        }

        @Override
        public void OnException(Exception e, int cmdType) {

            // After the error toast, the request is cancelled and getLoginHelper(true) is called;
            // its return value is not stored, so mLoginHelper keeps its current reference.
            super.OnException(e, cmdType);

            mUIHandler.sendEmptyMessage(2);
            Log.d(TAG, "OnException " + cmdType);
            if (mLoginHelper == null)
                mLoginHelper = JalvadexApplication.getLoginHelper(false);

            // 登录过程遇到错误，取得具体错误消息，并给予提示
            String msg = "";
            ErrMsg err = mLoginHelper.GetLastErrMsg();
            if (err != null) {
                msg = err.getMessage();
                showToastMessage(msg);
            }
            Log.d(TAG, "登录失败（其他错误）.msg = " + msg);
            mLoginHelper.CancelRequest();
            JalvadexApplication.getLoginHelper(true);

        }

        @Override
        public void onNeedReloginWithPasswd(String userAccount, int ret) {
            // Only closes the dialog and logs; no new login attempt starts from here.
            mUIHandler.sendEmptyMessage(2);
            Log.d(TAG, "登录失败（A2失效）！");
        }

        private void doGetLoginToken() {

        	// The dialog is closed and set to null before the token request, so this path shows no
        	// dialog while the request runs.
        	if(progressDialog!=null){
            	if(progressDialog.isShowing()){
            		progressDialog.dismiss();
            		progressDialog = null;
            	}
            }
        	String url = "https://m.shop.example/api/login/getToken.xhtml";
        	String key = "YOUR_SIGN_KEY";
        	String mk = MidService.getMid(getApplicationContext());//用户手机识别码
        	// For example, with currentQQPlatform true, type is "wt" and loginToken is {"uk":
        	// JalvadexApplication.uk, "q_g_t": ""}; with false, type is "jd" and the pin and a2
        	// values come from wjLoginHelper.
        	String type = currentQQPlatform ? "wt" : "jd";
        	JSONObject loginToken = new JSONObject();
        	try {
        		loginToken.put(currentQQPlatform ? "uk" : "pin", currentQQPlatform ? JalvadexApplication.uk : wjLoginHelper.getPin());
        		loginToken.put(currentQQPlatform ? "q_g_t" : "a2", currentQQPlatform ? "" : wjLoginHelper.getA2());
        	} catch (Exception e) {
        		JalvaDexLog.e("ERROR", "获取登录态接口，loginToken参数错误");
        	}
        	JSONObject userInfo = new JSONObject();
            String appID = JalvaDexRequest.getParamsValueByKey("appID");
            String mt = JalvaDexRequest.getParamsValueByKey("mt");
            String latitude = JalvaDexRequest.getParamsValueByKey("latitude");
            String longitude = JalvaDexRequest.getParamsValueByKey("longitude");
            String versionCode = JalvaDexRequest.getParamsValueByKey("versionCode");
            Map<String, String> params = new HashMap<String, String>();
            // Built in the same order as doGetLoginWx, so the two requests differ only in type,
            // loginToken and the command name.
            String verifyCode = type + mk +  mt + loginToken.toString() + userInfo.toString() + longitude + latitude + appID + versionCode  + key;
            StrMD5 md5 = new StrMD5(verifyCode);
            JalvaDexLog.d(TAG, "VC : " + md5.getResult());
            params.put("type", type);
	       	params.put("mk", mk);
	       	params.put("loginToken", URLEncoder.encode(loginToken.toString()));
	       	params.put("userInfo", URLEncoder.encode(userInfo.toString()));
	       	params.put("verifyCode", md5.getResult());
	       	params.put("versionCode", versionCode);
	       	// The command name "QQGetToken" selects the QQ branch in requestDidSuccess.
	       	JalvaDexRequest.get(LoginActivity.this, LoginActivity.this, "QQGetToken", url, params, LoginActivity.this, isNeedVerify);	
        }
    }

	private void successBack(){
    	// Returns RESULT_OK with no extras, unlike the cancel path, which hands back the original
    	// bundle.
    	setResult(RESULT_OK);
		finish();

		// Callers marked "SettingActivity" also get HomeActivity opened after this screen
		// finishes.
		if("SettingActivity".equals(from)) {
	        startActivity(new Intent(LoginActivity.this,HomeActivity.class));
	    }
		
		overridePendingTransition(R.anim.hold_stop, R.anim.sliding_down_out);
    }

    // ========================= 京东登录部分 ===========================
    
    protected WJLoginHelper wjLoginHelper;
    protected QQOpenLoginHelper qqOpenLoginHelper; 
    
    /**
     * One loading dialog shared by all paths. onClick creates it; message 2, the result callbacks
     * and requestDidFailed close it; the inner doGetLoginToken sets it to null.
     */
    Dialog progressDialog;
    
    @Override
    public void onSuccess() {
        /*
         * 这里是成功后的业务逻辑
         */
        progressDialog.dismiss();
        PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit()
        .putString("current_platform", "JD").commit();
        
        // wjLoginHelper is taken from qqOpenLoginHelper here, because doGetLoginToken below
        // dereferences it straight away.
        if(wjLoginHelper==null){
        	wjLoginHelper = qqOpenLoginHelper.getJdHelper();
        }
        Log.d(tag+"测试京东登录:",wjLoginHelper.getPin()+"\n pin \n ");
        doGetLoginToken();
    }

    @Override
    public void onError(String s) {
        /**
         * 登录过程中错误,请做为异常处理
         */
    	if(progressDialog!=null && progressDialog.isShowing()){
	        // Only a showing dialog is dismissed; the toast adds the SDK's message to a fixed
	        // prefix.
	        progressDialog.dismiss();
    	}
        Toast.makeText(this, "京东登录出错：" + s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFail(FailResult failResult, PicDataInfo picDataInfo) {
    	if(progressDialog!=null &&  progressDialog.isShowing()){
	        progressDialog.dismiss();
    	}
        // The toast shows failResult's message; picDataInfo is not used here.
        Toast.makeText(this, "京东登录失败:" + failResult.getMessage(), Toast.LENGTH_SHORT).show();
    }

    private void doGetLoginToken() {
        
    	// 关闭调试模式
    	wjLoginHelper.SetDevleop(false);
    	String url = "https://m.shop.example/api/login/getToken.xhtml";
    	String key = "YOUR_SIGN_KEY";
    	String mk = MidService.getMid(getApplicationContext());//用户手机识别码
    	String type = "jd";
    	JSONObject loginToken = new JSONObject();
    	try {
    		loginToken.put("pin", wjLoginHelper.getPin());
    		loginToken.put("a2", wjLoginHelper.getA2());
    	} catch (Exception e) {
    		JalvaDexLog.e("ERROR", "获取登录态接口，loginToken参数错误");
    		// A JSON error reports failure through requestDidFailed, which closes the dialog and
    		// shows the toast.
    		requestDidFailed(null, new Throwable(),0,"登录失败，请稍后重试");
    	}
    	JSONObject userInfo = new JSONObject();
    	try {
    		// These fixed userInfo values are part of the hashed string, so changing any one of
    		// them changes verifyCode.
    		userInfo.put("networkType", "wifi");
    		userInfo.put("appName", "JalvaDex");
    		userInfo.put("clientVersion", "1");
    		userInfo.put("osVersion", "4.2.2");
    		userInfo.put("client", "android");
    	} catch (Exception e) {
    		JalvaDexLog.e("ERROR", "获取登录态接口，loginToken参数错误");
    		requestDidFailed(null, new Throwable(),0,"登录失败，请稍后重试");
    	}
        String appID = JalvaDexRequest.getParamsValueByKey("appID");
        String mt = JalvaDexRequest.getParamsValueByKey("mt");
        String latitude = JalvaDexRequest.getParamsValueByKey("latitude");
        String longitude = JalvaDexRequest.getParamsValueByKey("longitude");
        String versionCode = JalvaDexRequest.getParamsValueByKey("versionCode");
        Map<String, String> params = new HashMap<String, String>();
        String verifyCode = type + mk +  mt + loginToken.toString() + userInfo.toString() + longitude + latitude + appID + versionCode  + key;
        StrMD5 md5 = new StrMD5(verifyCode);
        JalvaDexLog.d(TAG, "VC : " + md5.getResult());
        params.put("type", type);
       	params.put("mk", mk);
       	params.put("loginToken", URLEncoder.encode(loginToken.toString()));
       	params.put("userInfo", URLEncoder.encode(userInfo.toString()));
       	params.put("verifyCode", md5.getResult());
       	params.put("versionCode", versionCode);
       	// Uses the overload without the trailing boolean; the "JDGetToken" name selects the JD
       	// branch in requestDidSuccess.
       	JalvaDexRequest.get(this, this, "JDGetToken", url, params, this);
	}
    
    @Override
    public void requestLoading(long total_length, long loaded_length) {
    	super.requestLoading(total_length, loaded_length);
    }
    
    @Override
    public void requestDidSuccess(String cmd, JSONObject result) {
        // optInt returns 0 when errCode is missing, so a reply with no errCode follows the success
        // path.
        int code = result.optInt("errCode");
       
        if(cmd.equals("QQGetToken") || cmd.equals("JDGetToken")) {
        	// PV  
        	pvClick = null;
        	pvClick = new PVClick();
        	pvClick.setPtag(cmd.equals("QQGetToken") ? "20381.26.1" : "20381.27.1");
        	// For example, errCode 0 on "QQGetToken" logs ptag "20381.26.1" with result=1, and any
        	// nonzero errCode logs result=0.
        	pvClick.setClickParams("result="+ (code == 0 ? 1 : 0));
        	PVClickAgent.onEvent(pvClick);
        }
        
        if (code != 0) {
        	if(progressDialog!=null && progressDialog.isShowing()){
        		progressDialog.dismiss();
        	}
            // A nonzero errCode only closes the dialog and shows the server's msg; no token is
            // stored.
            showToastMessage(result.optString("msg"));
        }else{
        	if (cmd.equals("QQGetToken")) {
        		// Cookies are saved first, then the token and wid go to LOGIN_INFO and the token
        		// becomes the shared appToken parameter for later requests.
        		saveLoginCookies();
                String token = result.optJSONObject("data").optString("appToken");
                String wid = result.optJSONObject("data").optString("wid");
                SharedPreferences sp = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("token", token);
                editor.putString("wid", wid);
                editor.commit();
                JalvaDexRequest.putParam("appToken", token);
                try {
  	              	Channel _channel = new Channel();
 	                _channel.market = ((JalvadexApplication) getApplication()).getVersionChannel();
                    _channel.wid = sp.getString("wid", "");
   	                // The channel parameter is the JSON of market and wid, URL-encoded as UTF-8;
   	                // wid is read back from the preferences just written.
   	                JalvaDexRequest.putParam("channel", URLEncoder.encode(JSON.toJSONString(_channel),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }  
                
                successBack();
            
        	}else if(cmd.equals("JDGetToken")){
        		
        		saveLoginCookies();
                String token = result.optJSONObject("data").optString("appToken");
                String wid = result.optJSONObject("data").optString("wid");
                SharedPreferences sp = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("token", token);
                editor.putString("wid", wid);
                editor.commit();
                
                JalvaDexRequest.putParam("appToken", token);
                try {
                	Channel _channel = new Channel();
 	                _channel.market = ((JalvadexApplication) getApplication()).getVersionChannel();
                    _channel.wid = sp.getString("wid", "");
                	JalvaDexRequest.putParam("channel", URLEncoder.encode(JSON.toJSONString(_channel),"utf-8"));
                	// The JD branch also stores the nickname and image URL from
                	// data.returnUserInfo.msg. This sits inside the try, so a missing field is
                	// only printed and successBack still runs.
                	JSONObject userinfor = result.getJSONObject("data").getJSONObject("returnUserInfo").getJSONObject("msg");
                	JDUserSession jdUserSession = new JDUserSession(LoginActivity.this);
                	jdUserSession.setNickName(userinfor.getString("nickname"));
                	jdUserSession.setImageUrl(userinfor.getString("yunBigImageUrl"));
                	jdUserSession.saveJDUserSession();
                }catch(Exception e){
                	e.printStackTrace();
                }
                
                successBack();
        	}else if("WXGetToken".equals(cmd)) {
        		saveLoginCookies();
                String token = result.optJSONObject("data").optString("appToken");
                String wid = result.optJSONObject("data").optString("wid");
                SharedPreferences sp = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("token", token);
                editor.putString("wid", wid);
                editor.commit();
                JalvaDexRequest.putParam("appToken", token);
                SharedPreferences sp_wx = getSharedPreferences("USER_INFO_WX", MODE_PRIVATE);
                SharedPreferences.Editor editor_weixin = sp_wx.edit();
                // WeChat also keeps the whole returnUserInfo object as JSON text in USER_INFO_WX.
                editor_weixin.putString("key_user_info_wx", result.optJSONObject("data").optJSONObject("returnUserInfo").toString());
                editor_weixin.commit();
                try {
  	              	Channel _channel = new Channel();
  	                _channel.market = ((JalvadexApplication) getApplication()).getVersionChannel();
                    _channel.wid = sp.getString("wid", "");
   	                JalvaDexRequest.putParam("channel", URLEncoder.encode(JSON.toJSONString(_channel),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }  
                successBack();
            }else if (cmd.equals("getTag")) {
            	// The merge result is ignored; successBack runs either way.
            	if (!updateLocalTag(result)) {
				}
            	successBack();
            } else if(cmd.equals("postTag")) {
            	if (progressDialog != null && progressDialog.isShowing()) {
            		progressDialog.dismiss();
            	}
            	successBack();
            }
        }
    }
    
    @Override
    public void requestDidFailed(String cmd, Throwable exp, int type, String msg) {
    	// The base class runs first, then the dialog closes and the failure message is shown.
    	super.requestDidFailed(cmd, exp, type, msg);
    	if(progressDialog!=null && progressDialog.isShowing()){
    		progressDialog.dismiss();
    	}
    	showToastMessage(msg);
    }
    
    @SuppressWarnings("deprecation")
    private void saveLoginCookies(){
    	// The cookie text is committed to LOGIN_INFO before synCookies runs, because synCookies
    	// reads it back from those preferences rather than from an argument.
    	String login_cookies = JalvaDexRequest.getCookies();
		SharedPreferences sp = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("login_cookies", login_cookies);
        editor.commit();
        
        synCookies(this, "shop.example", "shop.example");
    }
    
    public void synCookies(Context context, String url,String domain) {
    	SharedPreferences sp = context.getSharedPreferences("LOGIN_INFO", MODE_PRIVATE);
        // Nothing is written to the CookieManager when no cookies are stored; accepting cookies is
        // still switched on.
        String cookielist = sp.getString("login_cookies", "");
		
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (!TextUtils.isEmpty(cookielist)) {
            // Entries are split on commas, and each one gets the domain and path attributes
            // appended. For example, "sid=1,uid=2" with domain D sets "sid=1; domain=D; path=/"
            // and "uid=2; domain=D; path=/", once for url and once more for the fixed host.
            String cookieNameValues[] =  cookielist.split(",");

            for (String nameValue : cookieNameValues) {
                cookieManager.setCookie(url, nameValue + KEY_COOKIE_DOMAIN + domain + KEY_COOKIE_PATH);
                cookieManager.setCookie("shop.example", nameValue + KEY_COOKIE_DOMAIN +domain+ KEY_COOKIE_PATH);
            }

            // sync pushes the cookies set above to persistent storage so WebViews see them.
            CookieSyncManager.getInstance().sync();
        }
     
    }
    
    /**
     * Attribute separators appended after each name=value pair in synCookies.
     */
    private final static String KEY_COOKIE_DOMAIN = "; domain=";
    private final static String KEY_COOKIE_PATH = "; path=/";
    
	@Deprecated
    private void doGetTag() {
    	Log.d("TAG", "doGetTag");
    	String url = "http://m.shop.example/api/interestTags/getUserTag.xhtml";
    	// The reply arrives in requestDidSuccess under the command "getTag", where updateLocalTag
    	// merges it.
    	JalvaDexRequest.get(this, this, "getTag", url, null, this, false);
    }
       
	@Deprecated
    private void doPostTag(String tag) {
    	Log.d("TAG", "doPostTag");
    	HashMap<String, String> params = new HashMap<String, String>();
        // tagIds is the comma-joined id list that updateLocalTag builds, trailing comma included.
        params.put("tagIds", tag);
    	String url = "http://m.shop.example/api/interestTags/setUserTag.xhtml";
        JalvaDexRequest.get(this, this, "postTag", url, params, this, false);
    }
	
	@Deprecated
	private boolean updateLocalTag(JSONObject result) {
    	Log.d("TAG", "updateLocalTag");
    	// Server ids are turned into strings through optInt, so each becomes a decimal string such
    	// as "12".
    	JSONArray array = result.optJSONObject("data").optJSONArray("tagIds");
    	List<String> new_tag_ids = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
        	new_tag_ids.add(array.optInt(i) + "");
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String localTag = sp.getString("selected_tag", "");
        // Local tags are stored pipe-joined, so "3|7|" splits into "3" and "7", while an empty
        // store gives one empty string, which is skipped.
        String[] hasSelected = localTag.split("\\|");
        Set<String> needToAdded = new HashSet<String>();
        for (String str : hasSelected) {
        	if (!"".equals(str)) {
        		needToAdded.add(str);
        	}
        }
        // The union removes duplicates. For example, local "3|7|" with server [7, 12] gives {3, 7,
        // 12}, in no fixed order until the sort below.
        needToAdded.addAll(new_tag_ids);
        
        if (needToAdded.size() != 0) { // get tags from server result and merge to local tags.
        	List<InterestTagEnum> list= new ArrayList<InterestTagEnum>();
        	for (String str : needToAdded) {
        		 try  {
        	            // Entries that are not integers are dropped silently.
        	            int  temp = Integer.parseInt(str);
        	            InterestTagEnum tagEnum = InterestTagEnum.getInterestTagEnum(temp);
        	            list.add(tagEnum);
        	       }
        	       catch (NumberFormatException e)
        	       {
        	            
        	       }
        	}
        	//sort by hot
        	Collections.sort(list, new TagComparator());
        	StringBuffer sb = new StringBuffer();
        	int k = 0;
        	for (InterestTagEnum tagEnum : list) {
        		// At most 10 ids go into the posted string; for example, 14 merged tags post the
        		// first 10 after sorting.
        		if (k == 10) {
        			break;
        		}
			    sb.append(tagEnum.getId()).append(",");
			    Log.d("TAG", tagEnum.getHot() + "-->" + getString(tagEnum.getResId()));
			    k ++;
		    }
            // Every sorted tag is saved locally, including those past the 10 that were posted.
            saveLocalTagsEnum(list);
		    doPostTag(sb.toString());
		    
			return true;
        }
        return false;
    }
    
	@Deprecated
    private void saveLocalTagsString(List<String> tags) {
        // A null list leaves the stored tags unchanged; otherwise each tag is joined with a
        // trailing pipe, the same format updateLocalTag splits.
        if (tags != null) {
		    StringBuffer sb = new StringBuffer();
			for (String tag : tags) {
				sb.append(tag).append("|");
			}
			saveTagsToSP(sb.toString());
		}
    }
    
	@Deprecated
	private void saveLocalTagsEnum(List<InterestTagEnum> tags) {
		 // Writes ids in list order with a trailing pipe, so three tags become "a|b|c|".
		 StringBuffer sb = new StringBuffer();
		 for (InterestTagEnum tag : tags) {
			sb.append(tag.getId()).append("|");
		 }
		 saveTagsToSP(sb.toString());
	}
	
	@Deprecated
	private void saveTagsToSP(String str) {
		// Overwrites "selected_tag" in the default preferences, which updateLocalTag reads on the
		// next merge.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
        editor.putString("selected_tag", str);
        editor.commit();
	}
    
    
    
	@Deprecated
    private class ReportLoginTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected void onPreExecute() {
            // With no network the task cancels itself before doInBackground runs.
            if (!SysUtil.isNetworkAvaliable(LoginActivity.this)) {
                cancel(true);
                return;
            } else {
                super.onPreExecute();
            }
        }

        @Override
        protected Void doInBackground(Object... params) {
            // Expects exactly two arguments, the account and the return code as text; any other
            // count skips the body.
            if (params != null && params.length == 2) {
                params[0].toString();
                params[1].toString();
            }
            return null;
        }

    }

}
