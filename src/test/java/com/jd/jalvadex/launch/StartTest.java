/*
 * Drives the launch screens under Robolectric and checks where their timed hand-offs lead. follow
 * builds WelcomeActivity, then for each delay advances the main looper's clock and builds whatever
 * activity the current screen started, so a list of delays walks the chain one hop per delay.
 * Tests pick the destination by storing or leaving out the "verCode" preference. With ShopServer
 * running, one test checks that the ad picture is written to the files directory and its path is
 * handed to AdActivity. Another destroys a screen early and checks that no delayed start still
 * fires.
 */
package com.jd.jalvadex.launch;

import static com.jd.jalvadex.login.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.jd.jalvadex.R;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.member.login.SysUtil;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.ShopServer;

/**
 * The splash and ad hand on to the guide on a new version, else to the tab host; the start ad
 * is fetched and its picture cached for the ad screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Starts the welcome screen and follows the app's timed hand-offs for the given time. */
	static Activity follow(long... delays) {
		// The welcome screen is always the starting point; with no delays the method returns it as
		// built.
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		for (long delay : delays) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
			// Each delay must be long enough for the current screen to start its successor;
			// otherwise no intent is queued and classOf fails on the null intent.
			Intent next = shadowOf(activity).getNextStartedActivity();
			activity = Robolectric.buildActivity(classOf(next), next).setup().get();
		}
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// The target class is loaded from the component's class name, and a missing class
			// becomes an AssertionError so callers need no checked exception.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void storedCurrentVersionReachesHome() {
		// Storing the running version under "verCode" makes the launch see no new version.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("verCode", SysUtil.getVersion(RuntimeEnvironment.getApplication())).commit();
		// 1000 ms takes the splash to its next screen and 2000 ms more lets that screen hand on;
		// with the version already stored, the second hop lands on HomeActivity.
		assertEquals(HomeActivity.class, follow(1000, 2000).getClass());
	}

	@Test
	public void newVersionReachesGuide() {
		// Nothing is stored under "verCode" here, so the same two hops end at the guide, which
		// must also have saved the current version.
		Activity guide = follow(1000, 2000);
		assertEquals(GuideActivity.class, guide.getClass());
		assertEquals(SysUtil.getVersion(guide), PreferenceManager.getDefaultSharedPreferences(guide)
				.getString("verCode", ""));
	}

	@Test
	public void startAdFromTheServerIsCachedAndShownOnTheAdScreen() throws Exception {
		ShopServer.startForApp();
		final File cached = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ad_image");
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// await runs the main looper while polling, so the background download can finish writing
		// "ad_image" before the 1000 ms hop is taken.
		await(() -> cached.exists());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		// The ad screen receives the cached file's absolute path in the "img_path" extra.
		assertEquals(cached.getAbsolutePath(), next.getStringExtra("img_path"));
		AdActivity ad = Robolectric.buildActivity(AdActivity.class, next).setup().get();
		// The seed's start ad: the stand-in's 120 pixel square picture.
		assertEquals(120, ((BitmapDrawable) ((ImageView) ad.findViewById(R.id.img_ad)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void leavingTheSplashOrTheAdStartsNothingLater() {
		// Each screen is destroyed right after setup, then the clock moves 2000 ms, as long as the
		// longer hop above, so any start still pending would have been queued by then.
		for (Class<? extends Activity> screen : new Class[] { WelcomeActivity.class, AdActivity.class }) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			controller.pause().stop().destroy();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
			assertNull(screen.getSimpleName(), shadowOf(controller.get()).getNextStartedActivity());
		}
	}
}
