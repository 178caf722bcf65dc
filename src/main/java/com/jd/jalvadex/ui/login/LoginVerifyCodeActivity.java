/*
 * Shows an image-based verification code for an account and lets the user either submit the typed
 * answer or ask for a new image. The account, an optional message and the image bytes arrive as
 * intent extras read in onCreate. refetch and submit both go through LoginService with the one
 * VerifyCodeResultListener field, which receives the results of both calls.
 */
package com.jd.jalvadex.ui.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jd.jalvadex.R;
import com.jd.jalvadex.ui.common.BaseActivity;
import com.jd.jalvadex.ui.login.helper.LoginService;
import com.jd.jalvadex.ui.login.helper.VerifyCodeCallback;
import com.jalvadex.base.dialog.LoadingDialog;

public class LoginVerifyCodeActivity extends BaseActivity {

    @Bind(R.id.login_code_msg)
    TextView login_code_msg;
    @OnClick({R.id.login_code_img, R.id.login_code_newcode})
    void refetch() {
        // Shows the loading dialog with a fetch message before the request is sent.
        loadingDialog.setMessage("加载验证码...").show();
        LoginService.requestVerifyCode(context, account, verifyCallback);

    }

    @Bind(R.id.login_code_img)
    ImageView login_code_img;
    @Bind(R.id.login_code_newcode)
    TextView login_code_newcode;
    @Bind(R.id.login_code_EditText)
    EditText login_code_EditText;
    @Bind(R.id.login_code_but)
    Button login_code_but;

    @OnClick(R.id.login_code_but)
    void submit() {

        // An empty input stops here without disabling the button.
        if (checkNotEmpty(login_code_EditText, "请输入验证码")) {
            return;
        }
        // Disabled before the request so the answer cannot be sent twice; nothing in this class
        // enables it again.
        login_code_but.setEnabled(false);
        loadingDialog.setMessage("正在验证...").show();

        LoginService.verifyCode(context,
                account,
                login_code_EditText.getText().toString(),
                verifyCallback);

    }

    LoadingDialog loadingDialog;


    String account;

    /**
     * Created during field initialization, bound to this activity, and shared by refetch and
     * submit.
     */
    VerifyCodeCallback verifyCallback = new VerifyCodeResultListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_code);

        Bundle data = new Bundle();
        data = getIntent().getExtras();

        account = data.getString("ACCOUNT");

        String msg = data.getString("MSG");
        // When MSG is absent or empty, the layout's own text stays.
        if (msg != null && msg.length() > 0) {
            login_code_msg.setText(msg);
        }
        // CODE holds encoded image bytes, which are decoded into a bitmap for display.
        byte[] codeData = data.getByteArray("CODE");
        Bitmap bitmap = BitmapFactory.decodeByteArray(codeData, 0, codeData.length);
        login_code_img.setImageBitmap(bitmap);

        loadingDialog = LoadingDialog.create(context).setMessage("正在验证...");
        loadingDialog.setCancelable(false);

        getTitleBar().setTitle("登录验证");

    }
}
