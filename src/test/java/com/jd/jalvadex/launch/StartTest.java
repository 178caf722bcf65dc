package com.jd.jalvadex.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.member.login.SysUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4 and 8: the splash and ad hand on to the guide on a new version, else to the tab host. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Starts the welcome screen and follows the app's timed hand-offs for the given time. */
	static Activity follow(long... delays) {
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		for (long delay : delays) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
			Intent next = shadowOf(activity).getNextStartedActivity();
			activity = Robolectric.buildActivity(classOf(next), next).setup().get();
		}
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void storedCurrentVersionReachesHome() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("verCode", SysUtil.getVersion(RuntimeEnvironment.getApplication())).commit();
		assertEquals(HomeActivity.class, follow(1000, 2000).getClass());
	}

	@Test
	public void newVersionReachesGuide() {
		Activity guide = follow(1000, 2000);
		assertEquals(GuideActivity.class, guide.getClass());
		assertEquals(SysUtil.getVersion(guide), PreferenceManager.getDefaultSharedPreferences(guide)
				.getString("verCode", ""));
	}
}
