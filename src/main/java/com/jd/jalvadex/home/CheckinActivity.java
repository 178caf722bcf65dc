package com.jd.jalvadex.home;

import android.content.Context;
import android.content.Intent;

import com.jd.jalvadex.base.BaseActivity;

/**
 * The daily check-in page that the home page's check-in tip opens.
 */
public class CheckinActivity extends BaseActivity {

	public static void launch(Context context) {
		context.startActivity(new Intent(context, CheckinActivity.class));
	}
}
