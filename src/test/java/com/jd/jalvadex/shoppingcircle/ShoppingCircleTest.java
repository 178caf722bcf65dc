/*
 * Robolectric tests that drive the shopping circle screens end to end against the shop server that
 * ShopServer.startForApp brings up before each test: the circle tab's feed and header blocks,
 * category feeds, a user's circle home, the fans, follows and likers lists, nearby shops, one
 * article, one circle's page, the photo picker and the article editor. Each test opens a screen by
 * clicking a view. It then pops the intent the click started and builds that activity with
 * Robolectric. Because loads finish asynchronously, it polls with LoginTest.await until the
 * expected text or rows appear. The view-walking helpers rebuild list rows through the adapters on
 * every call, so each poll sees fresh data. Server data, the static request parameters in
 * JalvaDexRequest and EditArticleActivity.detailObjs outlive a single screen. Tests that sign in
 * call LoginTest.signIn before opening anything that needs the session.
 */
package com.jd.jalvadex.shoppingcircle;

import static com.jd.jalvadex.login.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.login.LoginTest;
import com.jd.jalvadex.login.QQLoginActivity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.shoppingcircle.entity.HotActivity;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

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
 * The shopping circle's tab, its category feeds, a user's circle home, the likes, fans and
 * follows lists, nearby shops, picking photos, reading an article, one circle's page and writing an
 * article, against the stand-in shop server (seed.json's circle* keys). The tests sign in as the seeded
 * user Bob (10002); a test that changes what another reads puts it back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCircleTest {

	/**
	 * Runs before every test, so every test finds the shop server up before it builds its first
	 * activity.
	 */
	@Before
	public void startServer() throws Exception {
		ShopServer.startForApp();
	}

	/** The texts of the visible TextViews under the view, and in the rows of the lists under it, in order. */
	static List<String> texts(View view) {
		// Walks the tree depth first, so the order of the returned texts follows the child order
		// and then the adapter order.
		List<String> texts = new ArrayList<String>();
		// A hidden or gone view contributes nothing, and neither does anything under it, so texts
		// in collapsed sections never match.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		// List rows are built anew through the adapter's getView with no view to reuse, so rows
		// that are not laid out on screen are read too. When the list has headers or footers,
		// getAdapter returns the wrapping HeaderViewListAdapter, so those are read in their places
		// as well.
		if (view instanceof ListView) {
			ListAdapter adapter = ((ListView) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				texts.addAll(texts(adapter.getView(i, null, (ListView) view)));
			}
		} else if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The texts that the activity shows, lists included. */
	static List<String> shown(Activity activity) {
		// Starts at the decor view, so everything in the window is read, lists included.
		return texts(activity.getWindow().getDecorView());
	}

	/**
	 * Polls until the text is among those shown; each poll calls shown again and so rebuilds every
	 * list row from the current adapter data.
	 */
	static void awaitShown(final Activity activity, final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shown(activity).contains(text);
			}
		});
	}

	/** The view with that id under the root, looking also into the headers and rows of the lists under it. */
	static View find(View root, int id) {
		// Returns the first match in depth-first order. Unlike texts, it ignores visibility, so
		// hidden views are found too.
		if (root.getId() == id) {
			return root;
		}
		// For header and footer positions, HeaderViewListAdapter hands back the header or footer
		// view itself. For data positions a row is built anew, which is how header blocks of the
		// circle tab, such as the nearby-shop counts, are reached.
		if (root instanceof ListView) {
			ListAdapter adapter = ((ListView) root).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View found = find(adapter.getView(i, null, (ListView) root), id);
				if (found != null) {
					return found;
				}
			}
		} else if (root instanceof ViewGroup && !(root instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static View find(Activity activity, int id) {
		return find(activity.getWindow().getDecorView(), id);
	}

	/** The user names in a list of suggested users. */
	static List<String> names(View container) {
		// Only the direct children of the container are looked at, each searched for a user name
		// text. Children without one, such as spacers, are skipped, so the list can be shorter
		// than the child count.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
			View name = ((ViewGroup) container).getChildAt(i).findViewById(R.id.user_name_txt);
			if (name != null) {
				names.add(((TextView) name).getText().toString());
			}
		}
		return names;
	}

	/** The row views of a list's own adapter (no headers or footers). */
	static List<View> rows(ListView list) {
		// Unwraps the header adapter so the count and the indexes are those of the data alone.
		// With one header and nine articles, getAdapter().getCount() is ten or more, but this
		// returns nine rows, indexed 0 to 8.
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	/** The texts with that id in the list's rows. */
	static List<String> column(ListView list, int id) {
		// Rows whose view with that id is missing, is not a TextView or is not visible are
		// skipped, so the result may have fewer entries than there are rows.
		List<String> texts = new ArrayList<String>();
		for (View row : rows(list)) {
			View view = row.findViewById(id);
			if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
				texts.add(((TextView) view).getText().toString());
			}
		}
		return texts;
	}

	static ListView list(Activity activity, int id) {
		View view = activity.findViewById(id);
		// A pull-to-refresh list wraps the real ListView, which getRefreshableView returns; the
		// adapter and the rows live on that inner list.
		return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
	}

	/** Clicks the view and builds the activity it starts from that activity. */
	static <T extends Activity> T open(Activity from, View view, Class<T> cls) {
		// Idling the main looper runs whatever the click posted before the started intent is read;
		// without it, a start posted by the click would not yet be recorded.
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return started(from, cls);
	}

	static <T extends Activity> T started(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// activity can be taken only once, in the order of starting. setup takes the new activity
		// through create, start and resume with that intent.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** The tab host with the circle tab shown and its feed loaded. */
	static HomeActivity openCircle() throws Exception {
		// Waits until the list exists and holds at least nine data rows, the seeded articles;
		// articles published by other tests can only add to that.
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rb_tab_circle).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.list_view) != null && rows(list(home, R.id.list_view)).size() >= 9;
			}
		});
		return home;
	}

	/** The feed row that shows that summary. */
	static int rowOf(ListView list, String summary) {
		// The index is in the unwrapped numbering of rows, without headers; a ListView position
		// needs the header count added, as openArticle does.
		List<View> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (texts(rows.get(i)).contains(summary)) {
				return i;
			}
		}
		throw new AssertionError("no row shows " + summary);
	}

	@Test
	public void circleTabShowsHotActivitiesNearbyShopsSuggestionsAndTheFeed() throws Exception {
		// Signs in first, because the suggested users below depend on whom the signed-in user
		// already follows.
		LoginTest.signIn();
		final HomeActivity home = openCircle();
		ListView feed = list(home, R.id.list_view);
		// Only the last nine summaries are compared, because newer articles, if any, come before
		// them in the newest-first order.
		List<String> summaries = column(feed, R.id.tv_introduction);
		// Newest first; a test may have published one more before these.
		assertEquals(Arrays.asList("晒一下新买的麦卢卡蜂蜜，早上一勺", "带娃出门，一个小电饭煲解决辅食", "给准妈妈的桌面小风扇，噪音很小",
				"周末和孩子一起做牛轧糖，认识食材也是早教", "宝宝的第一条碎花裙，妈妈也想要同款", "睡前绘本共读的三个小技巧",
				"新入手的降噪耳机，地铁上终于清静了", "孕期零食清单：每天一小把坚果，解馋又安心", "夏天的白T怎么搭都好看，这件纯棉的洗了几次也不变形"),
				summaries.subList(summaries.size() - 9, summaries.size()));
		View alices = rows(feed).get(rowOf(feed, "给准妈妈的桌面小风扇，噪音很小"));
		assertEquals("Alice", ((TextView) alices.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("3", ((TextView) alices.findViewById(R.id.tv_article_favor_num)).getText().toString());
		assertEquals("2", ((TextView) alices.findViewById(R.id.tv_article_comment_num)).getText().toString());
		// The nearby-shop block is filled by its own request after the feed, so its first count is
		// awaited before the names are read.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "2家微店".equals(((TextView) find(home, R.id.tv_nearly_shop_count_1)).getText().toString());
			}
		});
		assertEquals("数码家电", ((TextView) find(home, R.id.tv_nearly_shop_name_1)).getText().toString());
		assertEquals("服饰", ((TextView) find(home, R.id.tv_nearly_shop_name_2)).getText().toString());
		assertEquals("美食", ((TextView) find(home, R.id.tv_nearly_shop_name_3)).getText().toString());
		assertEquals(View.VISIBLE, find(home, R.id.ll_hot_activity).getVisibility());
		ViewGroup banners = (ViewGroup) find(home, R.id.shopping_circle_auto_scroll_viewpager);
		// Each banner page carries its HotActivity as its tag. The titles are compared as a set so
		// that the order of the pager's children does not matter.
		Set<String> hot = new HashSet<String>();
		for (int i = 0; i < banners.getChildCount(); i++) {
			hot.add(((HotActivity) banners.getChildAt(i).getTag()).title);
		}
		assertEquals(new HashSet<String>(Arrays.asList("晒单有礼 好物分享赢红包", "辣妈育儿季")), hot);
		banners.getChildAt(0).performClick();
		// Tapping a banner opens the web page screen with the activity's address in the "url"
		// extra.
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith("http://m.shop.example/circle/act/"));
		// Bob follows Carol and Dave already, so the circle suggests the other authors.
		assertEquals(Arrays.asList("Alice", "Eve", "Frank"), names(home.findViewById(R.id.relationship_container_layout)));
	}

	@Test
	public void categoryFeedListsOnlyThatCategorysArticles() throws Exception {
		HomeActivity home = openCircle();
		// The second category tab opens the category feed screen on that category's list.
		final ShoppingCircleListActivity feed = open(home, find(home, R.id.tv_tab_2), ShoppingCircleListActivity.class);
		awaitShown(feed, "宝宝的第一条碎花裙，妈妈也想要同款");
		ListView second = list(feed, R.id.pl_shopping_circle_list_2);
		assertEquals(Arrays.asList("带娃出门，一个小电饭煲解决辅食", "宝宝的第一条碎花裙，妈妈也想要同款"),
				column(second, R.id.tv_introduction));
		assertEquals("Carol", column(second, R.id.tv_user_name).get(1));
		// Each with its latest comment.
		assertEquals(Arrays.asList("辅食用小锅正好", "好可爱"), column(second, R.id.tv_comment_content_1));
		assertEquals(Arrays.asList("Alice:", "Eve:"), column(second, R.id.tv_comment_username_1));

		// Switching to the third category shows its own list and hides the second one, so each
		// category keeps a separate ListView.
		feed.findViewById(R.id.cate_txt3).performClick();
		awaitShown(feed, "夏天的白T怎么搭都好看，这件纯棉的洗了几次也不变形");
		assertEquals(View.GONE, feed.findViewById(R.id.pl_shopping_circle_list_2).getVisibility());
		ListView third = list(feed, R.id.pl_shopping_circle_list_3);
		assertEquals(Arrays.asList("晒一下新买的麦卢卡蜂蜜，早上一勺", "新入手的降噪耳机，地铁上终于清静了",
				"夏天的白T怎么搭都好看，这件纯棉的洗了几次也不变形"), column(third, R.id.tv_introduction));
		assertEquals(Arrays.asList("Frank", "Alice", "Carol"), column(third, R.id.tv_user_name));
	}

	@Test
	public void tappingTheFeedsLoadingFooterOpensNothing() throws Exception {
		HomeActivity home = openCircle();
		ListView feed = list(home, R.id.list_view);
		// Headers plus data rows gives the first footer position. For example, with one header and
		// nine rows, position 10 is the loading footer, which must start nothing when clicked.
		int footer = feed.getHeaderViewsCount() + rows(feed).size();
		feed.performItemClick(feed.getAdapter().getView(footer, null, feed), footer, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** The circle home of the author of the feed row with that summary. */
	static PersonalCenterActivity openAuthor(HomeActivity home, String summary) throws Exception {
		// Clicking the author's name in the row, rather than the row itself, opens that author's
		// circle home.
		ListView feed = list(home, R.id.list_view);
		View row = rows(feed).get(rowOf(feed, summary));
		final PersonalCenterActivity page = open(home, row.findViewById(R.id.tv_user_name), PersonalCenterActivity.class);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The counts start as "0" in the layout, so their answer is awaited by its request.
				return rows(list(page, R.id.article_listview)).size() > 0
						&& !JalvaDexRequest.isRequestExist("getFansAndAttentionsData");
			}
		});
		return page;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void usersCircleHomeShowsTheirArticlesAndProductsAndFollowsThem() throws Exception {
		LoginTest.signIn();
		// The author of the fan-desk article has two articles, three fans and three follows in the
		// server data.
		final PersonalCenterActivity alice = openAuthor(openCircle(), "给准妈妈的桌面小风扇，噪音很小");
		assertEquals("Alice", text(alice, R.id.user_name_txt));
		assertEquals("Ta发表的", text(alice, R.id.articles_txt));
		assertEquals(Arrays.asList("给准妈妈的桌面小风扇，噪音很小", "新入手的降噪耳机，地铁上终于清静了"),
				column(list(alice, R.id.article_listview), R.id.tv_introduction));
		assertEquals("3", text(alice, R.id.fans_count_txt));
		assertEquals("3", text(alice, R.id.attention_count_txt));

		alice.findViewById(R.id.products_txt).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list(alice, R.id.products_listview)).size() == 2;
			}
		});
		assertEquals(Arrays.asList("蓝牙耳机 降噪版", "迷你电饭煲"), column(list(alice, R.id.products_listview), R.id.tv_name0));
		assertEquals(Arrays.asList("手机壳 透明款", "桌面风扇 USB"), column(list(alice, R.id.products_listview), R.id.tv_name1));
		assertEquals(Arrays.asList("￥199.00", "￥169.00"), column(list(alice, R.id.products_listview), R.id.tv_price0));

		// The first click follows the author: the fan count goes from 3 to 4 and a toast confirms
		// it.
		alice.findViewById(R.id.attention_ibtn).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "4".equals(text(alice, R.id.fans_count_txt));
			}
		});
		assertEquals("已关注", ShadowToast.getTextOfLatestToast());
		// A follow brings the circle's other authors Bob does not follow yet.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return alice.findViewById(R.id.relationship_layout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(Arrays.asList("Eve", "Frank"), names(alice.findViewById(R.id.relationship_container_layout)));

		// The second click unfollows, bringing the fan count back to 3, so other tests read the
		// author's counts unchanged.
		alice.findViewById(R.id.attention_ibtn).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "3".equals(text(alice, R.id.fans_count_txt));
			}
		});
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fansFollowsAndLikersAreListed() throws Exception {
		// This test does not sign in, so it reads the lists with whatever session an earlier test
		// left.
		HomeActivity home = openCircle();
		PersonalCenterActivity carol = openAuthor(home, "宝宝的第一条碎花裙，妈妈也想要同款");
		final ShoppingCircleUserListActivity fans = open(carol, carol.findViewById(R.id.fans_layout),
				ShoppingCircleUserListActivity.class);
		awaitShown(fans, "Eve");
		assertEquals("粉丝列表", text(fans, R.id.title));
		// Alice, Eve and Bob, whose name is what his last sign-in brought.
		List<String> names = column(list(fans, R.id.list_like), R.id.user_name);
		// Only the count and the first two names are checked; the third name is the signed-in
		// user's, which depends on the last sign-in.
		assertEquals(3, names.size());
		assertEquals(Arrays.asList("Alice", "Eve"), names.subList(0, 2));
		final ShoppingCircleUserListActivity follows = open(carol, carol.findViewById(R.id.attention_layout),
				ShoppingCircleUserListActivity.class);
		awaitShown(follows, "Dave");
		assertEquals("关注列表", text(follows, R.id.title));
		names = column(list(follows, R.id.list_like), R.id.user_name);
		assertEquals(3, names.size());
		assertEquals("Alice", names.get(0));
		assertEquals("Dave", names.get(2));

		ShoppingCircleArticle2Activity article = openArticle(home, "给准妈妈的桌面小风扇，噪音很小");
		// Clicking the article's like summary header opens the same user list screen, this time
		// showing the likers.
		final ShoppingCircleUserListActivity likers = open(article, find(article, R.id.article_comment_info_head_ll),
				ShoppingCircleUserListActivity.class);
		awaitShown(likers, "Carol");
		assertEquals(Arrays.asList("Eve", "Dave", "Carol"), column(list(likers, R.id.list_like), R.id.user_name));
	}

	/** The article of the feed row with that summary, loaded with its comments and likers. */
	static ShoppingCircleArticle2Activity openArticle(HomeActivity home, String summary) throws Exception {
		// The performItemClick position counts the headers. With h headers, data row 2 is at
		// position h + 2, while the clicked view is the data row itself.
		ListView feed = list(home, R.id.list_view);
		int row = rowOf(feed, summary);
		feed.performItemClick(rows(feed).get(row), feed.getHeaderViewsCount() + row, 0);
		shadowOf(Looper.getMainLooper()).idle();
		final ShoppingCircleArticle2Activity article = started(home, ShoppingCircleArticle2Activity.class);
		// Waiting on both the like count and the removed loading footer means the article's detail
		// request and its comment request have both answered.
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The likers are in and the comments loaded (the loading footer goes).
				return find(article, R.id.shopping_circle_article_like_tv) != null
						&& list(article, R.id.list).getFooterViewsCount() == 0;
			}
		});
		return article;
	}

	@Test
	public void articleShowsItsContentAndTakesALikeAndAComment() throws Exception {
		LoginTest.signIn();
		final ShoppingCircleArticle2Activity article = openArticle(openCircle(), "新入手的降噪耳机，地铁上终于清静了");
		awaitShown(article, "Alice");
		List<String> shown = shown(article);
		// The body text, the image caption and the linked product title all appear somewhere in
		// the window, whichever section shows them.
		assertTrue(shown.containsAll(Arrays.asList("新入手的降噪耳机，地铁上终于清静了", "白色标准版颜值也很高", "蓝牙耳机 降噪版")));
		assertEquals(Arrays.asList("降噪很给力", "音质怎么样？"), column(list(article, R.id.list), R.id.comment_user_words));
		assertEquals("Alice:", column(list(article, R.id.list), R.id.comment_user_name).get(0));
		assertEquals("2", ((TextView) find(article, R.id.shopping_circle_article_like_tv)).getText().toString());
		assertEquals("2", ((TextView) find(article, R.id.shopping_circle_article_message_tv)).getText().toString());

		// A like raises the count from 2 to 3. The like is taken back at the end of the test, so
		// other tests read 2 again.
		find(article, R.id.shopping_circle_article_like_tv).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "3".equals(((TextView) find(article, R.id.shopping_circle_article_like_tv)).getText().toString());
			}
		});

		find(article, R.id.shopping_circle_article_message_tv).performClick();
		// Tapping the comment count opens the input bar at once, without a request, so it is
		// asserted without waiting.
		assertEquals(View.VISIBLE, article.findViewById(R.id.input_real_layout).getVisibility());
		((EditText) article.findViewById(R.id.comment_et)).setText("我也想买一副");
		article.findViewById(R.id.send_btn).performClick();
		// A new comment shows first in the list, before the older ones, and the comment count goes
		// from 2 to 3.
		await(new Callable<Boolean>() {
			public Boolean call() {
				List<String> words = column(list(article, R.id.list), R.id.comment_user_words);
				return !words.isEmpty() && "我也想买一副".equals(words.get(0));
			}
		});
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", ((TextView) find(article, R.id.shopping_circle_article_message_tv)).getText().toString());

		// Sharing is the share service's stand-in: nothing is shared and no screen opens.
		article.findViewById(R.id.shopcircle_share).performClick();
		// Sharing starts no activity; the assertion only checks that nothing was queued.
		assertNull(shadowOf(article).getNextStartedActivity());

		// Take the like back, as other tests read this article.
		find(article, R.id.shopping_circle_article_like_tv).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(((TextView) find(article, R.id.shopping_circle_article_like_tv)).getText().toString());
			}
		});
	}

	/** The place is the app start's location fix (the location stand-in's: Shenzhen, Nanshan). */
	@Test
	public void nearbyAreaOpensAUsersShopsAndTheShopsNearby() throws Exception {
		// The first nearby block gets its tag once the nearby data is bound; clicking it before
		// then would open the list without its category.
		final HomeActivity home = openCircle();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return find(home, R.id.ll_nearly_shop_1).getTag() != null;
			}
		});
		ShoppingCircleShopListActivity shops = open(home, find(home, R.id.ll_nearly_shop_1),
				ShoppingCircleShopListActivity.class);
		awaitShown(shops, "厨房小家电");
		assertTrue(shown(shops).contains("附近的数码家电"));
		ListView list = list(shops, R.id.shop_listview);
		// Rows follow the server's order, nearest first: "<1m" for the first shop and "<90km" for
		// the second.
		assertEquals(Arrays.asList("数码小铺", "厨房小家电"), column(list, R.id.store_name_txt));
		assertEquals(Arrays.asList("<1m", "<90km"), column(list, R.id.shop_distance_tv));
		// Clicking a shop row opens the shop screen with the shop's id as a string extra.
		rows(list).get(1).performClick();
		Intent shop = shadowOf(shops).getNextStartedActivity();
		assertEquals(ShopInfoActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("3004", shop.getStringExtra("shopId"));

		// The fourth nearby block opens the full nearby list, where each row holds two shops, one
		// in its left cell and one in its right cell.
		ShoppingCircleShopMoreListActivity near = open(home, find(home, R.id.ll_nearly_shop_4),
				ShoppingCircleShopMoreListActivity.class);
		awaitShown(near, "厨房小家电");
		View row = rows(list(near, R.id.list_shops)).get(0);
		assertEquals(Arrays.asList("数码小铺", "<1m"), texts(row.findViewById(R.id.cell_left)).subList(0, 2));
		assertEquals(Arrays.asList("厨房小家电", "<90km"), texts(row.findViewById(R.id.cell_right)).subList(0, 2));
	}

	/** Puts JPEG photos into the device's media store, as a camera would. */
	static List<String> takePhotos(String... names) throws Exception {
		// Each photo is inserted into the media store first, so that the store assigns it a file
		// path in its DATA column; the image is then written to that path.
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		List<String> paths = new ArrayList<String>();
		for (String name : names) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
			Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			cursor.moveToFirst();
			File file = new File(cursor.getString(0));
			cursor.close();
			// A 64 by 48 solid image is enough for the picker to decode a thumbnail.
			BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			Graphics graphics = image.getGraphics();
			graphics.setColor(Color.ORANGE);
			graphics.fillRect(0, 0, 64, 48);
			// The media store only names the file, so its folder may not exist yet and is created
			// before writing.
			file.getParentFile().mkdirs();
			ImageIO.write(image, "jpg", file);
			// The returned paths are in the order of the names given, which the picker test
			// compares against as a set.
			paths.add(file.getPath());
		}
		return paths;
	}

	/** The photo picker that the circle's add button opens, on the first use through its guide. */
	static MultiChoosePicActivity openPicker(HomeActivity home) {
		// On first use the add button shows a guide image instead of the picker; tapping the guide
		// starts the picker for a result.
		find(home, R.id.add_article_ibtn).performClick();
		assertEquals(View.VISIBLE, home.shoppingcircle_guide_iv.getVisibility());
		home.shoppingcircle_guide_iv.performClick();
		return started(home, MultiChoosePicActivity.class);
	}

	/** Ticks the photos at those places of the picker's grid. */
	static void tick(MultiChoosePicActivity picker, int... places) {
		// Places are adapter positions in the grid. For example, tick(picker, 0, 2) clicks the
		// toggles of the first and third cells, each cell built anew by getView.
		GridView grid = (GridView) picker.findViewById(R.id.photo_gridview);
		for (int place : places) {
			grid.getAdapter().getView(place, null, grid).findViewById(R.id.photo_toggle).performClick();
		}
	}

	@Test
	public void pickerShowsTheMediaStoresPhotosAndReturnsThoseTicked() throws Exception {
		LoginTest.signIn();
		List<String> taken = takePhotos("beach.jpg", "cake.jpg", "park.jpg");
		HomeActivity home = openCircle();
		MultiChoosePicActivity picker = openPicker(home);
		GridView grid = (GridView) picker.findViewById(R.id.photo_gridview);
		// The grid shows exactly the three photos put into the media store by this test.
		assertEquals(3, grid.getAdapter().getCount());
		tick(picker, 0, 2);
		picker.findViewById(R.id.confirm_btn).performClick();
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		// The result carries the number of photos picked and their paths joined by ";".
		assertEquals(2, result.getIntExtra("photoCount", 0));
		// The first and the last of the grid, whichever way the photos of one moment are ordered.
		assertEquals(new HashSet<String>(Arrays.asList(taken.get(0), taken.get(2))),
				new HashSet<String>(Arrays.asList(result.getStringExtra("photos").split(";"))));

		// The circle opens the editor with the picked photos.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		Intent editor = shadowOf(home).getNextStartedActivity();
		assertEquals(EditArticleActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(result.getStringExtra("photos"), editor.getStringExtra("photos"));
	}

	@Test
	public void oneCircleShowsItsPicturesItemsAndOwner() throws Exception {
		// This test does not sign in, so it runs with whatever session an earlier test left.
		HomeActivity home = openCircle();
		ListView feed = list(home, R.id.list_view);
		// No screen of the app opens this page: it is given a circle entry of the feed.
		ShoppingCircleInfo info = (ShoppingCircleInfo) ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter()
				.getItem(rowOf(feed, "新入手的降噪耳机，地铁上终于清静了"));
		ShoppingCircleActivity circle = Robolectric.buildActivity(ShoppingCircleActivity.class,
				new Intent(home, ShoppingCircleActivity.class).putExtra("shoppingCircleInfo", info)).setup().get();
		awaitShown(circle, "蓝牙耳机 降噪版");
		ListView list = list(circle, R.id.lv_list);
		assertEquals(Arrays.asList("新入手的降噪耳机，地铁上终于清静了", "白色标准版颜值也很高"), column(list, R.id.tv_introduction));
		assertEquals(Arrays.asList("蓝牙耳机 降噪版"), column(list, R.id.tv_title));
		assertEquals(Arrays.asList("￥199.00"), column(list, R.id.tv_price));
		List<String> shown = shown(circle);
		assertTrue(shown.contains("Alice"));
		// The owner line combines the fan count with the owner's name.
		assertTrue(shown.contains("3人关注了Alice"));
	}

	/** Taps the middle of the view, which lies in a row of the list, as a finger would. */
	static void tap(ListView list, View view) {
		// Computes the view's centre relative to the list. For example, a view at window y 300
		// with height 80 in a list at window y 100 gives y = 200 + 40 = 240.
		int[] at = new int[2], origin = new int[2];
		view.getLocationInWindow(at);
		list.getLocationInWindow(origin);
		float x = at[0] - origin[0] + view.getWidth() / 2f, y = at[1] - origin[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A real down and up touch goes through the list's own touch handling, which is what
		// reaches the block's handler here, rather than performClick on the view.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The editor that the circle opens after the photos at those places of the picker are ticked. */
	static EditArticleActivity writeWithPhotos(HomeActivity home, int... places) {
		// Runs the picker flow in order: the picker's result must be set before home receives it,
		// and the editor is only started once home handles that result.
		MultiChoosePicActivity picker = openPicker(home);
		tick(picker, places);
		picker.findViewById(R.id.confirm_btn).performClick();
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(picker).getResultIntent());
		return started(home, EditArticleActivity.class);
	}

	/** Returns what the activity started for a result in the screen that started it. */
	static void answer(Activity from, Activity started) {
		// Pops the next for-result intent of the starting screen and hands it the started
		// activity's code and data. This only works if the started activity was opened with peek,
		// so that its intent is still queued.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
				shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	/** Products picked from the last row's bar, with that row's own product unticked, replace it at the end. */
	@Test
	public void productsPickedFromTheLastRowReplaceItsProduct() throws Exception {
		LoginTest.signIn();
		takePhotos("sunset.jpg");
		EditArticleActivity edit = writeWithPhotos(openCircle(), 0);
		ListView blocks = (ListView) edit.findViewById(R.id.article_listview);
		// The first pass adds a product after the photo. The second pass opens the picker from
		// that product row, which is then the last row.
		for (int row = 0; row < 2; row++) {
			// Idling lets the list lay out the rows added by the previous answer before getChildAt
			// reads them; otherwise row 1 would not exist yet.
			shadowOf(Looper.getMainLooper()).idle();
			blocks.getChildAt(row).findViewById(R.id.img_product).performClick();
			final ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class,
					shadowOf(edit).peekNextStartedActivityForResult().intent).setup().get();
			await(() -> !rows(list(products, R.id.bought_products_listview)).isEmpty());
			View bought = rows(list(products, R.id.bought_products_listview)).get(0);
			bought.findViewById(R.id.toggle_button0).performClick();
			// On the second pass the first toggle is clicked again, which is described above as
			// unticking the row's own product, and the second toggle picks another product. The
			// block count still ends at two: the photo block, then one item block.
			if (row == 1) {
				bought.findViewById(R.id.toggle_button1).performClick();
			}
			products.findViewById(R.id.confirm_txt).performClick();
			answer(edit, products);
		}
		assertEquals(2, EditArticleActivity.detailObjs.size());
		assertEquals("item", EditArticleActivity.detailObjs.get(1).t);
	}

	@Test
	public void writtenArticleIsPublishedAndAppearsInTheFeed() throws Exception {
		LoginTest.signIn();
		takePhotos("sunset.jpg");
		final EditArticleActivity edit = writeWithPhotos(openCircle(), 0);
		final ListView blocks = (ListView) edit.findViewById(R.id.article_listview);
		shadowOf(Looper.getMainLooper()).idle();

		// A text after the photo, written on its own screen.
		View photo = blocks.getChildAt(0);
		// Clicking the photo opens its tool bar; the text button adds an empty text block after it
		// as row 1.
		photo.findViewById(R.id.img_one).performClick();
		photo.findViewById(R.id.img_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tap(blocks, blocks.getChildAt(1).findViewById(R.id.text_layout));
		EditArticleDesActivity des = Robolectric.buildActivity(EditArticleDesActivity.class,
				shadowOf(edit).peekNextStartedActivityForResult().intent).setup().get();
		((EditText) des.findViewById(R.id.msg_etxt)).setText("落日下的海边，随手一拍");
		// Leaving with back returns the typed text as the activity's result, which answer then
		// hands to the editor.
		des.onBackPressed();
		answer(edit, des);

		// One of the things Bob bought.
		shadowOf(Looper.getMainLooper()).idle();
		// The row is looked up again after idling, because the list may have rebuilt its children
		// when the text block was filled.
		photo = blocks.getChildAt(0);
		photo.findViewById(R.id.img_one).performClick();
		photo.findViewById(R.id.img_product).performClick();
		final ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class,
				shadowOf(edit).peekNextStartedActivityForResult().intent).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !rows(list(products, R.id.bought_products_listview)).isEmpty();
			}
		});
		View bought = rows(list(products, R.id.bought_products_listview)).get(0);
		// The product's title is kept so the preview can be checked for it.
		String title = ((TextView) bought.findViewById(R.id.tv_name0)).getText().toString();
		bought.findViewById(R.id.toggle_button0).performClick();
		products.findViewById(R.id.confirm_txt).performClick();
		answer(edit, products);

		// Opening the header's category picker and choosing a category sets the type text; preview
		// refuses to go on without a category.
		edit.findViewById(R.id.article_edit_header).performClick();
		edit.findViewById(R.id.bylm).performClick();
		assertEquals("备孕辣妈", text(edit, R.id.article_type_text));
		// Preview needs the photo's uploaded URL, so the editor's static block list is polled
		// until the upload sets it.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return EditArticleActivity.detailObjs.get(0).uploadImgUrl != null;
			}
		});
		edit.findViewById(R.id.preview_txt).performClick();
		final PreviewArticleActivity preview = Robolectric.buildActivity(PreviewArticleActivity.class,
				shadowOf(edit).peekNextStartedActivityForResult().intent).setup().get();
		List<String> previewed = shown(preview);
		assertTrue(previewed.contains("落日下的海边，随手一拍"));
		assertTrue(previewed.contains(title));
		preview.findViewById(R.id.publish_txt).performClick();
		// Publishing ends with the preview finishing itself; its result, passed on by answer,
		// makes the editor finish too.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return preview.isFinishing();
			}
		});
		assertEquals("发表成功！", ShadowToast.getTextOfLatestToast());
		answer(edit, preview);
		assertTrue(edit.isFinishing());

		// A fresh tab host is built, so the feed is loaded again and now has the new article
		// first.
		HomeActivity home = openCircle();
		ListView feed = list(home, R.id.list_view);
		assertEquals("落日下的海边，随手一拍", column(feed, R.id.tv_introduction).get(0));

		// Bob's own circle home lists it first, and it is deleted there again.
		final PersonalCenterActivity own = openAuthor(home, "落日下的海边，随手一拍");
		assertEquals("我发表的", text(own, R.id.articles_txt));
		final ListView mine = list(own, R.id.article_listview);
		assertEquals(Arrays.asList("落日下的海边，随手一拍", "带娃出门，一个小电饭煲解决辅食"), column(mine, R.id.tv_introduction));
		// Deleting the new article leaves the user's one seeded article, so the feed other tests
		// read is as before.
		rows(mine).get(0).findViewById(R.id.delete_ibtn).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return column(mine, R.id.tv_introduction).size() == 1;
			}
		});
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickingAndPreviewFollowTheEditorsRules() throws Exception {
		LoginTest.signIn();
		takePhotos("beach.jpg");
		HomeActivity home = openCircle();
		MultiChoosePicActivity picker = openPicker(home);
		// Confirming with nothing ticked only shows a toast; the picker stays open.
		picker.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		tick(picker, 0);
		picker.findViewById(R.id.confirm_btn).performClick();
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(picker).getResultIntent());
		EditArticleActivity edit = started(home, EditArticleActivity.class);
		// With no category chosen, preview is refused with a toast and starts nothing.
		edit.findViewById(R.id.preview_txt).performClick();
		assertEquals("请选择文章分类", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(edit).getNextStartedActivity());
	}

	@Test
	public void commentsMustHoldOneTo140Characters() throws Exception {
		LoginTest.signIn();
		final ShoppingCircleArticle2Activity article = openArticle(openCircle(), "周末和孩子一起做牛轧糖，认识食材也是早教");
		find(article, R.id.shopping_circle_article_message_tv).performClick();
		((EditText) article.findViewById(R.id.comment_et)).setText("   ");
		article.findViewById(R.id.send_btn).performClick();
		assertEquals("评论内容不可以为空!", ShadowToast.getTextOfLatestToast());
		// 141 characters is one over the limit of 140, so this is the first length that is
		// refused.
		StringBuilder longer = new StringBuilder();
		for (int i = 0; i < 141; i++) {
			longer.append('好');
		}
		((EditText) article.findViewById(R.id.comment_et)).setText(longer);
		article.findViewById(R.id.send_btn).performClick();
		assertEquals("评论长度不能超过140个字符!", ShadowToast.getTextOfLatestToast());
		// The chosen article has no comments, so an empty list shows that neither attempt was
		// sent.
		assertTrue(column(list(article, R.id.list), R.id.comment_user_words).isEmpty());
	}

	@Test
	public void nearbyShopsNeedALocation() throws Exception {
		final HomeActivity home = openCircle();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return find(home, R.id.ll_nearly_shop_1).getTag() != null;
			}
		});
		// As on a device where no location fix has come.
		JalvaDexRequest.putParam("latitude", "");
		JalvaDexRequest.putParam("longitude", "");
		ShoppingCircleShopListActivity shops = open(home, find(home, R.id.ll_nearly_shop_1),
				ShoppingCircleShopListActivity.class);
		assertEquals("无法定位您的位置", ShadowToast.getTextOfLatestToast());
		assertTrue(shops.isFinishing());
	}

	@Test
	public void expiredSessionOnAUsersPageAsksForANewLogin() throws Exception {
		LoginTest.signIn();
		HomeActivity home = openCircle();
		// The session token is replaced after the tab has loaded, so only the user page's requests
		// carry it and are refused.
		JalvaDexRequest.putParam("appToken", "expired");
		final PersonalCenterActivity alice = open(home,
				rows(list(home, R.id.list_view)).get(rowOf(list(home, R.id.list_view), "给准妈妈的桌面小风扇，噪音很小"))
						.findViewById(R.id.tv_user_name), PersonalCenterActivity.class);
		// Waits for the relogin dialog itself: another dialog (a loading one) may show first.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录态已过期，请重新登录");
			}
		});
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录态已过期，请重新登录"));
		// Handling the refused session also clears the stored token to an empty string.
		assertEquals("", JalvaDexRequest.getParamsValueByKey("appToken"));
		// Confirming the dialog starts the login screen for a result from the user page.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Intent login = shadowOf(alice).getNextStartedActivityForResult().intent;
		assertEquals(QQLoginActivity.class.getName(), login.getComponent().getClassName());
	}
}
