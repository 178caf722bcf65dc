/*
 * Login screen with three panels switched by tab buttons, using a fading cross-animation between
 * their content and backgrounds. The QQ panel hands the account and raw password to LoginService.
 * The phone panel validates its fields and sends the number with an MD5 digest of the password
 * through UserLoginTask. Registration and password reset open other screens whose results return
 * through onActivityResult, where a successful phone registration refills the fields and logs in
 * again. onLoginSuccess sets the result and finishes, then registers for push, caches the nickname
 * and avatar, and sends them with UserInfoTask; onDestroy releases LoginService and
 * RegPhoneManager.
 */
package com.jd.jalvadex.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.base.push.PushHelper;
import com.jd.jalvadex.base.task.me.model.MyUserInfo;
import com.jd.jalvadex.base.task.user.UserInfoTask;
import com.jd.jalvadex.base.task.user.UserLoginTask;
import com.jd.jalvadex.ui.common.BaseActivity2;
import com.jd.jalvadex.ui.common.web.WebActivity;
import com.jd.jalvadex.ui.login.helper.LoginService;
import com.jd.jalvadex.ui.login.model.PhoneRegMode;
import com.jd.jalvadex.ui.login.helper.RegPhoneManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalvadex.base.AppContext;
import com.jalvadex.base.dialog.LoadingDialog;
import com.jalvadex.base.util.DensityUtil;
import com.jalvadex.base.ui.view.ZFrameLayout;
import com.tencent.stat.StatConfig;

import java.util.ArrayList;
import java.util.List;

import oicq.wlogin_sdk.tools.MD5;

public class LoginActivity extends BaseActivity2 {

    @Bind(R.id.login_root_lay)
    ZFrameLayout login_root_lay;
    @Bind(R.id.login_bg1)
    View login_bg1;
    @Bind(R.id.login_bg2)
    View login_bg2;
    @Bind(R.id.login_bg3)
    View login_bg3;

    @Bind(R.id.login_close)
    ImageView login_close;

    /**
     * Closing only finishes the screen and sets no result, unlike onLoginSuccess.
     */
    @OnClick(R.id.login_close)
    void onclick_login_close() {
        finish();
    }

    @Bind(R.id.login_top_lay)
    LinearLayout login_top_lay;

    @Bind(R.id.login_all_lay)
    LinearLayout login_all_lay;

    /**
     * Each tab handler marks exactly one of the three buttons selected before switching, so the
     * selection matches the requested panel even when switchLoginType does nothing because that
     * panel is already shown.
     */
    @OnClick(R.id.login_tab_qq)
    void perform_login_tab_qq() {
        login_tab_qq.setSelected(true);
        login_tab_phone.setSelected(false);
        login_tab_wechat.setSelected(false);
        switchLoginType(LoginType.qq);
    }

    @OnClick(R.id.login_tab_phone)
    void perform_login_tab_phone() {
        login_tab_qq.setSelected(false);
        login_tab_phone.setSelected(true);
        login_tab_wechat.setSelected(false);
        switchLoginType(LoginType.phone);
    }

    @OnClick(R.id.login_tab_wechat)
    void perform_login_tab_wechat() {
        login_tab_qq.setSelected(false);
        login_tab_phone.setSelected(false);
        login_tab_wechat.setSelected(true);
        switchLoginType(LoginType.wechat);
    }

    @Bind(R.id.login_tab_qq)
    ImageButton login_tab_qq;
    @Bind(R.id.login_tab_phone)
    ImageButton login_tab_phone;
    @Bind(R.id.login_tab_wechat)
    ImageButton login_tab_wechat;

