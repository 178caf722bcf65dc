/*
 * Runs the phone screen for either registering a new account or resetting a password, chosen by a
 * PhoneRegMode passed in the launch intent. onCreate reads that mode, then setupViews restores any
 * running code countdown, adjusts the labels for the mode and hooks text watchers to the four
 * inputs. Tapping get-code checks the phone number and starts GetCodeTask; tapping submit runs
 * checkPhoneAndCode, checkPassword and, when registering, the agreement checkbox before starting
 * RegisterTask or ResetPasswordTask. The same two checks run silently from refreshRegButton to
 * enable or disable submit. The countdown state is held in static fields so it outlives one
 * activity instance and carries over to the next.
 */
package com.jd.jalvadex.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.util.TipViewHelper;
import com.jd.jalvadex.base.task.user.GetCodeTask;
import com.jd.jalvadex.base.task.user.RegisterTask;
import com.jd.jalvadex.base.task.user.ResetPasswordTask;
import com.jd.jalvadex.ui.common.BaseActivity;
import com.jd.jalvadex.ui.common.util.PhoneNumberValidator;
import com.jd.jalvadex.ui.common.web.WebActivity;
import com.jd.jalvadex.ui.login.model.PasswordStrength;
import com.jd.jalvadex.ui.login.model.PasswordStrengthChecker;
import com.jd.jalvadex.ui.login.model.PhoneRegMode;

/**
 * 手机注册
 */
public class RegPhoneActivity extends BaseActivity {

    /**
     * Whole seconds left before another code may be requested; it is static, so a reopened screen
     * picks up the wait.
     */
    private static long countdownSeconds = 0;

    /**
     * Wall-clock time in milliseconds when the wait ends; 0 means no wait, and updateCountdown
     * turns it into countdownSeconds.
     */
    public static long countdownEndTime = 0;

