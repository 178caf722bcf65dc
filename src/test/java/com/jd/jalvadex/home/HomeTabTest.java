/*
 * Exercises the tab host and the screens its views open. openHome builds HomeActivity and waits
 * for the home tab's separate answers. open clicks a view, asserts which activity the click
 * started and builds it from that intent, so flows chain, e.g. openHome, then a hot category or a
 * global shop hall, then its list. Texts are read two ways. texts walks only the visible, laid-out
 * views, optionally filtered by id. rows asks a list's adapter to build every row anew, so rows
 * off screen are counted too. Signed-out cases remove the appToken param before the first screen.
 */
package com.jd.jalvadex.home;

import static com.jd.jalvadex.login.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.globalshop.GlobalShopActivity;
import com.jd.jalvadex.globalshop.GlobalShopListActivity;
import com.jd.jalvadex.home.level2.CategoryResultActivity;
import com.jd.jalvadex.home.privilege.PrivilegeActivity;
import com.jd.jalvadex.launch.H5RaiseDeliverActivity;
import com.jd.jalvadex.login.LoginTest;
import com.jd.jalvadex.login.QQLoginActivity;
import com.jd.jalvadex.member.favorite.FavoriteActivity;
import com.jd.jalvadex.member.order.MyOrderListActivity;
import com.jd.jalvadex.search.SearchListActivity;
import com.jd.jalvadex.virtual.VirtualActivity;
import com.jd.jalvadex.wxd.distribution.DistributionActivity;
import com.jd.jalvadex.wxd.distribution.DistributionIntroductionActivity;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ShopServer;

