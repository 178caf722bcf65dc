/*
 * Runs the app's member screens end to end under Robolectric, against the server that
 * ShopServer.startForApp brings up before each test. Each step builds the next activity from the
 * Intent that the previous screen recorded in its shadow, so the tests follow the same intents the
 * app itself starts. The static helpers chain these steps, from tab host to login to detail or
 * settings, and the tests share them. Background work such as logins, page loads and toasts is
 * waited for through LoginTest.await with a Callable that reports the awaited condition.
 * Main-looper tasks are run with idle(). Login state lives in process-wide objects, so it is
 * cleared before every test, and per-account data is kept apart by account or deleted first.
 */
package com.jd.jalvadex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.Screens;
import com.jd.jalvadex.app.MessageReceiver;
import com.jd.jalvadex.config.APIConfig;
import com.jd.jalvadex.entities.ShareInfo;
import com.jd.jalvadex.login.LoginTest;
import com.jd.jalvadex.module.home.HomeActivity;
import com.jd.jalvadex.module.itemdetail.ItemDetailActivity;
import com.jd.jalvadex.module.launch.HtmlActivity;
import com.jd.jalvadex.module.member.FootPrintActivity;
import com.jd.jalvadex.module.member.InterestedActivity;
import com.jd.jalvadex.module.member.JDLoginActivity;
import com.jd.jalvadex.module.member.MyGoodsActivity;
import com.jd.jalvadex.module.member.SendVercodeActivity;
import com.jd.jalvadex.module.member.SettingActivity;
import com.jd.jalvadex.module.member.dao.FootPrintDao;
import com.jd.jalvadex.module.member.util.ClientUtils;
import com.jd.jalvadex.module.member.util.UserUtils;
import com.jd.jalvadex.module.search.SearchActivity;
import com.jd.jalvadex.module.share.ShareActivity;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tencent.android.tpush.XGPushBaseReceiver;

import standin.AuctionMember;
import standin.ShopServer;