    /**
     * Does nothing when the requested type is already current. Otherwise it collects a fade-out
     * for the current panel and its background and a fade-in for the new pair, then plays all four
     * together. For example, going from qq to phone fades login_qq_lay and login_bg1 out while
     * login_phone_lay and login_bg2 fade in over 450 ms.
     */
    private void switchLoginType(LoginType loginType) {
        if (this.loginType != loginType) {
            List<Animator> list = new ArrayList<>();


            switch (this.loginType) {
                case qq:
                    list.add(fadeOut(login_qq_lay));
                    list.add(fadeOut(login_bg1));
                    break;
                case phone:
                    list.add(fadeOut(login_phone_lay));
                    list.add(fadeOut(login_bg2));
                    break;
                case wechat:
                    list.add(fadeOut(login_wechat_lay));
                    list.add(fadeOut(login_bg3));
                    break;
            }


            switch (loginType) {
                case qq:
                    list.add(fadeIn(login_qq_lay));
                    list.add(fadeIn(login_bg1));
                    break;
                case phone:
                    list.add(fadeIn(login_phone_lay));
                    list.add(fadeIn(login_bg2));
                    break;
                case wechat:
                    list.add(fadeIn(login_wechat_lay));
                    list.add(fadeIn(login_bg3));
                    break;
            }

            // Assigned before the animation starts, so a second tap during the 450 ms fade is
            // compared against the new type.
            this.loginType = loginType;

            AnimatorSet set = new AnimatorSet();
            // Every element added above comes from fadeOut or fadeIn, so each one fits the
            // ObjectAnimator array.
            set.playTogether(list.toArray(new ObjectAnimator[list.size()]));
            set.start();
        }
    }

