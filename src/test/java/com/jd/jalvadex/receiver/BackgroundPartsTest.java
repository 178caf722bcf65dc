/*
 * Robolectric tests that drive the app's background components: the QQ-buy login receiver, the
 * WeChat entry activity with the login and share screens it reports to, the start-image service,
 * and the browse-history and saved-accounts content providers. Before each test, ShopServer is
 * started for the app and appToken is removed from JalvaDexRequest's shared parameters. After each
 * test, the cookie store is cleared. Screens are chained by taking the intent a shadow recorded as
 * started and building the next activity from it. Asynchronous work is waited on through
 * LoginTest.await or by idling the main looper. Provider rows are built by savedAccount and
 * viewed, written through the application's ContentResolver and read back with queries.
 */
package com.jd.jalvadex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.jd.jalvadex.JalvaDexLibrary.common.URLConstant;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.core.network.FinalRequest;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.login.LoginTest;
import com.jd.jalvadex.login.QQLoginActivity;
import com.jd.jalvadex.member.login.BrowseHistoryContentProvider.BrowseHistoryColumns;
import com.jd.jalvadex.member.login.QQBuyLoginListener;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.member.login.QQLoginNotifyService;
import com.jd.jalvadex.member.login.constant.QQBuyLoginConstants;
import com.jd.jalvadex.member.login.contentprovider.QQBuyUserContentProvider;
import com.jd.jalvadex.member.login.util.QQBuyLoginUtil;
import com.jd.jalvadex.member.setting.SettingActivity;
import com.jd.jalvadex.module.service.StartImageService;
import com.jd.jalvadex.wxapi.WXEntryActivity;
import com.jd.jalvadex.wxd.distribution.DistributionIntroductionActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ShopServer;

