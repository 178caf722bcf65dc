package com.jd.jalvadex.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.discover.NewDiscoverFragment;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.order.entity.BigRedPackageEntity;
import com.jd.jalvadex.member.MemberFragmentNew;
import com.jd.jalvadex.search.SearchFragment;
import com.jd.jalvadex.shoppingcart.ShoppingCartFragment;
import com.jd.jalvadex.shoppingcircle.ShoppingCircleHomeFragment;

/**
 * The shopping app's tab host: the screen the start, the guide and the login return to. It hosts
 * each tab whose fragment is in the build: home, search (categories), discover, shopping circle, cart
 * and member centre.
 */
public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	/** The red packet of the current session, dropped at each login. */
	public static BigRedPackageEntity bigRedPackageEntity;

	/** The request code of the login the member tab opens. */
	private static final int REQUEST_LOGIN_MEMBER = 7101;

	private RadioGroup tabs;
	/** The tab shown before the current one. */
	private int shownTabId;
	private HomeFragment homeFragment;
	private SearchFragment searchFragment;
	private NewDiscoverFragment discoverFragment;
	private ShoppingCartFragment cartFragment;
	private ShoppingCircleHomeFragment circleFragment;
	private MemberFragmentNew memberFragment;
	/** The bar over the tabs that applies the cart's count edit. */
	private View finishBar;
	private TextView finishTxt;
	private Fragment mCurrentFragment;
	/** Set while the home tab shows its own context menu, which hides every other menu. */
	private boolean showingContextMenu;
	/**
	 * The shopping circle's first-post guide, laid over the whole screen and hidden until the circle
	 * shows it; the circle also handles its taps.
	 */
	public ImageView shoppingcircle_guide_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_activity_home);
		tabs = (RadioGroup) findViewById(R.id.rg_home_tabs);
		tabs.setOnCheckedChangeListener(this);
		finishBar = findViewById(R.id.home_finish_bar);
		finishTxt = (TextView) findViewById(R.id.home_finish_txt);
		if (savedInstanceState != null) {
			removeRestoredFragments();
		}
		tabs.check(R.id.rb_tab_home);
		shoppingcircle_guide_iv = new ImageView(this);
		shoppingcircle_guide_iv.setBackgroundColor(Color.parseColor("#99000000"));
		shoppingcircle_guide_iv.setVisibility(View.GONE);
		addContentView(shoppingcircle_guide_iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_tab_home) {
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
			}
			showFragment(homeFragment);
		} else if (checkedId == R.id.rb_tab_search) {
			if (searchFragment == null) {
				searchFragment = new SearchFragment();
			}
			showFragment(searchFragment);
		} else if (checkedId == R.id.rb_tab_discover) {
			if (discoverFragment == null) {
				discoverFragment = new NewDiscoverFragment();
			}
			showFragment(discoverFragment);
		} else if (checkedId == R.id.rb_tab_circle) {
			if (circleFragment == null) {
				circleFragment = new ShoppingCircleHomeFragment();
			}
			showFragment(circleFragment);
		} else if (checkedId == R.id.rb_tab_cart) {
			if (cartFragment == null) {
				cartFragment = new ShoppingCartFragment();
			}
			showFragment(cartFragment);
		} else if (checkedId == R.id.rb_tab_member) {
			if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
				// The member centre needs a login: the tab opens once the login screen returns signed in.
				BaseLoginActivity.startLoginActivityForResult(this, REQUEST_LOGIN_MEMBER, "");
				tabs.check(shownTabId);
				return;
			}
			if (memberFragment == null) {
				memberFragment = new MemberFragmentNew();
			}
			showFragment(memberFragment);
		}
		if (checkedId != R.id.rb_tab_cart) {
			finishBar.setVisibility(View.GONE);
		}
		shownTabId = checkedId;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The circle starts the photo picker and the login through this activity, so their results come here.
		if (circleFragment != null && circleFragment.isAdded()) {
			circleFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == REQUEST_LOGIN_MEMBER
				&& !TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
			tabs.check(R.id.rb_tab_member);
		}
	}

	/**
	 * The home tab is hidden and kept with its views; any other tab is detached. A detached target
	 * is attached again.
	 */
	private void showFragment(Fragment fragment) {
		if (fragment == mCurrentFragment) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mCurrentFragment != null && mCurrentFragment.isAdded()) {
			if (mCurrentFragment instanceof HomeFragment) {
				transaction.hide(mCurrentFragment);
			} else {
				transaction.detach(mCurrentFragment);
			}
		}
		if (fragment.isDetached()) {
			transaction.attach(fragment);
		} else if (fragment.isHidden()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.home_content, fragment, fragment.getClass().getName());
		}
		transaction.commitAllowingStateLoss();
		mCurrentFragment = fragment;
	}

	/** Removes the tab fragments the manager restored, so the tabs start with new instances. */
	private void removeRestoredFragments() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		for (Class<?> type : new Class<?>[] {HomeFragment.class, SearchFragment.class, NewDiscoverFragment.class,
				ShoppingCircleHomeFragment.class, ShoppingCartFragment.class, MemberFragmentNew.class}) {
			Fragment restored = manager.findFragmentByTag(type.getName());
			if (restored != null) {
				transaction.remove(restored);
			}
		}
		transaction.commitAllowingStateLoss();
	}

	/** Opens the search (categories) tab. */
	public void goSearch() {
		tabs.check(R.id.rb_tab_search);
	}

	/** Opens the discover tab. */
	public void goNewDiscover() {
		tabs.check(R.id.rb_tab_discover);
	}

	/** Opens the discover tab; the member centre leaves for it when nobody is signed in. */
	public void goDiscovery() {
		goNewDiscover();
	}

	/** Shows or hides the finish bar; a text replaces the bar's word, null keeps it. */
	public void setFinishBarVisiable(int visibility, String text) {
		finishBar.setVisibility(visibility);
		if (text != null) {
			finishTxt.setText(text);
		}
	}

	public void setFinishTxtListener(View.OnClickListener listener) {
		finishTxt.setOnClickListener(listener);
	}

	public void setShowingContextMenu(boolean showing) {
		showingContextMenu = showing;
	}

	/** Stores the start time of the day's session; "" starts a new one at the next login. */
	public static void saveTodayStartTime(Context context, String time) {
		context.getSharedPreferences("CONFIG_INFO", Context.MODE_PRIVATE).edit()
				.putString("today_start_time", time).commit();
	}
}
