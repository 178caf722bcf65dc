// Stand-in for the UnionPay payment plug-in (com.unionpay.uppay): the pay screen, which pays nothing and closes at once with pay_result "cancel".
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No payment is made here: the order stays unpaid, which callers read as cancelled. Only a
		// test's UPPayAssistEx.setNextResultForTest puts another answer in the starting intent.
		String payResult = getIntent().getStringExtra("pay_result");
		Intent data = new Intent();
		data.putExtra("pay_result", payResult != null ? payResult : "cancel");
		setResult(RESULT_OK, data);
		finish();
	}
}
