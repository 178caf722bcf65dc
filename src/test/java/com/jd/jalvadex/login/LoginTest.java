/*
 * Exercises the login flows against ShopServer, which the @Before method starts before every test.
 * openLogin builds the tab host, asks BaseLoginActivity to open the login, and builds
 * QQLoginActivity from the intent that call queued. type fills the account and password fields and
 * clicks the button, and await keeps the main looper running until results from worker threads
 * show up. The tests then read what a login leaves behind: the "LOGIN_INFO" preferences, the
 * global "appToken" request parameter, cookies and the session objects. await, signIn and logIn
 * are public so the other test classes can reuse them.
 */
package com.jd.jalvadex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.member.login.JDUserSession;
import com.jd.jalvadex.member.login.QQBuyUserSession;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ShopServer;

/** Log in from the login screen that the app opens, against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void startServer() throws Exception {
		ShopServer.startForApp();
	}

	/** Runs the main looper until the condition holds, while the worker threads talk to the server. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms for at most 20000 ms. The condition is checked before each pass, so a
		// condition that already holds returns without idling. A false condition first checks the
		// deadline, then idles the looper, then sleeps.
		for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Idling runs the callbacks that worker threads posted to the main thread; without it,
			// a condition that depends on a UI update could never become true.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The login screen as the app opens it from the tab host. */
	static Activity openLogin() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The login is only requested here: Robolectric records the intent on the home screen's
		// shadow instead of starting it.
		BaseLoginActivity.startLoginActivityForResult(home, -1, "");
		Intent intent = shadowOf(home).getNextStartedActivity();
		// The queued intent is built straight into QQLoginActivity without checking its component.
		return Robolectric.buildActivity(QQLoginActivity.class, intent).setup().get();
	}

	/** Signs in through the QQ login screen as the seeded user 10002. */
	public static void signIn() throws Exception {
		// "123456789" is the QQ account number; logIn always uses the password "secret".
		logIn(openLogin(), "123456789");
	}

	/** Signs the account in on that QQ login screen and waits until the screen closes. */
	public static void logIn(final Activity login, String account) throws Exception {
		// The flag is cleared before the login, and the QQ login test checks that a successful
		// login sets it to true again.
		BaseLoginActivity.isShowRedPackage = false;
		type(login, account, "secret");
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Finishing is the only success signal used here; a login that never finishes
				// times out in await after 20 s.
				return login.isFinishing();
			}
		});
	}

	static void type(Activity activity, String account, String password) {
		((EditText) activity.findViewById(R.id.account_input)).setText(account);
		((EditText) activity.findViewById(R.id.password_input)).setText(password);
		// The click checks the fields on the main thread at once. The request itself is answered
		// later, which is why callers await afterwards.
		activity.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void qqLoginStoresTheTokenAndTheProfile() throws Exception {
		final Activity login = openLogin();
		BaseLoginActivity.isShowRedPackage = false;
		type(login, "123456789", "secret");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		String token = login.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("token", "");
		// The server's token is 32 characters long, and the login also installs it as the global
		// "appToken" request parameter used by later requests.
		assertEquals(32, token.length());
		assertEquals(token, JalvaDexRequest.getParamsValueByKey("appToken"));
		assertEquals("10002", login.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("wid", ""));
		// The login also sets an "skey" cookie whose value starts with "@".
		assertTrue(UserInfoUtils.getValueFromCookie(login, "skey").startsWith("@"));
		assertEquals("123456789", new QQBuyUserSession(login).getUserQQNum());
		// This was set to false before the login, so true here shows the login set it.
		assertTrue(BaseLoginActivity.isShowRedPackage);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void jdLoginFromThePlatformSwitch() throws Exception {
		Activity qq = openLogin();
		// With "jd_login" set to 1 in "CONFIG_INFO", the platform switch opens JDLoginActivity.
		// The JD account then gets wid 10001, while the QQ account gets 10002.
		qq.getSharedPreferences("CONFIG_INFO", Context.MODE_PRIVATE).edit().putInt("jd_login", 1).commit();
		qq.findViewById(R.id.change_login_platform_btn).performClick();
		final Activity jd = Robolectric.buildActivity(JDLoginActivity.class, shadowOf(qq).getNextStartedActivity())
				.setup().get();
		type(jd, "jd_alice", "secret");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return jd.isFinishing();
			}
		});
		assertEquals("10001", jd.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("wid", ""));
		assertEquals("Alice", new JDUserSession(jd).getNickName());
	}

	@Test
	public void expiredSessionBringsTheReloginDialog() throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).edit().putString("token", "stale").commit();
		// The stored token and the request parameter are both set to "stale", so the profile
		// update below is sent with a token the server rejects.
		JalvaDexRequest.putParam("appToken", "stale");
		JalvaDexRequest.post(home, home, "FLAG_UPDATE_PROFILE", "https://halo.shop.example/shoparo/upUserInfo.action",
				new HashMap<String, String>(), home);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The home screen's own requests may show a dialog first; the login alert comes as the token goes.
				return "".equals(JalvaDexRequest.getParamsValueByKey("appToken"))
						&& ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// The rejected token is cleared from the stored preferences as well as from the request
		// parameter.
		assertEquals("", home.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("token", ""));
		// Confirming the alert starts QQLoginActivity for a result from the home screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(QQLoginActivity.class.getName(), login.getComponent().getClassName());
	}

	/** WeChat's own login screen trades WeChat's code for the user's WeChat profile. */
	@Test
	public void weChatCodeSignsIn() throws Exception {
		// The "code" extra is what the screen trades for a profile; the profile JSON is stored
		// under "key_user_info_wx" in the "USER_INFO_WX" preferences.
		final Activity wx = Robolectric.buildActivity(WXLoginActivity.class, new Intent().putExtra("code", "wx-first"))
				.setup().get();
		await(() -> wx.isFinishing());
		assertTrue(wx.getSharedPreferences("USER_INFO_WX", Context.MODE_PRIVATE).getString("key_user_info_wx", "")
				.contains("nickname"));
		// A code that comes to a screen already open, in a new intent, signs in the same way.
		final Activity open = Robolectric.buildActivity(WXLoginActivity.class).setup()
				.newIntent(new Intent().putExtra("code", "wx-again")).get();
		await(() -> open.isFinishing());
	}

	@Test
	public void storedTokenIsRestoredAtTheNextStart() {
		RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).edit()
				.putString("token", "kept").commit();
		// The parameter is removed first, so only the application's startup can have put "kept"
		// back.
		JalvaDexRequest.removeParam("appToken");
		// Calling onCreate again on the running application reruns its startup, which reads the
		// stored token into the request parameters.
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals("kept", JalvaDexRequest.getParamsValueByKey("appToken"));
	}

	@Test
	public void emptyFieldsShowTheCodesMessage() {
		Activity login = openLogin();
		type(login, "", "secret");
		// No await is needed: the message for an empty field is shown synchronously by the click,
		// before any request is sent.
		assertEquals("请输入用户账号", ShadowToast.getTextOfLatestToast());
		type(login, "123456789", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// Neither click got past the checks, so the screen stays open.
		assertFalse(login.isFinishing());
	}
}
