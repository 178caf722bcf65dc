package com.jd.jalvadex.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import cn.drarito.framework.base.device.NetUtil;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;

import java.io.File;

/**
 * The shopping app's start: shows the splash, then hands on to AdActivity with the cached start
 * ad image, if one is stored.
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(WelcomeActivity.this, AdActivity.class);
				File adImage = new File(getFilesDir(), "ad_image");
				if (adImage.exists()) {
					intent.putExtra("img_path", adImage.getAbsolutePath());
				}
				startActivity(intent);
				finish();
			}
		}, 1000);
	}

	/** The active network as "wifi", "mobile" or "none". */
	public static String getCurrentNetType(Context context) {
		if (!NetUtil.checkNet(context)) {
			return "none";
		}
		return NetUtil.isWifiConnected(context) ? "wifi" : "mobile";
	}

	/** The name of the mobile network's operator, "" when there is none. */
	public static String getProvidersName(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = manager == null ? null : manager.getNetworkOperatorName();
		return name == null ? "" : name;
	}
}
