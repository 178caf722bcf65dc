/*
 * Shows the user's favorites as two tabs, products and shops, each backed by a fragment that is
 * swapped into the content frame. onCreate picks the starting tab from the intent. When no app
 * token is stored it opens login first; the tab appears only when login returns OK, and a
 * cancelled login closes this screen with a cancelled result. Every tab switch goes through
 * showFavoriteFragment, which logs a click event, replaces the fragment and restyles both buttons
 * from currentFragment. Results for other request codes are passed on to whichever fragments
 * exist.
 */
package com.jd.jalvadex.member.favorite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseFragmentActivity;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

/**
 * 收藏夹
 *
 */
public class FavoriteActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private TextView btnFavoriteProducts;
	private TextView btnFavoriteShops;
	
	private static final int SHOW_PRODUCTS = 0;
	private static final int SHOW_SHOP = 1;
	
	/**
	 * Each fragment is created the first time its tab is shown and reused after that. A null field
	 * means that tab was never shown, so it gets no forwarded results.
	 */
	private FavoriteProductFragment productFragment;
	private FavoriteShopFragment shopFragment;
	
	private int currentFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// OK is the default result, and only a cancelled login replaces it.
		setResult(Activity.RESULT_OK);
		
		currentFragment = SHOW_PRODUCTS;
		setContentView(R.layout.activity_favorite);
		
		btnFavoriteProducts = (TextView)findViewById(R.id.btn_favorite_products);
		btnFavoriteShops = (TextView)findViewById(R.id.btn_favorite_shops);
		
		btnFavoriteProducts.setOnClickListener(this);
		btnFavoriteShops.setOnClickListener(this);
		
		// Only the exact extra "product" opens the products tab. Any other value, or no extra at
		// all, opens shops.
		currentFragment = "product".equals(getIntent().getStringExtra("type")) ? SHOW_PRODUCTS : SHOW_SHOP;

		// With no token the content frame stays empty until onActivityResult handles request
		// 10001.
		if(TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
			BaseLoginActivity.startLoginActivityForResult(this, 10001, "");
		} else {
			showFavoriteFragment(currentFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_favorite_products:
			// Tapping the tab that is already showing returns early, so no fragment is replaced
			// and no click event is logged.
			if(currentFragment != SHOW_PRODUCTS) {
				currentFragment = SHOW_PRODUCTS;
			} else {
				return;
			}
			break;
		case R.id.btn_favorite_shops:
			if(currentFragment != SHOW_SHOP) {
				currentFragment = SHOW_SHOP;
			} else {
				return;
			}
			break;
		}
		
		showFavoriteFragment(currentFragment);
	}
	
	/**
	 * Every caller passes the field currentFragment, so this parameter always matches the field
	 * that updateButtonStatus reads.
	 */
	private void showFavoriteFragment(int currentFragment) {
		pvClick = null;
		pvClick = new PVClick();
		
		switch (currentFragment) {
		case SHOW_PRODUCTS:
			pvClick.setPtag("20381.31.2");
			showProducts();
			break;

		case SHOW_SHOP:
			pvClick.setPtag("20381.30.2");
			showShops();
			break;
		}
		
		PVClickAgent.onEvent(pvClick);
		
		updateButtonStatus();
	}

	private void showProducts() {
		if(productFragment == null) {
			productFragment = new FavoriteProductFragment();
		}
		showFragment(productFragment);
	}

	private void showShops() {
		if(shopFragment == null) {
			shopFragment = new FavoriteShopFragment();
		}
		showFragment(shopFragment);
	}

	/**
	 * replace detaches whatever fragment is in the frame. Adding a cached fragment again rebuilds
	 * its view, so its list reloads from page 0.
	 */
	private void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
	}

	private void updateButtonStatus() {
		switch (currentFragment) {
		// The active tab gets the highlight text color and its selected background; the other tab
		// gets white text and its normal background.
		case SHOW_PRODUCTS:
			btnFavoriteProducts.setTextColor(Color.parseColor("#E11F26"));
			btnFavoriteProducts.setBackgroundResource(R.drawable.bg_favorite_tab_left_selected);
			btnFavoriteShops.setTextColor(Color.parseColor("#FFFFFF"));
			btnFavoriteShops.setBackgroundResource(R.drawable.bg_favorite_tab_right_normal);
			break;
		case SHOW_SHOP:
			btnFavoriteProducts.setTextColor(Color.parseColor("#FFFFFF"));
			btnFavoriteProducts.setBackgroundResource(R.drawable.bg_favorite_tab_left_normal);
			btnFavoriteShops.setTextColor(Color.parseColor("#E11F26"));
			btnFavoriteShops.setBackgroundResource(R.drawable.bg_favorite_tab_right_selected);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		setResult(Activity.RESULT_OK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// For the login request code, OK shows the tab picked in onCreate and CANCELED closes the
		// screen with a cancelled result.
		if(requestCode == 10001 && resultCode == Activity.RESULT_OK) {
			showFavoriteFragment(currentFragment);
		} else if(requestCode == 10001 && resultCode == Activity.RESULT_CANCELED) {
			setResult(Activity.RESULT_CANCELED);
			this.finish();
		} else {
			//来源
			launchType = "back";
			
			//屏层回来在这里进行分发
			if(productFragment != null) {
				productFragment.onActivityResult(requestCode, resultCode, data);
			}
			
			if(shopFragment != null) {
				shopFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
}
