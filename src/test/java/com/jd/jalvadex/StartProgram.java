package com.jd.jalvadex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.jd.jalvadex.launch.GuideActivity;
import com.jd.jalvadex.launch.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.ShopServer;

/**
 * The README's start command (not part of the test run): starts the stand-in shop server and the
 * shopping app (or, with -Dlauncher, another part) at its launcher, lets its timed hand-offs run, and writes a PNG of each screen reached to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

	@Test
	public void start() throws Exception {
		ShopServer.startForApp();
		File dir = new File("target/screens");
		dir.mkdirs();
		// -Dlauncher=<class> starts another part's launcher (the auction part: module.launch.WelcomeActivity; the
		// community part: ui.launcher.LauncherActivity).
		Class<? extends Activity> launcher = Class.forName(System.getProperty("launcher",
				WelcomeActivity.class.getName())).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher).setup().get();
		for (int step = 1; activity != null; step++) {
			// Two seconds for the screen's calls to the stand-in server to be answered.
			for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50)) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			String name = activity.getClass().getName();
			File png = new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png");
			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("On screen: " + name + " -> " + png.getPath());
			if (activity instanceof com.jd.jalvadex.module.launch.GuideActivity) {
				// The auction guide ends on a tap at the bottom of its last page.
				ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_img_vp);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
				shadowOf(Looper.getMainLooper()).idle();
				ViewGroup last = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
				last.getChildAt(last.getChildCount() - 1).performClick();
			}
			// Up to ten seconds of the app's clock, in steps, while the server's answers come in.
			for (int i = 0; i < 20 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				for (long end = System.currentTimeMillis() + 200; System.currentTimeMillis() < end; Thread.sleep(20)) {
					shadowOf(Looper.getMainLooper()).idle();
				}
			}
			if (activity instanceof com.jd.jalvadex.ui.launcher.SurfaceVideoActivity) {
				// The system gives the shown video its surface; no video plays here: the user skips the community
				// part's intro.
				SurfaceView surface = (SurfaceView) activity.findViewById(R.id.surface);
				for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
					callback.surfaceCreated(surface.getHolder());
				}
				activity.findViewById(R.id.btn_jump).performClick();
			}
			if (activity instanceof GuideActivity) {
				// As the user does: swipe to the guide's last page and tap its button.
				ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_guide);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
				shadowOf(Looper.getMainLooper()).idle();
				pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.btn_next_page).performClick();
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			activity = next == null ? null : Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}
}
