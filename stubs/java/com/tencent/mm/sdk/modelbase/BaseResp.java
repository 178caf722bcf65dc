// Stand-in for the WeChat SDK (com.tencent.mm.sdk): no WeChat app here; a response travels in an intent's extras (toBundle/fromBundle).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	/** The extra that tells IWXAPI.handleIntent which kind of response an intent carries. */
	public static final String KEY_TYPE = "wx_resp_type";

	public int errCode;
	public String transaction;

	public abstract int getType();

	/** Puts the response into the extras of the intent that WeChat starts the app's entry activity with. */
	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_TYPE, getType());
		bundle.putInt("wx_resp_err_code", errCode);
		bundle.putString("wx_resp_transaction", transaction);
	}

	/** Reads back what toBundle put. */
	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt("wx_resp_err_code");
		transaction = bundle.getString("wx_resp_transaction");
	}
}
