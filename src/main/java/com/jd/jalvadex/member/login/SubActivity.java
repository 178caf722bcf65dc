/*
 * Base activity with an onHistoryBack click listener, created in the constructor, that subclasses
 * can attach to route clicks to onBackPressed.
 */
package com.jd.jalvadex.member.login;

import android.view.View;

import com.jd.jalvadex.base.BaseActivity;

public class SubActivity extends BaseActivity {

	protected View.OnClickListener onHistoryBack = null;

	public SubActivity() {
		onHistoryBack = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
	}

	protected void initBackButton() {

	}
}
