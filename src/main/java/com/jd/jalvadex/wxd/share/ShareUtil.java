/*
 * Keeps the default shop and product share phrases in a private preferences file, returning
 * built-in phrases until the user saves one, and opens the app's share panel. share first
 * registers a custom share-settings entry on the panel, whose click opens ShareSettingActivity and
 * closes the panel, and then shows the panel for the given parameters. The context passed to the
 * constructor must be a BaseActivity for share, since it is cast before the panel is shown.
 */
package com.jd.jalvadex.wxd.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.base.BaseActivity;

import java.util.HashMap;

public class ShareUtil {

	Context mContext;
	SharedPreferences mShare = null;

	public ShareUtil(Context context) {
		mContext = context;

		// Every instance uses the same preferences file, so a phrase saved from the settings
		// screen is read back by any other ShareUtil.
		mShare = mContext.getSharedPreferences("share_setting_table",
				Context.MODE_PRIVATE);
	}

	/**
	 * 
	 * @return 商品默认分享语
	 */
	public String getSettingProductTip() {
		return mShare.getString("share_setting_product", "我店里的商品，物美价廉，过来看看哦~");
	}

	/**
	 * 
	 * @return 店铺默认分享语
	 */
	public String getSettingShopTip() {
		return mShare.getString("share_setting_shop", "我开的小店，请多多捧场哦~");
	}

	/**
	 * 
	 * @param text
	 *            商品默认分享语
	 */
	public void setSettingProductTip(String text) {
		// commit writes synchronously, so a read made right after this returns sees the new
		// phrase.
		mShare.edit().putString("share_setting_product", text).commit();
	}

	/**
	 * 
	 * @param text
	 *            店铺默认分享语
	 */
	public void setSettingShopTip(String text) {
		mShare.edit().putString("share_setting_shop", text).commit();
	}

	/**
	 * 统一分享方法
	 * 
	 * @param params
	 */
	public void share(HashMap<String, Object> params) {
		// Runs before each share so the settings entry is set on the panel every time it opens.
		initShare();
		JalvadexApplication.app.onekeyshowShare(params,(BaseActivity) mContext, true);
	}

	/**
	 * 初始化分享面板，包括设置页面的增加
	 */
	private void initShare() {
		Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.logo_setting);
		JalvadexApplication.app.setCustomerLogo(logo, "分享设置",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mContext.startActivity(new Intent(mContext,ShareSettingActivity.class));
						
						// 关闭分享面板
						JalvadexApplication.app.getOnkeyShare().finish(); 
					}
				});

	}

}