    /**
     * The request code tells the caller's result handler which flow finished: 4 for registration,
     * 5 for reset, and 0 when usage is neither, such as null.
     */
    public static void start(Activity activity, PhoneRegMode usage) {
        Intent intent = new Intent(activity, RegPhoneActivity.class);
        intent.putExtra("usage", usage);
        int requestCode = 0;
        if (usage == PhoneRegMode.Reg) {
            requestCode = 4;
        } else if (usage == PhoneRegMode.Reset) {
            requestCode = 5;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Bind(R.id.verify_protocol_layout)
    LinearLayout verify_protocol_layout;

    @Bind(R.id.verify_protocol_checkbox)
    CheckBox verify_protocol_checkbox;

    @Bind(R.id.verify_protocol_tv)
    TextView verify_protocol_tv;

    /**
     * Opens the service agreement in WebActivity, so the user can read it before ticking the
     * checkbox that submit requires in Reg mode.
     */
    @OnClick(R.id.verify_protocol_tv)
    void onClick_login_protocol_tv() {
        WebActivity.start(context, "用户协议", "http://help.shop.example/protocol/service_protocol.html", false);
    }

    @Bind(R.id.look_qq_register)
    LinearLayout look_qq_register;

    @OnClick(R.id.look_qq_register)
    void onClick_look_qq_register() {
        // Opens an external phone registration page in WebActivity; the view holding this link
        // sits in the same layout as the register-only section.
        WebActivity.start(context, "QQ注册", "http://zc.qq.com/phone/index.html", false);
    }

    @Bind(R.id.register_visible)
    LinearLayout register_visible;

    @Bind(R.id.verify_password_err_low_password_textView)
    TextView verify_password_err_low_password_textView;

    @Bind(R.id.verify_phone_phone_number_editText)
    EditText verify_phone_phone_number_editText;

    @Bind(R.id.verify_phone_tip_icon_imageView)
    ImageButton verify_phone_tip_icon_imageView;

    @Bind(R.id.verify_phone_phone_info_textView)
    TextView verify_phone_phone_info_textView;

    @Bind(R.id.verify_phone_phone_code_editText)
    EditText verify_phone_phone_code_editText;

    /**
     * Set to false whenever startCountdown starts a wait.
     */
    boolean canGetCode = true;

    @Bind(R.id.verify_phone_phone_get_code_button)
    Button verify_phone_phone_get_code_button;

    @OnClick(R.id.verify_phone_phone_get_code_button)
    void perform_verify_phone_phone_get_code_button() {
        // A number counts as usable here only by length: after trimming it must be exactly 11
        // characters, so "138 0000 0000" (13 characters) is rejected with the invalid-number tip.
        if(verify_phone_phone_number_editText.getText().toString().trim().equals("")||verify_phone_phone_number_editText.getText().toString().trim().length()!=11) {
                TipViewHelper.setTipState(false,
                        verify_phone_tip_icon_imageView,verify_phone_phone_info_textView);
                verify_phone_phone_info_textView.setText("请输入有效手机号码");
        } else
        {
            // Code type follows the mode, 2 for Reg and 4 for Reset; any other usage sends -1.
            int codeType = -1;
            if (usage == PhoneRegMode.Reg) {
                codeType = 2;
            } else if (usage == PhoneRegMode.Reset) {
                codeType = 4;
            }
            new GetCodeTask(context, verify_phone_phone_number_editText.getText().toString().trim())
                    .execute(new GetCodeCallback(this,codeType));
        }
    }

    @Bind(R.id.verify_password_password_editText)
    EditText verify_password_password_editText;

    @Bind(R.id.verify_password_tip_icon_imageView)
    ImageButton verify_password_tip_icon_imageView;

    @Bind(R.id.verify_password_info_textView)
    TextView verify_password_info_textView;

    @Bind(R.id.verify_password_password2_editText)
    EditText verify_password_password2_editText;

    @Bind(R.id.verify_password_reg_button)
    Button verify_password_reg_button;

    @OnClick(R.id.verify_password_reg_button)
    void perform_verify_password_reg_button() {
        // Checks run in this order and stop at the first failure, so only one tip is shown, and
        // the password tip is not touched while the phone or code is wrong.
        if (!checkPhoneAndCode(true)) return;
        if (!checkPassword(true)) return;
        // The agreement checkbox is required only when registering; reset skips it.
        if (usage==PhoneRegMode.Reg&&!verify_protocol_checkbox.isChecked()) {
            showMessage("请阅读并勾选同意“开店经营协议”");
            return;
        }
        if (usage==PhoneRegMode.Reg) {
            new RegisterTask(context,
                    verify_phone_phone_number_editText.getText().toString().trim(),
                    verify_password_password_editText.getText().toString().trim(),
                    verify_phone_phone_code_editText.getText().toString().trim())
                    .execute(new RegisterCallback(RegPhoneActivity.this));
        } else if (usage==PhoneRegMode.Reset) {
            // Reset sends the trimmed phone, new password and code, with 2 and null in the other
            // two positions.
            new ResetPasswordTask(context, 2,
                    verify_phone_phone_number_editText.getText().toString().trim(),
                    null,
                    verify_password_password_editText.getText().toString().trim(),
                    verify_phone_phone_code_editText.getText().toString().trim())
                    .execute(new ResetPasswordCallback(this));
        }
    }

    PhoneRegMode usage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_phone);

        // Must be read before setupViews, which picks labels and visibility from it; a missing
        // extra leaves usage null, which matches neither branch there and gets the reset title
        // below.
        usage = (PhoneRegMode) getIntent().getSerializableExtra("usage");

        setupViews();

        getTitleBar().setTitle(usage == PhoneRegMode.Reg ? "手机注册" : "忘记密码");
    }

