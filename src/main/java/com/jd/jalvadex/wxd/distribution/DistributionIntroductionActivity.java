/*
 * Acts as a login gate in front of the distribution web page. It reads an optional title and url
 * from the intent, defaulting each when empty, and shows a login button. A successful login is
 * detected either through onActivityResult with REQUEST_CODE_LOGIN and RESULT_OK, or through a
 * WxLoginSuccessReceiver broadcast. Either path calls goToHtml, which opens HtmlActivity with the
 * stored url and title and finishes this screen. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.jd.jalvadex.wxd.distribution;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.receiver.WxLoginSuccessReceiver;
import com.jd.jalvadex.view.ConfirmDeleteDialog;

public class DistributionIntroductionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tags the login request so that onActivityResult reacts only to its result.
     */
    private static final int REQUEST_CODE_LOGIN = 1201;

    private WxLoginSuccessReceiver receiver;

    private Button btn_go_login;
    private String title;
    private String url;

    /**
     * Puts the same "url" and "title" extras that onCreate reads back.
     */
    public static void launch(Context context, String title,String url){
        context.startActivity(new Intent(context,DistributionIntroductionActivity.class)
        .putExtra("url",url)
        .putExtra("title",title));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // receiverListener is a field initializer, so it is already assigned when the constructor
        // finishes and is non-null here.
        receiver = new WxLoginSuccessReceiver(receiverListener);
        receiver.register(this);
		setContentView(R.layout.activity_distribution_introduction);

        title=getIntent().getStringExtra("title");
        url=getIntent().getStringExtra("url");
        // Missing or empty extras fall back to the default title and the distribution URL, so
        // goToHtml always has values to send.
        if(TextUtils.isEmpty(title)) {
            title = "分销市场";
        }
        if(TextUtils.isEmpty(url)){
            url= URLConstant.URL_DISTRIBUTION;
        }
        btn_go_login = (Button) findViewById(R.id.btn_go_login);
        btn_go_login.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if(requestCode==REQUEST_CODE_LOGIN){
            // A cancelled or failed login leaves the user on this screen.
            if(Activity.RESULT_OK==resultCode){
                goToHtml();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the register call in onCreate.
        receiver.unRegister(this);
    }

    private WxLoginSuccessReceiver.ReceiverListener receiverListener = new WxLoginSuccessReceiver.ReceiverListener() {

        @Override
        public void onReceive(Context context, Intent intent) {
            goToHtml();
        }
    };

    @Override
    public void onClick(View view) {
        // With no appToken the user goes straight to login. With a token, only the JD platform
        // reaches the dialog; other logged-in users get no action from this click.
        if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {//判断是否已经登录
            BaseLoginActivity.startLoginActivityForResult(this, REQUEST_CODE_LOGIN, "",false);
        } else {
            boolean isJD = "JD".equals(PreferenceManager.getDefaultSharedPreferences(this).getString("current_platform", "QQ"));
           if(isJD) {
               ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this, "拍拍微店暂不支持京东账号注册，如需进行分销，请使用QQ/微信账号登录。", "QQ/微信登录", "取消", true);
               dialog.setConfirmListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // Confirming the dialog starts the same login flow with the same request
                       // code, so success again ends in goToHtml.
                       BaseLoginActivity.startLoginActivityForResult(DistributionIntroductionActivity.this, REQUEST_CODE_LOGIN, "",false);
                   }
               });
               dialog.show();
           }
        }

    }

    private void goToHtml(){
        Intent intent = new Intent(this, HtmlActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
        // Finishing removes this gate from the back stack, so pressing back from the web page does
        // not return here.
        finish();
    }
}
