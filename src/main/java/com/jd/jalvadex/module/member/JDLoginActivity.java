/*
 * Runs a password login screen: the account, password and, when the login service demands one, a
 * picture verification code go to a WJLoginHelper. A successful login stores a cookie and fetches
 * the user's profile over the network, then either asks ClientUtils for a jump URL or returns
 * RESULT_OK. Callers start it with launch; a "toUrl" extra, when present, ends the flow with the
 * resolved URL returned under the same key. An already logged-in user with a toUrl skips the form
 * entirely. mPicDataInfo decides whether a verification code is required, and toUrl decides how
 * each finishing path ends.
 */
package com.jd.jalvadex.module.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.androidso.lib.net.api.NetRequestListener;
import com.androidso.lib.net.controller.DaoRequest;
import com.androidso.lib.net.utils.DialogUtils;
import com.google.gson.Gson;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseActivity;
import com.jd.jalvadex.config.APIConfig;
import com.jd.jalvadex.entities.UserInfo;
import com.jd.jalvadex.module.launch.HtmlActivity;
import com.jd.jalvadex.module.member.dao.FootPrintDao;
import com.jd.jalvadex.module.member.util.ClientUtils;
import com.jd.jalvadex.module.member.util.UserUtils;
import com.jd.jalvadex.utils.StatisticsUtils;
import com.jd.jalvadex.utils.StringUtils;

import java.util.HashMap;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.util.MD5;

import org.json.JSONObject;

public class JDLoginActivity extends BaseActivity implements OnLoginCallback, View.OnClickListener, NetRequestListener, OnRequestJumpUrlListener {

    private final String TAG = getClass().getSimpleName();

