/*
 * Shows a full-screen ad image for two seconds at launch and then opens either the guide pages or
 * the home screen. onCreate decodes the image whose file path arrives in the "img_path" extra. A
 * delayed task on mSplashHandler compares the stored "verCode" with the current version to choose
 * the next screen. The bitmap is recycled a second after the activity finishes, and onDestroy
 * clears pending callbacks on mSplashHandler.
 */
package com.jd.jalvadex.launch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.member.login.SysUtil;

public class AdActivity extends BaseActivity {

	private Bitmap mAdBmp = null;
	private ImageView mAdImg = null;
	private Handler mSplashHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_image);
		mAdImg = (ImageView) findViewById(R.id.img_ad);
		String imgPath = getIntent().getStringExtra("img_path");
		if(!TextUtils.isEmpty(imgPath)){
			setAdImage(imgPath);
		}
		
		// A stored verCode that differs from the current version, or the empty default when none
		// was saved, leads to GuideActivity, which saves the current version so that later
		// launches go to HomeActivity.
		mSplashHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AdActivity.this);
				String verCode = pref.getString("verCode", "");
				
				Intent intent = new Intent();
				if(!verCode.equals(SysUtil.getVersion(AdActivity.this))){
					intent.setClass(AdActivity.this, GuideActivity.class);
				}else{
					intent.setClass(AdActivity.this, HomeActivity.class);
				}
				startActivity(intent);
				
				// Recycling is deferred through recycleBmp rather than done here, so the bitmap
				// stays valid while the finishing screen may still draw it.
				finish();
				recycleBmp();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending two-second task if the activity is destroyed early, for example by
		// Back, so it cannot start another screen afterwards.
		mSplashHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void setAdImage(final String imgPath) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// ARGB_4444 stores two bytes per pixel instead of four, so a 1080x1920 image takes
				// about 4 MB instead of about 8 MB.
				opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				// decodeFile returns null when the file cannot be decoded, which leaves the view
				// empty and makes recycleBmp skip the recycle step.
				mAdBmp = BitmapFactory.decodeFile(imgPath, opt);
				mAdImg.setImageBitmap(mAdBmp);
			}
		});
	}
	
	//1秒后回收
	private void recycleBmp() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				
				// The bitmap is detached from the view before it is recycled, because an ImageView
				// that draws a recycled bitmap throws.
				if(mAdImg != null){
					mAdImg.setImageBitmap(null);
				}
				
				if(mAdBmp != null && !mAdBmp.isRecycled()){
					mAdBmp.recycle();
					mAdBmp = null;
				}
			}
		}, 1000);
	}
	
}
