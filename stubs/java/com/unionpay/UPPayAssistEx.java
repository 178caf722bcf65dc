// Stand-in for the UnionPay payment plug-in (com.unionpay): billing, nothing is paid; the pay screen answers pay_result "cancel".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the pay screen for request code 10, the code every caller reads the result under. The
 * screen closes at once with the extra pay_result: "cancel" (not paid), unless a test has set the
 * next answer.
 */
public class UPPayAssistEx {

	/** The answer the next pay screen gives, set only by a test; null means "cancel". */
	private static String nextResultForTest;

	/** For tests only: the next pay screen answers this pay_result ("success", "fail", "cancel"). */
	public static void setNextResultForTest(String payResult) {
		nextResultForTest = payResult;
	}

	public static void startPayByJAR(Activity activity, Class<?> payActivityClass, String spId,
			String sysProvider, String orderInfo, String mode) {
		Intent intent = new Intent(activity, payActivityClass);
		if (nextResultForTest != null) {
			intent.putExtra("pay_result", nextResultForTest);
			nextResultForTest = null;
		}
		activity.startActivityForResult(intent, 10);
	}
}