    @Bind(R.id.fl_jdlogin)
    FrameLayout flJdlogin;
    @Bind(R.id.et_account)
    EditText etAccount;
    @Bind(R.id.tv_account_tip)
    TextView tvAccountTip;
    @Bind(R.id.btn_username_clear)
    ImageView btnUsernameClear;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.tv_pwd_tip)
    TextView tvPwdTip;
    @Bind(R.id.btn_password_clear)
    ImageView btnPasswordClear;
    @Bind(R.id.et_vercode)
    EditText etVercode;
    @Bind(R.id.imageViewAutoCode)
    ImageView imageViewAutoCode;
    @Bind(R.id.tv_member_vercode)
    TextView tvMemberVercode;
    @Bind(R.id.rl_autoLayout)
    RelativeLayout rlAutoLayout;
    @Bind(R.id.btn_login_commit)
    Button btnLoginCommit;
    private WJLoginHelper jdHelper;
    /**
     * Null while no verification code is required. It is set from the login failure callback or a
     * code refresh, and while it is non-null doJDLogin refuses to submit without a typed code.
     */
    private PicDataInfo mPicDataInfo = null;
    private DialogUtils dialogUtils;
    /**
     * Read once from the intent in onCreate; when it is non-empty, every path that ends the login
     * requests a jump URL instead of finishing at once.
     */
    private String toUrl;
    @Bind(R.id.scrollview)
    ScrollView scrollview;
    InputMethodManager imm;
    // true while the password field holds focus, false while the account field does
    boolean isFocus;
    /**
     * Set whenever the window gap is 100 or less, and cleared once a scroll is posted, so each
     * opening of the keyboard triggers only one delayed scroll.
     */
    boolean isMesure = false;
    Handler mHandler = new Handler();

    /**
     * Opens the screen for a result. toUrl travels in the "toUrl" extra that onCreate reads; when
     * it is null or empty, the screen simply finishes with RESULT_OK after login.
     */
    public static void launch(Activity from, int requestCode, String toUrl) {
        Intent intent = new Intent(from, JDLoginActivity.class);
        intent.putExtra("toUrl", toUrl);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the activity overload, but the result goes back to the fragment. The component is
     * named through the fragment's activity package, so the fragment must be attached when this is
     * called.
     */
    public static void launch(Fragment from, int requestCode, String toUrl) {
        Intent intent = new Intent();
        intent.setClassName(from.getActivity().getPackageName(), JDLoginActivity.class.getName());
        intent.putExtra("toUrl", toUrl);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must precede ButterKnife.bind so the bound views exist, and bind must
        // precede addListener, which dereferences those fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jdlogin);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ButterKnife.bind(this);
        initView();
        if (jdHelper == null) {
            jdHelper = ClientUtils.getWJLoginHelper(this);
        }
        toUrl = getIntent().getStringExtra("toUrl");
        addListener();
        // When no login is needed and a target URL was passed, the form is hidden behind a loading
        // dialog and the jump URL is requested straight away; onJumpSuccess or onJumpError then
        // closes the screen.
        if (!ClientUtils.isNeedLogin(this) && !TextUtils.isEmpty(toUrl)) {
            hideTitleBar();
            scrollview.setVisibility(View.INVISIBLE);
            dialogUtils = new DialogUtils().showDialog(this, "玩命加载中...");
            ClientUtils.requestJumpUrl(this, toUrl, this);
        }
    }

    private void initView() {
        setTitle("京东账号登录");
    }

    private void addListener() {
        // Wires the keyboard-aware layout listener, the focus and text watchers that show tips and
        // clear buttons, and the click listeners; called once from onCreate after binding.
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The gap between the root view's height and the visible frame's bottom is taken
                // as the space the soft keyboard covers. For example, a 1920-pixel root with a
                // visible bottom of 1100 gives a heightDiff of 820.
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int screenHeight = decorView.getRootView().getHeight();
                int heightDiff = screenHeight - r.bottom;
                // On KitKat and later, the scroll view's bottom margin is set to that gap so its
                // content stays above the keyboard; the cast assumes the scroll view's parent is a
                // FrameLayout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) scrollview.getLayoutParams();
                    para.setMargins(0, 0, 0, heightDiff);
                }
                // A gap over 100 counts as the keyboard being open. After 50 ms the view scrolls
                // to the bottom, which moves focus to the bottommost visible view, so focus is
                // then handed back to whichever field isFocus names.
                if (heightDiff > 100) {
                    if (isMesure) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                                if (!isFocus) {
                                    etAccount.requestFocus();
                                } else {
                                    etPassword.requestFocus();
                                }
                            }
                        }, 50);
                        isMesure = false;
                    }
                } else {
                    isMesure = true;
                }
                // Re-lays out the scroll view so the margin change above takes effect.
                scrollview.requestLayout();
            }
        });


        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the account field runs filterPara to validate it; gaining focus records
                // the account as the active field for the keyboard scroll.
                if (!hasFocus) {
                    filterPara(etAccount.getText().toString());
                    btnUsernameClear.setVisibility(View.GONE);
                } else {
                    isFocus = false;
                    if (!StringUtils.isEmpty(etAccount.getText().toString())) {
                        btnUsernameClear.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty here, so "  " hides the clear button; any
                // other text also hides a tip left by an earlier validation.
                if (etAccount.getText().toString().trim().length() > 0) {
                    tvAccountTip.setVisibility(View.INVISIBLE);
                    btnUsernameClear.setVisibility(View.VISIBLE);
                } else {
                    btnUsernameClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving an empty or blank password field shows the prompt; gaining focus marks
                // the password as the active field.
                if (!hasFocus) {
                    if (etPassword.getText().toString().trim().length() == 0) {
                        tvPwdTip.setText("请输入密码");
                        tvPwdTip.setVisibility(View.VISIBLE);
                    } else {
                        tvPwdTip.setVisibility(View.GONE);
                    }
                    btnPasswordClear.setVisibility(View.GONE);
                } else {
                    isFocus = true;
                    if (etPassword.getText().toString().trim().length() > 0) {
                        btnPasswordClear.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etPassword.getText().toString().trim().length() > 0) {
                    tvPwdTip.setVisibility(View.INVISIBLE);
                    btnPasswordClear.setVisibility(View.VISIBLE);
                } else {
                    btnPasswordClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        etVercode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // The prompt appears only while a code is required and the field is blank. In
                    // every other case the click statistic is sent and the tip hidden, including
                    // when no code is required.
                    if (null != mPicDataInfo &&etVercode.getText().toString().trim().length() == 0) {
                        tvMemberVercode.setText("请输入验证码");
                        tvMemberVercode.setVisibility(View.VISIBLE);
                    } else {
                        StatisticsUtils.sendClickData("JDdbd_201601197|38");
                        tvMemberVercode.setVisibility(View.GONE);
                    }
                }
            }
        });

        imageViewAutoCode.setOnClickListener(this);
        btnUsernameClear.setOnClickListener(this);
        btnPasswordClear.setOnClickListener(this);
        btnLoginCommit.setOnClickListener(this);
        etPassword.setOnClickListener(this);
        etVercode.setOnClickListener(this);
    }

    /**
     * 刷新验证码
     */
    private void refreshVerCode() {
        // Does nothing while no code is required. The auth code is set to "0" before the refresh
        // request, overwriting any code that doJDLogin copied in.
        if (mPicDataInfo != null) {
            mPicDataInfo.setAuthCode("0");
            jdHelper.refreshImageCode(mPicDataInfo, new OnRefreshCheckCodeCallback() {
                @Override
                public void onSuccess(PicDataInfo picDataInfo) {
                    // The new picture info replaces the old one; a null result leaves mPicDataInfo
                    // null, which drops the code requirement without hiding the row.
                    mPicDataInfo = picDataInfo;
                    if (picDataInfo != null) {
                        rlAutoLayout.setVisibility(View.VISIBLE);
                        byte[] bytes = mPicDataInfo.getsPicData();
                        Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        imageViewAutoCode.setImageBitmap(bm);
                    }
                }

                @Override
                public void onFail(FailResult failResult) {
                    // Reply codes 17 and 18 both drop the code requirement and hide its row; every
                    // failure, these included, ends with the same error toast.
                    if (failResult.getReplyCode() == 17) {
                        mPicDataInfo = null;
                        rlAutoLayout.setVisibility(View.GONE);
                    }
                    if (failResult.getReplyCode() == 18) {
                        mPicDataInfo = null;
                        rlAutoLayout.setVisibility(View.GONE);
                    }

                    showToast("获取验证码异常");
                }

                @Override
                public void onError(String s) {
                    showToast("获取验证码异常");
                }
            });
        }
    }

    /**
     * 验证
     */
    private void filterPara(String username) {
        // An empty name gets the input prompt. A name StringUtils.isNumeric accepts must be
        // exactly 11 characters, so a 5-character numeric name fails. A name containing "@" always
        // passes, and any other name must be 2 to 20 characters, so "a" fails. A valid name leaves
        // the tip INVISIBLE rather than GONE, keeping its space.
        String hintStr = "";
        if (TextUtils.isEmpty(username)) {
            hintStr = "请输入邮箱/用户名/手机号";
        } else {
            if (StringUtils.isNumeric(username)) {
                if (username.length() != 11) {
                    hintStr = "请输入正确的账号";
                }
            } else {
                if (!username.contains("@")) {
                    if (username.length() > 20 || username.length() < 2) {
                        hintStr = "请输入正确的账号";
                    }
                }
            }
        }
        if (hintStr.length() != 0) {
            tvAccountTip.setText(hintStr);
            tvAccountTip.setVisibility(View.VISIBLE);
        } else {
            tvAccountTip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 登录接口
     */
    public void doJDLogin() {
        // Checks run in order and stop at the first failure: empty account, then empty password,
        // then a missing code while one is required; each shows only its own tip. Both values are
        // trimmed, so surrounding spaces in a password are dropped before hashing.
        String accout = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        if (StringUtils.isEmpty(accout)) {
            tvAccountTip.setText("请输入用户名/手机号/邮箱");
            tvAccountTip.setVisibility(View.VISIBLE);
            return;
        }

        if (StringUtils.isEmpty(password)) {
            tvPwdTip.setText("请输入密码");
            tvPwdTip.setVisibility(View.VISIBLE);
            return;
        }

        String autoCode = etVercode.getText().toString().trim();
        if (mPicDataInfo != null) {
            if (autoCode == null || autoCode.equals("")) {
                tvMemberVercode.setText("请输入验证码");
                tvMemberVercode.setVisibility(View.VISIBLE);
                return;
            }
        }

        // The typed code is copied into the shared picture info that is passed to the login call;
        // when no code is required, mPicDataInfo is passed as null.
        if (mPicDataInfo != null) {
            String code = etVercode.getText().toString().trim();
            mPicDataInfo.setAuthCode(code);
        }

        // The helper receives MD5.encrypt32 of the password rather than the typed text. Its answer
        // arrives through onSuccess, onError or onFail on this activity.
        password = MD5.encrypt32(password).trim();
        jdHelper.JDLoginWithPassword(accout, password, mPicDataInfo, true, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_username_clear:   //clear username
                etAccount.setText("");
                break;
            case R.id.btn_password_clear:   //clear password
                etPassword.setText("");
                break;
            case R.id.imageViewAutoCode:   //refresh verCode
                refreshVerCode();
                break;
            case R.id.btn_login_commit:    //login JdAccount
                // The statistic is sent before validation, so it counts every press, including
                // ones doJDLogin rejects.
                StatisticsUtils.sendClickData("JDdbd_201601197|39");
                doJDLogin();
                break;
            case R.id.tv_register:
                HtmlActivity.launch(this, "https://plogin.m.jd.com/cgi-bin/m/mreg", "京东注册", 3210);
                break;
            case R.id.tv_forget_pwd:
                HtmlActivity.launch(this, "https://plogin.m.jd.com/cgi-bin/m/mfindpwd", "找回密码", 3211);
                break;
        }
    }

    @Override
    public void onSuccess() {
        // The cookie is set from the helper's pin and A2 before the profile request is sent.
        ClientUtils.setCookie(JDLoginActivity.this, jdHelper.getPin(), jdHelper.getA2());
        getJDUserInfo();
    }

    @Override
    public void onError(String s) {
        showToast("登录异常，请稍后重试");
    }

    @Override
    public void onFail(FailResult failResult, PicDataInfo picDataInfo) {
        // A failure may carry new picture info. A non-null one shows its image and makes the code
        // mandatory for the next try, while a null one clears the requirement even though the row
        // stays visible. Reply codes 8 and 7 get fixed messages; any other code shows the server's
        // message.
        mPicDataInfo = picDataInfo;
        if (picDataInfo != null) {
            rlAutoLayout.setVisibility(View.VISIBLE);
            byte[] bytes = mPicDataInfo.getsPicData();
            Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            imageViewAutoCode.setImageBitmap(bm);
        }
        if (failResult.getReplyCode() == 8) {
            showToast("亲，操作太频繁了稍后重试");
        } else if (failResult.getReplyCode() == 7) {
            showToast("账户和密码不匹配，请重新输入。");
        } else {
            showToast(failResult.getMessage());
        }
    }

    @Override
    public void onFail(FailResult failResult, JumpResult jumpResult, PicDataInfo picDataInfo) {

    }

    private void getJDUserInfo() {
        // The request is tagged "URL_LOGIN_JD"; the three request callbacks below act only on that
        // tag, and each ends the screen or requests the jump URL.
        HashMap<String, String> tmp = new HashMap<String, String>();
        tmp.put("json", "1");
        DaoRequest.post(JDLoginActivity.this, "URL_LOGIN_JD", APIConfig.URL_JD_USER_INFO, tmp, JDLoginActivity.this, true);
    }

    @Override
    public void requestDidStart(String requsetTag) {

    }

    @Override
    public void requestLoading(long total, long loaded) {

    }

    @Override
    public void requestDidSuccess(String tag, JSONObject obj) {
        // A "code" of "0" with a non-empty data object saves the parsed UserInfo; any other code
        // shows the server's tip, or a fallback when the tip is empty. Whatever the response, the
        // flow continues below, so a failed profile fetch still completes the login.
        if ("URL_LOGIN_JD".equals(tag)) {
            if (obj != null && obj.has("code")) {
                if (("0").equals(obj.optString("code"))) {
                    if (obj.has("data")) {
                        JSONObject data = obj.optJSONObject("data");
                        if (data != null && !TextUtils.isEmpty(data.toString())) {
                            UserInfo userInfo = new Gson().fromJson(data.toString(), UserInfo.class);
                            UserUtils.saveUserInfo(this, userInfo);
                        }
                    }
                } else {
                    String tip = obj.optString("tip");
                    if (TextUtils.isEmpty(tip)) {
                        tip = "服务器请求出错";
                    }
                    Toast.makeText(JDLoginActivity.this, tip, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(JDLoginActivity.this, "请求出错", Toast.LENGTH_SHORT).show();
            }
            // Without toUrl, the screen returns RESULT_OK and updates footprints after the user
            // info was saved above; with toUrl, finishing waits for onJumpSuccess.
            if (!TextUtils.isEmpty(toUrl)) {
                ClientUtils.requestJumpUrl(this, toUrl, this);
            } else {
                setResult(RESULT_OK);
                updateFoot();
                finish();
            }
        }
    }

    private void updateFoot() {
        // Reads back the stored user, which on the success path was just saved, and updates
        // footprints by its pin; nothing happens when no user is stored.
        FootPrintDao fDao = new FootPrintDao(this);
        UserInfo userinfo = UserUtils.getUserInfo(this);
        if (userinfo != null) {
            fDao.updateFoot(userinfo.pin);
        }
    }

    @Override
    public void requestDidFailed(String tag, Throwable error, int code, String msg) {
        if ("URL_LOGIN_JD".equals(tag)) {
            showToast("获取用户信息失败");
            // The failure and cancel paths end the same way as success, but without the footprint
            // update.
            if (!TextUtils.isEmpty(toUrl)) {
                ClientUtils.requestJumpUrl(this, toUrl, this);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void requestDidCancel(String tag) {
        if ("URL_LOGIN_JD".equals(tag)) {
            showToast("取消获取用户信息");
            if (!TextUtils.isEmpty(toUrl)) {
                ClientUtils.requestJumpUrl(this, toUrl, this);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }


    @Override
    public void onJumpSuccess(String url) {
        // Returns the resolved URL under the same "toUrl" key callers passed in, dismisses the
        // dialog when the logged-in path created one, and closes the screen.
        Intent intent = new Intent();
        intent.putExtra("toUrl", url);
        setResult(RESULT_OK, intent);
        if (dialogUtils != null) {
            dialogUtils.dissDialog();
        }
        finish();
    }

    @Override
    public void onJumpError(String err) {
        // The dialog is created only on the already-logged-in path in onCreate. On that path the
        // hidden screen closes on error; otherwise the activity stays open.
        if (dialogUtils != null) {
            dialogUtils.dissDialog();
            finish();
        }
    }

    @Override
    public void onClickLeft(View v) {
        // Keeps the base class's back behaviour, then records the click statistic.
        super.onClickLeft(v);
        StatisticsUtils.sendClickData("JDdbd_201601197|37");
    }
}
