/*
 * Shows a launch advertisement between the launcher and the home screen. checkAds reads cached
 * ads, starts a refresh through AdsTask and, when a cached ad is active and its image is already
 * on disk, displays it; every other path, including an empty cache, goes straight to HomeActivity
 * through goHome. Tapping the ad opens HomeActivity with its jump URL on top, the skip button
 * cancels skipRunnable and goes home, and onDestroy cancels it too so it cannot launch home after
 * this screen is gone.
 */
package com.jd.jalvadex.ui.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.ad.AdsTask;
import com.jd.jalvadex.base.task.ad.model.ADs;
import com.jd.jalvadex.ui.common.BaseActivity2;
import com.jd.jalvadex.ui.common.web.WebLauncher;
import com.jd.jalvadex.ui.home.HomeActivity;
import com.jalvadex.base.io.cache.CacheManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ADActivity extends BaseActivity2 {
	// widgets
	// imageview display ads
	@OnClick(R.id.ads_imageView) 
	void perform_ads_imageView() {
		// A tap does nothing when the shown ad has no jump URL; otherwise HomeActivity is started
		// before the web page so it sits beneath it.
		if(jumpUrl != null && !jumpUrl.equals("")) {
			startActivity(new Intent(this, HomeActivity.class));
			WebLauncher.open(activity, jumpUrl, true);
			finish();
		}
	}
	@Bind(R.id.ads_imageView) ImageView ads_imageView;
	@OnClick(R.id.ads_jump_button) 
	void perform_ads_jump_button() {
		// Removes the pending automatic skip so goHome is not run a second time when the delay
		// expires.
		mainHandler.removeCallbacks(skipRunnable);
		goHome();
	}
	@Bind(R.id.ads_jump_button) ImageButton ads_jump_button;
	
	private String jumpUrl = null;
	
	
	/**
	 * image loader
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Ad images are cached on disk only, which showAdImage relies on when it checks the disk cache
     * before displaying.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
    									.showImageOnLoading(R.drawable.default_img)
            						.showImageOnFail(R.drawable.default_img)
            						.cacheInMemory(false)
            						.cacheOnDisk(true)
            						.build();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ad);
		checkAds();
	}

	@Override
	public void onBaseReady() {

	}
		
	Runnable skipRunnable = new Runnable() { 

		@Override
		public void run() {
			goHome();
		}
		
	};
	
	/**
	 * executes ads skip
	 * current delay 3 seconds
	 */
	final void scheduleSkip() { 
		// After 3000 ms goes home, unless the skip button or leaving the screen has already
		// removed this callback.
		mainHandler.postDelayed(skipRunnable, 3000);
	}

	@Override
	protected void onDestroy() {
		mainHandler.removeCallbacks(skipRunnable);
		super.onDestroy();
	}
	
	
	
	
	/**
	 * 检查ads
	 */
	private void checkAds() {
		List<ADs> ads = null;
		// With no cached ads the fetch is started and the screen leaves at once; with cached ads a
		// refresh is started and the cached list is shown.
		if((ads = (List<ADs>) CacheManager.get("ADs")) == null) { 
			loadAds(true); 
		} else {
			loadAds(false);
			showAdImage();
		}
	}
	
	/**
	 * show ad image
	 */
	private void showAdImage() { 
		List<ADs> ads = (List<ADs>) CacheManager.get("ADs");
		// Ad start and end times are compared in seconds, so the clock is divided by 1000.
		long ts = System.currentTimeMillis() / 1000;
		List<ADs> filteredAds = new ArrayList<ADs>();
		boolean find = false ;
		// 当前日期在活动时间内的广告
		for(int i = 0; i < ads.size(); i++) { 
			ADs ad = ads.get(i);
			
			// An ad is active only strictly between its start and end: with ts 1000, an ad running
			// from 900 to 1100 is shown, while one starting at 1000 or ending at 1000 is skipped.
			// The first active ad in the list wins.
			if(ad.getStarttime() >= ts || ad.getEndtime() <= ts) { 
				
			}
			else { 
				
				// An active ad whose image is not yet in the disk cache is not waited for; the
				// screen goes home instead.
				if(imageLoader.getDiskCache().get(ad.getLogourl()) == null) {
				  goHome();
					return;
				}
				if(ad.getLogourl() == null || ad.getLogourl().length() == 0) {
					goHome();
					return;
				}
			  imageLoader.displayImage(ad.getLogourl(), ads_imageView, displayOptions, new AdImageLoadingListener(this));
	      // Remembered for the tap handler; set only when an ad is actually shown.
	      jumpUrl = ad.getJumpurl();
	      find = true;
				break;
			}
		}

		if(find == false) {
			goHome();
		}

	}
	
	/**
	 * 获取ads数据
	 */
	private void loadAds(final boolean forceStart) {
		// The request runs whether or not forceStart is set; forceStart only decides whether to
		// leave immediately without an ad.
		new AdsTask(activity).load(new AdsLoadHandler(this));
		if(forceStart) {
			goHome();
		}
	}

	/**
	 * go home
	 */
	private void goHome() { 
		// Starts the home screen and finishes this one so back does not return to the ad.
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}
}
