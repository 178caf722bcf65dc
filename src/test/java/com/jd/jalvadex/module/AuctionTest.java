package com.jd.jalvadex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.Screens;
import com.jd.jalvadex.config.APIConfig;
import com.jd.jalvadex.entities.AdvertiseDomain;
import com.jd.jalvadex.module.home.CategoryFragment;
import com.jd.jalvadex.module.home.HomeActivity;
import com.jd.jalvadex.module.itemdetail.BidAllResultActivity;
import com.jd.jalvadex.module.itemdetail.BigImgActivity;
import com.jd.jalvadex.module.itemdetail.ItemDetailActivity;
import com.jd.jalvadex.module.launch.GuideActivity;
import com.jd.jalvadex.module.launch.H5CallbackActivity;
import com.jd.jalvadex.module.launch.WelcomeActivity;
import com.jd.jalvadex.module.member.util.ClientUtils;
import com.jd.jalvadex.module.service.ChronometerService;
import com.jd.jalvadex.module.service.ChronometerServiceImp;
import com.jd.jalvadex.module.snatchtreasure.AuctionActivity;
import com.jd.jalvadex.utils.DateUtils;

import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.util.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import standin.ShopServer;

/** The auction part: splash, guide, home, auction lists, item detail and bids, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AuctionTest {

	@Before
	public void setUp() throws Exception {
		ShopServer.startForApp();
	}

	/** Lets the app's clock and the server's answers run until the condition holds (20 s at most). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The welcome screen once its start-image answer is in and its countdown runs. */
	private static WelcomeActivity welcome() throws Exception {
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) welcome.findViewById(R.id.tv_time_picker)).getText().toString().endsWith("秒");
			}
		});
		return welcome;
	}

	/** The tab host on its home tab once the home content and the recommendation are in. */
	private static HomeActivity home() throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				TextView title = (TextView) home.findViewById(R.id.home_recommend_p0_title);
				LinearLayout sessions = (LinearLayout) home.findViewById(R.id.home_session_body_ll);
				return title.getText().length() > 0 && sessions.getChildCount() > 0;
			}
		});
		return home;
	}

	/** The auction lists as the home tab's all-auctions icon opens them. */
	private static AuctionActivity allAuctions() throws Exception {
		HomeActivity home = home();
		tapText(home.getWindow().getDecorView(), "All auctions");
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(AuctionActivity.class, intent).setup().get();
	}

	/** Taps the nearest clickable view around the text shown under root. */
	private static void tapText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View view = found.get(0);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The item titles in an auction list once it has rows, as list or as grid. */
	private static List<String> titles(final RecyclerView list) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && !rowTitles(list).isEmpty();
			}
		});
		return rowTitles(list);
	}

	private static List<String> rowTitles(RecyclerView list) {
		List<String> texts = rowTexts(list, R.id.tv_searchGoods_title);
		texts.addAll(rowTexts(list, R.id.tv_searchGoods_title_grid));
		return texts;
	}

	/** The texts of the given view in each row of a list, as its adapter binds them. */
	@SuppressWarnings("unchecked")
	private static List<String> rowTexts(RecyclerView list, int textId) {
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			TextView text = (TextView) holder.itemView.findViewById(textId);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	/** The ad running today shows with its own countdown, then the first run goes on to the guide. */
	@Test
	public void splashShowsTodaysAdThenGuide() throws Exception {
		WelcomeActivity welcome = welcome();
		AdvertiseDomain ad = (AdvertiseDomain) welcome.findViewById(R.id.iv_welcome).getTag();
		assertEquals("Spring auction week", ad.getTitle());
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.lly_time).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(shadowOf(welcome).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(GuideActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	/** The guide pages through its three images; a tap low on the last one opens the tab host, and a second start skips the guide. */
	@Test
	public void guideEndsInTabHostAndIsShownOnce() throws Exception {
		WelcomeActivity welcome = welcome();
		welcome.findViewById(R.id.lly_time).performClick();
		Intent intent = shadowOf(welcome).getNextStartedActivity();
		Activity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_img_vp);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup page = (ViewGroup) pager.getChildAt(i);
			if (page.getChildCount() == 2) {
				page.getChildAt(1).performClick();
			}
		}
		assertEquals(HomeActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(guide)
				.getInt(WelcomeActivity.KEY_VERSION_CODE_FOR_GUIDE, 0));

		WelcomeActivity again = welcome();
		again.findViewById(R.id.lly_time).performClick();
		assertEquals(HomeActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/** The home tab shows today's sessions with their counts of open items, and the most bid-on matching item as the first recommendation. */
	@Test
	public void homeShowsSessionsAndRecommendation() throws Exception {
		HomeActivity home = home();
		assertEquals("iPhone X 64G, boxed",
				((TextView) home.findViewById(R.id.home_recommend_p0_title)).getText().toString());
		LinearLayout sessions = (LinearLayout) home.findViewById(R.id.home_session_body_ll);
		assertEquals(2, sessions.getChildCount());
		assertEquals("Digital session",
				((TextView) sessions.getChildAt(0).findViewById(R.id.home_session_title)).getText().toString());
		assertEquals("6件", ((TextView) sessions.getChildAt(0).findViewById(R.id.home_session_count)).getText().toString());
		assertEquals("1件", ((TextView) sessions.getChildAt(1).findViewById(R.id.home_session_count)).getText().toString());
	}

	/** The all-auctions icon opens the lists by state: bidding now, newest start first, and upcoming, starting first. */
	@Test
	public void browseListsByState() throws Exception {
		AuctionActivity auction = allAuctions();
		RecyclerView procee = (RecyclerView) auction.findViewById(R.id.rlv_auction_procee);
		RecyclerView impending = (RecyclerView) auction.findViewById(R.id.rlv_auction_impending);
		List<String> now = titles(procee);
		assertEquals(Arrays.asList("Headphones, noise cancelling", "数码相机 body, 24MP", "Notebook 电脑 13 inch, i5",
				"iPhone 8 Plus 64G", "iPhone X 64G, boxed"), now);
		List<String> soon = titles(impending);
		assertEquals(Arrays.asList("Smart 手表, steel", "Tablet 10 inch, 128G"), soon);
	}

	/** The lists count down to each auction's start in the server's time: the first upcoming one starts within two hours. */
	@Test
	public void listsCountDownInServerTime() throws Exception {
		RecyclerView impending = (RecyclerView) allAuctions().findViewById(R.id.rlv_auction_impending);
		titles(impending);
		// the clock service the lists start, as the system would run it
		final Intent clock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ServiceController<ChronometerService> service = Robolectric.buildService(ChronometerService.class, clock)
				.create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DateUtils.getServiceTimer() > clock.getLongExtra("currentTime", 0);
			}
		});
		service.destroy();
		List<String> times = rowTexts(impending, R.id.tv_searchGoods_countdown);
		times.addAll(rowTexts(impending, R.id.tv_searchGoods_countdown_grid));
		assertTrue(times.toString(), times.get(0).matches("0[01]时[0-5]\\d分[0-5]\\d秒"));
	}

	/** The auction tab shows its web page, which lists the running auctions with links to their item pages. */
	@Test
	public void auctionTabListsTheRunningAuctions() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rb_module_tab_auction).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String url = shadowOf((WebView) home.findViewById(R.id.wv_content)).getLastLoadedUrl();
		assertEquals(APIConfig.URL_H5_AUCTION, url);
		String page = Screens.read(new URL(url).openStream(), "GBK");
		assertTrue(page, page.contains("<a href=\"http://auction.example?JDAction=iteminfo&JDParam="
				+ URLEncoder.encode("{\"key\":\"7001\"}", "UTF-8") + "\">iPhone X 64G, boxed</a>"));
		String text = page.replaceAll(" ￥[0-9.]+</li>", "|").replaceAll("<[^>]+>", "");
		assertTrue(text, text.contains("iPhone X 64G, boxed|Notebook 电脑 13 inch, i5|数码相机 body, 24MP|"
				+ "Headphones, noise cancelling|iPhone 8 Plus 64G|"));
	}

	/** The item page opened from the first recommendation on the home tab, once its bid records are in. */
	private static ItemDetailActivity detail() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.home_recommend_p0).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		final ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((LinearLayout) detail.findViewById(R.id.ll_bidresult_items)).getChildCount() > 0;
			}
		});
		return detail;
	}

	/** A bid of the lowest step is stored, raises the price shown and leads the bid records under the bidder's masked name. */
	@Test
	public void bidRaisesPriceAndLeadsRecords() throws Exception {
		WJLoginHelper login = ClientUtils.getWJLoginHelper(RuntimeEnvironment.getApplication());
		login.JDLoginWithPassword("jd_bidder", MD5.encrypt32("secret"), null, true, new OnLoginCallback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(String error) {
			}
		});
		ClientUtils.setCookie(RuntimeEnvironment.getApplication(), login.getPin(), login.getA2());
		final ItemDetailActivity detail = detail();
		final TextView price = (TextView) detail.findViewById(R.id.tv_cur_price);
		final int before = Integer.parseInt(price.getText().toString().substring(2));
		detail.findViewById(R.id.btn_i_want_bid).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !price.getText().toString().equals("￥ " + before);
			}
		});
		assertEquals("￥ " + (before + 10), price.getText().toString());
		assertEquals(detail.getString(R.string.dtl_toast_bid_success), ShadowToast.getTextOfLatestToast());
		View first = ((LinearLayout) detail.findViewById(R.id.ll_bidresult_items)).getChildAt(0);
		assertEquals("j***r", ((TextView) first.findViewById(R.id.tv_biditem_name)).getText().toString());
		assertEquals("￥ " + (before + 10), ((TextView) first.findViewById(R.id.tv_biditem_price)).getText().toString());
	}

	/** "see all bids" lists every bid of the item, newest first, the first leading and the others out. */
	@Test
	public void allBidRecordsNewestFirst() throws Exception {
		ItemDetailActivity detail = detail();
		detail.findViewById(R.id.tv_see_all_bids).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		final Activity all = Robolectric.buildActivity(BidAllResultActivity.class, intent).setup().get();
		final ListView list = (ListView) all.findViewById(R.id.pl_abr_list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.tv_allbiditem_price)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_allbiditem_statu)).getText());
		}
		assertEquals(intent.getIntExtra("allCount", 0), rows.size());
		assertEquals(Arrays.asList("￥150 出局", "￥120 出局"), rows.subList(rows.size() - 2, rows.size()));
		assertTrue(rows.get(0).endsWith(" 领先"));
		assertTrue(rows.get(rows.size() - 3).startsWith("￥180 "));
	}

	/** The screen an H5 call-back link with the given JSON query opens half a second after it starts. */
	private static Intent route(String json) throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW,
				Uri.parse("jalvadexauction://h5callback?params=" + URLEncoder.encode(json, "UTF-8")));
		Activity callback = Robolectric.buildActivity(H5CallbackActivity.class, view).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return shadowOf(callback).getNextStartedActivity();
	}

	/** A link to an item opens its page with the item's data; an unknown target falls back to the tab host. */
	@Test
	public void deepLinkOpensItemOrHome() throws Exception {
		Intent intent = route("{\"category\":\"jump\",\"des\":\"iteminfo\",\"pageParam\":\"{\\\"key\\\":\\\"7002\\\"}\"}");
		final ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().length() > 0;
			}
		});
		assertEquals("Notebook 电脑 13 inch, i5",
				((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString().trim().replace("　", ""));

		assertEquals(HomeActivity.class.getName(),
				route("{\"category\":\"jump\",\"des\":\"nowhere\"}").getComponent().getClassName());
	}

	/** A tap on the item's second picture opens the pictures full screen at that picture, in the large size. */
	@Test
	public void itemPicturesFullScreen() throws Exception {
		ItemDetailActivity detail = detail();
		detail.findViewById(R.id.vp_detail_imgs).findViewWithTag(1).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		Activity big = Robolectric.buildActivity(BigImgActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) big.findViewById(R.id.vp_big_img);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Arrays.asList("http://img.example/n1/jfs/a7001-1.png", "http://img.example/n1/jfs/a7001-2.png"),
				Arrays.asList(intent.getStringArrayExtra("urls")));
	}

	/** The server time of the home list drives the clock service, which adds a second each second. */
	@Test
	public void serverClockTicks() throws Exception {
		long before = System.currentTimeMillis() / 1000L;
		home();
		long start = DateUtils.getServiceTime();
		assertTrue(start >= before + 1 && start <= System.currentTimeMillis() / 1000L + 2);
		Robolectric.buildService(ChronometerServiceImp.class).create();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(start + 4, DateUtils.getServiceTime());
	}

	/** The category tab shows the markets and today's sessions; a market opens the auctions of its category. */
	@Test
	public void categoryMarketOpensItsAuctions() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rb_module_tab_category).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final View category = categoryView(home);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((LinearLayout) category.findViewById(R.id.home_session_body_ll)).getChildCount() > 0;
			}
		});
		LinearLayout sessions = (LinearLayout) category.findViewById(R.id.home_session_body_ll);
		assertEquals(2, sessions.getChildCount());
		assertEquals("Computer session",
				((TextView) sessions.getChildAt(1).findViewById(R.id.home_session_title)).getText().toString());
		TypedArray slots = home.getResources().obtainTypedArray(R.array.home_shop_pic);
		category.findViewById(slots.getResourceId(0, 0)).performClick();
		slots.recycle();
		Intent intent = shadowOf(home).getNextStartedActivity();
		AuctionActivity auction = Robolectric.buildActivity(AuctionActivity.class, intent).setup().get();
		assertEquals(Arrays.asList("iPhone 8 Plus 64G", "iPhone X 64G, boxed"),
				titles((RecyclerView) auction.findViewById(R.id.rlv_auction_procee)));
	}

	private static View categoryView(HomeActivity home) {
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof CategoryFragment) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no category tab");
	}

	/** Choosing a region in the filter bar reloads the running auctions shipped from there. */
	@Test
	public void filterByRegion() throws Exception {
		AuctionActivity auction = allAuctions();
		final RecyclerView procee = (RecyclerView) auction.findViewById(R.id.rlv_auction_procee);
		assertEquals(5, titles(procee).size());
		auction.findViewById(R.id.rb_rapidsift_area).performClick();
		RecyclerView options = (RecyclerView) auction.findViewById(R.id.rlv_sift01);
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = options.getAdapter();
		RecyclerView.ViewHolder shanghai = adapter.createViewHolder(options, adapter.getItemViewType(2));
		adapter.bindViewHolder(shanghai, 2);
		TextView option = (TextView) shanghai.itemView.findViewById(R.id.ctv_rapid);
		assertEquals("上海", option.getText().toString());
		option.performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowTitles(procee).size() == 2;
			}
		});
		assertEquals(Arrays.asList("数码相机 body, 24MP", "iPhone 8 Plus 64G"), rowTitles(procee));
		assertEquals(View.GONE, auction.findViewById(R.id.rv_list).getVisibility());
	}
}
