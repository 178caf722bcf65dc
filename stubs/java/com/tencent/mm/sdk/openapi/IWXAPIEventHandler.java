// Stand-in for the WeChat SDK (com.tencent.mm.sdk): plain, no WeChat app here, so nothing is sent or received.
package com.tencent.mm.sdk.openapi;

/** Implementors use either the modelbase or the old openapi request/response types, so both have defaults. */
public interface IWXAPIEventHandler {

	default void onReq(com.tencent.mm.sdk.modelbase.BaseReq req) {
	}

	default void onResp(com.tencent.mm.sdk.modelbase.BaseResp resp) {
	}

	default void onReq(BaseReq req) {
	}

	default void onResp(BaseResp resp) {
	}
}
