/*
 * Hosts the two-page home screen: a ViewPager holding a ChoiceFragment at index 0 and a MeFragment
 * at index 1, switched by two radio tabs placed in the title bar. setupTabs, run from onCreate
 * after the layout is set, builds the tabs, badges and pages; the tab listeners drive the pager,
 * and getCurrentTab reads its position back. updateBadge toggles a dot on either tab, onResume
 * reloads choice data each time the screen returns, and onKeyUp makes the back key exit only on a
 * second press within three seconds.
 */
package com.jd.jalvadex.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.choice.ChoiceTask;
import com.jd.jalvadex.base.task.user.model.User;
import com.jd.jalvadex.ui.common.BaseActivity;
import com.jd.jalvadex.ui.choice.ChoiceFragment;
import com.jd.jalvadex.ui.common.pv.PvLog;
import com.jd.jalvadex.ui.me.MeFragment;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity {

	// widgets
	@Bind(R.id.home_tab_container_viewPager)
	ViewPager home_tab_container_viewPager;
	
	// tabs
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	RadioGroup tabGroup;
	RadioButton choiceTab;
	RadioButton meTab;
	
	//tab badges
	View choiceBadge;
	View meBadge;
	
	ChoiceFragment choiceFragment;
	MeFragment meFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home);
		setupTabs();
	}

	

	/**
	 * get home current tab
	 * @return the tab of the current page
	 */
	public HomeTab getCurrentTab() {
		// Converts the pager position into a HomeTab by ordinal, so HomeTab constants must be
		// declared in page order; a position beyond the constants would throw
		// ArrayIndexOutOfBoundsException.
		int id = home_tab_container_viewPager.getCurrentItem();
		return HomeTab.values()[id];
	}

	@Override
	public void onBaseReady() {

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On result code 3232 from a returning activity, jumps back to the first page and requests
		// fresh user data through UserInfoHandler.
		if (resultCode == 3232) {
			home_tab_container_viewPager.setCurrentItem(0);
			User.get(activity, new UserInfoHandler(this));
		}
	}

	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * setup tabs
	 */
	protected void setupTabs() {
		
		// The tab group is inflated without a parent because it is handed to the title bar as its
		// custom view rather than placed in this layout.
		tabGroup = (RadioGroup) this.getLayoutInflater().inflate(
				R.layout.gtw_main_header, null);
		choiceTab = (RadioButton) tabGroup.findViewById(R.id.choice_tab);
		meTab = (RadioButton) tabGroup.findViewById(R.id.me_tab);
		
		choiceBadge = tabGroup.findViewById(R.id.notice_icon);
		meBadge = tabGroup.findViewById(R.id.me_notice_icon);
		
		// Both badges start hidden; updateBadge is the only place in this class that shows them.
		choiceBadge.setVisibility(View.GONE);
		meBadge.setVisibility(View.GONE);
		
		getTitleBar().setCustomView(tabGroup).setBackVisible(false);
		
		HomePagerAdapter adapter = new HomePagerAdapter(this, getSupportFragmentManager());
		// Cleared before adding so the list holds exactly the two pages in this order; indices 0
		// and 1 are the positions the tab listeners select.
		fragments.clear();
		choiceFragment = new ChoiceFragment();
		fragments.add(choiceFragment);
		meFragment = new MeFragment();
		fragments.add(meFragment);
		
		home_tab_container_viewPager.setAdapter(adapter);
		home_tab_container_viewPager.setOnPageChangeListener(adapter);
		// A limit of 2 covers both pages, so neither fragment is torn down while the other is
		// shown.
		home_tab_container_viewPager.setOffscreenPageLimit(2);


		// Only the check transition moves the pager; the uncheck event fired on the other button
		// is ignored.
		choiceTab.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					home_tab_container_viewPager.setCurrentItem(0);
				}
			}
		});
		
		meTab.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					home_tab_container_viewPager.setCurrentItem(1);
				}
			}
		});
		
		choiceTab.setOnClickListener(new ChoiceTabClickListener(this));
		
		backView.setVisibility(View.GONE);

	}
	
	

	/**
	 * update new message badge
	 * 
	 * @param message
	 */
	public void updateBadge(BadgeTab tab, String message) { 
		// Null, blank or "0" after trimming hides the tab's badge, so " 0 " hides it while "3" or
		// any other text shows it; any BadgeTab constant other than ONE_DAY and ME changes
		// nothing.
		if(message == null || message.trim().equals("") || message.trim().equals("0")) { 
			switch(tab) {
			case ONE_DAY:
				choiceBadge.setVisibility(View.GONE);
				break;
			case ME:
				meBadge.setVisibility(View.GONE);
				break;
			}
		} else {
			switch(tab) {
			case ONE_DAY:
				choiceBadge.setVisibility(View.VISIBLE);
				break;
			case ME:
				meBadge.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just the first, so choice data is reloaded whenever the screen
		// comes back into view.
		ChoiceTask.load(this, new ChoiceInfoHandler(this));
	}

	@Override 
	public boolean onKeyUp(int keyCode, KeyEvent event) { 
		// The back key is always reported as consumed, whether it exits or only shows the prompt.
		boolean consume = true;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long current = System.currentTimeMillis();
			// Example: a first press at time t stores t and shows the toast; a second at t+2000 ms
			// is under 3000 and exits, while one at t+4000 ms restarts the window. Since
			// lastBackPressTime starts at 0, the very first press always takes the toast branch.
			if(current - lastBackPressTime < 3000L) {
				PvLog.getInstance().reportExit(activity);
				finish();
			} else {
				lastBackPressTime = current;
				Toast.makeText(this, "再次按下返回键退出", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			consume = super.onKeyUp(keyCode, event);
			break;
		}
		
		return consume;
		
	}

	/**
	 * Time in ms of the last back press that showed the exit prompt; 0 until the first press.
	 */
	private long lastBackPressTime;
}