/** The tab host's home (with its promote bar), categories and discover tabs and the channels they open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	@Before
	public void startServer() throws Exception {
		ShopServer.startForApp();
	}

	/** The texts of the visible TextViews under the view with that id (0: any), in layout order. */
	private static List<String> texts(View view, int id) {
		// The recursion stops at a view that isn't VISIBLE, so TextViews inside an INVISIBLE or
		// GONE parent are skipped even if they are visible themselves.
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// An id of 0 matches every TextView; otherwise only TextViews with that exact id are
		// taken, though their children are still walked for deeper matches.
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

	/** The texts with that id in every row the list's adapter makes, laid out or not. */
	private static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row each time, so nothing
			// recycled from the list's own children is read and every call shows the adapter's
			// current data.
			texts.addAll(texts(adapter.getView(i, null, list), id));
		}
		return texts;
	}

	private static void awaitShown(final Activity activity, final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Searches the whole window with id 0, so any visible TextView anywhere whose text
				// equals the given one ends the wait.
				return texts(activity.getWindow().getDecorView(), 0).contains(text);
			}
		});
	}

	/** The tab host with the home tab filled from the server. */
	public static HomeActivity openHome() throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The hot category list shows its last title only once the home page's main answer has
		// been bound.
		awaitShown(home, "当季热卖");
		// The feature channels and the keywords come in answers of their own.
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Both feature channel cells get click listeners and the keyword box gets text
				// from different answers, so each is waited for. Tests that click these cells rely
				// on this.
				return home.findViewById(R.id.item_featrue_channel_small_1).hasOnClickListeners()
						&& home.findViewById(R.id.item_featrue_channel_small_2).hasOnClickListeners()
						&& ((TextView) home.findViewById(R.id.text_keywords)).getText().length() > 0;
			}
		});
		return home;
	}

	/** Clicks the view and builds the activity it starts. */
	private static <T extends Activity> T open(Activity from, View view, Class<T> cls) {
		view.performClick();
		// Takes the next started intent from the shadow's queue, so a second call after one click
		// finds none.
		Intent next = shadowOf(from).getNextStartedActivity();
		// The target class is asserted before building, so a wrong screen fails here with both
		// names shown. No started activity fails with a NullPointerException on next.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static ListView list(Activity activity, int id) {
		// The pull-to-refresh wrapper holds the real ListView, whose adapter rows and header count
		// the helpers read.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The category screen of the home page's first hot category, listing what it found. */
	private static CategoryResultActivity openFirstHotCategory() throws Exception {
		HomeActivity home = openHome();
		View cell = ((ViewGroup) home.findViewById(R.id.layout_hot_category_cell_parent)).getChildAt(0)
				.findViewById(R.id.cell_hot_category_1);
		CategoryResultActivity category = open(home, cell, CategoryResultActivity.class);
		// The list of the first subcategory is loaded in its own answer after the screen opens, so
		// one of its item names is awaited.
		awaitShown(category, "蓝牙耳机 降噪版");
		return category;
	}

	@Test
	public void homeTabShowsTheKeywordHotCategoriesAndGChoice() throws Exception {
		HomeActivity home = openHome();
		awaitShown(home, "G货精选 限时开抢");
		// Keyword, hot category titles and the G-choice title are each bound from the server's
		// answers.
		assertEquals("坚果礼盒", ((TextView) home.findViewById(R.id.text_keywords)).getText().toString());
		assertEquals(Arrays.asList("数码家电", "女装", "零食", "美妆", "进口好货", "当季热卖"),
				texts(home.findViewById(R.id.layout_hot_category_cell_parent), R.id.text_hot_category_title));
		assertEquals("G货精选 限时开抢", ((TextView) home.findViewById(R.id.text_item_small_2_title)).getText().toString());
	}

	@Test
	public void hotCategoryListsTheItemsFoundForItsFirstSubcategory() throws Exception {
		CategoryResultActivity category = openFirstHotCategory();
		// The screen's title is the hot category's name, and its one row holds two items: cells
		// ending in 0 and 1.
		assertEquals("数码家电", ((TextView) category.findViewById(R.id.text_title)).getText().toString());
		ListView list = list(category, R.id.list_search_result);
		assertEquals(Arrays.asList("手机壳 透明款"), rows(list, R.id.tv_name0));
		assertEquals(Arrays.asList("蓝牙耳机 降噪版"), rows(list, R.id.tv_name1));
		assertEquals(Arrays.asList("￥19.90"), rows(list, R.id.tv_price0));
		assertEquals(Arrays.asList("销量1300件"), rows(list, R.id.tv_num0));
	}

	@Test
	public void anotherSubcategoryTabReplacesTheList() throws Exception {
		CategoryResultActivity category = openFirstHotCategory();
		ViewGroup tabs = (ViewGroup) category.findViewById(R.id.ll_subcategories);
		// One tab per subcategory; clicking the second one reloads the list, whose new item is
		// awaited before the rows are read.
		assertEquals(Arrays.asList("数码", "家电"), texts(tabs, 0));
		tabs.getChildAt(1).performClick();
		awaitShown(category, "迷你电饭煲");
		ListView list = list(category, R.id.list_search_result);
		assertEquals(Arrays.asList("桌面风扇 USB"), rows(list, R.id.tv_name0));
		assertEquals(Arrays.asList("迷你电饭煲"), rows(list, R.id.tv_name1));
	}

	@Test
	public void categoriesTabShowsTheCategoryListAndItsBrandWall() throws Exception {
		HomeActivity home = openHome();
		// The more link switches the tab host to its categories tab within the same activity, so
		// the wait is on home itself.
		home.findViewById(R.id.text_more_hot_category).performClick();
		awaitShown(home, "全球购");
		ViewGroup categories = (ViewGroup) home.findViewById(R.id.rg_category);
		assertEquals(Arrays.asList("数码家电", "服饰", "食品", "美妆", "全球购"), texts(categories, 0));
		ListView grid = (ListView) home.findViewById(R.id.gv_list);
		// With id 0 every text of every row is collected, so containsAll checks that these appear
		// somewhere among them, in any order.
		assertTrue(rows(grid, 0).containsAll(Arrays.asList("数码", "家电", "逛逛数码频道>>")));

		categories.getChildAt(1).performClick();
		// After choosing the second category the section titles are read in row order, and the
		// brand wall is the last section.
		assertEquals(Arrays.asList("女装", "风格", "品牌墙"), rows(grid, R.id.tv_title_name));
		assertTrue(rows(grid, 0).containsAll(Arrays.asList("纯棉", "T恤", "碎花", "韩国进口", "逛逛服饰频道>>")));
		// The brand wall's row, above the channel footer.
		View wall = grid.getAdapter().getView(grid.getAdapter().getCount() - 2, null, grid);
		// findViewWithTag compares with equals, so the brand's tag must be the string 22, not a
		// number. Its click searches by the brand's name as keyword.
		wall.findViewWithTag("22").performClick();
		Intent search = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchListActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("韩国进口", search.getStringExtra("keyword"));
	}

	@Test
	public void discoverTabShowsShopsGlobalGoodsAndGroupBuys() throws Exception {
		HomeActivity home = openHome();
		// The discover tab is also shown inside HomeActivity.
		home.findViewById(R.id.rb_tab_discover).performClick();
		awaitShown(home, "厨房小家电");
		View feed = home.findViewById(R.id.new_discover_listview);
		assertEquals(Arrays.asList("数码小铺", "棉花田服饰", "山野食品", "厨房小家电"),
				texts(feed, R.id.new_discover_shop_name_textview));
		// Only the first shop's first product price is checked.
		assertEquals("￥19.90", texts(feed, R.id.new_discover_shop_product1_price_textview).get(0));
		RecyclerView goods = (RecyclerView) feed.findViewById(R.id.new_shop_horizontial_listview);
		assertEquals("保湿面霜 日本进口", texts(goods, R.id.new_discover_product_name_textview).get(0));
		assertEquals("￥139.00", texts(goods, R.id.new_discover_product_price_textview).get(0));
		// The adapter holds eight goods, but texts sees only the ones laid out. Scrolling to
		// position 7 brings the last one into layout, and the wait lets the scroll and binding
		// finish.
		assertEquals(8, goods.getAdapter().getItemCount());
		goods.scrollToPosition(7);
		awaitShown(home, "2人团");
		List<String> names = texts(goods, R.id.new_discover_product_name_textview);
		// The last text collected after the scroll is the last item laid out in the horizontal
		// list.
		assertEquals("手工牛轧糖", names.get(names.size() - 1));
		List<String> prices = texts(goods, R.id.new_discover_product_price_textview);
		assertEquals("￥28.00", prices.get(prices.size() - 1));
	}

	@Test
	public void globalShopChannelShowsTheRecommendedProducts() throws Exception {
		HomeActivity home = openHome();
		// The first small feature channel cell opens the global shop channel.
		GlobalShopActivity global = open(home, home.findViewById(R.id.item_featrue_channel_small_1), GlobalShopActivity.class);
		awaitShown(global, "保湿面霜 日本进口");
		ListView list = list(global, R.id.pull_to_refresh_listview);
		// Three rows in order; each row shows two prices, and the third product has the same value
		// in both.
		assertEquals(Arrays.asList("保湿面霜 日本进口", "麦卢卡蜂蜜 澳洲进口", "纯棉T恤 韩国进口"), rows(list, R.id.tv_product_name_1));
		assertEquals(Arrays.asList("￥139.00", "￥199.00", "￥89.00"), rows(list, R.id.tv_product_price_2));
		assertEquals(Arrays.asList("￥168.00", "￥229.00", "￥89.00"), rows(list, R.id.tv_product_price_1));
	}

	/** The global shop list of the first hall, as the global shop channel opens it. */
	private static GlobalShopListActivity openShopList() throws Exception {
		HomeActivity home = openHome();
		final GlobalShopActivity global = open(home, home.findViewById(R.id.item_featrue_channel_small_1), GlobalShopActivity.class);
		final ViewGroup halls = (ViewGroup) global.findViewById(R.id.ll_shops);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The halls are added as children once their answer is bound; three halls means
				// the first is ready to click.
				return halls.getChildCount() == 3;
			}
		});
		GlobalShopListActivity shops = open(global, halls.getChildAt(0), GlobalShopListActivity.class);
		awaitShown(shops, "首尔衣橱");
		return shops;
	}

	/** The follow button of the shop list's row (0: first shop). */
	private static TextView favour(Activity shops, int row) {
		ListView list = list(shops, R.id.pull_to_refresh_listview);
		// The adapter's positions start with the list's header views, so the header count is added
		// to reach the row-th shop. Each call builds the row anew from the adapter's data.
		return (TextView) list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(R.id.tv_favor);
	}

	private static void awaitFavour(final Activity shops, final int row, final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Rebuilds the row on every check, so the wait ends when the adapter's data shows
				// the new follow state.
				return text.equals(favour(shops, row).getText().toString());
			}
		});
	}

	@Test
	public void followedGlobalShopStaysFollowed() throws Exception {
		LoginTest.signIn();
		GlobalShopListActivity shops = openShopList();
		assertEquals("日韩馆", ((TextView) shops.findViewById(R.id.tv_title)).getText().toString());
		View rows = shops.findViewById(R.id.pull_to_refresh_listview);
		// Two shops are laid out in this hall, with names and descriptions read in row order.
		assertEquals(Arrays.asList("东京药妆", "首尔衣橱"), texts(rows, R.id.tv_shop_name));
		assertEquals(Arrays.asList("日本药妆 直邮到家", "韩国设计师女装"), texts(rows, R.id.tv_shop_description));
		assertEquals("关注", favour(shops, 0).getText().toString());
		favour(shops, 0).performClick();
		awaitFavour(shops, 0, "已关注");

		// A second screen from the same intent loads the list again, so the followed state seen
		// there comes from a fresh answer and not from the first screen's views.
		GlobalShopListActivity again = Robolectric.buildActivity(GlobalShopListActivity.class, shops.getIntent()).setup().get();
		awaitShown(again, "首尔衣橱");
		assertEquals("已关注", favour(again, 0).getText().toString());
	}

	@Test
	public void followWithoutSignInOpensTheLoginAndFollowsAfterIt() throws Exception {
		JalvaDexRequest.removeParam("appToken");
		GlobalShopListActivity shops = openShopList();
		favour(shops, 1).performClick();
		// Signed out, the follow starts the login for a result and leaves the button's text
		// unchanged.
		Intent login = shadowOf(shops).getNextStartedActivityForResult().intent;
		assertEquals(QQLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("关注", favour(shops, 1).getText().toString());

		QQLoginActivity qq = Robolectric.buildActivity(QQLoginActivity.class, login).setup().get();
		// Logs in on that login screen, which then holds a result code and intent.
		LoginTest.logIn(qq, "123456789");
		// Hands the login's result back to the shop list as the system would on return; the list
		// then completes the follow for row 1.
		shadowOf(shops).receiveResult(login, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
		awaitFavour(shops, 1, "已关注");
	}

	@Test
	public void privilegeChannelListsTheExclusivePrices() throws Exception {
		HomeActivity home = openHome();
		PrivilegeActivity privilege = open(home, home.findViewById(R.id.item_featrue_channel_small_2), PrivilegeActivity.class);
		awaitShown(privilege, "坚果礼盒 1kg");
		ListView list = list(privilege, R.id.pull_to_refresh_listview);
		List<String> names = rows(list, R.id.name_txt);
		// Ten rows in all; only the first two names, prices and savings are checked in order.
		assertEquals(10, names.size());
		assertEquals(Arrays.asList("坚果礼盒 1kg", "蓝牙耳机 降噪版"), names.subList(0, 2));
		assertEquals(Arrays.asList("￥79.20", "￥179.10"), rows(list, R.id.price_txt).subList(0, 2));
		assertEquals(Arrays.asList("比电脑上买省8.80元", "比电脑上买省19.90元"), rows(list, R.id.save_txt).subList(0, 2));
	}

	/** The activities that a started intent resolves to, as startActivity resolves it. */
	private static List<String> resolved(Intent intent) {
		List<String> names = new ArrayList<String>();
		// Resolves as startActivity does for default launches: an empty list means nothing handles
		// the intent, two or more mean it is ambiguous, so a one-name list proves exactly one
		// screen.
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY)) {
			names.add(info.activityInfo.name);
		}
		return names;
	}

	@Test
	public void promoteBarAppLinksEachReachOneScreen() throws Exception {
		JalvaDexRequest.removeParam("appToken"); // signed out
		HomeActivity home = openHome();
		final ViewGroup bar = (ViewGroup) home.findViewById(R.id.promote_layout);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The promote bar's nine entries are added from an answer, so the count is waited
				// for before clicking.
				return bar.getChildCount() == 9;
			}
		});
		List<List<String>> reached = new ArrayList<List<String>>();
		// Entries 4 to 7, four clicks, each intent taken from the queue and resolved; entry 8 is
		// checked apart below.
		for (int i = 4; i < 8; i++) {
			bar.getChildAt(i).performClick();
			reached.add(resolved(shadowOf(home).getNextStartedActivity()));
		}
		assertEquals(Arrays.asList(Arrays.asList(MyOrderListActivity.class.getName()),
				Arrays.asList(FavoriteActivity.class.getName()), Arrays.asList(VirtualActivity.class.getName()),
				Arrays.asList(DistributionActivity.class.getName())), reached);
		// The h5raise scheme address must resolve to its H5 screen alone.
		assertEquals(Arrays.asList(H5RaiseDeliverActivity.class.getName()),
				resolved(new Intent(Intent.ACTION_VIEW, Uri.parse("jalvadex://h5raise?param={}"))));
		// Signed out, the distribution page's address (the last entry) opens its intro.
		assertEquals("佣金", texts(bar.getChildAt(8), R.id.promote_name_txt).get(0));
		// The entry's label is checked first, so the click is known to hit the commission entry.
		// The intro screen gets the distribution address as its url extra.
		DistributionIntroductionActivity intro = open(home, bar.getChildAt(8), DistributionIntroductionActivity.class);
		assertEquals(URLConstant.URL_DISTRIBUTION, intro.getIntent().getStringExtra("url"));
	}
}
