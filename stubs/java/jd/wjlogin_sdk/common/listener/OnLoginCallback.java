// Stand-in for the JD login SDK (jd.wjlogin_sdk): signs in from what the user typed; see WJLoginHelper.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;

/**
 * Implementors override one or both onFail shapes. WJLoginHelper calls onFail(FailResult,
 * PicDataInfo); unless overridden it passes on to onFail(FailResult, JumpResult, PicDataInfo).
 */
public interface OnLoginCallback {
	void onSuccess();

	void onError(String error);

	default void onFail(FailResult failResult, PicDataInfo picDataInfo) {
		onFail(failResult, null, picDataInfo);
	}

	default void onFail(FailResult failResult, JumpResult jumpResult, PicDataInfo picDataInfo) {
	}
}
