/*
 * Robolectric tests drive the member order screens against ShopServer, which is started before
 * each test with the seeded user signed in. Helpers build each activity from its intent, follow
 * every started intent to the next screen, and poll with LoginTest.await until asynchronous loads
 * show up: list rows, the detail adapter, the refund state text or a toast. The list helpers
 * unwrap the pull-to-refresh header adapter and pull up further pages until a wanted deal is
 * loaded. Refund web pages are checked by fetching the WebView's last URL over HttpURLConnection
 * with the cookie manager's cookies and reading the server's HTML.
 */
package com.jd.jalvadex.member.order;

import static com.jd.jalvadex.Screens.text;
import static com.jd.jalvadex.login.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.Screens;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.comment.WriteCommentActivity;
import com.jd.jalvadex.login.LoginTest;
import com.jd.jalvadex.order.TenpayWebActivity;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ShopServer;

/**
 * My orders by state, the order detail and its actions, confirming
 * receipt with an SMS code, the refund detail, list, web page and native forms, and the logistics trace, against
 * the deals of the stand-in shop server (the seeded user 10002).
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	/** The signed-in user's phone in the seed's buyers. */
	private static final String PHONE = "13800010002";

	/**
	 * Runs before every test, and starts the server before signing in.
	 */
	@Before
	public void signIn() throws Exception {
		ShopServer.startForApp();
		LoginTest.signIn();
	}

	/**
	 * Only the latest toast is compared. If the last toast already has this text, the wait ends at
	 * once, so each call follows an action whose toast differs from the one shown before it.
	 */
	private static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Presses the confirm button of the dialog on top. */
	private static void confirm() {
		// The dialog must already be showing. Every caller runs this right after the click that
		// opens it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_confirm).performClick();
	}

	/** A touch on the view, as the SMS code screens read their buttons. */
	private static void press(View view) {
		// Sends one ACTION_DOWN at (0, 0) with zero times and no meta state, and no ACTION_UP
		// after it, so only a listener that acts on the down touch will fire.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/**
	 * setup() takes the activity through create, start, resume and visible, so its views exist
	 * when it is returned.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next screen the activity started, built from its intent. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the shadow's queue, so two calls return
		// two different starts. If nothing was started, the intent is null and the next line
		// throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** My orders as the member centre opens them (its "state" extra picks the tab), once that tab has loaded. */
	private static MyOrderListActivity openOrders(int state) throws Exception {
		// The same number picks the tab through the extra and the pager page to wait on, so
		// openOrders(3) waits for page 3 to show rows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class).putExtra("state", state);
		MyOrderListActivity orders = start(MyOrderListActivity.class, intent);
		awaitRows(page(orders, state));
		return orders;
	}

	private static MyOrderListFragment page(MyOrderListActivity orders, int index) {
		// The tests use state numbers as pager indexes. State 1 is therefore page 1 and the "all"
		// tab is page 0.
		return ((MyOrderPagerAdapter) ((ViewPager) orders.findViewById(R.id.viewPager)).getAdapter()).getItem(index);
	}

	private static void awaitRows(final MyOrderListFragment page) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The check goes in this order because the fragment's view, then its adapter, may
				// still be missing. A tab that has no deals never meets the condition.
				return page.getView() != null && rows(page) != null && rows(page).getCount() > 0;
			}
		});
	}

	private static ListView listOf(MyOrderListFragment page) {
		// The pull-to-refresh widget wraps the real ListView, which getRefreshableView hands back.
		return ((PullToRefreshListView) page.getView().findViewById(R.id.prl_my_list)).getRefreshableView();
	}

	private static MyOrderListAdapter rows(MyOrderListFragment page) {
		ListAdapter adapter = listOf(page).getAdapter();
		// Once the list has a header view, ListView wraps the adapter in a HeaderViewListAdapter.
		// It is unwrapped here to reach MyOrderListAdapter and its deal items.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return (MyOrderListAdapter) adapter;
	}

	private static List<String> dealCodes(MyOrderListFragment page) {
		// Codes come in adapter order, so index i here is row i without the header offset.
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < rows(page).getCount(); i++) {
			codes.add(rows(page).getItem(i).dealCode);
		}
		return codes;
	}

	/**
	 * Pulls the list up for its next page, as the widget does, and waits until the page has been read (the list
	 * then fills DataCenter's current order items anew).
	 */
	private static void pullUp(MyOrderListFragment page) throws Exception {
		// Clearing the items first is what lets the wait tell the new page from the one already
		// loaded. Without it, the wait would pass at once on the old items.
		DataCenter.getInstance().currentOrderItems.clear();
		page.onPullUpToRefresh(null);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !DataCenter.getInstance().currentOrderItems.isEmpty();
			}
		});
	}

	/** The index of the deal's row, pulling up further pages until it is loaded (deals placed later come first). */
	private static int indexOf(MyOrderListFragment page, String dealCode) throws Exception {
		// Each pull-up must add rows, or the assertion fails with "<code> listed" instead of
		// looping forever. For example, 10 rows, one pull-up, then 20 rows, and so on until the
		// code is found.
		while (!dealCodes(page).contains(dealCode)) {
			int loaded = rows(page).getCount();
			pullUp(page);
			assertTrue(dealCode + " listed", rows(page).getCount() > loaded);
		}
		return dealCodes(page).indexOf(dealCode);
	}

	/** The row of that deal as the list shows it. */
	private static View row(MyOrderListFragment page, String dealCode) throws Exception {
		// A null convertView makes the adapter build a fresh row, not the one on screen. indexOf
		// may pull up more pages before this happens.
		return rows(page).getView(indexOf(page, dealCode), null, listOf(page));
	}

	/**
	 * Taps the deal's row. The pull-to-refresh list puts its loading frame above the rows as a list header,
	 * so the list reports row i at position i + 1.
	 */
	private static OrderDetailActivity openDetail(MyOrderListActivity orders, MyOrderListFragment page, String dealCode)
			throws Exception {
		int at = indexOf(page, dealCode);
		ListView list = listOf(page);
		// performItemClick takes the view, the list position and the id. With one header, row 0 is
		// clicked at position 1, and its id is passed as the row index.
		list.performItemClick(rows(page).getView(at, null, list), at + list.getHeaderViewsCount(), at);
		// The detail's intent is taken from the orders activity's queue, so any earlier start must
		// already have been taken.
		final OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
		awaitDetail(detail);
		return detail;
	}

	private static void awaitDetail(final OrderDetailActivity detail) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The detail list gets its adapter only once the deal has loaded, which is why
				// that marks the screen as ready.
				return ((ListView) detail.findViewById(R.id.lv_list)).getAdapter() != null;
			}
		});
	}

	/** The detail's header row (state, amounts, receiver). */
	private static View head(OrderDetailActivity detail) {
		ListView list = (ListView) detail.findViewById(R.id.lv_list);
		// Position 0 is built fresh from the adapter, like the list rows above.
		return list.getAdapter().getView(0, null, list);
	}

	private static boolean shown(View view, int id) {
		// Only VISIBLE counts, so both INVISIBLE and GONE read as not shown.
		return view.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The refund detail as the refund forms open it, once the deal has loaded. */
	private static RefundDetailActivity openRefund(String dealCode, String sellerUin) throws Exception {
		// The phone extra is the seeded buyer's number, which refund screens that send SMS codes
		// show and use.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundDetailActivity.class)
				.putExtra("dealCode", dealCode).putExtra("sellerUin", sellerUin).putExtra("phone", PHONE);
		final RefundDetailActivity refund = start(RefundDetailActivity.class, intent);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// An empty state text means the refund has not loaded yet.
				return text(refund, R.id.tv_refund_state).length() > 0;
			}
		});
		return refund;
	}

	/** Sends a refund form and returns the refund's detail that it opens, once that has loaded. */
	private static RefundDetailActivity submitRefund(Activity form) throws Exception {
		// The next intent is read only after the success toast appears. By then the refund detail
		// started on success is in the form's queue.
		form.findViewById(R.id.tv_next).performClick();
		awaitToast("申请退款成功");
		final RefundDetailActivity changed = next(form, RefundDetailActivity.class);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(changed, R.id.tv_refund_state).length() > 0;
			}
		});
		return changed;
	}

	/** The page the WebView was asked for, fetched with the WebView's cookies, without following a redirect. */
	private static HttpURLConnection fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so a 302 and its Location header reach the caller, as the
		// web refund test needs. openConnection does not connect yet; reading the code or body
		// does.
		connection.setInstanceFollowRedirects(false);
		String cookies = cookies(new URL(url).getHost());
		if (cookies != null) {
			connection.setRequestProperty("Cookie", cookies);
		}
		return connection;
	}

	/**
	 * The cookies a WebView sends to the host: those set for it or for a domain it belongs to (the login sets
	 * them for shop.example; Robolectric's cookie manager only matches a host exactly).
	 */
	private static String cookies(String host) {
		// The host is tried, then each parent domain while a dot remains. For example,
		// "m.shop.example" is tried, then "shop.example"; "example" has no dot and is never tried.
		// The first cookie string found wins, and null means none matched.
		for (; host.contains("."); host = host.substring(host.indexOf('.') + 1)) {
			String cookies = CookieManager.getInstance().getCookie(host);
			if (cookies != null) {
				return cookies;
			}
		}
		return null;
	}

	private static String body(HttpURLConnection connection) throws Exception {
		// The body is decoded as GBK.
		return Screens.read(connection.getInputStream(), "GBK");
	}

	private static String page(WebView web) throws Exception {
		// The URL the shadow WebView last loaded is fetched again here, which is how the test
		// reads the page shown.
		return body(fetch(shadowOf(web).getLastLoadedUrl()));
	}

	@Test
	public void myOrdersShowTheDealsOfEachTabAndTheNextPageOnPullingUp() throws Exception {
		// Every row of tab 1 must show the same state text.
		MyOrderListActivity orders = openOrders(1);
		MyOrderListFragment pay = page(orders, 1);
		for (int i = 0; i < rows(pay).getCount(); i++) {
			assertEquals("等待买家付款", text(rows(pay).getView(i, null, listOf(pay)), R.id.tv_state));
		}
		// row() pulls up pages as needed, so this deal may lie past the first page.
		View tokyo = row(pay, "51-20261215-103");
		assertEquals("东京药妆>", text(tokyo, R.id.tv_shop_name));
		assertEquals("共2件商品", text(tokyo, R.id.tv_total_count));
		assertEquals("￥266.00", text(tokyo, R.id.tv_total_price));
		assertEquals("去付款", text(tokyo, R.id.tv_state_1));
		assertEquals("取消订单", text(tokyo, R.id.tv_state_3));

		orders.findViewById(R.id.tv_my_order_list_tab_common).performClick();
		// The tab clicked above shows pager page 4, which is awaited on its own because each page
		// loads separately.
		MyOrderListFragment toRate = page(orders, 4);
		awaitRows(toRate);
		assertEquals("交易成功", text(row(toRate, "51-20261120-401"), R.id.tv_state));
		assertEquals("评价", text(row(toRate, "51-20261120-401"), R.id.tv_state_1));
		assertEquals("确认收货成功", text(row(toRate, "51-20261121-402"), R.id.tv_state));
		assertEquals("待评价", text(row(toRate, "51-20261121-402"), R.id.tv_state_1));
		for (int i = 0; i < rows(toRate).getCount(); i++) {
			String state = text(rows(toRate).getView(i, null, listOf(toRate)), R.id.tv_state);
			assertTrue(state, "交易成功".equals(state) || "确认收货成功".equals(state));
		}

		orders.findViewById(R.id.tv_my_order_list_tab_all).performClick();
		MyOrderListFragment all = page(orders, 0);
		awaitRows(all);
		// The first load gives exactly 10 rows, and the oldest deal is not among them.
		assertEquals(10, rows(all).getCount());
		assertFalse(dealCodes(all).contains("51-20261110-502"));
		// The loop pulls up while the count is a full multiple of 10. For example, 10 rows lead to
		// a pull-up and 20 rows, another pull-up gives 23, and the loop stops there.
		for (int full = 10; rows(all).getCount() == full; full += 10) {
			pullUp(all);
		}
		List<String> codes = dealCodes(all);
		assertEquals("51-20261110-502", codes.get(codes.size() - 1));
		// A set of the codes with the same size proves no deal came back twice across pages.
		assertEquals(codes.size(), new HashSet<String>(codes).size());
		View oldest = row(all, "51-20261110-502");
		assertEquals("交易成功", text(oldest, R.id.tv_state));
		assertEquals("共2件商品", text(oldest, R.id.tv_total_count));
	}

	@Test
	public void orderDetailOfAListRowCancelsTheDeal() throws Exception {
		MyOrderListActivity orders = openOrders(1);
		MyOrderListFragment pay = page(orders, 1);
		OrderDetailActivity detail = openDetail(orders, pay, "51-20261213-101");
		View head = head(detail);
		assertEquals("等待买家付款", text(head, R.id.tv_state_des));
		assertEquals("订单金额（含运费）：￥209.00", text(head, R.id.tv_total_price));
		assertEquals("运费：￥10.00", text(head, R.id.tv_tran_price));
		assertEquals("收货人：王小明", text(head, R.id.tv_receive_user_name));
		assertEquals("13810007003", text(head, R.id.tv_receive_user_phone));
		assertEquals("数码小铺 >", text(head, R.id.tv_shop_name));
		assertEquals("取消订单", text(detail, R.id.tv_state_3));

		// The third state button cancels the deal once its dialog is confirmed, and the detail
		// then finishes.
		detail.findViewById(R.id.tv_state_3).performClick();
		confirm();
		awaitToast("取消订单成功");
		assertTrue(detail.isFinishing());

		// A pull-down reloads the tab from the server, so the cancelled deal must be gone from it.
		pay.onPullDownToRefresh(null);
		awaitRows(pay);
		assertFalse(dealCodes(pay).contains("51-20261213-101"));
	}

	@Test
	public void orderDetailPaysAtTheCashierOfTheDealsPlatform() throws Exception {
		MyOrderListActivity orders = openOrders(1);
		final OrderDetailActivity detail = openDetail(orders, page(orders, 1), "51-20261215-104");
		assertEquals("去付款", text(detail, R.id.tv_state_1));
		detail.findViewById(R.id.tv_state_1).performClick();
		// peekNextStartedActivity waits without taking the intent, which the next line then takes.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(detail).peekNextStartedActivity() != null;
			}
		});
		Intent cashier = shadowOf(detail).getNextStartedActivity();
		assertEquals(TenpayWebActivity.class.getName(), cashier.getComponent().getClassName());
		assertEquals("https://app.shop.example/api/pay/tenpayCashier.xhtml?deals=51-20261215-104&token=1",
				cashier.getStringExtra("url"));
	}

	/** Receipt confirmed from the list opens the review with the seller to contact. */
	@Test
	public void listConfirmsReceiptAndOpensTheReviewWithItsSeller() throws Exception {
		MyOrderListActivity orders = openOrders(3);
		// The click lands on a row built by getView, yet the dialog, toast and started intent all
		// belong to the orders activity.
		row(page(orders, 3), "51-20261204-301").findViewById(R.id.tv_state_1).performClick();
		confirm();
		awaitToast("确认收货成功");
		Intent review = shadowOf(orders).getNextStartedActivity();
		assertEquals(WriteCommentActivity.class.getName(), review.getComponent().getClassName());
		// The comment screen gets the seller's uin from the list.
		assertEquals("3001", review.getStringExtra("sellerUin"));
	}

	@Test
	public void orderDetailConfirmsReceiptAndOpensTheReview() throws Exception {
		MyOrderListActivity orders = openOrders(3);
		OrderDetailActivity detail = openDetail(orders, page(orders, 3), "51-20261204-301");
		assertEquals("卖家已发货", text(head(detail), R.id.tv_state_des));
		assertEquals("确认收货", text(detail, R.id.tv_state_1));
		assertEquals("查看物流", text(detail, R.id.tv_state_2));

		detail.findViewById(R.id.tv_state_1).performClick();
		confirm();
		awaitToast("确认收货成功");
		Intent review = shadowOf(detail).getNextStartedActivity();
		assertEquals(WriteCommentActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("51-20261204-301", review.getStringExtra("dealCode"));

		// Starting a new detail with the same intent shows the state the server now holds after
		// the receipt.
		OrderDetailActivity again = start(OrderDetailActivity.class, detail.getIntent());
		awaitDetail(again);
		assertEquals("确认收货成功 正在打款给卖家", text(head(again), R.id.tv_state_des));
		assertEquals("评价", text(again, R.id.tv_state_1));
		// The logistics button is hidden once receipt is confirmed.
		assertFalse(shown(again.getWindow().getDecorView(), R.id.tv_state_2));
	}

	@Test
	public void confirmingReceiptTakesTheSmsCodeSentToTheBuyersPhone() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmDeliveryActivity.class)
				.putExtra("phone", PHONE).putExtra("dealCode", "51-20261205-302").putExtra("isBuyer", true);
		ConfirmDeliveryActivity confirm = start(ConfirmDeliveryActivity.class, intent);
		assertEquals(PHONE, text(confirm, R.id.phone_txt));

		confirm.findViewById(R.id.send_btn).performClick();
		awaitToast("验证码已发送到手机,请查收");
		// The server records the code sent to each phone, and the test reads it back to type it
		// in.
		String code = ShopServer.smsCodeSentTo(PHONE);
		assertTrue(code.matches("[0-9]{6}"));
		((EditText) confirm.findViewById(R.id.verificate_code_etxt)).setText(code);
		press(confirm.findViewById(R.id.btn_confirm_ok));

		assertTrue(confirm.isFinishing());
		// The screen finishes with result code 6001, and its result intent carries the typed code
		// and the deal.
		assertEquals(6001, shadowOf(confirm).getResultCode());
		assertEquals(code, shadowOf(confirm).getResultIntent().getStringExtra("code"));
		assertEquals("51-20261205-302", shadowOf(confirm).getResultIntent().getStringExtra("dealCode"));
	}

	@Test
	public void refundDetailShowsTheRequestAndWithdrawsIt() throws Exception {
		RefundDetailActivity refund = openRefund("51-20261210-202", "3007");
		assertEquals("退款申请中，等待卖家处理", text(refund, R.id.tv_refund_state));
		assertEquals("￥97.00", text(refund, R.id.tv_refund_price));
		assertEquals("无法联系卖家发货", text(refund, R.id.tv_refund_money_reason));
		assertEquals("三天未发货", text(refund, R.id.tv_refund_reason_des));
		assertEquals("880004", text(refund, R.id.tv_refund_order_id));
		assertEquals("首尔衣橱", text(refund, R.id.item_shop_name));
		assertTrue(shown(refund.getWindow().getDecorView(), R.id.ll_operating_bar));

		// Withdrawing finishes the detail, so a second detail is opened to see the server's new
		// state.
		refund.findViewById(R.id.tv_cancle_refund).performClick();
		awaitToast("取消退款成功");
		assertTrue(refund.isFinishing());

		RefundDetailActivity withdrawn = openRefund("51-20261210-202", "3007");
		assertEquals("买家已撤销退款", text(withdrawn, R.id.tv_refund_state));
		// The operating bar is hidden once the request is withdrawn, and the time line turns to a
		// cancel time.
		assertFalse(shown(withdrawn.getWindow().getDecorView(), R.id.ll_operating_bar));
		assertTrue(text(withdrawn, R.id.tv_refund_time).startsWith("取消时间："));
	}

	@Test
	public void refundListShowsTheItemsUnderRefundAndOpensTheirRefundPage() throws Exception {
		final RefundListActivity list = start(RefundListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RefundListActivity.class));
		assertEquals("退款", text(list, R.id.header_view_title));
		final ListView rows = (ListView) list.findViewById(R.id.order_list_listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null && rows.getAdapter().getCount() > 0;
			}
		});
		List<String> names = new ArrayList<String>();
		int refused = -1;
		// Each row is added as "title state" so that title and state are checked together. The
		// index of the title checked below is kept for the click that follows.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			names.add(text(row, R.id.order_list_item_title_txt) + " " + text(row, R.id.tv_refund_state));
			if ("防晒乳 日本进口".equals(text(row, R.id.order_list_item_title_txt))) {
				refused = i;
				assertEquals("x2", text(row, R.id.tv_connodity_count));
				assertEquals("￥98.00", text(row, R.id.order_list_item_price_txt));
			}
		}
		assertTrue(names.toString(), names.contains("麦卢卡蜂蜜 澳洲进口 退款申请中，等待卖家处理"));
		assertTrue(names.toString(), names.contains("防晒乳 日本进口 卖家拒绝退款"));
		// No entry of this title may appear with an empty state text.
		assertFalse(names.toString(), names.contains("坚果燕麦片 澳洲进口 "));

		// This list has no header, so the position equals the row index.
		rows.performItemClick(rows.getAdapter().getView(refused, null, rows), refused, refused);
		RefundHtmlActivity html = next(list, RefundHtmlActivity.class);
		WebView web = (WebView) html.findViewById(R.id.webView);
		assertEquals("https://m.shop.example/m2/p/cart/order/refund.shtml?deal_id=51-20261207-304&trade_id=51-20261207-30401",
				shadowOf(web).getLastLoadedUrl());
		// The String local named page does not hide the page methods, because Java keeps method
		// and variable names apart.
		String page = page(web);
		assertTrue(page, page.contains("卖家拒绝退款"));
		assertTrue(page, page.contains("退款金额：￥196.00"));
	}

	@Test
	public void refundRequestedOnTheWebPageOfAListRow() throws Exception {
		// Tab 2's row offers a refund request that opens the web form.
		MyOrderListActivity orders = openOrders(2);
		MyOrderListFragment toShip = page(orders, 2);
		View row = row(toShip, "51-20261209-201");
		assertEquals("申请退款", text(row, R.id.tv_state_1));
		row.findViewById(R.id.tv_state_1).performClick();
		RefundHtmlActivity html = next(orders, RefundHtmlActivity.class);
		WebView web = (WebView) html.findViewById(R.id.webView);
		String refundPage = "http://m.shop.example/m2/p/cart/order/refund.shtml?deal_id=51-20261209-201";
		assertEquals(refundPage, shadowOf(web).getLastLoadedUrl());
		String page = page(web);
		assertTrue(page, page.contains("可退金额：￥158.00"));

		// The reason link's href is taken from the fetched HTML, not from a rendered page.
		Matcher reason = Pattern.compile("href=\"([^\"]*)\">买错或者买多了<").matcher(page);
		assertTrue(page, reason.find());
		// Passing the href to the WebView's client makes the WebView load it, which the last
		// loaded URL then shows.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, reason.group(1));
		HttpURLConnection applied = fetch(shadowOf(web).getLastLoadedUrl());
		// The server answers the reason URL with a redirect, not a page.
		assertEquals(302, applied.getResponseCode());
		// The redirect target is fed back the same way a WebView would follow it, and it lands on
		// the refund page URL again.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, applied.getHeaderField("Location"));
		assertEquals(refundPage, shadowOf(web).getLastLoadedUrl());
		page = page(web);
		assertTrue(page, page.contains("退款申请中，等待卖家处理"));
		assertTrue(page, page.contains("退款金额：￥158.00"));

		// After a reload, the row's state bar is hidden, so the refund button is gone.
		toShip.onPullDownToRefresh(null);
		awaitRows(toShip);
		assertFalse(shown(row(toShip, "51-20261209-201"), R.id.ll_state_bar));
	}

	@Test
	public void refundFormOfAReceivedItemChangesTheRequest() throws Exception {
		// This deal's refund is for a received item, so changing it opens RefundActivity and not
		// the not-shipped form.
		RefundDetailActivity refund = openRefund("51-20261206-303", "3006");
		assertEquals("我已收到商品", text(refund, R.id.tv_is_recv_connodity));
		assertEquals("我需要退货", text(refund, R.id.tv_refund_connodity_reason));
		refund.findViewById(R.id.tv_modify_refound).performClick();
		RefundActivity form = next(refund, RefundActivity.class);
		assertEquals("399.00", text(form, R.id.et_refund_price));
		assertEquals("商品质量有缺陷", text(form, R.id.tv_choice_refund_money_type));

		((EditText) form.findViewById(R.id.et_refund_price)).setText("300.00");
		((EditText) form.findViewById(R.id.et_des_buy_connodity)).setText("只退一半的钱");
		// The changed amount and reason show up in the refund detail that the server sends back.
		RefundDetailActivity changed = submitRefund(form);
		assertEquals("￥300.00", text(changed, R.id.tv_refund_price));
		assertEquals("只退一半的钱", text(changed, R.id.tv_refund_reason_des));
		assertEquals("退款申请中，等待卖家处理", text(changed, R.id.tv_refund_state));
	}

	@Test
	public void refundFormSendsTheAmountToTheCent() throws Exception {
		RefundDetailActivity refund = openRefund("51-20261206-303", "3006");
		refund.findViewById(R.id.tv_modify_refound).performClick();
		RefundActivity form = next(refund, RefundActivity.class);
		// 2.10 times 100 is 209.99998 as a float: it must go out as 210 cents, not 209.
		((EditText) form.findViewById(R.id.et_refund_price)).setText("2.10");
		RefundDetailActivity changed = submitRefund(form);
		assertEquals("￥2.10", text(changed, R.id.tv_refund_price));
	}

	@Test
	public void refundFormOfADealNotShippedChangesTheRequestAndSendsOneSmsCodeAMinute() throws Exception {
		// This deal's refund is for an item not received, so changing it opens
		// RefundUnSendActivity.
		RefundDetailActivity refund = openRefund("51-20261212-204", "3004");
		assertEquals("未收到商品", text(refund, R.id.tv_is_recv_connodity));
		refund.findViewById(R.id.tv_modify_refound).performClick();
		RefundUnSendActivity form = next(refund, RefundUnSendActivity.class);
		assertEquals("￥39.00", text(form, R.id.tv_refund_money));
		assertEquals("买错或者买多了", text(form, R.id.tv_choice_refund_money_type));
		assertEquals(PHONE, text(form, R.id.tv_buyer_mobile));
		form.findViewById(R.id.send_btn).performClick();
		awaitToast("验证码已发送到手机,请查收");
		String code = ShopServer.smsCodeSentTo(PHONE);
		assertTrue(code.matches("[0-9]{6}"));

		((EditText) form.findViewById(R.id.et_des_buy_connodity)).setText("买重了一件");
		// The amount is not typed on this form, and the request keeps the shown amount.
		RefundDetailActivity changed = submitRefund(form);
		assertEquals("买重了一件", text(changed, R.id.tv_refund_reason_des));
		assertEquals("￥39.00", text(changed, R.id.tv_refund_price));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitRefundActivity.class).putExtra("phone", PHONE);
		SubmitRefundActivity submit = start(SubmitRefundActivity.class, intent);
		// A second code request soon after shows a different toast. The server still holds the
		// first code, and this screen accepts it.
		submit.findViewById(R.id.send_btn).performClick();
		awaitToast("验证码已发送，请耐心接收");
		assertEquals(code, ShopServer.smsCodeSentTo(PHONE));
		((EditText) submit.findViewById(R.id.verificate_code_etxt)).setText(code);
		press(submit.findViewById(R.id.btn_confirm_ok));
		// This screen's result code is 3001, which differs from the 6001 of
		// ConfirmDeliveryActivity.
		assertEquals(3001, shadowOf(submit).getResultCode());
		assertEquals(code, shadowOf(submit).getResultIntent().getStringExtra("code"));
	}

	@Test
	public void logisticsOfACashOnDeliveryRowShowTheTraceNewestFirst() throws Exception {
		MyOrderListActivity orders = openOrders(3);
		// The first button of this tab-3 row opens logistics.
		View row = row(page(orders, 3), "51-20261205-302");
		assertEquals("查看物流", text(row, R.id.tv_state_1));
		row.findViewById(R.id.tv_state_1).performClick();
		final LogisticsActivity logistics = next(orders, LogisticsActivity.class);
		final ListView trace = (ListView) logistics.findViewById(R.id.logistics_info_listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return trace.getAdapter() != null;
			}
		});
		assertEquals("快件已到达深圳南山区分部", text(logistics, R.id.logistics_state_txt));
		// The trace has three entries, newest first, so the shipping entry comes last.
		assertEquals(3, trace.getAdapter().getCount());
		View first = trace.getAdapter().getView(0, null, trace);
		assertEquals("中通快递", text(first, R.id.logistics_item_head_compony_name_txt));
		assertEquals("ZT7700302001", text(first, R.id.logistics_item_head_dell_code_txt));
		assertEquals("12.07", text(first, R.id.logistics_item_date_txt));
		assertEquals("18:45", text(first, R.id.logistics_item_time_txt));
		View last = trace.getAdapter().getView(2, null, trace);
		assertEquals("卖家已发货", text(last, R.id.logistics_item_desc_txt));
		assertEquals("12.06", text(last, R.id.logistics_item_date_txt));
		// The date bar shows on entry 2 but not on entry 1.
		assertTrue(shown(last, R.id.logistics_item_date_bar));
		assertFalse(shown(trace.getAdapter().getView(1, null, trace), R.id.logistics_item_date_bar));
	}

	// The rules the server keeps and the screens' messages when it refuses.

	@Test
	public void receiptIsRefusedWhileAnItemIsUnderRefund() throws Exception {
		// This deal has an item under refund, so the server refuses receipt.
		MyOrderListActivity orders = openOrders(3);
		OrderDetailActivity detail = openDetail(orders, page(orders, 3), "51-20261206-303");
		detail.findViewById(R.id.tv_state_1).performClick();
		confirm();
		awaitToast("确认收货失败");
		assertFalse(detail.isFinishing());
		// No screen is started after a refusal, so nothing waits in the queue.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void aStaleListRowCannotCancelADealClosedInItsDetail() throws Exception {
		MyOrderListActivity orders = openOrders(1);
		MyOrderListFragment pay = page(orders, 1);
		// The cancel happens in the detail, while the list row stays as it was loaded before.
		OrderDetailActivity detail = openDetail(orders, pay, "51-20261214-102");
		detail.findViewById(R.id.tv_state_3).performClick();
		confirm();
		awaitToast("取消订单成功");

		// The stale row still offers the cancel button, which the server now refuses.
		row(pay, "51-20261214-102").findViewById(R.id.tv_state_3).performClick();
		confirm();
		awaitToast("订单当前状态不能取消");
		// The list is not reloaded after the refusal, so the deal is still listed.
		assertTrue(dealCodes(pay).contains("51-20261214-102"));
	}

	@Test
	public void refundAboveWhatWasPaidForTheItemIsRefused() throws Exception {
		RefundDetailActivity refund = openRefund("51-20261206-303", "3006");
		refund.findViewById(R.id.tv_modify_refound).performClick();
		RefundActivity form = next(refund, RefundActivity.class);
		((EditText) form.findViewById(R.id.et_refund_price)).setText("500.00");
		form.findViewById(R.id.tv_next).performClick();
		awaitToast("申请退款失败");
		assertFalse(form.isFinishing());
	}

	@Test
	public void smsCodeGoesOnlyToTheBuyersOwnPhone() throws Exception {
		// A phone other than the signed-in buyer's gets a failure toast, and the server records no
		// code for it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitRefundActivity.class)
				.putExtra("phone", "13900000000");
		SubmitRefundActivity submit = start(SubmitRefundActivity.class, intent);
		submit.findViewById(R.id.send_btn).performClick();
		awaitToast("请求验证码失败，请重试");
		assertNull(ShopServer.smsCodeSentTo("13900000000"));
	}
}
