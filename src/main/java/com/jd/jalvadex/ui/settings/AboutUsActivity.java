/*
 * Shows the app's version name, read from the package manager, and sets the title bar text.
 */
package com.jd.jalvadex.ui.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.ui.common.BaseActivity;

public class AboutUsActivity extends BaseActivity {

	@Bind(R.id.version_tv)
	TextView version_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_about_us);
		PackageManager packageManager = this.getPackageManager();
		
		PackageInfo packInfo;
		try {
			// Flag 0 requests basic package info for this app's own package; on
			// NameNotFoundException the stack trace is printed and the version text is left unset.
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			version_tv.setText("示例 " + packInfo.versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		getTitleBar().setTitle("关于我们");
		ButterKnife.bind(this);
	}
}