    /**
     * Animates alpha from 1 to 0 over 450 ms. The attached TabFadeOutListener receives the
     * animation's events along with the activity and the faded view.
     */
    private ObjectAnimator fadeOut(View v) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f).setDuration(450);
        animator.addListener(new TabFadeOutListener(this, v));
        return animator;
    }

    private ObjectAnimator fadeIn(View v) {
        // Made visible first because a GONE view would not show its alpha change; the animation
        // then starts from fully transparent.
        v.setVisibility(View.VISIBLE);
        return ObjectAnimator.ofFloat(v, "alpha", 0f, 1f).setDuration(450);
    }


    LoadingDialog loadingDialog;

    /**
     * Starts as qq to match onCreate, which selects only the QQ tab and shows only login_bg1.
     */
    LoginType loginType = LoginType.qq;

    @Bind(R.id.login_qq_lay)
    LinearLayout login_qq_lay;

    @Bind(R.id.login_num) EditText login_num;
    @Bind(R.id.login_pwd) EditText login_pwd;

    @Bind(R.id.login_but_up_v) View login_but_up_v;
    @Bind(R.id.login_login) Button login_login;

    @OnClick(R.id.login_qq_findpwd)
    void perform_login_qq_findpwd() {
        WebActivity.start(context, "忘记QQ密码",
                "https://aq.qq.com/cn2/findpsw/mobile_v2/mobile_web_find_input_account?find_type=1",
                false);
    }

    @Bind(R.id.login_phone_lay)
    LinearLayout login_phone_lay;
    @Bind(R.id.login_phone_num)
    EditText login_phone_num;
    @Bind(R.id.login_phone_pwd)
    EditText login_phone_pwd;
    @Bind(R.id.login_phone_findpwd)
    TextView login_phone_findpwd;

    @Bind(R.id.login_phone_register)
    TextView login_phone_register;
    @OnClick(R.id.login_phone_register)
    void perform_login_phone_register() {
        RegPhoneActivity.start(this, PhoneRegMode.Reg);
    }

    @OnClick(R.id.login_phone_findpwd)
    void perform_login_phone_findpwd() {
        RegPhoneActivity.start(this, PhoneRegMode.Reset);
    }

    @Bind(R.id.login_phone_but_up_v)
    View login_phone_but_up_v;
    @Bind(R.id.login_phone_login)
    Button login_phone_login;

    @OnClick(R.id.login_phone_login)
    void phoneLogin() {

        // The checks run in order, and the first one that returns true stops the login. For
        // example, a ten-digit number passes both empty checks and then reaches checkLength with
        // the required length 11.
        if (checkNotEmpty(login_phone_num, "请输入手机号码") ||
                checkNotEmpty(login_phone_pwd, "请输入密码") ||
                checkLength(login_phone_num, 11, "请输入11位手机号码") ||
                checkMinLength(login_phone_pwd, 6, "请输入正确的密码")) {
            return;
        }
        // Only the MD5 digest of the password is passed as the credential. The task is told to
        // show its own dialog, so loadingDialog is not used on this path.
        new UserLoginTask(context)
                .setCredentials(login_phone_num.getText().toString(),
                        MD5.toMD5(login_phone_pwd.getText().toString()))
                .setShowDialog(true)
                .execute(new PhoneLoginCallback(this));

    }

    @Bind(R.id.login_wechat_lay)
    LinearLayout login_wechat_lay;

    @Bind(R.id.login_reg_new)
    Button login_reg_new;

    @OnClick(R.id.login_reg_new)
    void perform_login_reg_new() {
        RegPhoneManager.open(context, new RegNewCallback(this), true);
    }

    @Bind(R.id.login_button_lay)
    LinearLayout login_button_lay;

    @Bind(R.id.login_bottom_lay)
    LinearLayout login_bottom_lay;

    @OnClick(R.id.login_login)
    void login() {
        if (checkNotEmpty(login_num, "请输入账号") ||
                checkNotEmpty(login_pwd, "请输入密码")) {
            return;
        }

        // On the QQ path the activity shows its own non-cancelable dialog, then passes the raw
        // account and password to LoginService with a LoginCallback bound to this activity.
        loadingDialog.show();
        LoginService.login(context, login_num.getText().toString(), login_pwd.getText().toString(), new LoginCallback(this));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        StatConfig.setDebugEnable(false);

        // Made non-cancelable so the user cannot dismiss it while a login is running.
        loadingDialog = LoadingDialog.create(context).setMessage("登录中...");
        loadingDialog.setCancelable(false);

        // The root layout reports soft keyboard changes to a SoftInputListener bound to this
        // activity.
        login_root_lay.setOnSoftInputTypeChangeListener(new SoftInputListener(this));

        // This is the initial state for the default qq type: only the QQ tab is selected and only
        // the first background is visible.
        login_tab_qq.setSelected(true);

        login_bg1.setVisibility(View.VISIBLE);
        login_bg2.setVisibility(View.GONE);
        login_bg3.setVisibility(View.GONE);

        animateBottomIn();
    }

    private void animateBottomIn() {
        // Slides the bottom layout up from 300 dp below its place to its layout position over 700
        // ms; the listener attached below receives the animation's events.
        ObjectAnimator ani = ObjectAnimator.ofFloat(login_bottom_lay, "translationY", DensityUtil.dpToPx(context, 300f), 0f);
        ani.setDuration(700);
        ani.addListener(new EntranceAnimatorListener(this));
        ani.start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries a login result. RESULT_OK resets the login state to 0 and
        // completes the login, and result code 1 shows the msg extra.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                AccountHelper.setLoginState(0);
                onLoginSuccess();
            } else if (resultCode == 1) {
                showMessage(data.getStringExtra("msg"));
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                this.finish();
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                this.finish();
            }
        } else if (requestCode == 5 || requestCode == 4) {
            if (resultCode == RESULT_OK) {
                String phone = data.getStringExtra("INTENT_PHONE_NUM");
                String pwd = data.getStringExtra("INTENT_PHONE_PWD");

                login_phone_num.setText(phone);
                login_phone_pwd.setText(pwd);
                phoneLogin();
            }
        }
    }

    final void onLoginSuccess() {
        // finish only schedules the close, so the remaining steps still run within this call.
        this.setResult(-3);
        this.finish();

        PushHelper.register(getApplicationContext());

        MyUserInfo myUserInfo = new MyUserInfo();
        myUserInfo.setNickName(AccountHelper.getNickName());
        myUserInfo.setHeadUrl(AccountHelper.getHeadUrl());
        // The storage key joins the class's simple name with the account key, so each account
        // keeps its own cached info.
        myUserInfo.saveToSDB(MyUserInfo.class.getSimpleName() + AccountHelper.getAccountKey());

        // The uid is turned into text by string concatenation. The task gets the application
        // context rather than this finishing activity.
        new UserInfoTask(AppContext.getInstance(), "" + AccountHelper.getUid(),
                AccountHelper.getNickName(),
                AccountHelper.getHeadUrl()).execute(new UserInfoCallback(this));
    }

    @Override
    protected void onDestroy() {
        // Both helpers are released before the superclass teardown runs.
        LoginService.release();
        RegPhoneManager.release();
        super.onDestroy();
    }
}
