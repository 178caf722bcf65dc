/*
 * Shows a coupon screen with two tabs, a shop-coupon list and a common-coupon list, placed one at
 * a time in the content frame by tapping two text buttons. The `currentFragment` index tracks the
 * selected tab and decides which button is highlighted. On each resume the screen checks for a
 * login token and opens the login screen (request code 1013) when none is present. The login
 * result sets `finishActivity`, so a later resume that still finds no token closes the screen
 * rather than reopening login. Every activity result is also passed on to whichever fragments have
 * been created.
 */
package com.jd.jalvadex.member.coupon;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
 * 优惠券列表Activity
 */
public class CouponActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Each fragment is created on first use and then reused, so switching tabs back and forth
	 * shows the same instance.
	 */
	private CommonCouponFragment commonCouponFragment;
	private ShopCouponFragment shopCouponFragment;

	private TextView btnShopCoupon, btnCommonCoupon;
	/**
	 * 0 means the shop tab and 1 the common tab; it starts at 0 as an int field default.
	 */
	private int currentFragment;
	private String from;
	/**
	 * Stays false until a login result comes back with no token.
	 */
	private boolean finishActivity = false;// 未登录取消

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_member_coupon);

		btnShopCoupon = (TextView) findViewById(R.id.btn_coupon_shop);
		btnCommonCoupon = (TextView) findViewById(R.id.btn_coupon_common);

		btnShopCoupon.setOnClickListener(this);
		btnCommonCoupon.setOnClickListener(this);

		from = getIntent().getStringExtra("from");
		// Only this exact extra opens the common tab first. `currentFragment` is set before
		// `updateButtonStatus` so the common button is the one painted as selected.
		if ("ShopInfoFragment_cash".equals(from)) {
			currentFragment = 1;
			showCommonCoupons();
			updateButtonStatus();
		} else {
			showShopCoupons();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 判断是否登录
		String token = JalvaDexRequest.getParamsValueByKey("appToken");
		// Android delivers `onActivityResult` before `onResume`, so after the login screen closes,
		// `finishActivity` already reflects whether the login gave a token.
		if (TextUtils.isEmpty(token)) {
			if (finishActivity) {
				CouponActivity.this.finish();
			} else {
				BaseLoginActivity.startLoginActivityForResult(this,
						1013, null,
						true);
			}
		}
	}

	/**
	 * `replace` removes whatever fragment is in the content frame and shows the given one.
	 */
	private void showFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.content_frame, fragment).setTransition(
				FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
	}

	// 店铺优惠券列表
	private void showShopCoupons() {
		// Every switch to this tab, including the first one in `onCreate`, sends a click event
		// with the shop tab's tag.
		pvClick = null; // 重新构建PVClick模型
		pvClick = new PVClick();
		pvClick.setPtag("20381.36.1");
		PVClickAgent.onEvent(pvClick); // 统计点击事件
		if (shopCouponFragment == null) {
			shopCouponFragment = new ShopCouponFragment();
		}
		showFragment(shopCouponFragment);
	}

	// 通用优惠券列表
	private void showCommonCoupons() {
		pvClick = null; // 重新构建PVClick模型
		pvClick = new PVClick();
		pvClick.setPtag("20381.35.1");
		PVClickAgent.onEvent(pvClick); // 统计点击事件
		if (commonCouponFragment == null)
			commonCouponFragment = new CommonCouponFragment();
		showFragment(commonCouponFragment);
	}

	// 更新按钮状态
	private void updateButtonStatus() {
		// The selected tab gets red text and its selected background, while the other tab gets
		// white text and its normal background; any other index changes nothing.
		switch (currentFragment) {
		case 0:
			btnShopCoupon.setTextColor(Color.parseColor("#E11F26"));
			btnShopCoupon
					.setBackgroundResource(R.drawable.bg_favorite_tab_left_selected);
			btnCommonCoupon.setTextColor(Color.parseColor("#FFFFFF"));
			btnCommonCoupon
					.setBackgroundResource(R.drawable.bg_favorite_tab_right_normal);
			break;
		case 1:
			btnShopCoupon.setTextColor(Color.parseColor("#FFFFFF"));
			btnShopCoupon
					.setBackgroundResource(R.drawable.bg_favorite_tab_left_normal);
			btnCommonCoupon.setTextColor(Color.parseColor("#E11F26"));
			btnCommonCoupon
					.setBackgroundResource(R.drawable.bg_favorite_tab_right_selected);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// A tap on the tab that is already selected does nothing, so it neither reloads the
		// fragment nor sends another click event.
		switch (v.getId()) {
		case R.id.btn_coupon_shop:
			if (currentFragment != 0) {
				currentFragment = 0;
				showShopCoupons();
				updateButtonStatus();
			}
			break;
		case R.id.btn_coupon_common:
			if (currentFragment != 1) {
				currentFragment = 1;
				showCommonCoupons();
				updateButtonStatus();
			}
			break;
		default:
			updateButtonStatus();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		launchType = "back";
		switch (requestCode) {
		case 1013:// 请登录
			String token = JalvaDexRequest.getParamsValueByKey("appToken");
			// If login was cancelled or failed, the token is still empty and the next `onResume`
			// finishes the activity.
			finishActivity = TextUtils.isEmpty(token);
			break;
		default:
			break;
		}

		// Results are forwarded to both fragments for every request code, not just 1013.
		if (commonCouponFragment != null)
			commonCouponFragment.onActivityResult(requestCode, resultCode, data);
		if (shopCouponFragment != null)
			shopCouponFragment.onActivityResult(requestCode, resultCode, data);
	}
}