    private void setupViews() {
        // The remaining wait is recomputed from the stored end time first, so startCountdown
        // either resumes the running wait or resets the button when none is left.
        updateCountdown();
        startCountdown(countdownSeconds);
        if (usage == PhoneRegMode.Reg) {
            register_visible.setVisibility(View.VISIBLE);
            verify_password_reg_button.setText("注册");
            verify_password_password_editText.setHint("请输入6位以上数字和字母组合作为密码");
            verify_password_password2_editText.setHint("请再重复输入一遍");
        } else if (usage == PhoneRegMode.Reset) {
            register_visible.setVisibility(View.GONE);
            verify_password_reg_button.setText("重置密码");
            verify_password_password_editText.setHint("请输入6位以上数字和字母组合作为新密码");
            verify_password_password2_editText.setHint("请再重复输入一遍");
        }

        // Each input gets a watcher constructed with this activity.
        verify_password_password_editText.addTextChangedListener(
                new PasswordTextWatcher(this));
        verify_password_password2_editText.addTextChangedListener(
                new PasswordConfirmTextWatcher(this));
        verify_phone_phone_code_editText.addTextChangedListener(new CodeTextWatcher(this));
        verify_phone_phone_number_editText.addTextChangedListener(
                new PhoneTextWatcher(this));
    }

    /**
     * Silent when promptError is false, which refreshRegButton uses to enable submit without
     * flashing tips. Returns true only when the trimmed phone is exactly 11 characters and the
     * trimmed code is not empty; a bad phone is reported before an empty code.
     */
    private boolean checkPhoneAndCode(boolean promptError) {
        boolean result = false;
        if(verify_phone_phone_number_editText.getText().toString().trim().equals("")||
                verify_phone_phone_number_editText.getText().toString().trim().length()!=11)
        {
            if (promptError) {
                TipViewHelper.setTipState(false,
                        verify_phone_tip_icon_imageView,verify_phone_phone_info_textView);
                verify_phone_phone_info_textView.setText("请输入有效手机号码");
            }
        }
        else
        {
            if (verify_phone_phone_code_editText.getText().toString().trim().equals("")
                    ) {
                if (promptError) {
                    TipViewHelper.setTipState(false,
                            verify_phone_tip_icon_imageView,verify_phone_phone_info_textView);
                    verify_phone_phone_info_textView.setText("请输入验证码");
                }
            } else
                result = true;
        }
        return result;
    }

    /**
     * Colours the get-code button with PhoneNumberValidator, a different rule from the
     * 11-character length check used when the button is actually pressed.
     */
    final void refreshGetCodeColor(final String phoneNumber) {
        if (!PhoneNumberValidator.isValid(phoneNumber)) {
            verify_phone_phone_get_code_button.setTextColor(
                    getResources().getColor(R.color.reg_get_code_disabled));
        } else {
            verify_phone_phone_get_code_button.setTextColor(
                    getResources().getColor(R.color.reg_get_code_enabled));
        }
    }

    /**
     * check2 is evaluated only when check1 passed, so the password is not checked while phone or
     * code fails; submit is enabled only when both pass.
     */
    final void refreshRegButton() {
        boolean check1 = checkPhoneAndCode(false);
        boolean check2 = check1 && checkPassword(false);
        if (!check1 || !check2) {
            verify_password_reg_button.setEnabled(false);
        } else {
            verify_password_reg_button.setEnabled(true);
        }
    }

