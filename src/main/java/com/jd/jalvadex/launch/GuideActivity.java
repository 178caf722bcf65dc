/*
 * Shows a three-page swipeable guide the first time a version runs and then opens HomeActivity.
 * onCreate records the current version under "verCode" so that AdActivity skips the guide on later
 * launches. It builds one inflated page per drawable, picks an image set by screen aspect ratio,
 * and hands the prebuilt views to GuideAdapter. When an app token is present, it also posts the
 * user's id, nickname, avatar and account type to the server. The decoded bitmaps live in mBmps
 * and are recycled a second after the last page's button closes the screen.
 */
package com.jd.jalvadex.launch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.member.login.JDUserSession;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.member.login.SysUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends BaseActivity {

	private ViewPager mGuidePager = null;
	private View[] mGuideItems = null;
	
	private int[] mResIds = new int[]{
			R.drawable.guide_640x960_1,
			R.drawable.guide_640x960_2,
			R.drawable.guide_640x960_3
		};
	
	private int[] mResIds2 = new int[]{
			R.drawable.guide_1080x1920_1,
			R.drawable.guide_1080x1920_2,
			R.drawable.guide_1080x1920_3
		};

	private Bitmap[] mBmps = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// This is saved before the guide is shown, so leaving the guide by any route, not only
		// through the last button, still keeps it from showing on the next launch.
		pref.edit().putString("verCode", SysUtil.getVersion(GuideActivity.this)).commit();

		mGuidePager = (ViewPager) findViewById(R.id.pager_guide);
		mGuideItems = new View[mResIds.length];
		mBmps = new Bitmap[mResIds.length];
		
		for(int i = 0; i < mResIds.length; i++){
			mGuideItems[i] = getLayoutInflater().inflate(R.layout.item_guide, null);
			ImageView imgView = (ImageView) mGuideItems[i].findViewById(R.id.img_guide);
			// Only an exact height-to-width ratio of 1.5 keeps the 640x960 images. For example,
			// 720x1280 gives 1.777…, so entry i is overwritten with the 1080x1920 drawable. The
			// check runs for every page but gives the same answer each time.
			float screenWith = DisplayTool.getScreenWidth(this) + 0f;
			float screenHeight = DisplayTool.getScreenHeight(this) + 0f;
			if(screenHeight/screenWith != 1.5f){
				mResIds[i] = mResIds2[i];
			}

			// Decodes the image at full resource size and keeps it in mBmps so that recycleRes can
			// free it later.
			mBmps[i] = BitmapFactory.decodeResource(getResources(), mResIds[i]);
			imgView.setImageBitmap(mBmps[i]);
			
			// Tapping any page except the last advances one page with animation; the last page
			// instead wires up its btn_next_page button.
			if(i < mResIds.length - 1){
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mGuidePager.setCurrentItem(mGuidePager.getCurrentItem() + 1, true);
					}
				});
			}else{
				final View btnNext = mGuideItems[i].findViewById(R.id.btn_next_page);
				btnNext.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing the listener first keeps a second quick tap from starting
						// HomeActivity twice before finish takes effect.
						btnNext.setOnClickListener(null);
						Intent intent = new Intent(GuideActivity.this, HomeActivity.class);
						startActivity(intent);
						finish();
						
						recycleRes();
					}
				});
			}
		}
		requestUpdateProfile();
		mGuidePager.setAdapter(new GuideAdapter());
	}
	
	private void recycleRes(){
		// The one-second delay lets the closing screen finish drawing before the bitmaps are
		// recycled.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				
				if(mBmps != null){
					for(int m=0; m<mBmps.length; m++){
						if(mBmps[m] != null && !mBmps[m].isRecycled()){
							mBmps[m].recycle();
							mBmps[m] = null;
						}
					}
					mBmps = null;
				}
			}
		}, 1000);
	}
	
	class GuideAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			// Pages come from the prebuilt mGuideItems array, so the count is fixed at three and
			// no view is inflated here.
			return mGuideItems.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mGuideItems[position]);
			return mGuideItems[position];
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view without discarding it; the same instance is added again when the
			// page comes back into range.
			container.removeView(mGuideItems[position]);
		}
	}

	protected static final String FLAG_UPDATE_PROFILE = "FLAG_UPDATE_PROFILE";

	protected void requestUpdateProfile(){

		// The profile upload happens only when the shared request parameters already hold an
		// appToken; otherwise the method does nothing.
		String token = JalvaDexRequest.getParamsValueByKey("appToken");

		JalvaDexLog.d("RequestAgent-requestTag", "token : " + token);
		if(!StringUtil.isEmpty(token)){
			String wid = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("wid", "");
			String head = "";
			String nickname = "";
			String usertype = "";
			// The stored current_platform value picks where the avatar and nickname come from and
			// sets usertype: "1" for the default key, "3" for the second key, and "2" for any
			// other value.
			if("QQ".equals(PreferenceManager.getDefaultSharedPreferences(this).getString("current_platform", "QQ")))
			{
				QQBuyUserSession userSession = new QQBuyUserSession(this);
				head = userSession.getImageUrl();
				nickname = userSession.getNickName();
				usertype = "1";
			}
			else if("JD".equals(PreferenceManager.getDefaultSharedPreferences(this).getString("current_platform", "QQ")))
			{
				JDUserSession userSession = new JDUserSession(this);
				head = userSession.getImageUrl();
				nickname = userSession.getNickName();
				usertype = "3";
			}
			else
			{
				//微信头像
				SharedPreferences sp = getSharedPreferences("USER_INFO_WX", Context.MODE_PRIVATE);
				// A missing entry defaults to "{}", which parses to an empty object, so optString
				// gives empty values. Only malformed stored JSON reaches the catch, which leaves
				// nickname at its empty starting value.
				String userInfoWXString = sp.getString("key_user_info_wx", "{}");

				try {
					JSONObject jsonobjectwx = new JSONObject(userInfoWXString);
					head = jsonobjectwx.optString("headimgurl");
					nickname  = jsonobjectwx.optString("nickname");
				} catch (JSONException e) {
					head = "";
				}
				usertype = "2";

			}
			//上传用户资料
			Map<String, String> params = new HashMap<String, String>();
			params.put("wid", wid);
			params.put("nickname", nickname);
			params.put("head", head);
			params.put("usertype", usertype);
			// The request is tagged with FLAG_UPDATE_PROFILE, and nothing in this class reads the
			// reply.
			JalvaDexRequest.post(this, null, FLAG_UPDATE_PROFILE, "http://api.example/shoparo/upUserInfo.action", params, null, false);
		}

	}


}
