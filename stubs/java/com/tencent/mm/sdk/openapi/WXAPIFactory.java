// Stand-in for the WeChat SDK (com.tencent.mm.sdk): no WeChat app here, so nothing is sent; handleIntent reads back a response that BaseResp.toBundle put into an intent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return false;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}

			@Override
			public boolean sendReq(com.tencent.mm.sdk.modelbase.BaseReq req) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			/** Hands the handler the response an intent carries (see BaseResp.toBundle); false for any other intent. */
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				if (extras == null) {
					return false;
				}
				com.tencent.mm.sdk.modelbase.BaseResp resp;
				int type = extras.getInt(com.tencent.mm.sdk.modelbase.BaseResp.KEY_TYPE);
				if (type == SendAuth.Resp.TYPE) {
					resp = new SendAuth.Resp();
				} else if (type == SendMessageToWX.Resp.TYPE) {
					resp = new SendMessageToWX.Resp();
				} else if (type == PayResp.TYPE) {
					resp = new PayResp();
				} else {
					return false;
				}
				resp.fromBundle(extras);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
