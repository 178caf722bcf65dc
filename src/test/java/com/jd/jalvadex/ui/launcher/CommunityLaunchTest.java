package com.jd.jalvadex.ui.launcher;

import static com.jd.jalvadex.login.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.jalvadex.base.io.cache.CacheManager;
import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.ui.common.web.WebActivity;
import com.jd.jalvadex.ui.home.HomeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.ShopServer;

/** The community start, its intro video on the first launch and its splash ad later, on to home. */
@RunWith(RobolectricTestRunner.class)
public class CommunityLaunchTest {

	@Before
	public void startServer() throws Exception {
		ShopServer.startForApp();
	}

	/** The next screen the activity starts, letting the clock run for its delays. */
	static Intent next(Activity from) throws Exception {
		Intent[] next = new Intent[1];
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return (next[0] = shadowOf(from).getNextStartedActivity()) != null;
		});
		return next[0];
	}

	@Test
	public void firstLaunchPlaysTheVideoThenGoesHome() throws Exception {
		assertFalse(AccountHelper.isLaunchedBefore());
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Intent intent = next(launcher);
		assertEquals(SurfaceVideoActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(AccountHelper.isLaunchedBefore());

		// A video with less than a second left: the screen's own poll sees its end coming.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(900, 0));
		SurfaceVideoActivity video = Robolectric.buildActivity(SurfaceVideoActivity.class, intent).setup().get();
		video.btn_sound.performClick();
		assertEquals(0, video.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		for (SurfaceHolder.Callback callback : shadowOf(video.surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(video.surfaceHolder);
		}
		assertTrue(video.mediaPlayer.isPlaying());
		Intent[] home = new Intent[1];
		await(() -> (home[0] = shadowOf(video).getNextStartedActivity()) != null);
		assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
		assertTrue(video.isFinishing());
	}

	@Test
	public void laterLaunchShowsTheAdThenGoesHome() throws Exception {
		AccountHelper.markLaunched();
		CacheManager.put("ADs", null);
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Intent intent = next(launcher);
		assertEquals(ADActivity.class.getName(), intent.getComponent().getClassName());

		// No ads kept yet: home at once, while the ads and their images are fetched for the next start.
		ADActivity ad = Robolectric.buildActivity(ADActivity.class, intent).setup().get();
		assertEquals(HomeActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		await(() -> CacheManager.get("ADs") != null && ImageLoader.getInstance().getDiskCache().get("http://img.example/cm/ad1.png") != null);

		// The ad in its time shows; a tap opens its page above home.
		ad = Robolectric.buildActivity(ADActivity.class, intent).setup().get();
		assertEquals(null, shadowOf(ad).getNextStartedActivity());
		ad.ads_imageView.performClick();
		assertEquals(WebActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		assertEquals(HomeActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());

		// Or the skip button goes home after all.
		ad = Robolectric.buildActivity(ADActivity.class, intent).setup().get();
		ad.ads_jump_button.performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		// The click debouncer of the @OnClick bindings is shared: let it clear for the next test.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
