/*
 * Shows a WeChat login button; a tap sends a SendAuth request through the IWXAPI instance held by
 * JalvadexApplication and then closes the screen. onResume shows the launching intent's "code"
 * extra in msg_txt, onResp only logs the transaction, and onReq does nothing. onCreate loads
 * iwxapi through init, so it must run before a tap.
 */
package com.jd.jalvadex.member.login.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class WXLoginActivity extends FinalActivity implements IWXAPIEventHandler {

	private String WX_APPID = "YOUR_WX_APPID"; // 微信AppId

	private IWXAPI iwxapi; // 微信api

	/**
	 * The click attribute names the handler method by string, so renaming clickListener means
	 * updating this annotation.
	 */
	@ViewInject(id = R.id.wx_login_btn, click = "clickListener")
	private Button wx_login_btn;

	@ViewInject(id = R.id.msg_txt)
	private TextView msg_txt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_login_activity_layout);
		init();
	}

	private void init() {
		regToWx();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		if (intent != null)msg_txt.setText(intent.getStringExtra("code"));
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		Log.d("微信回调：", baseResp.transaction);
	}

	/**
	 * 获取PaipaiApplication中已创建的微信api
	 */
	private void regToWx() {
		// Takes the application's api field as it is; if that field is null, the tap in
		// clickListener fails at sendReq.
		iwxapi = ((JalvadexApplication) getApplication()).api;
	}

	public void clickListener(View view) {
		switch (view.getId()) {
		case R.id.wx_login_btn:
			Log.d("微信回调：", "点击");
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The state value travels with the request and comes back with the authorization
			// reply, so the reply can be matched to this login.
			req.state = "jalvadex_wx_login";
			//发起微信授权登录请求
			iwxapi.sendReq(req);
			// Closes the screen right after sending, so this instance does not wait for the reply.
			finish();
			break;
		default:
			break;
		}
	}
}
