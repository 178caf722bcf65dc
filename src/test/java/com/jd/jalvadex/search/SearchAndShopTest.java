/*
 * Robolectric tests of the keyword screen, product and shop results, the curated shop list and a
 * shop's page, with ShopServer started before each test. Polling helpers advance the main looper
 * until a condition holds; others read the texts of the TextViews that a view tree or a list
 * adapter makes, and follow the intents one activity starts into the next. Shop pages are checked
 * by fetching the URL the WebView last loaded over HTTP with the CookieManager's cookies, then
 * handing chosen links to the app's WebViewClient as a tap would. Search history is read through
 * DB.queryAllHistory, where kind 0 holds product keywords and kind 1 shop keywords.
 */
package com.jd.jalvadex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.Screens;
import com.jd.jalvadex.common.DB;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.home.HomeTabTest;
import com.jd.jalvadex.login.LoginTest;
import com.jd.jalvadex.login.QQLoginActivity;
import com.jd.jalvadex.product.ShopRatingView;
import com.jd.jalvadex.shop.ChoiceShopActivity;
import com.jd.jalvadex.shop.CouponTipActivity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.shop.ShopSearchActivity;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.ShopServer;

/**
 * The keyword screen, the product and shop results, the curated shop
 * list, a shop's page with its search and coupons, against the stand-in shop server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndShopTest {

	@Before
	public void startServer() throws Exception {
		ShopServer.startForApp();
	}

	/** Runs the main looper, delayed tasks included, until the condition holds. */
	private static void await(Callable<Boolean> condition) throws Exception {
		// The condition is checked first, so one already true returns at once; each miss checks
		// the 20-second deadline, runs main-looper tasks due within the next 50 ms, then sleeps 20
		// ms of real time so background threads such as network replies can post back.
		for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** The texts of the TextViews under the view with that id (0: any), in layout order. */
	private static List<String> texts(View view, int id) {
		// Walks the tree depth first, a view's own text before its children's, so the list follows
		// layout order; EditText is a TextView, so typed text counts too.
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && (id == 0 || view.getId() == id)) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
			}
		}
		return texts;
	}

	/** The texts with that id in every row the list's adapter makes, headers included. */
	private static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Rows are made anew with a null convertView, so they reflect the adapter's current data
		// rather than what is on screen; a null adapter gives an empty list, letting awaitRows
		// keep waiting.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			texts.addAll(texts(adapter.getView(i, null, list), id));
		}
		return texts;
	}

	/** The row the list's adapter makes whose TextView with that id shows the text. */
	private static View row(ListView list, int id, String text) {
		ListAdapter adapter = list.getAdapter();
		// The first matching row wins; it is not attached to the list, so clicking it fires only
		// listeners set on the row view itself, not the list's item-click listener.
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (texts(row, id).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Waits for exact equality, order and count included, so a partial or unsorted list keeps it
	 * waiting.
	 */
	private static void awaitRows(final ListView list, final int id, final List<String> expected) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list, id).equals(expected);
			}
		});
	}

	private static void awaitShown(final Activity activity, final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Searches the whole window, so the text may sit in any TextView.
				return texts(activity.getWindow().getDecorView(), 0).contains(text);
			}
		});
	}

	/** Waits for a view that a fragment transaction brings in. */
	private static void awaitView(final Activity activity, final int id) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(id) != null;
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

	/** Clicks the view and builds the activity it starts. */
	private static <T extends Activity> T open(Activity from, View view, Class<T> cls) {
		view.performClick();
		return next(from, cls);
	}

	/** Builds the activity that the activity started last, which must be of that class. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the intent off the shadow's queue of started activities, so each call reads the
		// next one in turn.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static ListView list(Activity activity, int id) {
		// PullToRefreshListView wraps the real ListView; the adapter with the rows is on the inner
		// view that getRefreshableView returns.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** Types the keyword into the keyword screen and searches it. */
	private static SearchListActivity search(SearchInputActivity input, String keyword) {
		((EditText) input.findViewById(R.id.et_input)).setText(keyword);
		// The keyword must be set before the click, because the search button reads the field when
		// it is clicked.
		return open(input, input.findViewById(R.id.iv_search), SearchListActivity.class);
	}

	/** The keyword screen as the home page's search box opens it. */
	private static SearchInputActivity keywordScreen() {
		return Robolectric.buildActivity(SearchInputActivity.class).setup().get();
	}

	/** The shop's page as the app opens it from a shop link. */
	private static ActivityController<ShopInfoActivity> shopPage(String shopId) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Returns the controller rather than the activity so tests can pause, resume or recreate
		// the page.
		ShopInfoActivity.startActivity(home, shopId, "");
		return Robolectric.buildActivity(ShopInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	private static ShopInfoActivity openShop(String shopId) {
		return shopPage(shopId).get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The page the app's WebView asked for, fetched with the WebView's cookies, without following a redirect. */
	private static HttpURLConnection fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are left unfollowed so that followPick can see the 302 and its Location
		// header.
		connection.setInstanceFollowRedirects(false);
		String cookies = CookieManager.getInstance().getCookie(url);
		// A Cookie header is sent only when the WebView holds cookies for that URL, which is how a
		// signed-in session reaches the server.
		if (cookies != null) {
			connection.setRequestProperty("Cookie", cookies);
		}
		return connection;
	}

	private static String body(HttpURLConnection connection) throws Exception {
		// Shop pages are decoded as GBK.
		return Screens.read(connection.getInputStream(), "GBK");
	}

	/** The shop's H5 page once the shop screen has loaded it into its WebView. */
	private static WebView awaitShopPage(ShopInfoActivity shop) throws Exception {
		final WebView web = (WebView) shop.findViewById(R.id.webView);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).getLastLoadedUrl() != null;
			}
		});
		return web;
	}

	/** Taps the shop page's link to the coupon (a pick page) as the WebView reports it to the app. */
	private static void tapCoupon(WebView web, String amount) throws Exception {
		// Captures the href of a pick_coupon link whose text starts with the amount followed by 元;
		// with amount "10", the ">" before it and the 元 after it keep ">100元" or ">110元" from
		// matching.
		Matcher link = Pattern.compile("href=\"([^\"]*pick_coupon[^\"]*)\">" + amount + "元")
				.matcher(body(fetch(shadowOf(web).getLastLoadedUrl())));
		assertTrue(link.find());
		// Handing the link to the app's WebViewClient lets the app decide what the WebView loads
		// next, as a tap in the page would.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
	}

	/** Loads the pick page the app put in its WebView and hands the page it redirects to back to the app. */
	private static void followPick(WebView web) throws Exception {
		String pick = shadowOf(web).getLastLoadedUrl();
		assertTrue(pick.contains("pick_coupon"));
		HttpURLConnection connection = fetch(pick);
		// The pick page must answer with a redirect; its Location is the result page the app
		// reads.
		assertEquals(302, connection.getResponseCode());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, connection.getHeaderField("Location"));
	}

	/** The curated list's tab with that title. */
	private static View tab(Activity choice, String title) {
		// The tab bar's first child is the row of tab items; each item holds its title label, and
		// the label is what gets clicked.
		ViewGroup row = (ViewGroup) ((ViewGroup) choice.findViewById(R.id.cushs_choice_shop_tab)).getChildAt(0);
		for (int i = 0; i < row.getChildCount(); i++) {
			View label = row.getChildAt(i).findViewById(R.id.tv_choice_shop_tab_item);
			if (((TextView) label).getText().toString().equals(title)) {
				return label;
			}
		}
		throw new AssertionError("no tab " + title);
	}

	/** The footer or header view of the list that holds the view with that id. */
	private static View inList(ListView list, int id) {
		// Headers and footers are rows of the adapter too, so walking every row reaches them; the
		// first row holding the id wins.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View found = adapter.getView(i, null, list).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no view " + id);
	}

	/** The filter button (or row title) with that label shown in the results' filter panel. */
	private static View filter(SearchListActivity results, String label) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText also finds views whose text only contains the label, ignoring case, so
		// the loop keeps an exact match only.
		results.findViewById(R.id.ll_property).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (((TextView) view).getText().toString().equals(label)) {
				return view;
			}
		}
		throw new AssertionError("no filter " + label);
	}

	@Test
	public void searchBoxOffersHotWordsAndSuggestionsAndKeepsTheKeyword() throws Exception {
		HomeActivity home = HomeTabTest.openHome();
		// The home search box opens the keyword screen, whose tip list starts with six hot words
		// from the server.
		SearchInputActivity input = open(home, home.findViewById(R.id.text_keywords), SearchInputActivity.class);
		ListView history = (ListView) input.findViewById(R.id.lv_list_tip);
		awaitRows(history, R.id.tv_name, Arrays.asList("坚果礼盒", "坚果燕麦片", "手机壳", "防晒乳", "手工牛轧糖", "纯棉T恤"));

		((EditText) input.findViewById(R.id.et_input)).setText("坚果");
		// Typing "坚果" brings only the suggestions that start with it, in the server's order.
		awaitRows((ListView) input.findViewById(R.id.lv_list_word), R.id.tv_key, Arrays.asList("坚果礼盒", "坚果燕麦片"));
		input.findViewById(R.id.iv_search).performClick();
		Intent results = shadowOf(input).getNextStartedActivity();
		assertEquals(SearchListActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("坚果", results.getStringExtra("keyword"));
		// A product search is type 0, and its keyword goes into history kind 0.
		assertEquals(0, results.getIntExtra("type", -1));
		assertEquals(Arrays.asList("坚果"), new DB(input).queryAllHistory(0));

		SearchInputActivity again = keywordScreen();
		// A new keyword screen shows the stored history in tv_word0 cells instead of the hot
		// words.
		assertEquals(Arrays.asList("坚果"), rows((ListView) again.findViewById(R.id.lv_list_tip), R.id.tv_word0));
	}

	@Test
	public void productResultsComeBestSellingFirstAndSortByPrice() throws Exception {
		SearchListActivity results = search(keywordScreen(), "坚果");
		ListView grid = list(results, R.id.list_search_result);
		// Each grid row holds two items, column 0 and column 1, so one row carries the best seller
		// first and the next best beside it.
		awaitRows(grid, R.id.tv_name0, Arrays.asList("坚果礼盒 1kg"));
		assertEquals(Arrays.asList("坚果燕麦片 澳洲进口"), rows(grid, R.id.tv_name1));
		assertEquals(Arrays.asList("￥88.00"), rows(grid, R.id.tv_price0));
		assertEquals(Arrays.asList("销量2100件"), rows(grid, R.id.tv_num0));

		results.findViewById(R.id.rb_price).performClick();
		// The price sort puts the oatmeal first, and the 88.00 gift box moves to column 1.
		awaitRows(grid, R.id.tv_name0, Arrays.asList("坚果燕麦片 澳洲进口"));
		assertEquals(Arrays.asList("￥88.00"), rows(grid, R.id.tv_price1));
	}

	@Test
	public void shopResultsSortBySalesOrByCredit() throws Exception {
		ChoiceShopActivity choice = Robolectric.buildActivity(ChoiceShopActivity.class).setup().get();
		SearchInputActivity input = open(choice, choice.findViewById(R.id.ib_choice_shop_search), SearchInputActivity.class);
		// Opened from the curated list, the keyword screen is set to shop search.
		assertEquals("店铺", text(input, R.id.tv_type));
		SearchListActivity results = search(input, "进口");
		ListView shops = list(results, R.id.list_search_result);
		awaitRows(shops, R.id.tv_name, Arrays.asList("澳洲牧场", "东京药妆", "首尔衣橱"));
		// By sales the ratings read 4.8, 4.9, 4.7; sorting by credit below reorders the shops to
		// 4.9, 4.8, 4.7.
		assertEquals(Arrays.asList("4.8", "4.9", "4.7"), rows(shops, R.id.rating_bar_desc));
		assertEquals(Arrays.asList("主要类目：零食", "主要类目：美妆", "主要类目：女装"), rows(shops, R.id.tv_mainsale));
		assertEquals("所在地：悉尼", rows(shops, R.id.tv_location).get(0));

		results.findViewById(R.id.rb_credit_shop).performClick();
		awaitRows(shops, R.id.tv_name, Arrays.asList("东京药妆", "澳洲牧场", "首尔衣橱"));
		row(shops, R.id.tv_name, "澳洲牧场").performClick();
		ShopInfoActivity shop = next(results, ShopInfoActivity.class);
		// The clicked row must pass the shop's id, 3006, as the shopId extra.
		assertEquals("3006", shop.getIntent().getStringExtra("shopId"));
	}

	@Test
	public void moreGoodShopsListsTheCuratedShopsByTab() throws Exception {
		HomeActivity home = HomeTabTest.openHome();
		ChoiceShopActivity choice = open(home, home.findViewById(R.id.text_more_good_shops), ChoiceShopActivity.class);
		ListView shops = (ListView) choice.findViewById(R.id.cls_choice_shop);
		awaitRows(shops, R.id.item_shop_name, Arrays.asList("山野食品", "东京药妆", "数码小铺", "澳洲牧场", "棉花田服饰",
				"厨房小家电", "首尔衣橱"));
		List<String> tabs = texts(choice.findViewById(R.id.cushs_choice_shop_tab), R.id.tv_choice_shop_tab_item);
		assertEquals(Arrays.asList("精选好店", "我的关注", "美食", "服饰"), tabs);
		// The first shop's row shows the prices of two of its products.
		assertEquals(Arrays.asList("￥88.00", "￥35.00"),
				texts(shops.getAdapter().getView(0, null, shops), R.id.choice_shop_connodity_price_txt));
		ShopRatingView stars = (ShopRatingView) shops.getAdapter().getView(0, null, shops).findViewById(R.id.score_ratingbar);
		int shown = stars.getChildCount();
		// Setting the level already shown must not add stars, so the child count stays the same.
		stars.setLevelNum(stars.getLevelNum());
		assertEquals(shown, stars.getChildCount());

		// The tab filters the same list view, here down to the two clothing shops.
		tab(choice, "服饰").performClick();
		awaitRows(shops, R.id.item_shop_name, Arrays.asList("棉花田服饰", "首尔衣橱"));
	}

	@Test
	public void shopSearchBrowsesACategoryAndSortsItByPopularity() throws Exception {
		final ShopInfoActivity shop = openShop("3005");
		final ExpandableListView menu = (ExpandableListView) shop.findViewById(R.id.expand_list);
		// The page is ready once the category menu holds both groups and the shop's name has been
		// shown.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return menu.getExpandableListAdapter().getGroupCount() == 2
						&& shop.findViewById(R.id.shop_detail_weixin_name_txt).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("东京药妆", text(shop, R.id.shop_detail_weixin_name_txt));
		ShopSearchActivity search = open(shop, shop.findViewById(R.id.btn_show_menu), ShopSearchActivity.class);
		ExpandableListView categories = (ExpandableListView) search.findViewById(R.id.expand_list);
		assertEquals(Arrays.asList("护肤", "人气单品"), Arrays.asList(
				texts(categories.getExpandableListAdapter().getGroupView(0, false, null, categories), 0).get(0),
				texts(categories.getExpandableListAdapter().getGroupView(1, false, null, categories), 0).get(0)));

		// Clicks group 1 at position 1 with id 1, which opens that category's items.
		categories.performItemClick(categories.getExpandableListAdapter().getGroupView(1, false, null, categories), 1, 1);
		// The item list arrives through a fragment transaction, so its view is waited for before
		// it is read.
		awaitView(search, R.id.lv_list);
		ListView found = list(search, R.id.lv_list);
		awaitRows(found, R.id.tv_name0, Arrays.asList("防晒乳 日本进口"));
		assertEquals(Arrays.asList("保湿面霜 日本进口"), rows(found, R.id.tv_name1));
		assertEquals(Arrays.asList("￥168.00"), rows(found, R.id.tv_price1));
		assertEquals("人气单品", text(search, R.id.weidian_category_name_txt));

		// The popularity sort swaps the two items, putting the face cream first.
		search.findViewById(R.id.rb_hot).performClick();
		awaitRows(found, R.id.tv_name0, Arrays.asList("保湿面霜 日本进口"));
	}

	/** One Back press on a sale page of the shop's store goes back one page. */
	@Test
	public void backOnAStoreSalePageGoesBackOnePage() throws Exception {
		WebView web = awaitShopPage(openShop("3005"));
		String store = shadowOf(web).getLastLoadedUrl();
		for (int page = 1; page <= 3; page++) {
			// Three sale pages are pushed on top of the store page, so /sale/3 is current.
			shadowOf(web).pushEntryToHistory(store + "/sale/" + page);
		}
		// The WebView under test hands no key to its listeners, so the back press goes to the listener as a view would.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(web, "getListenerInfo"),
				"mOnKeyListener");
		// A full press is a DOWN then an UP; the result must be /sale/2, exactly one step back.
		keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(store + "/sale/2", web.copyBackForwardList().getCurrentItem().getUrl());
	}

	@Test
	public void pickedCouponShowsItsValueRuleAndPeriod() throws Exception {
		// Coupons can be picked only when signed in, which LoginTest.signIn provides.
		LoginTest.signIn();
		ShopInfoActivity shop = openShop("3005");
		WebView web = awaitShopPage(shop);
		assertEquals("http://wd.jalvadex.com/mshop/3005", shadowOf(web).getLastLoadedUrl());
		tapCoupon(web, "10");
		followPick(web);
		// The shop screen, not the WebView, starts the coupon tip with the coupon's name, rule,
		// value and validity.
		CouponTipActivity tip = next(shop, CouponTipActivity.class);
		assertEquals("10元店铺优惠券", text(tip, R.id.textView));
		assertEquals("满99元可用", text(tip, R.id.coupon_state_txt));
		assertEquals("10", text(tip, R.id.text_coupon_value));
		assertEquals("2026.01.01-2026.12.31", text(tip, R.id.date_txt));
	}

	@Test
	public void shopPageShowsTheShopAndFollowsIt() throws Exception {
		LoginTest.signIn();
		ChoiceShopActivity choice = Robolectric.buildActivity(ChoiceShopActivity.class).setup().get();
		SearchListActivity results = search(open(choice, choice.findViewById(R.id.ib_choice_shop_search),
				SearchInputActivity.class), "坚果");
		ListView shops = list(results, R.id.list_search_result);
		awaitRows(shops, R.id.tv_name, Arrays.asList("山野食品", "澳洲牧场"));
		row(shops, R.id.tv_name, "山野食品").performClick();
		ShopInfoActivity shop = next(results, ShopInfoActivity.class);
		awaitShown(shop, "山野食品");
		// The page's list carries the category names, the products twice (four entries), and
		// prices with ¥ rather than the ￥ used in the results.
		ListView page = (ListView) shop.findViewById(R.id.lv_content);
		assertEquals("4.9", text(shop, R.id.tv_bar_value));
		assertEquals("310", text(shop, R.id.tv_like));
		assertEquals(Arrays.asList("零食", "礼盒专区"), rows(page, R.id.tv_category_name));
		assertEquals(Arrays.asList("坚果礼盒 1kg", "手工牛轧糖", "坚果礼盒 1kg", "手工牛轧糖"), rows(page, R.id.tv_name));
		assertEquals("¥88.00", rows(page, R.id.tv_price).get(0));

		// Following raises the count from 310 to 311 after the success toast.
		shop.findViewById(R.id.tv_like).performClick();
		awaitToast("关注成功!");
		assertEquals("311", text(shop, R.id.tv_like));
		// A fresh page for shop 3003 reads the count from the server, so it must show 311 as well.
		ShopInfoActivity again = openShop("3003");
		awaitShown(again, "311");
	}

	@Test
	public void historyKeepsEachKeywordOnceNewestFirstForEachKindOfSearch() throws Exception {
		// Repeating "坚果" moves it to the front instead of storing it twice; the shop search files
		// "进口" under kind 1.
		search(keywordScreen(), "坚果");
		search(keywordScreen(), "耳机");
		search(keywordScreen(), "坚果");
		ChoiceShopActivity choice = Robolectric.buildActivity(ChoiceShopActivity.class).setup().get();
		search(open(choice, choice.findViewById(R.id.ib_choice_shop_search), SearchInputActivity.class), "进口");

		SearchInputActivity input = keywordScreen();
		ListView history = (ListView) input.findViewById(R.id.lv_list_tip);
		assertEquals(Arrays.asList("坚果"), rows(history, R.id.tv_word0));
		assertEquals(Arrays.asList("耳机"), rows(history, R.id.tv_word1));
		assertEquals(Arrays.asList("进口"), new DB(input).queryAllHistory(1));

		// Clearing empties only the product history and hides its header, leaving the shop history
		// as it was.
		inList(history, R.id.tv_clear).performClick();
		assertEquals(Arrays.asList(), new DB(input).queryAllHistory(0));
		assertEquals(Arrays.asList("进口"), new DB(input).queryAllHistory(1));
		assertEquals(View.GONE, inList(history, R.id.ll_history_tip).getVisibility());
	}

	@Test
	public void keywordBoxOnTheResultsRefusesABlankKeywordAndSearchesANewOne() throws Exception {
		SearchListActivity results = search(keywordScreen(), "坚果");
		ListView grid = list(results, R.id.list_search_result);
		awaitRows(grid, R.id.tv_name0, Arrays.asList("坚果礼盒 1kg"));
		// The results' keyword box opens a fragment in fl_content, filled with the current
		// keyword.
		results.findViewById(R.id.tv_input).performClick();
		awaitView(results, R.id.tv_type);
		View box = results.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
		assertEquals("坚果", ((EditText) box.findViewById(R.id.et_input)).getText().toString());

		((EditText) box.findViewById(R.id.et_input)).setText("  ");
		// A keyword of spaces only is refused with a toast and leaves the history unchanged.
		box.findViewById(R.id.iv_search).performClick();
		assertEquals("请输入搜索关键词!", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("坚果"), new DB(results).queryAllHistory(0));

		((EditText) box.findViewById(R.id.et_input)).setText("T恤");
		box.findViewById(R.id.iv_search).performClick();
		awaitRows(grid, R.id.tv_name0, Arrays.asList("纯棉T恤 白色"));
		assertEquals(Arrays.asList("纯棉T恤 韩国进口"), rows(grid, R.id.tv_name1));
		// The new keyword goes in front of the older one in the history.
		assertEquals(Arrays.asList("T恤", "坚果"), new DB(results).queryAllHistory(0));
	}

	@Test
	public void keywordFoundNowhereFallsBackToItsWordsThenToRecommendations() throws Exception {
		// No item matches both words, so the results fall back to items matching either word under
		// a tip naming the keyword.
		SearchListActivity split = search(keywordScreen(), "蓝牙 风扇");
		ListView grid = list(split, R.id.list_search_result);
		awaitRows(grid, R.id.tv_name0, Arrays.asList("桌面风扇 USB"));
		assertEquals(Arrays.asList("蓝牙耳机 降噪版"), rows(grid, R.id.tv_name1));
		assertEquals(Arrays.asList("抱歉，我们未找到符合条件的商品，以下是“蓝牙 风扇”相关的商品"),
				rows(grid, R.id.tip_split_word_txt));

		SearchListActivity none = search(keywordScreen(), "火锅");
		grid = list(none, R.id.list_search_result);
		// With no match at all, the no-result layout appears and the grid fills with seven
		// recommended items.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return none.findViewById(R.id.no_result_layout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("很抱歉，未能找到相关商品", text(none, R.id.no_result_txt));
		awaitRows(grid, R.id.tv_name0, Arrays.asList("坚果礼盒 1kg", "手机壳 透明款", "手工牛轧糖", "保湿面霜 日本进口",
				"纯棉T恤 韩国进口", "麦卢卡蜂蜜 澳洲进口", "迷你电饭煲"));
		assertEquals("￥88.00", rows(grid, R.id.tv_price0).get(0));
	}

	@Test
	public void filtersKeepTheFreeShippingItemsOrThoseOfOneOrigin() throws Exception {
		SearchListActivity results = search(keywordScreen(), "零食");
		ListView grid = list(results, R.id.list_search_result);
		awaitRows(grid, R.id.tv_name0, Arrays.asList("坚果礼盒 1kg", "手工牛轧糖"));

		// Picking free shipping and confirming keeps only the items that ship free.
		results.findViewById(R.id.rb_property).performClick();
		filter(results, "包邮").performClick();
		results.findViewById(R.id.tv_ok_property).performClick();
		awaitRows(grid, R.id.tv_name0, Arrays.asList("坚果礼盒 1kg"));
		assertEquals(Arrays.asList("坚果燕麦片 澳洲进口"), rows(grid, R.id.tv_name1));

		results.findViewById(R.id.rb_property).performClick();
		// Cancelling leaves the free-shipping filter behind; clicking the origin title's parent
		// row opens its choices before one is picked.
		results.findViewById(R.id.tv_cancel_property).performClick();
		((View) filter(results, "产地").getParent()).performClick();
		filter(results, "澳洲").performClick();
		results.findViewById(R.id.tv_ok_property).performClick();
		awaitRows(grid, R.id.tv_name0, Arrays.asList("坚果燕麦片 澳洲进口"));
		assertEquals(Arrays.asList("麦卢卡蜂蜜 澳洲进口"), rows(grid, R.id.tv_name1));
	}

	@Test
	public void followTheFollowedTabAndCouponsNeedTheSignIn() throws Exception {
		// Removing the token signs the user out for the rest of this test.
		JalvaDexRequest.removeParam("appToken");
		ShopInfoActivity shop = openShop("3001");
		awaitShown(shop, "数码小铺");
		// Following while signed out opens the login screen instead.
		shop.findViewById(R.id.tv_like).performClick();
		assertEquals(QQLoginActivity.class.getName(),
				shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		ChoiceShopActivity choice = Robolectric.buildActivity(ChoiceShopActivity.class).setup().get();
		awaitRows((ListView) choice.findViewById(R.id.cls_choice_shop), R.id.item_shop_name, Arrays.asList("山野食品",
				"东京药妆", "数码小铺", "澳洲牧场", "棉花田服饰", "厨房小家电", "首尔衣橱"));
		// The followed tab, signed out, shows the not-signed-in dialog over the default image.
		tab(choice, "我的关注").performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals(View.VISIBLE, choice.findViewById(R.id.default_img).getVisibility());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 0).contains("用户未登录"));

		ShopInfoActivity couponShop = openShop("3005");
		// Tapping a coupon signed out shows a dialog asking the user to sign in.
		tapCoupon(awaitShopPage(couponShop), "10");
		assertEquals("您还没有登录\n请登录后再来领取优惠卷",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void couponPickedAgainIsRefusedAsTakenAlready() throws Exception {
		LoginTest.signIn();
		ActivityController<ShopInfoActivity> page = shopPage("3005");
		ShopInfoActivity shop = page.get();
		WebView web = awaitShopPage(shop);
		tapCoupon(web, "20");
		followPick(web);
		assertEquals("满199元可用", text(next(shop, CouponTipActivity.class), R.id.coupon_state_txt));

		// After a pause and resume, the WebView must still be on the shop's page so that the
		// coupon can be tapped again.
		page.pause().resume();
		assertEquals("http://wd.jalvadex.com/mshop/3005", shadowOf(web).getLastLoadedUrl());
		tapCoupon(web, "20");
		// A second pick of the same coupon brings the already-taken dialog.
		followPick(web);
		assertEquals("您已经领过该优惠券啦 ，快去使用吧！",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView1)).getText().toString());
		// A result that also carries a parameter with no value is read all the same.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://www.jalvadex.com/m2/my/quan_list.shtml?couponType=2&from=&isRepeatPick=0");
		assertEquals("优惠券领取失败，请稍后再试！",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView1)).getText().toString());
		// Rebuilt, as on a rotation, the page still knows its shop.
		page.recreate();
		assertNotEquals("传参错误!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followedShopsTabListsTheShopsFollowedOnTheirPages() throws Exception {
		LoginTest.signIn();
		for (String name : new String[] { "数码小铺", "厨房小家电" }) {
			// 数码小铺 is shop 3001 and 厨房小家电 is shop 3004; each follow must raise its count by one
			// before the next shop is opened.
			ShopInfoActivity shop = openShop(name.equals("数码小铺") ? "3001" : "3004");
			awaitShown(shop, name);
			String likes = text(shop, R.id.tv_like);
			shop.findViewById(R.id.tv_like).performClick();
			awaitShown(shop, String.valueOf(Integer.parseInt(likes) + 1));
		}
		HomeActivity home = HomeTabTest.openHome();
		ChoiceShopActivity choice = open(home, home.findViewById(R.id.text_more_good_shops), ChoiceShopActivity.class);
		final ListView shops = (ListView) choice.findViewById(R.id.cls_choice_shop);
		awaitRows(shops, R.id.item_shop_name, Arrays.asList("山野食品", "东京药妆", "数码小铺", "澳洲牧场", "棉花田服饰",
				"厨房小家电", "首尔衣橱"));
		tab(choice, "我的关注").performClick();
		// The followed tab loads asynchronously, so the wait lasts until the shop followed last
		// appears.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows(shops, R.id.item_shop_name).contains("厨房小家电");
			}
		});
		List<String> followed = rows(shops, R.id.item_shop_name);
		// Both followed shops must be listed, the one followed first above the other.
		assertTrue(followed.indexOf("数码小铺") >= 0 && followed.indexOf("数码小铺") < followed.indexOf("厨房小家电"));
	}

	@Test
	public void shopPageSearchKeepsTheTypedKeyword() throws Exception {
		ShopInfoActivity shop = openShop("3006");
		awaitShown(shop, "澳洲牧场");
		((EditText) shop.findViewById(R.id.et_input)).setText("澳洲");
		shop.findViewById(R.id.iv_search).performClick();
		awaitView(shop, R.id.lv_list);
		awaitRows(list(shop, R.id.lv_list), R.id.tv_name0, Arrays.asList("坚果燕麦片 澳洲进口"));
		assertEquals(Arrays.asList("麦卢卡蜂蜜 澳洲进口"), rows(list(shop, R.id.lv_list), R.id.tv_name1));
		assertEquals("澳洲", text(shop, R.id.et_input));
	}
}
