// Stand-in for the WeChat SDK (com.tencent.mm.sdk): plain, no WeChat app here, so nothing is sent or received.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
