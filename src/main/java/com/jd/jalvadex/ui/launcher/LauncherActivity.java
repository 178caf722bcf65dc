/*
 * Entry screen that starts app-wide services and then sends the user on to the video intro or the
 * ad screen. initServices runs once from onCreate; scheduleNavigation waits 1000 ms before
 * navigateNext decides, a first launch going to SurfaceVideoActivity and later launches to
 * ADActivity.
 */
package com.jd.jalvadex.ui.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.Bind;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.base.push.PushManager;
import com.jd.jalvadex.base.task.uvpv.UvPvTask;
import com.jd.jalvadex.ui.channel.ChannelHelper;
import com.jd.jalvadex.ui.common.BaseActivity2;
import com.jd.jalvadex.ui.common.pv.PvLog;
import com.jd.jalvadex.ui.session.SessionManager;
import com.jalvadex.base.AppContext;

public class LauncherActivity extends BaseActivity2 {
	
	@Bind(R.id.launcher_channel_imageView) ImageView launcher_channel_imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launchser);
		initServices();
	}
	
	@Override
	public void onBaseReady() {

	}
	
	
	/**
	 * session 初始化
	 * 启动统计
	 * 推送初始化
	 * channel 数据统计
	 */
	private void initServices() {
		SessionManager.getInstance().init();
		PvLog.getInstance().reportLaunch();
		AccountHelper.init();
		PushManager.init(getApplicationContext());
		// Channel and UvPvTask results come back to handlers that receive this activity.
		ChannelHelper.requestChannel(this, new ChannelCallback(this));
		new UvPvTask(AppContext.getInstance()).showProgress(false).execute(new UvPvHandler(this));
	}
	
	/**
	 * 启动跳转
	 */
	final void scheduleNavigation() {
		mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				navigateNext();
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		// Clears every pending post on mainHandler, including a scheduled navigateNext, so no
		// activity is started after this one is destroyed.
		mainHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * 根据判断进入广告页 or 视频页
	 */
	final void navigateNext() {
		if(AccountHelper.isLaunchedBefore()) {
			goToAd();
		} else {
			// The flag is written before leaving, so only the first completed navigation shows the
			// video.
			AccountHelper.markLaunched();
			goToVideo();
		}
	}
	
	/**
	 * 跳转广告页
	 */
	private void goToAd() {
		startActivity(new Intent(activity, ADActivity.class));
		finish();		
	}
	
	/**
	 * 跳转视频页
	 */
	private void goToVideo() {
		startActivity(new Intent(activity, SurfaceVideoActivity.class));
		finish();
	}

	
}
