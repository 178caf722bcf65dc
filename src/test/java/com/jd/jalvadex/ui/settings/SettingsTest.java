/*
 * Drives the settings screen under Robolectric against ShopServer, which each test starts first.
 * One test taps the rate item and the about item, then builds the about screen from the intent
 * that was started. The other test signs in, logs out through the confirm dialog, and checks both
 * the account and the logout button.
 */
package com.jd.jalvadex.ui.settings;

import static com.jd.jalvadex.ui.login.CommunityLoginTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jd.jalvadex.R;
import com.jd.jalvadex.Screens;
import com.jd.jalvadex.base.account.AccountHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ShopServer;

/** The community settings screen and its about screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void startServer() throws Exception {
		ShopServer.startForApp();
	}

	/** The settings screen as the me tab opens it. */
	static Activity openSettings() {
		return Robolectric.buildActivity(SettingsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling the main looper runs what the click posted, such as toasts, dialogs and started
		// activities, before the caller asserts on them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void itemsRateTheAppAndOpenAbout() {
		Activity settings = openSettings();
		click(settings, R.id.comment_app_iv);
		assertEquals("您的手机没有安装任何应用市场", ShadowToast.getTextOfLatestToast());
		click(settings, R.id.about_us_iv);
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
		Activity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		assertEquals("示例 1.0", Screens.text(aboutUs, R.id.version_tv));
	}

	@Test
	public void logoutClearsTheAccount() throws Exception {
		signIn();
		Activity settings = openSettings();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_quitout).getVisibility());
		click(settings, R.id.btn_quitout);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm button is found by its label in the dialog window's view tree.
		button(confirm.getWindow().getDecorView(), "确定").performClick();
		assertFalse(AccountHelper.isLoggedIn());
		assertEquals(View.GONE, settings.findViewById(R.id.btn_quitout).getVisibility());
	}

	/**
	 * Searches depth first and returns the view itself if it is a Button with exactly that text,
	 * otherwise the first match among its children in order, or null. A view that is not a
	 * ViewGroup never enters the loop, because the instanceof check is part of the loop condition.
	 */
	static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
