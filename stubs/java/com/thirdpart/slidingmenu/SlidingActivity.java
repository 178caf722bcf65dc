// Stand-in for the app-vendored SlidingActivity (com.thirdpart.slidingmenu): the app's base activity with its layout above a SlidingMenu.
package com.thirdpart.slidingmenu;

import android.os.Bundle;

import com.jd.jalvadex.base.BaseActivity;

import net.tsz.afinal.FinalActivity;

/**
 * The app's BaseActivity (pvClick, mContext, launchType, dp2Px, toast, formatFloat, the request
 * callbacks) whose window holds a SlidingMenu: setContentView puts the layout above the menu, and
 * setBehindContentView puts a layout behind it.
 */
public class SlidingActivity extends BaseActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(mSlidingMenu);
	}

	/** The layout goes above the menu; afinal injection then runs, as in BaseActivity. */
	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
		FinalActivity.initInjectedView(this);
	}

	/** The layout goes behind the content, as the menu. */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(layoutResID);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
}