    /**
     * Accepts only when both fields are non-empty after trimming, match exactly without trimming,
     * and the first has Medium or High strength. For example, "abc123" and "abc123 " fail as a
     * mismatch, and matching Low-strength passwords fail with the low-strength tip.
     */
    private boolean checkPassword(final boolean promptError) {
        boolean result = false;
        // With prompting on, the tip starts in the ok state so a later branch only has to switch
        // it to error.
        if (promptError) {
            TipViewHelper.setTipState(true,
                    verify_password_tip_icon_imageView, verify_password_info_textView);
        }

        String pwd = verify_password_password_editText.getText().toString();
        String pwd2 = verify_password_password2_editText.getText().toString();
        PasswordStrength currentPasswordStrength
                = PasswordStrengthChecker.check(pwd);

        // Writes the strength label first; the checks below may replace that text with an
        // emptiness, mismatch or low-strength message.
        switch (currentPasswordStrength) {
            case None:
                if (promptError) {
                    TipViewHelper.setTipState(false,
                            verify_password_tip_icon_imageView, verify_password_info_textView);
                    verify_password_info_textView.setText("密码不能为空");
                }
                break;
            case Low:
                if (promptError) {
                    TipViewHelper.setTipState(false,
                            verify_password_tip_icon_imageView, verify_password_info_textView);
                    verify_password_info_textView.setText("密码强度：低");
                }
                break;
            case Medium:
                if (promptError) {
                    TipViewHelper.setTipState(false,
                            verify_password_tip_icon_imageView, verify_password_info_textView);
                    verify_password_info_textView.setText("密码强度：中");
                }
                break;
            case High:
                if (promptError) {
                    TipViewHelper.setTipState(false,
                            verify_password_tip_icon_imageView, verify_password_info_textView);
                    verify_password_info_textView.setText("密码强度：高");
                }
                break;
        }

        // Emptiness of either field is tested before equality, so two blank fields report empty
        // rather than matching.
        if (pwd.trim().equals("") || pwd2.trim().equals("")) {
            if (promptError) {
                TipViewHelper.setTipState(false,
                        verify_password_tip_icon_imageView, verify_password_info_textView);
                verify_password_info_textView.setText("密码不能为空");
            }
        } else if (!pwd.equals(pwd2)) {
            if (promptError) {
                TipViewHelper.setTipState(false,
                        verify_password_tip_icon_imageView, verify_password_info_textView);
                verify_password_info_textView.setText("两次密码输入不一致");
            }
        } else if (currentPasswordStrength == PasswordStrength.Medium
                || currentPasswordStrength == PasswordStrength.High) {
            result = true;
            if (promptError) {
                TipViewHelper.setTipState(true,
                        verify_password_tip_icon_imageView, verify_password_info_textView);
            }
        } else {
            if (promptError) {
                TipViewHelper.setTipState(false,
                        verify_password_tip_icon_imageView, verify_password_info_textView);
                verify_password_info_textView.setText("密码强度：低");
            }
        }

        return result;
    }

    /**
     * A positive cs locks the get-code button, shows the seconds left and schedules a
     * CountdownRunnable one second later; zero or less clears the stored end time and unlocks the
     * button and phone field.
     */
    void startCountdown(long cs) {
        countdownSeconds = cs;
        if (cs > 0) {
            if (verify_phone_phone_get_code_button.isEnabled()) {
                verify_phone_phone_get_code_button.setEnabled(false);
            }
            // When a phone number was stored for the wait, it is put back into the field and
            // locked, keeping the number that the code was sent to.
            if (presetPhone != null) {
                verify_phone_phone_number_editText.setText(presetPhone);
                verify_phone_phone_number_editText.setEnabled(false);
            }
            verify_phone_phone_get_code_button.setTextColor(
                    getResources().getColor(R.color.reg_get_code_waiting));
            verify_phone_phone_get_code_button.setText(cs + "秒后重新获取");
            handler.postDelayed(
                    new CountdownRunnable(this, cs),
                    1000);
            canGetCode = false;
        } else {
            // Both static fields are zeroed so the next screen opened does not resume a finished
            // wait.
            countdownEndTime = 0;
            countdownSeconds = 0;
            verify_phone_phone_get_code_button.setEnabled(true);
            presetPhone = null;
            verify_phone_phone_number_editText.setEnabled(true);
            handler.post(new ResetCodeButtonRunnable(this));
            verify_phone_phone_get_code_button.setText("获取验证码");
        }
    }

    private void updateCountdown() {
        // Integer division truncates: an end time 42,500 ms away gives 42 seconds. An end time of
        // 0 or in the past gives a negative value, which is clamped to 0.
        countdownSeconds = (countdownEndTime - System.currentTimeMillis()) / 1000;
        if (countdownSeconds < 0) {
            countdownSeconds = 0;
        }
    }

    /**
     * Static like the countdown fields, so a reopened screen can restore and lock the number
     * during a wait; startCountdown clears it when the wait ends.
     */
    static String presetPhone;
}