/**
 * The QQ-buy login broadcasts, the WeChat entry with the login and share receivers, and
 * the browse-history and saved-accounts providers.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPartsTest {

	/** Signed out, with a sign-in helper of this test's application (both are kept in statics across tests). */
	@Before
	public void startServer() throws Exception {
		ShopServer.startForApp();
		// Without this shared parameter the session starts signed out, which the sign-in and
		// logout assertions below depend on.
		JalvaDexRequest.removeParam("appToken");
		JalvadexApplication.getLoginHelper(true);
	}

	/**
	 * The shared cookie store outlives the test's application; a later test's QQ sign-in (another host)
	 * would otherwise read this test's skey first.
	 */
	@After
	public void dropCookies() {
		FinalRequest.getCookieStore().clear();
	}

	/** The intent WeChat starts the entry activity with, carrying that response. */
	private static Intent fromWeChat(BaseResp resp) {
		// WeChat SDK responses serialise themselves into a Bundle, and the entry activity reads
		// them back from the extras; the intent needs no component because buildActivity targets
		// the class it is given.
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		return new Intent().putExtras(extras);
	}

	/** The QQ login screen as the app opens it from the tab host. */
	private static QQLoginActivity openLogin() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Starting the login the way the app does means the screen below gets exactly the extras
		// BaseLoginActivity puts in its intent, here request code -1 and an empty string.
		BaseLoginActivity.startLoginActivityForResult(home, -1, "");
		return Robolectric.buildActivity(QQLoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/**
	 * Builds a saved-accounts row with the password stored in QQBuyLoginUtil.encodePwd form, the
	 * remember flag 1 and auto-login 0; savedAccountFillsTheLoginScreen expects the plain password
	 * back on screen, so the login screen must reverse that encoding.
	 */
	private static ContentValues savedAccount(String account, String password) {
		ContentValues values = new ContentValues();
		values.put(QQBuyLoginConstants.QQBUY_LOGIN_NAME, account);
		values.put(QQBuyLoginConstants.QQBUY_LOGIN_PWD, QQBuyLoginUtil.encodePwd(password));
		values.put(QQBuyLoginConstants.QQBUY_LOGIN_IS_REM, 1);
		values.put(QQBuyLoginConstants.QQBUY_LOGIN_IS_AUTO, 0);
		return values;
	}

	/**
	 * Every row gets type "1", so a query on type "1" sees all of them; time goes into
	 * LAST_MODIFY_TIME, which the browse-history test sorts on.
	 */
	private static ContentValues viewed(String code, String title, long time) {
		ContentValues values = new ContentValues();
		values.put(BrowseHistoryColumns.ITEM_CODE, code);
		values.put(BrowseHistoryColumns.ITEM_TITLE, title);
		values.put(BrowseHistoryColumns.QQ_PRICE, "99.00");
		values.put(BrowseHistoryColumns.IMG_URL, "http://img.shop.example/" + code + ".png");
		values.put(BrowseHistoryColumns.ITEM_TYPE, "1");
		values.put(BrowseHistoryColumns.LAST_MODIFY_TIME, time);
		return values;
	}

	/** The QQ sign-in's and the settings' logout broadcasts reach the receiver the manifest declares. */
	@Test
	public void qqLoginAndLogoutBroadcastsReachTheDeclaredReceiver() throws Exception {
		// The instance Robolectric registered from the manifest for action com.qq.buy.login;
		// get(0) needs at least one such receiver, and the listener is set on this instance so
		// later broadcasts reach it.
		QQLoginNotifyService service = (QQLoginNotifyService) shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("com.qq.buy.login")).get(0);
		final List<String> heard = new ArrayList<String>();
		service.setLoginListener(new QQBuyLoginListener() {
			public void onLogin(String userAccount, String nickname, String uk, String mk) {
				// Each login is recorded as account|nickname|uk|mk, so one string comparison
				// checks all four values and their order.
				heard.add(userAccount + "|" + nickname + "|" + uk + "|" + mk);
			}

			public void onLogout() {
				heard.add("logout");
			}
		});
		LoginTest.signIn();
		// Delivers the login broadcast queued on the main looper before heard is read.
		shadowOf(Looper.getMainLooper()).idle();
		Context app = RuntimeEnvironment.getApplication();
		QQBuyUserSession session = new QQBuyUserSession(app);
		assertFalse(JalvadexApplication.uk.isEmpty());
		// The nickname and mobile key come from a fresh QQBuyUserSession, so this checks that the
		// broadcast carries what the session stored, with 123456789 as the signed-in account.
		assertEquals("123456789|" + session.getNickName() + "|" + JalvadexApplication.uk + "|" + session.getMoblieKey(),
				heard.get(0));

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.logout_btn).performClick();
		// Logout is asynchronous, so the wait ends when a second entry arrives, which must then be
		// the logout.
		LoginTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return heard.size() == 2;
			}
		});
		assertEquals("logout", heard.get(1));
	}

	/**
	 * WeChat's login answer reaches the entry activity, whose code signs in on the server and
	 * tells the distribution introduction; a share answer on the page it opens reaches that page.
	 */
	@Test
	public void weChatEntryHandsOnTheLoginCodeAndTheShare() throws Exception {
		// Opens the introduction with the title and url extras it is launched with; its login
		// button must then start QQLoginActivity for a result.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DistributionIntroductionActivity.class)
				.putExtra("title", "我要分销").putExtra("url", URLConstant.URL_DISTRIBUTION);
		final DistributionIntroductionActivity intro = Robolectric.buildActivity(DistributionIntroductionActivity.class, open)
				.setup().get();
		intro.findViewById(R.id.btn_go_login).performClick();
		assertEquals(QQLoginActivity.class.getName(),
				shadowOf(intro).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// A successful auth answer with a code; the entry activity must finish at once and pass
		// the code on in a "code" extra.
		SendAuth.Resp auth = new SendAuth.Resp();
		auth.errCode = BaseResp.ErrCode.ERR_OK;
		auth.code = "wx-code-carol";
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(auth)).setup().get();
		assertTrue(entry.isFinishing());
		Intent handedOn = shadowOf(entry).getNextStartedActivity();
		assertEquals("wx-code-carol", handedOn.getStringExtra("code"));
		// Building the login screen from the handed-on intent makes it trade the code with the
		// server; the wait ends only when both it and the introduction have finished.
		final QQLoginActivity login = Robolectric.buildActivity(QQLoginActivity.class, handedOn).setup().get();
		LoginTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing() && intro.isFinishing();
			}
		});
		// wid 10003 and nickname Carol are what the server answers for that code; if
		// key_user_info_wx is missing, the "{}" default makes getString throw and the test fails.
		assertEquals("10003", login.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("wid", ""));
		assertEquals("Carol", new JSONObject(login.getSharedPreferences("USER_INFO_WX", Context.MODE_PRIVATE)
				.getString("key_user_info_wx", "{}")).getString("nickname"));
		// Once signed in, the introduction opens an HtmlActivity on the same distribution URL.
		Intent page = shadowOf(intro).getNextStartedActivity();
		assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(URLConstant.URL_DISTRIBUTION, page.getStringExtra("url"));

		HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, page).setup().get();
		SendMessageToWX.Resp share = new SendMessageToWX.Resp();
		share.errCode = BaseResp.ErrCode.ERR_OK;
		// A second entry activity carrying a share answer must reach the open HtmlActivity; idling
		// the looper lets it run the WXDcallback script in its WebView before the last loaded URL
		// is read.
		Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(share)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:WXDcallback({\"event\":\"shareSuccess\",\"tag\":\"Wechat\"});",
				shadowOf((WebView) html.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	/** The start-image service is started and stopped through its declared component. */
	@Test
	public void startImageServiceStartsAndStops() {
		Context app = RuntimeEnvironment.getApplication();
		StartImageService.launch(app);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(StartImageService.class.getName(), started.getComponent().getClassName());
		// The service is created and started with flags 0 and start id 1 from the very intent
		// launch produced, before launchStopService must stop that same component.
		Robolectric.buildService(StartImageService.class, started).create().startCommand(0, 1);
		StartImageService.launchStopService(app);
		assertEquals(started.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
	}

	/** Viewed items go in and come back through the browse-history content URI. */
	@Test
	public void browseHistoryInsertsAndQueriesThroughItsUri() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri first = resolver.insert(BrowseHistoryColumns.CONTENT_URI, viewed("A100", "Tea cup", 1000L));
		Uri second = resolver.insert(BrowseHistoryColumns.CONTENT_URI, viewed("B200", "Kettle", 2000L));
		// The provider answers each insert with its URI plus the new row id; the test's database
		// starts empty, so ids run 1 and 2.
		assertEquals("content://com.jd.jalvadex.BrowseHistoryContentProvider/2", second.toString());
		assertEquals(1, ContentUris.parseId(first));
		// Newest first among type "1": B200 (time 2000) then A100 "Tea cup" (time 1000); column 0
		// is the code and 1 the title, in projection order.
		Cursor cursor = resolver.query(BrowseHistoryColumns.CONTENT_URI,
				new String[] { BrowseHistoryColumns.ITEM_CODE, BrowseHistoryColumns.ITEM_TITLE },
				BrowseHistoryColumns.ITEM_TYPE + " = ?", new String[] { "1" },
				BrowseHistoryColumns.LAST_MODIFY_TIME + " DESC");
		assertTrue(cursor.moveToNext());
		assertEquals("B200", cursor.getString(0));
		assertTrue(cursor.moveToNext());
		assertEquals("Tea cup", cursor.getString(1));
		assertFalse(cursor.moveToNext());
		cursor.close();
	}

	/** An account saved through the accounts provider fills the QQ login screen. */
	@Test
	public void savedAccountFillsTheLoginScreen() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Two accounts are saved; the screen must show the first one inserted, 555000001, with its
		// password decoded.
		resolver.insert(QQBuyUserContentProvider.QQBuyUser.CONTENT_URI, savedAccount("555000001", "tea-time"));
		resolver.insert(QQBuyUserContentProvider.QQBuyUser.CONTENT_URI, savedAccount("555000002", "kettle"));
		QQLoginActivity login = openLogin();
		assertEquals("555000001", ((EditText) login.findViewById(R.id.account_input)).getText().toString());
		assertEquals("tea-time", ((EditText) login.findViewById(R.id.password_input)).getText().toString());
	}

	// Rules and error paths the jobs rest on.

	/** Signing in drops that account, and only that one, from the saved accounts. */
	@Test
	public void signingInDropsOnlyItsOwnSavedAccount() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// 123456789 is the account LoginTest.signIn signs in with; after signing in, only
		// 555000002 may remain.
		resolver.insert(QQBuyUserContentProvider.QQBuyUser.CONTENT_URI, savedAccount("123456789", "secret"));
		resolver.insert(QQBuyUserContentProvider.QQBuyUser.CONTENT_URI, savedAccount("555000002", "kettle"));
		LoginTest.signIn();
		Cursor cursor = resolver.query(QQBuyUserContentProvider.QQBuyUser.CONTENT_URI,
				new String[] { QQBuyLoginConstants.QQBUY_LOGIN_NAME }, null, null, null);
		assertTrue(cursor.moveToNext());
		assertEquals("555000002", cursor.getString(0));
		assertFalse(cursor.moveToNext());
		cursor.close();
	}

	/** A row the table cannot take (no title) fails with the provider's SQLException, never a null URI. */
	@Test
	public void browseHistoryRowWithoutTitleIsRefused() {
		ContentValues values = viewed("C300", "Spoon", 3000L);
		// Without a title the insert fails; the provider must throw SQLException with its URI in
		// the message rather than return null.
		values.remove(BrowseHistoryColumns.ITEM_TITLE);
		try {
			RuntimeEnvironment.getApplication().getContentResolver().insert(BrowseHistoryColumns.CONTENT_URI, values);
			fail("inserted");
		} catch (SQLException e) {
			assertEquals("Failed to insert row into " + BrowseHistoryColumns.CONTENT_URI, e.getMessage());
		}
	}
}
