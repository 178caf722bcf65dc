// Stand-in for the JD login SDK (jd.wjlogin_sdk): signs in from what the user typed; see WJLoginHelper.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public interface OnCommonCallback {
	void onSuccess();

	void onFail(FailResult failResult);

	void onError(String error);
}
