/*
 * Extends CoreActivity with a context field that points at the activity itself.
 */
package com.jalvadex.base.ui.base;

import android.content.Context;
import android.os.Bundle;

public class BaseActivity extends CoreActivity {
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is null until this runs, so subclasses should read it only after super.onCreate.
		context = this;
	}
}