/** The auction part's member screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AuctionMemberTest {

	/**
	 * Runs ahead of every test method, so the server is up and nobody is signed in before any
	 * screen loads data.
	 */
	@Before
	public void startServer() throws Exception {
		ShopServer.startForApp();
		// the login helper lives as long as the JVM: no test starts signed in
		ClientUtils.getWJLoginHelper(RuntimeEnvironment.getApplication()).clearLocalOnlineState();
	}

	/** The tab host on the member tab. */
	static HomeActivity openMemberTab() {
		// setup() takes the activity through create, start, postCreate, resume and visible, so the
		// tab buttons exist and respond to clicks.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rb_module_tab_member).performClick();
		// Runs the main-looper tasks the tab switch posted, so the member tab's views, such as
		// rl_user_info and tv_nickname, are in place before callers look them up.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** The login screen the member tab's header opens. */
	static JDLoginActivity openLogin(HomeActivity home) {
		home.findViewById(R.id.rl_user_info).performClick();
		// getNextStartedActivity removes the recorded intent from the shadow, so each started
		// screen can be read exactly once.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(JDLoginActivity.class.getName(), intent.getComponent().getClassName());
		return create(intent);
	}

	/**
	 * The login screen, resumed but not laid out: its keyboard listener asks for a new layout on every
	 * layout, which the test looper would run forever.
	 */
	static JDLoginActivity create(Intent intent) {
		// Unlike setup(), this chain leaves out visible(); postCreate(null) means no saved
		// instance state.
		return Robolectric.buildActivity(JDLoginActivity.class, intent).create().start().postCreate(null).resume().get();
	}

	/** Types the account and password, taps login and waits until the screen closes. */
	static void signIn(final JDLoginActivity login, String account, String password) throws Exception {
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		// The click only starts the login; the result arrives later, which is why the wait below
		// follows.
		login.findViewById(R.id.btn_login_commit).performClick();
		// The screen finishing itself is the sign that the login round trip ended.
		LoginTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	/** The member tab asks for a login, and after it shows the nickname the server gave. */
	@Test
	public void memberTabShowsTheSignedInNickname() throws Exception {
		HomeActivity home = openMemberTab();
		TextView nickname = (TextView) home.findViewById(R.id.tv_nickname);
		// Before any login the header shows the login prompt text.
		assertEquals("登录/注册", nickname.getText().toString());

		home.findViewById(R.id.rl_user_info).performClick();
		// The intent is kept rather than going through openLogin, because receiveResult below
		// needs the same intent to match the request.
		Intent intent = shadowOf(home).getNextStartedActivity();
		signIn(create(intent), "jd_bidder", "bid12345");
		// Robolectric does not pass results between activities built on their own, so the test
		// hands RESULT_OK back to the tab host by hand; the nickname only changes after this.
		shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals("拍友小王", nickname.getText().toString());
	}

	/** Signing in stores the profile the server read from the login cookies. */
	@Test
	public void loginStoresTheServersProfile() throws Exception {
		JDLoginActivity login = openLogin(openMemberTab());
		signIn(login, "jd_bidder", "bid12345");
		// The login screen sets RESULT_OK before it finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The stored profile's pin equals the account that was typed; the head image URL is the
		// one the server derived from it.
		assertEquals("jd_bidder", UserUtils.getUserInfo(login).pin);
		assertEquals("http://img.example/head/jd_bidder.png", UserUtils.getUserInfo(login).yunBigImageUrl);
	}

	/** My auctions opens the won-auctions page, which lists what the signed-in account won. */
	@Test
	public void myAuctionsOpensTheWonAuctionsPage() throws Exception {
		HomeActivity home = openMemberTab();
		signIn(openLogin(home), "jd_bidder", "bid12345");
		// tv_mygoogds is the my-auctions entry on the member tab.
		home.findViewById(R.id.tv_mygoogds).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(MyGoodsActivity.class.getName(), intent.getComponent().getClassName());
		// setup() alone makes MyGoodsActivity start the page and finish itself, so the next intent
		// is read straight after it.
		MyGoodsActivity goods = Robolectric.buildActivity(MyGoodsActivity.class, intent).setup().get();
		Intent page = shadowOf(goods).getNextStartedActivity();
		assertTrue(goods.isFinishing());
		HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, page).setup().get();
		// The shadow web view does not fetch pages; it only records the last URL, so the page text
		// is fetched by hand below.
		String url = shadowOf((WebView) html.findViewById(R.id.wv_content)).getLastLoadedUrl();
		assertEquals(APIConfig.URL_H5_MY_BID, url);

		// what the page shows, fetched with the cookies the login gave the web view
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Sends the cookies CookieManager holds for this URL, which the login placed there, so the
		// server answers for the signed-in account.
		connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
		// The page is decoded as GBK and its tags are stripped, so each assertion matches a row's
		// text whatever markup wraps it.
		String text = Screens.read(connection.getInputStream(), "GBK").replaceAll("<[^>]+>", "");
		assertTrue(text, text.contains("iPhone X 64G, boxed ￥1280.00 待付款"));
		assertTrue(text, text.contains("Notebook 电脑 13 inch, i5 ￥356.00 已付款"));
		// This item belongs to the account's followed items but not to its won auctions, so it
		// must not appear here.
		assertFalse(text, text.contains("数码相机"));
	}

	/** The interested items list the items the signed-in account follows, newest first. */
	@Test
	public void interestedListsTheFollowedItems() throws Exception {
		HomeActivity home = openMemberTab();
		signIn(openLogin(home), "jd_bidder", "bid12345");
		home.findViewById(R.id.tv_interested).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(InterestedActivity.class.getName(), intent.getComponent().getClassName());
		InterestedActivity interested = Robolectric.buildActivity(InterestedActivity.class, intent).setup().get();
		final ListView list = (ListView) interested.findViewById(R.id.lv_module_interested);
		// Waits until the adapter holds more rows than its header views, meaning at least one data
		// row has arrived.
		LoginTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
			}
		});
		list.measure(0, 0);
		// Gives the list a real 480 by 4000 frame before its rows are read.
		list.layout(0, 0, 480, 4000);
		int first = list.getHeaderViewsCount();
		// Data rows are the count minus header and footer views; for example, 1 header, 2 items
		// and 1 footer give 4 − 1 − 1 = 2.
		assertEquals(2, list.getAdapter().getCount() - first - list.getFooterViewsCount());
		// Newest first: the item followed last heads the list.
		assertEquals("数码相机 body, 24MP", rowText(list, first));
		assertEquals("iPhone X 64G, boxed", rowText(list, first + 1));
	}

	/** The item's detail screen as ItemDetailActivity.launch opens it from the tab host. */
	static ItemDetailActivity openItem(HomeActivity home, String id) {
		// launch starts the detail screen from the tab host; the recorded intent is then built
		// into a live activity.
		ItemDetailActivity.launch(home, id);
		return Robolectric.buildActivity(ItemDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** Following an item from its detail screen puts it at the top of the interested items. */
	@Test
	public void followingFromTheDetailListsTheItem() throws Exception {
		HomeActivity home = openMemberTab();
		// the other account: its followed items stay apart from the list test's
		signIn(openLogin(home), "13800001111", "pass6789");
		final ItemDetailActivity detail = openItem(home, "7001");
		final TextView title = (TextView) detail.findViewById(R.id.tv_detail_title);
		// Waits for the item to load, so the heart tap acts on a loaded item.
		LoginTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return title.getText().toString().contains("iPhone X 64G, boxed");
			}
		});
		detail.findViewById(R.id.iv_detail_love).performClick();
		LoginTest.await(new Callable<Boolean>() {
			public Boolean call() {
				// The follow succeeded only once its confirmation toast shows.
				return detail.getString(R.string.dtl_toast_interest_ok).equals(ShadowToast.getTextOfLatestToast());
			}
		});

		home.findViewById(R.id.tv_interested).performClick();
		InterestedActivity interested = Robolectric
				.buildActivity(InterestedActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) interested.findViewById(R.id.lv_module_interested);
		LoginTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
			}
		});
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		int first = list.getHeaderViewsCount();
		assertEquals(2, list.getAdapter().getCount() - first - list.getFooterViewsCount());
		// The item just followed heads the list, ahead of the account's earlier one.
		assertEquals("iPhone X 64G, boxed", rowText(list, first));
		assertEquals("Notebook 电脑 13 inch, i5", rowText(list, first + 1));
	}

	static String rowText(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row instead of reusing one.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_desc)).getText().toString();
	}

	/** The footprint lists the items the signed-in account looked at, kept in the local database. */
	@Test
	public void footprintListsTheViewedItems() throws Exception {
		HomeActivity home = openMemberTab();
		signIn(openLogin(home), "jd_bidder", "bid12345");
		// Footprints are stored per account pin in a local database.
		final FootPrintDao dao = new FootPrintDao(home);
		// the database helper outlives a test: start from no footprint
		dao.deleteAll("jd_bidder");
		// Opening each detail screen is what records the footprint; the screens themselves are not
		// used further.
		for (String id : new String[] { "7001", "7002" }) {
			openItem(home, id);
		}
		// The rows are written asynchronously, so the test waits until both are stored.
		LoginTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return dao.queryAll("jd_bidder").size() == 2;
			}
		});

		home.findViewById(R.id.tv_footprint).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(FootPrintActivity.class.getName(), intent.getComponent().getClassName());
		FootPrintActivity footprint = Robolectric.buildActivity(FootPrintActivity.class, intent).setup().get();
		ListView list = (ListView) footprint.findViewById(R.id.lv_footprint);
		// Position 0 is a day group; that day's items sit as children of
		// ll_module_footprint_items.
		View day = list.getAdapter().getView(0, null, list);
		LinearLayout items = (LinearLayout) day.findViewById(R.id.ll_module_footprint_items);
		assertEquals(2, items.getChildCount());
		String titles = ((TextView) items.getChildAt(0).findViewById(R.id.tv_module_footprint_title)).getText() + "|"
				+ ((TextView) items.getChildAt(1).findViewById(R.id.tv_module_footprint_title)).getText();
		// Only membership is checked, not the order of the two items within the day.
		assertTrue(titles, titles.contains("iPhone X 64G, boxed") && titles.contains("Notebook 电脑 13 inch, i5"));
	}

	/** A search from the home title bar lists the auctions whose titles hold the word. */
	@Test
	public void searchListsTheMatchingAuctions() throws Exception {
		// Search needs no login, so a plain tab host is enough.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tv_module_home_search).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		((EditText) search.findViewById(R.id.et_search_key)).setText("iphone");
		search.findViewById(R.id.tv_search).performClick();
		// Runs the main-looper tasks the search click posted.
		shadowOf(Looper.getMainLooper()).idle();
		final RecyclerView results = (RecyclerView) search.findViewById(R.id.rlv_auction_procee);
		final StringBuilder titles = new StringBuilder();
		LoginTest.await(new Callable<Boolean>() {
			public Boolean call() {
				// Cleared on every poll, so titles from an earlier poll are not counted twice.
				titles.setLength(0);
				RecyclerView.Adapter adapter = results.getAdapter();
				for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
					// The holders are created and bound by hand, using each position's view type,
					// because the RecyclerView itself lays out no rows here.
					RecyclerView.ViewHolder holder = adapter.createViewHolder(results, adapter.getItemViewType(i));
					adapter.bindViewHolder(holder, i);
					// A row carries either the list or the grid title view; a missing or empty one
					// is skipped.
					for (int id : new int[] { R.id.tv_searchGoods_title, R.id.tv_searchGoods_title_grid }) {
						TextView title = (TextView) holder.itemView.findViewById(id);
						if (title != null && title.getText().length() > 0) {
							titles.append(title.getText()).append('|');
						}
					}
				}
				// The wait ends as soon as any title has been collected.
				return titles.length() > 0;
			}
		});
		// The trailing '|' makes the check match a whole title rather than a prefix of a longer
		// one.
		assertTrue(titles.toString(), titles.indexOf("iPhone X 64G, boxed|") >= 0);
		assertTrue(titles.toString(), titles.indexOf("iPhone 8 Plus 64G|") >= 0);
		// A title without the search word must not be listed.
		assertFalse(titles.toString(), titles.indexOf("Notebook") >= 0);
	}

	/** A reminder asks to verify the phone first; the code the server sent verifies it and sets the reminder. */
	@Test
	public void reminderVerifiesThePhoneFirst() throws Exception {
		HomeActivity home = openMemberTab();
		signIn(openLogin(home), "jd_bidder", "bid12345");
		final ItemDetailActivity detail = openItem(home, "7004");
		final TextView remind = (TextView) detail.findViewById(R.id.btn_bottom1);
		LoginTest.await(new Callable<Boolean>() {
			public Boolean call() {
				// The button shows the remind text only once the item's state has loaded.
				return detail.getString(R.string.dtl_bottom_remind_me).equals(remind.getText().toString());
			}
		});
		remind.performClick();
		LoginTest.await(new Callable<Boolean>() {
			public Boolean call() {
				// The verification screen is started after a server answer, so the test waits for
				// the intent instead of reading it at once.
				return shadowOf(detail).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(SendVercodeActivity.class.getName(), intent.getComponent().getClassName());
		final SendVercodeActivity verify = Robolectric.buildActivity(SendVercodeActivity.class, intent).setup().get();
		((EditText) verify.findViewById(R.id.et_phone)).setText("13912345678");
		// Asks the server to send a code to the typed phone number.
		verify.findViewById(R.id.btn_getVercode).performClick();
		LoginTest.await(new Callable<Boolean>() {
			public Boolean call() {
				// vercodeSentTo gives the code sent to that number, or null while none is pending.
				return AuctionMember.vercodeSentTo("13912345678") != null;
			}
		});
		((EditText) verify.findViewById(R.id.et_vercode)).setText(AuctionMember.vercodeSentTo("13912345678"));
		verify.findViewById(R.id.tv_confirm).performClick();
		// Confirming finishes the screen within the click itself, so no wait is needed.
		assertTrue(verify.isFinishing());

		// Passes the verify screen's result code and data back to the detail screen, as the system
		// would on return.
		shadowOf(detail).receiveResult(intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
		LoginTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return detail.getString(R.string.dtl_toast_remind_ok).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Once it has been used, the code is no longer pending.
		assertNull(AuctionMember.vercodeSentTo("13912345678"));

		// the item opened again reads the reminder back; cancelling it leaves none
		final ItemDetailActivity again = openItem(home, "7004");
		final TextView cancel = (TextView) again.findViewById(R.id.btn_bottom1);
		LoginTest.await(new Callable<Boolean>() {
			public Boolean call() {
				// The reopened item shows the cancel text, proving the server kept the reminder.
				return again.getString(R.string.dtl_bottom_remind_cancel).equals(cancel.getText().toString());
			}
		});
		cancel.performClick();
		LoginTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return again.getString(R.string.dtl_toast_remind_cancel).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** A followed item's page reads the follow back, so its heart unfollows it (and a second tap follows it again). */
	@Test
	public void followedItemIsUnfollowedFromItsPage() throws Exception {
		HomeActivity home = openMemberTab();
		signIn(openLogin(home), "jd_bidder", "bid12345");
		// 7003 heads the account's followed items, where following it again puts it back
		final ItemDetailActivity detail = openItem(home, "7003");
		LoginTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString().contains("数码相机");
			}
		});
		// The first tap must unfollow and the second must follow again, which leaves 7003 followed
		// for the other tests.
		for (final int toast : new int[] { R.string.dtl_toast_interest_cancel, R.string.dtl_toast_interest_ok }) {
			detail.findViewById(R.id.iv_detail_love).performClick();
			LoginTest.await(new Callable<Boolean>() {
				public Boolean call() {
					return detail.getString(toast).equals(ShadowToast.getTextOfLatestToast());
				}
			});
		}
	}

	/** A won auction's link on the my-auctions web page opens that item's detail screen. */
	@Test
	public void webPageLinkOpensTheItem() throws Exception {
		HomeActivity home = openMemberTab();
		signIn(openLogin(home), "jd_bidder", "bid12345");
		// Opens the same page directly, without the MyGoodsActivity hop.
		HtmlActivity.launch(home, APIConfig.URL_H5_MY_BID, "我的获拍", -1);
		HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		WebView web = (WebView) html.findViewById(R.id.wv_content);
		String url = shadowOf(web).getLastLoadedUrl();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
		String page = Screens.read(connection.getInputStream(), "GBK");
		// Group 1 is the link's href and group 2 its visible text; only the first link on the page
		// is used.
		Matcher link = Pattern.compile("<a href=\"([^\"]+)\">([^<]+)</a>").matcher(page);
		assertTrue(page, link.find());
		assertEquals("iPhone X 64G, boxed", link.group(2));

		// Calls the page's WebViewClient as a web view would on a tap; true means the app handled
		// the link itself.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		Intent intent = shadowOf(html).getNextStartedActivity();
		assertEquals(ItemDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The item id is carried from the link into the detail intent.
		assertEquals("7001", intent.getStringExtra("itemId"));
	}

	/** The my-auctions page offers its share info; the share sheet gets it and closes on a share. */
	@Test
	public void shareSheetSharesThePagesInfo() throws Exception {
		HomeActivity home = openMemberTab();
		signIn(openLogin(home), "jd_bidder", "bid12345");
		HtmlActivity.launch(home, APIConfig.URL_H5_MY_BID, "我的获拍", -1);
		HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		WebView web = (WebView) html.findViewById(R.id.wv_content);
		String url = shadowOf(web).getLastLoadedUrl();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
		String page = Screens.read(connection.getInputStream(), "GBK");
		// the page's script, as a web view would run it
		Matcher script = Pattern.compile("window\\.local_obj\\.getInfo\\('([^']+)'\\)").matcher(page);
		assertTrue(page, script.find());
		// The object the activity registered under the name the script uses.
		Object bridge = shadowOf(web).getJavascriptInterface("local_obj");
		Method getInfo = bridge.getClass().getMethod("getInfo", String.class);
		// Reflection reaches getInfo whatever the bridge's class visibility is.
		getInfo.setAccessible(true);
		getInfo.invoke(bridge, script.group(1));
		// Lets any work the bridge posted to the main looper run before the title button is
		// tapped.
		shadowOf(Looper.getMainLooper()).idle();

		// The title bar's right button opens the share sheet with the info the page supplied.
		html.findViewById(R.id.btn_titlebar_right).performClick();
		Intent intent = shadowOf(html).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
		ShareInfo info = (ShareInfo) intent.getSerializableExtra("shareInfo");
		// The title counts the account's won items, the same two the page lists.
		assertEquals("我在拍卖拍到了2件宝贝", info.title);
		assertEquals("拍友小王的获拍", info.text);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		share.findViewById(R.id.share_WX).performClick();
		// A share through any target closes the sheet.
		assertTrue(share.isFinishing());
	}

	/** Logging out in the settings clears the login, and the member tab asks for one again. */
	@Test
	public void settingsLogoutClearsTheLogin() throws Exception {
		// The controller is kept so the tab host can be paused and resumed after the logout.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		home.findViewById(R.id.rb_module_tab_member).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		signIn(openLogin(home), "jd_bidder", "bid12345");
		home.findViewById(R.id.tv_setting).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		settings.findViewById(R.id.tv_logout).performClick();
		assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
		// isNeedLogin turns true and no profile remains stored.
		assertTrue(ClientUtils.isNeedLogin(settings));
		assertNull(UserUtils.getUserInfo(settings));

		// Only the resume refreshes the member tab's header to the login prompt.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("登录/注册", ((TextView) home.findViewById(R.id.tv_nickname)).getText().toString());
	}

	/** The settings screen as the member tab opens it. */
	static SettingActivity openSettings() {
		HomeActivity home = openMemberTab();
		home.findViewById(R.id.tv_setting).performClick();
		return Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** Clearing the cache asks first; its 确定 button clears it. */
	@Test
	public void settingsClearTheCacheOnConfirm() throws Exception {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.rl_clean_cache).performClick();
		// The view with id btn_cancel carries the confirm text; the assertion below guards against
		// picking the wrong button.
		Button ok = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel);
		assertEquals("确定", ok.getText().toString());
		ok.performClick();
		// Clearing runs in the background and reports through a toast.
		LoginTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return "清理完成".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The platform rules open as a web page that the stand-in serves. */
	@Test
	public void settingsPlatformRulesOpenTheirPage() throws Exception {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.tv_platformrule).performClick();
		HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) html.findViewById(R.id.wv_content)).getLastLoadedUrl();
		// The page is fetched and decoded as GBK, since the web view itself loads nothing.
		assertTrue(url, Screens.read(new URL(url).openStream(), "GBK").contains("<h1>平台规则</h1>"));
	}

	/** The version check of the running version answers that it is the newest. */
	@Test
	public void settingsVersionCheckFindsTheNewest() throws Exception {
		openSettings().findViewById(R.id.rl_current_version).performClick();
		LoginTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return "当前版本是最新版,无需升级.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** A delivered push message shows a notification whose tap opens the item it names. */
	@Test
	public void pushMessageNotifiesWithTheItemAsTapTarget() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// custom_content is JSON whose eventParam names the target screen and item; pushId travels
		// along into the tap intent.
		Intent push = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("title", "开拍提醒")
				.putExtra("content", "您关注的拍品即将开拍")
				.putExtra("custom_content", "{\"eventType\":2,\"msgCount\":3,\"pushId\":\"p9\","
						+ "\"eventParam\":{\"des\":\"goodDetailPage\",\"paimaiId\":\"7004\"}}");
		// The receiver is called directly, as the push library would deliver the broadcast.
		new MessageReceiver().onReceive(app, push);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		// The last notification in the list is the one this message just posted.
		Notification notification = shown.get(shown.size() - 1);
		assertEquals("开拍提醒", shadowOf(notification).getContentTitle().toString());
		assertEquals("您关注的拍品即将开拍", shadowOf(notification).getContentText().toString());
		// getSavedIntent gives the intent wrapped by the notification's PendingIntent.
		Intent target = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ItemDetailActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("7004", target.getStringExtra("itemId"));
		assertEquals("p9", target.getStringExtra("pushId"));
	}

	/** The login's rules: an empty account is stopped on the screen; a wrong password gets the server's tip. */
	@Test
	public void loginRejectsAnEmptyAccountAndAWrongPassword() throws Exception {
		JDLoginActivity login = openLogin(openMemberTab());
		((EditText) login.findViewById(R.id.et_password)).setText("bid12345");
		// With the account left empty, the screen shows its tip under the account field and sends
		// nothing.
		login.findViewById(R.id.btn_login_commit).performClick();
		assertEquals("请输入用户名/手机号/邮箱", ((TextView) login.findViewById(R.id.tv_account_tip)).getText().toString());

		// The same screen is reused, now with a wrong password.
		signIn(login, "jd_bidder", "wrong");
		assertEquals("账号或密码错误，请重新登录", ShadowToast.getTextOfLatestToast());
		// A failed login stores no profile.
		assertNull(UserUtils.getUserInfo(login));
	}
}
