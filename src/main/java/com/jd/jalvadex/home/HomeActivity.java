package com.jd.jalvadex.home;

import android.content.Context;
import android.os.Bundle;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.order.entity.BigRedPackageEntity;

/**
 * The shopping app's tab host: the screen the start, the guide and the login return to. It hosts
 * each tab whose fragment is in the build.
 */
public class HomeActivity extends BaseActivity {
	/** The red packet of the current session, dropped at each login. */
	public static BigRedPackageEntity bigRedPackageEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
	}

	/** Stores the start time of the day's session; "" starts a new one at the next login. */
	public static void saveTodayStartTime(Context context, String time) {
		context.getSharedPreferences("CONFIG_INFO", Context.MODE_PRIVATE).edit()
				.putString("today_start_time", time).commit();
	}
}
