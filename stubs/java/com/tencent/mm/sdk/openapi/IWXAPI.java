// Stand-in for the WeChat SDK (com.tencent.mm.sdk): plain, no WeChat app here, so nothing is sent or received.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	int getWXAppSupportAPI();

	boolean sendReq(com.tencent.mm.sdk.modelbase.BaseReq req);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
