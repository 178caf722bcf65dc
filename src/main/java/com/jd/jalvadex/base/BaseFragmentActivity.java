/*
 * Narrows BaseActivity's lifecycle reporting: resume and pause use the Original hooks plus Umeng
 * session calls, skipping page start/end and the push hooks.
 */
package com.jd.jalvadex.base;

import com.jd.jalvadex.util.pvclick.PVClick;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends BaseActivity {
	protected String tag = "BaseFragmentActivity";
	protected PVClick pvClick;

	@Override
	protected void onResume() {
		super.onResumeOriginal();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPauseOriginal();
		MobclickAgent.onPause(this);
	}
}
