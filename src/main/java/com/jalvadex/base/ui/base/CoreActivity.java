/*
 * Base activity that adds a short toast shown from the activity's own context.
 */
package com.jalvadex.base.ui.base;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public class CoreActivity extends FragmentActivity {

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
