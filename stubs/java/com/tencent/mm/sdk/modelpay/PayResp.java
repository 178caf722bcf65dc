// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat's answer to a payment; no payment starts here, so only a test acting as WeChat sends one.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** The answer to a payment: errCode 0 paid, -2 cancelled by the user, -1 failed. */
public class PayResp extends BaseResp {
	/** The SDK's ConstantsAPI.COMMAND_PAY_BY_WX. */
	public static final int TYPE = 5;

	@Override
	public int getType() {
		return TYPE;
	}
}
