/*
 * Drives the login screen and its register and reset screen through their views against
 * ShopServer. It also gives other tests openLogin and signIn for reaching a signed-in account.
 * Each test starts with the server running and no account signed in. Text is set into EditTexts by
 * view id, and buttons are pressed through click, which idles the main looper after each tap.
 * Answers from the server arrive asynchronously, so results are read by awaiting the account
 * state, the screen finishing or the latest toast.
 */
package com.jd.jalvadex.ui.login;

import static com.jd.jalvadex.login.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jalvadex.base.ui.debug.LogManager;
import com.jd.jalvadex.R;
import com.jd.jalvadex.Screens;
import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.base.task.user.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ShopServer;

/** The community login screen (phone tab) and its register / reset screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityLoginTest {

	@Before
	public void startServer() throws Exception {
		ShopServer.startForApp();
		// Logging out here means every test, and every isLoggedIn check inside it, starts with no
		// session.
		AccountHelper.logout();
	}

	/** The login screen as the me tab opens it. */
	public static LoginActivity openLogin() {
		return Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
	}

	/** Signs in through the login screen's phone tab as the seeded user 13900000001 (小鹿). */
	public static void signIn() throws Exception {
		signIn("13900000001", "123456");
	}

	/** Waits for the new session's skey: an account already signed in stays until the answer comes. */
	public static void signIn(String phone, String password) throws Exception {
		String before = AccountHelper.getSkey();
		phoneLogin(openLogin(), phone, password);
		// While an earlier session exists, isLoggedIn is already true, so the skey must also
		// differ from the one read before the login.
		await(() -> AccountHelper.isLoggedIn() && !before.equals(AccountHelper.getSkey()));
	}

	static void phoneLogin(LoginActivity login, String phone, String password) {
		// Switches to the phone tab first, because the QQ tab has its own account and password
		// fields and its own login button.
		click(login, R.id.login_tab_phone);
		type(login, R.id.login_phone_num, phone);
		type(login, R.id.login_phone_pwd, password);
		click(login, R.id.login_phone_login);
	}

	/**
	 * Sets the text directly, without key events.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks, then lets the click debouncer clear. */
	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void awaitToast(String text) throws Exception {
		// Only the latest toast is compared, so a newer toast with other text keeps the wait going
		// until it times out.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void phoneLoginKeepsTheUser() throws Exception {
		LoginActivity login = openLogin();
		phoneLogin(login, "13900000001", "123456");
		// A successful login both stores the session and closes the screen; the test waits for
		// both.
		await(() -> AccountHelper.isLoggedIn() && login.isFinishing());
		assertEquals("501", AccountHelper.getUserId());
		assertEquals("小鹿", AccountHelper.getNickName());
		assertTrue(User.isLogin());
		// The screen's result code on success is -3.
		assertEquals(-3, shadowOf(login).getResultCode());
		// The password and the session it answers travel over TLS.
		List<LogManager.HttpLog> sent = LogManager.getHttpLogs();
		// Only the last logged request is checked, which is the login call itself.
		assertTrue(sent.get(sent.size() - 1).url, sent.get(sent.size() - 1).url.startsWith("https://community.example/"));
	}

	@Test
	public void qqLoginSignsInTheUserOfThatUin() throws Exception {
		LoginActivity login = openLogin();
		type(login, R.id.login_num, "20002");
		type(login, R.id.login_pwd, "secret");
		click(login, R.id.login_login);
		await(() -> AccountHelper.isLoggedIn() && login.isFinishing());
		assertEquals("阿木", AccountHelper.getNickName());
		// A login through the QQ tab records login type "0".
		assertEquals("0", AccountHelper.getLoginType());
	}

	@Test
	public void wrongPasswordAndEmptyFieldsShowTheirMessages() throws Exception {
		LoginActivity login = openLogin();
		phoneLogin(login, "13900000001", "654321");
		// The wrong password needs the server's answer, so it is awaited. The cases after it are
		// refused on the screen before any request, so their toast is already the latest once
		// click has idled.
		awaitToast("手机号或密码错误");
		phoneLogin(login, "", "");
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		phoneLogin(login, "13900000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// Ten digits fail the eleven-digit rule, and the five-character password after it fails
		// the password rule.
		phoneLogin(login, "1390000000", "123456");
		assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
		phoneLogin(login, "13900000001", "12345");
		assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
		// On the QQ tab with empty fields, the account prompt comes first.
		click(login, R.id.login_tab_qq);
		click(login, R.id.login_login);
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		assertFalse(AccountHelper.isLoggedIn());
	}

	/** Opens the phone screen from the login screen's link and answers its result back to the login screen. */
	static void regPhone(LoginActivity login, int link, String phone, String password) throws Exception {
		click(login, link);
		// The login screen starts the phone screen for a result; that same intent builds the phone
		// screen and later carries its result back.
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		RegPhoneActivity reg = Robolectric.buildActivity(RegPhoneActivity.class, started.intent).setup().get();
		type(reg, R.id.verify_phone_phone_number_editText, phone);
		click(reg, R.id.verify_phone_phone_get_code_button);
		// Waits until ShopServer has recorded a code for this phone and the button is disabled,
		// which means the countdown has begun.
		await(() -> ShopServer.communitySmsCodeSentTo(phone) != null && !reg.verify_phone_phone_get_code_button.isEnabled());
		type(reg, R.id.verify_phone_phone_code_editText, ShopServer.communitySmsCodeSentTo(phone));
		type(reg, R.id.verify_password_password_editText, password);
		type(reg, R.id.verify_password_password2_editText, password);
		click(reg, R.id.verify_password_reg_button);
		await(() -> reg.isFinishing());
		// The phone screen's result code and intent are handed to the login screen as if the
		// screen had returned. The test then waits for the login screen to sign in with them.
		shadowOf(login).receiveResult(started.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
	}

	@Test
	public void registerThenResetThePasswordAndLogIn() throws Exception {
		// countdownEndTime is static and outlives a single screen; zeroing it lets the get-code
		// button send at once, even after another test.
		RegPhoneActivity.countdownEndTime = 0;
		LoginActivity login = openLogin();
		regPhone(login, R.id.login_phone_register, "13900000019", "abc123");
		await(() -> AccountHelper.isLoggedIn());
		// A new account's nickname ends with the phone's last four digits: 13900000019 gives 0019.
		assertEquals("用户0019", AccountHelper.getNickName());

		AccountHelper.logout();
		// the 60 s before another code have passed
		RegPhoneActivity.countdownEndTime = 0;
		LoginActivity again = openLogin();
		// The find-password link opens the same phone screen; the new password replaces the old
		// one and signs in the same account.
		regPhone(again, R.id.login_phone_findpwd, "13900000019", "xyz789");
		await(() -> AccountHelper.isLoggedIn());
		assertEquals("用户0019", AccountHelper.getNickName());
	}

	@Test
	public void registerRules() throws Exception {
		RegPhoneActivity.countdownEndTime = 0;
		LoginActivity login = openLogin();
		// The WeChat tab has its own register link, which opens the same phone screen.
		click(login, R.id.login_tab_wechat);
		click(login, R.id.login_reg_new);
		RegPhoneActivity reg = Robolectric.buildActivity(RegPhoneActivity.class,
				shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
		// With every field empty, the phone check fails first, and its message goes to the info
		// text view rather than a toast.
		click(reg, R.id.verify_password_reg_button);
		assertEquals("请输入有效手机号码", Screens.text(reg, R.id.verify_phone_phone_info_textView));

		type(reg, R.id.verify_phone_phone_number_editText, "13900000002");
		type(reg, R.id.verify_phone_phone_code_editText, "000000");
		type(reg, R.id.verify_password_password_editText, "abc123");
		type(reg, R.id.verify_password_password2_editText, "abc123");
		// The agreement box starts checked, so this click unchecks it and the register is refused.
		// The next click checks it again.
		click(reg, R.id.verify_protocol_checkbox);
		click(reg, R.id.verify_password_reg_button);
		assertEquals("请阅读并勾选同意“开店经营协议”", ShadowToast.getTextOfLatestToast());
		click(reg, R.id.verify_protocol_checkbox);
		click(reg, R.id.verify_password_reg_button);
		// The code was never sent, so the server rejects it.
		awaitToast("验证码错误");

		click(reg, R.id.verify_phone_phone_get_code_button);
		// The screen's own answer, so its toast cannot come after the register's.
		awaitToast("验证码已发送");
		// The code ShopServer sent to this phone is real, but the number already belongs to a
		// seeded account, so the register is still refused.
		type(reg, R.id.verify_phone_phone_code_editText, ShopServer.communitySmsCodeSentTo("13900000002"));
		click(reg, R.id.verify_password_reg_button);
		awaitToast("该手机号已注册");
	}
}
