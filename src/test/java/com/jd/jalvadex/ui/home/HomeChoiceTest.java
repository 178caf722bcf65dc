package com.jd.jalvadex.ui.home;

import static com.jd.jalvadex.login.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jd.jalvadex.Screens;
import com.jd.jalvadex.ui.choice.ChoiceFragment;
import com.jd.jalvadex.ui.choice.data.CacheProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.ShopServer;

/** The community home with its choice and me tabs, and the choice list from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeChoiceTest {

	@Before
	public void startServer() throws Exception {
		ShopServer.startForApp();
		// As at a new start: no choices cached from an earlier test, so the list shows once the refresh has ended
		// (the list takes no pull while it refreshes).
		CacheProvider.getChoiceCache().clear();
	}

	static String list(ChoiceFragment choice) {
		return String.join("\n", Screens.texts(choice.listView.getRefreshableView()));
	}

	@Test
	public void homeShowsTheChoicesAndSwitchesTabs() throws Exception {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		await(() -> list(home.choiceFragment).contains("秋天的第一件毛衣"));
		String rows = list(home.choiceFragment);
		// Chosen posts only, newest first.
		assertTrue(rows, rows.indexOf("收纳盒改造小书架") < rows.indexOf("降噪耳机一周体验"));
		assertTrue(rows, rows.indexOf("降噪耳机一周体验") < rows.indexOf("秋天的第一件毛衣"));
		assertTrue(rows, !rows.contains("平价口红试色"));
		assertTrue(rows, rows.contains("小鹿  居家小窍门  640浏览"));

		home.meTab.performClick();
		assertEquals(HomeTab.ME, home.getCurrentTab());
		home.home_tab_container_viewPager.setCurrentItem(0);
		assertTrue(home.choiceTab.isChecked());
		assertEquals(HomeTab.CHOICE, home.getCurrentTab());

		// A count shows the badge; none, blank or "0" hides it.
		home.updateBadge(BadgeTab.ME, "3");
		assertEquals(View.VISIBLE, home.meBadge.getVisibility());
		home.updateBadge(BadgeTab.ME, " 0 ");
		assertEquals(View.GONE, home.meBadge.getVisibility());
		home.updateBadge(BadgeTab.ONE_DAY, "2");
		assertEquals(View.VISIBLE, home.choiceBadge.getVisibility());
		// Back on home, the server counts no choice newer than those shown.
		controller.pause().resume();
		await(() -> home.choiceBadge.getVisibility() == View.GONE);
	}

	@Test
	public void pullingUpPastTheLastPageSaysSo() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		await(() -> list(home.choiceFragment).contains("秋天的第一件毛衣"));

		View view = home.choiceFragment.listView;
		long t = SystemClock.uptimeMillis();
		for (float[] touch : new float[][] {{MotionEvent.ACTION_DOWN, 1500}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}}) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) touch[0], 100, touch[1], 0));
		}
		await(() -> "没有更多精选了".equals(ShadowToast.getTextOfLatestToast()));
	}
}
