/*
 * Drives the member centre and the screens reached from it against ShopServer, and asserts on the
 * views once the server's answers arrive. The helpers chain screens: next takes the intent an
 * activity queued and builds the expected activity from it, open clicks a view and then calls
 * next, and returnResult feeds a finished screen's result back to the screen that started it. The
 * await-based helpers (awaitText, awaitToast, awaitRows, awaitColumn, awaitDialogText,
 * awaitFinishing) poll through LoginTest.await until background responses reach the UI. List
 * checks go through rowsOf, which skips header and footer wrapping, and column, which reads one
 * view from every row as text. Web pages are checked by fetching the WebView's last requested URL
 * over HTTP with the cookies CookieManager holds for that host. Tests that change server data sign
 * in with the JD account "jd_alice"; tests that sign in with the QQ account only read.
 */
package com.jd.jalvadex.member;

import static com.jd.jalvadex.Screens.text;
import static com.jd.jalvadex.Screens.texts;
import static com.jd.jalvadex.login.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.Screens;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.launch.H5RaiseDeliverActivity;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.login.JDLoginActivity;
import com.jd.jalvadex.login.LoginTest;
import com.jd.jalvadex.login.QQLoginActivity;
import com.jd.jalvadex.member.account.AccountActivity;
import com.jd.jalvadex.member.address.AddressEditActivity;
import com.jd.jalvadex.member.address.AddressEditPageActivity;
import com.jd.jalvadex.member.address.AddressListActivity;
import com.jd.jalvadex.member.address.AddressListManageActivity;
import com.jd.jalvadex.member.address.SelectAddressActivity;
import com.jd.jalvadex.member.coupon.CouponActivity;
import com.jd.jalvadex.member.favorite.FavoriteActivity;
import com.jd.jalvadex.member.message.MessageListActivity;
import com.jd.jalvadex.member.order.MyOrderListActivity;
import com.jd.jalvadex.member.order.MyOrderListFragment;
import com.jd.jalvadex.member.order.MyOrderPagerAdapter;
import com.jd.jalvadex.member.redpackage.MyRedPackageActivity;
import com.jd.jalvadex.member.redpackage.RedPackageActivity;
import com.jd.jalvadex.member.redpackage.RedPackageLicenseActivity;
import com.jd.jalvadex.member.setting.AboutActivity;
import com.jd.jalvadex.member.setting.HelpCenterActivity;
import com.jd.jalvadex.member.setting.SettingActivity;
import com.jd.jalvadex.member.tag.MemberTagActivity;
import com.jd.jalvadex.search.SearchInputActivity;
import com.jd.jalvadex.search.SearchListActivity;
import com.jd.jalvadex.shop.ChoiceShopActivity;
import com.jd.jalvadex.shoppingcart.SourceRecordService;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.ShopServer;

