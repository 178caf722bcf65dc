package com.jd.jalvadex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.receiver.WxShareSuccessReceiver;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调入口
 * <p>
 * WeChat starts this screen with the answer to a login or a share that the app asked for. A
 * granted login hands its code to the login screen (BaseLoginActivity.wxCallback), a share that
 * went through is told to the WxShareSuccessReceiver listeners. It shows nothing and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((JalvadexApplication) getApplication()).api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
			return;
		}
		if (resp instanceof SendAuth.Resp) {
			Intent intent = new Intent();
			intent.putExtra("code", ((SendAuth.Resp) resp).code);
			BaseLoginActivity.wxCallback(this, intent);
		} else if (resp instanceof SendMessageToWX.Resp) {
			WxShareSuccessReceiver.sendBroadcast(this);
		}
	}
}
