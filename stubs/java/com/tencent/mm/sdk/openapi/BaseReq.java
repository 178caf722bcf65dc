// Stand-in for the WeChat SDK (com.tencent.mm.sdk, old openapi generation): plain, no WeChat app here, so nothing is sent or received.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