/**
 * The member centre (with the sign-in that the member tab asks for first), the address book and the deep
 * link, against the stand-in shop server. Bob (QQ 123456789) reads his coupons, red packets and order counts, which nothing
 * here changes; Alice (JD jd_alice), whom no other test class signs in, has her favourites, tags and
 * addresses changed.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	/**
	 * The server is started before each test; each test signs in for itself where it needs to.
	 */
	@Before
	public void startServer() throws Exception {
		ShopServer.startForApp();
	}

	// ---- helpers ----

	/** Signs Alice in through the JD login screen, which the QQ login screen switches to. */
	private static void signInAlice() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		BaseLoginActivity.startLoginActivityForResult(home, -1, "");
		Activity qq = next(home, QQLoginActivity.class);
		// Setting "jd_login" to 1 before the click makes the platform switch open JDLoginActivity.
		qq.getSharedPreferences("CONFIG_INFO", Context.MODE_PRIVATE).edit().putInt("jd_login", 1).commit();
		qq.findViewById(R.id.change_login_platform_btn).performClick();
		final Activity jd = next(qq, JDLoginActivity.class);
		((EditText) jd.findViewById(R.id.account_input)).setText("jd_alice");
		((EditText) jd.findViewById(R.id.password_input)).setText("secret");
		jd.findViewById(R.id.login_btn).performClick();
		// The JD screen finishes once the server has accepted the login, so later screens see the
		// new session.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return jd.isFinishing();
			}
		});
	}

	/** The tab host with the member tab tapped. */
	private static HomeActivity memberTab() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// When the user is signed out, this tap starts the login instead of showing the member
		// fragment, as the first test shows; the other helpers sign in first.
		home.findViewById(R.id.rb_tab_member).performClick();
		return home;
	}

	/** The member centre's fragment once it is shown. */
	private static MemberFragmentNew fragment(final FragmentActivity home) throws Exception {
		// The fragment is swapped into "home_content" after the tap, so the helper waits until it
		// is a MemberFragmentNew whose view exists.
		await(new Callable<Boolean>() {
			public Boolean call() {
				Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.home_content);
				return shown instanceof MemberFragmentNew && shown.getView() != null;
			}
		});
		return (MemberFragmentNew) home.getSupportFragmentManager().findFragmentById(R.id.home_content);
	}

	/** The member centre's one row (user, orders, coupons, red packets), once the summary has loaded. */
	private static View centre(FragmentActivity home, String name) throws Exception {
		ListView list = (ListView) fragment(home).getView().findViewById(R.id.list_view);
		// The summary cell is taken straight from the adapter's first position, so no layout pass
		// is needed before reading it.
		View cell = list.getAdapter().getView(0, null, list);
		// The expected name shows that the summary for the signed-in account has arrived. The
		// coupon text becoming non-empty is the second signal that the coupon part has been
		// filled.
		awaitText(cell, R.id.member_userinfo_name_txt, name);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(cell, R.id.member_coupon_nodata_txt).length() > 0;
			}
		});
		return cell;
	}

	/** The next screen the activity started, which must be of that type, built from its intent. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Comparing class names fails with a clear message if a different screen was started; if
		// nothing was queued, the null intent throws instead.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps the view and builds the screen it starts. */
	private static <T extends Activity> T open(Activity from, View view, Class<T> type) {
		view.performClick();
		return next(from, type);
	}

	/** Hands the screen's result to the screen that started it for one. */
	private static void returnResult(Activity from, Activity to) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		// The pending request's intent, the finished screen's result code and its result intent
		// are delivered to the starting screen's onActivityResult.
		shadowOf(from).receiveResult(started.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	/** Waits until the view shows the text; the view may not be there yet. */
	private static void awaitText(final View view, final int id, final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The null check comes first because the view may not exist yet while the row's
				// content is still being built.
				return view.findViewById(id) != null && text.equals(text(view, id));
			}
		});
	}

	private static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The rows of the list's own adapter (headers and footers left out). */
	private static ListAdapter rowsOf(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Once headers or footers are added, ListView wraps its adapter in HeaderViewListAdapter;
		// unwrapping keeps row positions starting at 0 with the list's own rows.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The text of that view in each row of the list. */
	private static List<String> column(ListView list, int id) {
		List<String> column = new ArrayList<String>();
		ListAdapter rows = rowsOf(list);
		// A null adapter yields an empty column rather than failing, which lets awaitColumn keep
		// polling before the list is filled.
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			View shown = rows.getView(i, null, list).findViewById(id);
			// Rows without a TextView for that id are skipped, so a column index matches a row
			// position only when every row has that view.
			if (shown instanceof TextView) {
				column.add(((TextView) shown).getText().toString());
			}
		}
		return column;
	}

	private static void awaitColumn(final ListView list, final int id, final List<String> expected) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(column(list, id));
			}
		});
	}

	/** Taps the row of the list that shows the text in that view. */
	private static void tapRow(ListView list, int id, String text) {
		int at = column(list, id).indexOf(text);
		assertTrue(text + " listed", at >= 0);
		// performItemClick takes the position in the whole list, so the header count is added; the
		// row index is passed as the id.
		list.performItemClick(rowsOf(list).getView(at, null, list), at + list.getHeaderViewsCount(), at);
	}

	/** The page the web view asked for last, fetched with the cookies a web view sends its host. */
	private static String page(WebView web) throws Exception {
		String url = shadowOf(web).getLastLoadedUrl();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Tries the full host, then drops its leftmost label each time: m.market.example, then
		// market.example, and it stops at "example", which has no dot. The first cookie string
		// found is sent.
		for (String host = new URL(url).getHost(); host.contains("."); host = host.substring(host.indexOf('.') + 1)) {
			String cookies = CookieManager.getInstance().getCookie(host);
			if (cookies != null) {
				connection.setRequestProperty("Cookie", cookies);
				break;
			}
		}
		// The fetched page is decoded as GBK.
		return Screens.read(connection.getInputStream(), "GBK");
	}

	/** The texts shown by the dialog shown last. */
	private static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A missing or dismissed dialog gives an empty list, so awaitDialogText keeps waiting
		// rather than failing.
		return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
	}

	private static void awaitDialogText(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return dialogTexts().contains(text);
			}
		});
	}

	/** Taps the view showing that text in the dialog shown last. */
	private static void tapInDialog(String text) {
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	private static boolean tapText(View view, String text) {
		// The view's whole text must equal the given text. The walk is depth-first in child order,
		// and the first match is clicked.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			view.performClick();
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// A true result from a child stops the walk, so only one view is ever clicked.
				if (tapText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The address book as the member centre's account link opens it, once it has loaded. */
	private static AddressListActivity addressBook() throws Exception {
		signInAlice();
		HomeActivity home = memberTab();
		View cell = centre(home, "Alice");
		// The account link opens AddressListManageActivity, which is used here as an
		// AddressListActivity.
		AddressListActivity book = open(home, cell.findViewById(R.id.member_account_info_txt),
				AddressListManageActivity.class);
		// Waits for the first rows, so callers can read the names at once.
		awaitRows((ListView) book.findViewById(R.id.address_list_view));
		return book;
	}

	private static void awaitRows(final ListView list) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rowsOf(list) != null && rowsOf(list).getCount() > 0;
			}
		});
	}

	/** Sets the address screen's area wheels to those rows. */
	private static void pickArea(Activity edit, int province, int city, int district) {
		((WheelView) edit.findViewById(R.id.id_province)).setCurrentItem(province);
		((WheelView) edit.findViewById(R.id.id_city)).setCurrentItem(city);
		((WheelView) edit.findViewById(R.id.id_area)).setCurrentItem(district);
	}

	/**
	 * setText replaces each field, so calling this again overwrites every field, including one
	 * passed as empty.
	 */
	private static void type(Activity edit, String name, String phone, String postcode, String street) {
		((EditText) edit.findViewById(R.id.add_address_name_txt)).setText(name);
		((EditText) edit.findViewById(R.id.add_address_phone_txt)).setText(phone);
		((EditText) edit.findViewById(R.id.add_address_code_txt)).setText(postcode);
		((EditText) edit.findViewById(R.id.add_address_info_txt)).setText(street);
	}

	private static void awaitFinishing(final Activity activity) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	// ---- the jobs ----

	@Test
	public void memberTabSignedOutOpensTheLoginThenShowsTheMembersSummary() throws Exception {
		// Without the token, the app treats the user as signed out when the member tab is tapped.
		JalvaDexRequest.removeParam("appToken");
		HomeActivity home = memberTab();
		ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(QQLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The member fragment is not shown while the login is pending.
		assertFalse(home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof MemberFragmentNew);

		Activity qq = Robolectric.buildActivity(QQLoginActivity.class, login.intent).setup().get();
		LoginTest.logIn(qq, "123456789");
		// Delivering the login's result code, with no data, is what lets the tab host go on to the
		// member centre.
		shadowOf(home).receiveResult(login.intent, shadowOf(qq).getResultCode(), null);

		View cell = centre(home, "123456789");
		assertEquals("123456789", text(cell, R.id.member_userinfo_account_txt));
		// Two of Bob's four shop coupons can still be used: one is used and one has expired.
		assertEquals("您有2张优惠券", text(cell, R.id.member_coupon_nodata_txt));
		// The count on "to pay" is the number of deals the tab it opens lists.
		View toPay = cell.findViewById(R.id.member_commodity_state_pending_payment);
		assertEquals(View.VISIBLE, toPay.getVisibility());
		// The to-pay bar opens the order list screen, and position 1 of its pager adapter is the
		// list the badge counts.
		cell.findViewById(R.id.member_commodity_state_pending_payment_bar).performClick();
		MyOrderListActivity orders = next(home, MyOrderListActivity.class);
		final MyOrderListFragment pay = ((MyOrderPagerAdapter) ((ViewPager) orders.findViewById(R.id.viewPager))
				.getAdapter()).getItem(1);
		// The fragment's view and its list adapter appear only after the page is created and the
		// request is made, so the test waits for both.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return pay.getView() != null && rowsOf(((PullToRefreshListView) pay.getView()
						.findViewById(R.id.prl_my_list)).getRefreshableView()) != null;
			}
		});
		final ListView payRows = ((PullToRefreshListView) pay.getView().findViewById(R.id.prl_my_list)).getRefreshableView();
		awaitRows(payRows);
		// The badge text must equal the row count; for example, two listed deals must show "2".
		assertEquals(((TextView) toPay).getText().toString(), String.valueOf(rowsOf(payRows).getCount()));
	}

	@Test
	public void accountInfoOpensTheAddressList() throws Exception {
		signInAlice();
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		AddressListActivity list = open(account, account.findViewById(R.id.account_manager_address_bar),
				AddressListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.address_list_view);
		awaitRows(rows);
		// At least two addresses are needed for the check below.
		assertTrue(rowsOf(rows).getCount() >= 2);
		// indexOf gives -1 if the name is absent, and the get below then throws.
		int zhang = column(rows, R.id.receiver_name).indexOf("张晓");
		// The shown address ends with the province, city, district and street joined without
		// spaces.
		assertTrue(column(rows, R.id.receiver_address).get(zhang).endsWith("广东省深圳市南山区科技园科苑路15号"));
	}

	@Test
	public void addressBookShowsAnAddressAndDeletesIt() throws Exception {
		AddressListActivity book = addressBook();
		ListView rows = (ListView) book.findViewById(R.id.address_list_view);
		assertTrue(column(rows, R.id.receiver_name).containsAll(Arrays.asList("张晓", "李娜")));
		tapRow(rows, R.id.receiver_name, "李娜");
		AddressEditActivity shown = next(book, AddressEditActivity.class);
		assertEquals("李娜", text(shown, R.id.add_address_name_txt));
		assertEquals("广东省广州市天河区", text(shown, R.id.add_address_area_txt));
		assertEquals("体育西路103号", text(shown, R.id.add_address_info_txt));
		assertEquals("510620", text(shown, R.id.add_address_code_txt));

		shown.findViewById(R.id.address_del).performClick();
		// Confirming in the dialog sends the delete; the success toast comes when the server
		// answers, and the screen then finishes.
		tapInDialog("确定");
		awaitToast("地址删除成功");
		assertTrue(shown.isFinishing());
		returnResult(book, shown);
		// The expected names are taken from the list as it is now, before the reload, minus the
		// deleted one.
		awaitColumn(rows, R.id.receiver_name, without(column(rows, R.id.receiver_name), "李娜"));
	}

	private static List<String> without(List<String> list, String removed) {
		List<String> kept = new ArrayList<String>(list);
		// remove(Object) drops only the first matching entry.
		kept.remove(removed);
		return kept;
	}

	@Test
	public void addressIsAddedWithTheRegionWheelsAndEdited() throws Exception {
		AddressListActivity book = addressBook();
		ListView rows = (ListView) book.findViewById(R.id.address_list_view);
		AddressEditPageActivity add = open(book, book.findViewById(R.id.address_list_add), AddressEditPageActivity.class);
		assertEquals("新增收货地址", text(add, R.id.address_title));
		// Focusing the area field brings up the area wheels; pickArea then sets them by index, and
		// the field shows the three names joined.
		add.findViewById(R.id.add_address_area_txt).requestFocus();
		// 浙江省 (the third province), 杭州市, 西湖区 (its second district).
		pickArea(add, 2, 0, 1);
		assertEquals("浙江省杭州市西湖区", text(add, R.id.add_address_area_txt));
		type(add, "周一", "13910008888", "310012", "文三路90号");
		add.findViewById(R.id.address_save).performClick();
		awaitToast("地址添加成功");
		returnResult(book, add);
		// The server names the area from the region ids; a new address is used first.
		final ListView listed = rows;
		await(new Callable<Boolean>() {
			public Boolean call() {
				return column(listed, R.id.receiver_name).indexOf("周一") == 0;
			}
		});
		// The list marks the first address as the default.
		assertEquals("[默认] 浙江省杭州市西湖区文三路90号", column(rows, R.id.receiver_address).get(0));

		tapRow(rows, R.id.receiver_name, "周一");
		AddressEditActivity shown = next(book, AddressEditActivity.class);
		// The detail screen masks the phone: the first three and last four digits stay, so
		// 13910008888 shows as 139****8888.
		assertEquals("139****8888", text(shown, R.id.add_address_phone_txt));
		// On the detail screen, the save button opens the editor for the same address.
		AddressEditPageActivity edit = open(shown, shown.findViewById(R.id.address_save), AddressEditPageActivity.class);
		assertEquals("文三路90号", text(edit, R.id.add_address_info_txt));
		type(edit, "周一", "13910009999", "310012", "文三路100号");
		edit.findViewById(R.id.address_save).performClick();
		awaitToast("地址修改成功");
		// The editor's result goes to the detail screen, which then shows the new street; going
		// back passes the detail screen's result on to the book.
		returnResult(shown, edit);
		assertEquals("文三路100号", text(shown, R.id.add_address_info_txt));
		shown.onBackPressed();
		returnResult(book, shown);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "[默认] 浙江省杭州市西湖区文三路100号".equals(column(listed, R.id.receiver_address).get(0));
			}
		});
	}

	@Test
	public void couponsShowTheShopCardsAndThePlatformCoupons() throws Exception {
		// The shop coupons' AsyncTask posts the cards to their view from its worker thread. Here the answer can come
		// before the screen's first layout, and View.post from another thread is safe only once the view is attached
		// (a post that meets the attach is lost), so the task runs on the main thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		LoginTest.signIn();
		HomeActivity home = memberTab();
		View cell = centre(home, "123456789");
		CouponActivity coupons = open(home, cell.findViewById(R.id.member_coupon_bar), CouponActivity.class);
		final View shopCards = coupons.findViewById(R.id.rootView);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The cards are added one by one, so the test waits until all four are there.
				return ((ViewGroup) shopCards).getChildCount() == 4;
			}
		});
		// One card a shop and state: the usable ones first, then the used and the expired.
		List<String> cards = new ArrayList<String>();
		for (int i = 0; i < ((ViewGroup) shopCards).getChildCount(); i++) {
			View card = ((ViewGroup) shopCards).getChildAt(i);
			cards.add(text(card, R.id.shop_name_txt) + " " + text(card, R.id.coupon_state_txt));
		}
		assertEquals(Arrays.asList("数码小铺 待使用", "棉花田服饰 待使用", "数码小铺 已使用", "山野食品 已过期"), cards);
		// The first card is the first usable one; its price and condition are read together so a
		// failure shows both.
		View first = ((ViewGroup) shopCards).getChildAt(0);
		assertEquals(Arrays.asList("￥10.00", "每笔订单满99元可用"),
				Arrays.asList(text(first, R.id.coupon_price_txt), text(first, R.id.condition_txt)));

		coupons.findViewById(R.id.btn_coupon_common).performClick();
		// The platform coupons show a page indicator; "1/3" means the first of three coupons is
		// shown.
		awaitText(coupons.getWindow().getDecorView(), R.id.number_page_indicator_txt, "1/3");
		assertEquals("立即使用", text(coupons, R.id.user_red_package));
		coupons.findViewById(R.id.user_red_package).performClick();
		HtmlActivity goods = next(coupons, HtmlActivity.class);
		// The goods page's contents are read by fetching its URL, not from the web view.
		String page = page((WebView) goods.findViewById(R.id.webView));
		// The first coupon takes 15 off 150: the goods at 150 or more.
		assertTrue(page, page.contains("麦卢卡蜂蜜 澳洲进口") && page.contains("迷你电饭煲"));
		assertFalse(page.contains("手机壳 透明款"));
	}

	@Test
	public void favouritesListItemsAndShopsAndDeleteThem() throws Exception {
		signInAlice();
		HomeActivity home = memberTab();
		View cell = centre(home, "Alice");
		FavoriteActivity favourites = open(home, cell.findViewById(R.id.tv_my_foucs), FavoriteActivity.class);
		// The last kept first.
		ListView items = awaitListed(favourites, R.id.item_name_txt,
				Arrays.asList("纯棉T恤 韩国进口", "保湿面霜 日本进口", "坚果礼盒 1kg"));
		assertEquals("89.00", column(items, R.id.item_price).get(0));
		// Deletes the first listed item, the one that was kept last; the list reloads from the
		// server.
		rowsOf(items).getView(0, null, items).findViewById(R.id.detele_img).performClick();
		awaitListed(favourites, R.id.item_name_txt, Arrays.asList("保湿面霜 日本进口", "坚果礼盒 1kg"));

		favourites.findViewById(R.id.btn_favorite_shops).performClick();
		ListView shops = awaitListed(favourites, R.id.item_shop_name, Arrays.asList("棉花田服饰", "厨房小家电", "澳洲牧场"));
		// Deletes the shop in the second row.
		rowsOf(shops).getView(1, null, shops).findViewById(R.id.detele_img).performClick();
		awaitListed(favourites, R.id.item_shop_name, Arrays.asList("棉花田服饰", "澳洲牧场"));

		// The server kept both deletions.
		favourites.findViewById(R.id.btn_favorite_products).performClick();
		awaitListed(favourites, R.id.item_name_txt, Arrays.asList("保湿面霜 日本进口", "坚果礼盒 1kg"));
	}

	/** The favourites tab's list once it shows those texts in that view of its rows. */
	private static ListView awaitListed(final FavoriteActivity favourites, final int id, final List<String> expected)
			throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The list is looked up again on every poll, since switching tabs can change which
				// list the view holds.
				return expected.equals(column(favouritesList(favourites), id));
			}
		});
		return favouritesList(favourites);
	}

	private static ListView favouritesList(FavoriteActivity favourites) {
		return ((PullToRefreshListView) favourites.findViewById(R.id.listView)).getRefreshableView();
	}

	@Test
	public void interestTagsShowTheTagsOfTheSummary() throws Exception {
		signInAlice();
		HomeActivity home = memberTab();
		centre(home, "Alice");
		// Asking for member info with FLAG_INTEREST makes the fragment start the tag screen once
		// the answer comes.
		fragment(home).requestMemberInfo(MemberFragmentNew.FLAG_INTEREST);
		final HomeActivity host = home;
		await(new Callable<Boolean>() {
			public Boolean call() {
				// peekNextStartedActivity reads without taking the intent off the queue, so next
				// can still take it afterwards.
				Intent next = shadowOf(host).peekNextStartedActivity();
				return next != null && MemberTagActivity.class.getName().equals(next.getComponent().getClassName());
			}
		});
		MemberTagActivity tags = next(home, MemberTagActivity.class);
		assertEquals(View.VISIBLE, tags.findViewById(R.id.tag_bar).getVisibility());
		assertEquals(Arrays.asList(tags.getString(R.string.a_chowhound), tags.getString(R.string.digital_coffee),
				tags.getString(R.string.i_will_go_to_travel)), Arrays.asList(text(tags, R.id.random_tag1),
				text(tags, R.id.random_tag2), text(tags, R.id.random_tag3)));
		// Three tags are shown, and the fourth slot stays invisible, not gone.
		assertEquals(View.INVISIBLE, tags.findViewById(R.id.random_tag4).getVisibility());
	}

	@Test
	public void messagesListTheirRows() {
		MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class)).setup().get();
		ListView rows = (ListView) messages.findViewById(R.id.listView);
		// No await is used: the ten rows are there as soon as setup ends.
		assertEquals(10, rowsOf(rows).getCount());
		assertEquals("订单信息", column(rows, R.id.tv_msg_title).get(0));
		assertEquals("2014.09.09", column(rows, R.id.tv_date).get(0));
	}

	/** Bob's red-packet screen as the member centre opens it. */
	private static RedPackageActivity redPackets() throws Exception {
		LoginTest.signIn();
		HomeActivity home = memberTab();
		View cell = centre(home, "123456789");
		return open(home, cell.findViewById(R.id.member_red_package_bar), RedPackageActivity.class);
	}

	@Test
	public void myRedPacketsShowTheBalanceAndThePacketsGotAndSent() throws Exception {
		RedPackageActivity packets = redPackets();
		// 3.00 and 10.00 left on the two packets that have not expired.
		assertEquals("¥13.00", text(packets, R.id.red_package_money));
		MyRedPackageActivity mine = open(packets, packets.findViewById(R.id.red_package_detail), MyRedPackageActivity.class);
		final ListView got = ((PullToRefreshListView) mine.findViewById(R.id.list_red_package)).getRefreshableView();
		awaitRows(got);
		// Each row's face value; the second column below shows what is left, or the expiry text.
		assertEquals(Arrays.asList("￥10.00", "￥5.00", "￥8.00"), column(got, R.id.red_package_count_tv));
		assertEquals(Arrays.asList("￥10.00", "￥3.00", "已过期"), column(got, R.id.red_package_last_count_tv));

		// The sent ones are a page on a host the sign-in gives no cookie: it asks for the sign-in, which the
		// tab's web view answers with the login screen.
		mine.findViewById(R.id.btn_red_package_send).performClick();
		// Idling runs the tab switch so the sent tab's web view has its URL.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		WebView sent = findWebView(mine.getWindow().getDecorView());
		assertEquals("http://www.jalvadex.com/m2/my/redpac_detail_v2.html?type=1&from=app", shadowOf(sent).getLastLoadedUrl());
		String page = page(sent);
		// Cuts out the href of the link just before the sign-in text; the +6 skips the six
		// characters of href=".
		String signIn = page.substring(page.indexOf("href=\"") + 6, page.indexOf("\">请先登录"));
		// A true result means the web view's client handled the URL itself instead of loading it.
		assertTrue(shadowOf(sent).getWebViewClient().shouldOverrideUrlLoading(sent, signIn));
		assertEquals(QQLoginActivity.class.getName(),
				shadowOf(mine).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	private static WebView findWebView(View view) {
		// Depth-first in child order; the first WebView found is returned, or null if there is
		// none.
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void redPacketRulesOpenFromTheQuestionButton() throws Exception {
		RedPackageActivity packets = redPackets();
		RedPackageLicenseActivity rules = open(packets, packets.findViewById(R.id.question_btn),
				RedPackageLicenseActivity.class);
		assertTrue(texts(rules.getWindow().getDecorView()).contains(rules.getString(R.string.red_package_license_text)));
	}

	@Test
	public void redPacketZoneShowsTheBalanceAndTheGoods() throws Exception {
		RedPackageActivity packets = redPackets();
		HtmlActivity zone = open(packets, packets.findViewById(R.id.use_red_package), HtmlActivity.class);
		assertEquals("红包抵扣专区", text(zone, R.id.text_title));
		String page = page((WebView) zone.findViewById(R.id.webView));
		assertTrue(page, page.contains("红包余额：13.00元"));
		// The item that appears first in the page must be listed before the other one.
		assertTrue(page.indexOf("手机壳 透明款") < page.indexOf("麦卢卡蜂蜜 澳洲进口"));
	}

	@Test
	public void regionPickerNarrowsTheShopSearchToACity() throws Exception {
		ChoiceShopActivity choice = Robolectric.buildActivity(ChoiceShopActivity.class).setup().get();
		SearchInputActivity input = open(choice, choice.findViewById(R.id.ib_choice_shop_search), SearchInputActivity.class);
		((EditText) input.findViewById(R.id.et_input)).setText("小");
		SearchListActivity results = open(input, input.findViewById(R.id.iv_search), SearchListActivity.class);
		final ListView shops = ((PullToRefreshListView) results.findViewById(R.id.list_search_result)).getRefreshableView();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The one-character query is expected to match two shops.
				return column(shops, R.id.tv_name).size() == 2;
			}
		});
		assertTrue(column(shops, R.id.tv_name).containsAll(Arrays.asList("数码小铺", "厨房小家电")));

		results.findViewById(R.id.tv_location).performClick();
		ShadowActivity.IntentForResult started = shadowOf(results).getNextStartedActivityForResult();
		SelectAddressActivity regions = Robolectric.buildActivity(SelectAddressActivity.class, started.intent).setup().get();
		ListView list = (ListView) regions.findViewById(R.id.select_address_list);
		assertEquals("不限", column(list, R.id.member_interest_tip_item_name_txt).get(0));
		tapRow(list, R.id.member_interest_tip_item_name_txt, "广东省");
		// Tapping a province replaces the rows with its cities, still headed by the same first
		// entry.
		assertEquals(Arrays.asList("不限", "广州市", "深圳市"), column(list, R.id.member_interest_tip_item_name_txt));
		tapRow(list, R.id.member_interest_tip_item_name_txt, "广州市");
		// Picking a city finishes the picker, and its result code is handed back to the search
		// list with no data.
		assertTrue(regions.isFinishing());
		shadowOf(results).receiveResult(started.intent, shadowOf(regions).getResultCode(), null);
		// After the region result, only the shop in the chosen city remains.
		awaitColumn(shops, R.id.tv_name, Arrays.asList("厨房小家电"));
	}

	/** Bob's settings as the member centre opens them. */
	private static SettingActivity settings() throws Exception {
		LoginTest.signIn();
		HomeActivity home = memberTab();
		View cell = centre(home, "123456789");
		return open(home, cell.findViewById(R.id.member_set_txt), SettingActivity.class);
	}

	@Test
	public void settingsCheckForAnUpdateAndShowTheServersNewVersion() throws Exception {
		SettingActivity settings = settings();
		settings.findViewById(R.id.rl_check_version).performClick();
		// The dialog text combines the server's version number and its change notes, separated by
		// blank lines.
		awaitDialogText("检测到新版本：1.1.0\n\n更新内容：\n我的收藏支持按店铺查看；修复已知问题\n\n是否更新此版本？");
		// The server's feature switches are kept.
		assertEquals(1, settings.getSharedPreferences("CONFIG_INFO", Context.MODE_PRIVATE).getInt("jd_login", 0));
		tapInDialog(settings.getString(R.string.btn_cancel));
		// Cancel only closes the dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void settingsClearTheCacheAndLogOut() throws Exception {
		SettingActivity settings = settings();
		File cached = new File(settings.getCacheDir(), "page.html");
		// A file is planted in the cache directory so that clearing the cache can be seen to
		// delete it.
		assertTrue(cached.createNewFile());
		settings.findViewById(R.id.rl_clear_cache).performClick();
		awaitDialogText("成功清除缓存");
		assertFalse(cached.exists());

		// The token is kept before logging out so the server can be asked about it afterwards.
		final String token = JalvaDexRequest.getParamsValueByKey("appToken");
		assertEquals("退出登录", text(settings, R.id.logout_btn));
		settings.findViewById(R.id.logout_btn).performClick();
		awaitFinishing(settings);
		assertEquals("", JalvaDexRequest.getParamsValueByKey("appToken"));
		assertEquals("", settings.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("token", ""));
		// After logging out, the settings screen starts the QQ login for a result and marks itself
		// in the "from" extra.
		Intent login = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(QQLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("SettingActivity", login.getStringExtra("from"));
		// The server has ended the session.
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				URL summary = new URL("http://app.market.example/api/my/summary.xhtml?appToken=" + token);
				// The test polls the summary API with the old token until it answers with errCode
				// 258.
				return new JSONObject(Screens.read(summary.openStream(), "UTF-8")).getInt("errCode") == 258;
			}
		});
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheServiceAgreement() throws Exception {
		SettingActivity settings = settings();
		AboutActivity about = open(settings, settings.findViewById(R.id.rl_about), AboutActivity.class);
		// The about screen shows the app's version, here "1.0".
		assertEquals("版本：  1.0", text(about, R.id.about_version_txt));
		com.jd.jalvadex.member.setting.HtmlActivity agreement = open(about,
				about.findViewById(R.id.about_service_agreement_txt), com.jd.jalvadex.member.setting.HtmlActivity.class);
		assertEquals("服务协议", text(agreement, R.id.html_title));
		assertEquals("http://www.jalvadex.com/promote/2014/2542/index.shtml",
				shadowOf((WebView) agreement.findViewById(R.id.html_web)).getLastLoadedUrl());
		// The agreement page is fetched with the host's cookies and checked by its heading.
		assertTrue(page((WebView) agreement.findViewById(R.id.html_web)).contains("<h1>服务协议</h1>"));
	}

	@Test
	public void helpCentreOpensTheHelpPage() throws Exception {
		SettingActivity settings = settings();
		HelpCenterActivity help = open(settings, settings.findViewById(R.id.rl_help), HelpCenterActivity.class);
		com.jd.jalvadex.member.setting.HtmlActivity page = open(help, help.findViewById(R.id.load_help_page_btn),
				com.jd.jalvadex.member.setting.HtmlActivity.class);
		assertEquals("帮助中心", text(page, R.id.html_title));
		// The help page is checked by a phrase from its body.
		assertTrue(page((WebView) page.findViewById(R.id.html_web)).contains("如何申请退款"));
	}

	@Test
	public void prizePageOfTheMemberCentreShowsTheSignedInUsersDeals() throws Exception {
		LoginTest.signIn();
		HomeActivity home = memberTab();
		final View cell = centre(home, "123456789");
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The link shows from the start; its address comes with the "fast" answer.
				return !JalvaDexRequest.isRequestExist("fast") && cell.findViewById(R.id.tv_fast).getVisibility() == View.VISIBLE;
			}
		});
		HtmlActivity prize = open(home, cell.findViewById(R.id.tv_fast), HtmlActivity.class);
		assertEquals("快刀手兑奖", text(prize, R.id.text_title));
		String page = page((WebView) prize.findViewById(R.id.webView));
		// The page must show the completed-order text and a deal number, which shows it was built
		// for the signed-in user.
		assertTrue(page, page.contains("笔已完成的订单可兑奖") && page.contains("5120261201001"));
	}

	@Test
	public void deepLinkOpensTheWebPageItNames() throws Exception {
		String json = "{\"category\":\"jump\",\"des\":\"activity\",\"title\":\"红包抵扣专区\","
				+ "\"pageParam\":\"https://m.market.example/hongbao/index.html?from=app\",\"orderTrack\":\"h5_hongbao\","
				+ "\"ptag\":\"20381.1.1\"}";
		// The JSON is URL-encoded into the "param" query value; the router reads the title and
		// page URL from it and records "orderTrack".
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("jalvadex://h5raise?param=" + URLEncoder.encode(json, "UTF-8")));
		H5RaiseDeliverActivity router = Robolectric.buildActivity(H5RaiseDeliverActivity.class, view).setup().get();
		// The router finishes during setup, after starting the page.
		assertTrue(router.isFinishing());
		// The JSON's orderTrack value is stored in SourceRecordService.outerSource.
		assertEquals("h5_hongbao", SourceRecordService.outerSource);
		HtmlActivity zone = next(router, HtmlActivity.class);
		assertEquals("红包抵扣专区", text(zone, R.id.text_title));
		assertTrue(page((WebView) zone.findViewById(R.id.webView)).contains("<h1>红包抵扣专区</h1>"));
	}

	@Test
	public void deepLinkWithoutItsJsonClosesAndOpensNothing() {
		// Neither link has a "param" value: one has no query at all, and one has only another key.
		for (String link : new String[] { "jalvadex://h5raise", "jalvadex://h5raise?from=app" }) {
			Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			H5RaiseDeliverActivity router = Robolectric.buildActivity(H5RaiseDeliverActivity.class, view).setup().get();
			assertTrue(link, router.isFinishing());
			assertNull(link, shadowOf(router).getNextStartedActivity());
		}
	}

	// ---- what these jobs rest on ----

	@Test
	public void addressScreenAnswersEachMissingOrWrongFieldWithItsMessage() throws Exception {
		AddressListActivity book = addressBook();
		AddressEditPageActivity add = open(book, book.findViewById(R.id.address_list_add), AddressEditPageActivity.class);
		View save = add.findViewById(R.id.address_save);
		// The checks run in field order, and each click shows only the first failing one. The test
		// fixes one field at a time: the empty form fails on the name, then no area is chosen,
		// then the phone starts with 12, then the postcode has five digits, then the street is
		// empty.
		save.performClick();
		assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
		type(add, "周二", "13910001111", "310012", "文二路1号");
		save.performClick();
		assertEquals("请选择收货人所在地区", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.add_address_area_txt).requestFocus();
		// Index 0 on every wheel picks the first province, city and district.
		pickArea(add, 0, 0, 0);
		type(add, "周二", "12910001111", "310012", "文二路1号");
		save.performClick();
		assertEquals("请输入正确的手机号码格式", ShadowToast.getTextOfLatestToast());
		type(add, "周二", "13910001111", "31001", "文二路1号");
		save.performClick();
		assertEquals("请输入正确的邮编格式", ShadowToast.getTextOfLatestToast());
		type(add, "周二", "13910001111", "310012", "");
		save.performClick();
		assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
		// No click passed every check, so the screen stays open.
		assertFalse(add.isFinishing());
	}
}
