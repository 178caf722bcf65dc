/*
 * Exercises the community's topic page, active-user list, profile pages and a user's collections
 * under Robolectric; before each test, ShopServer is started and the user is signed in. Test data
 * is set up by calling the server's community endpoints directly through call, which fails on a
 * non-zero retCode and returns the answer's data object. Each screen is then built from the intent
 * the previous screen started, through next, and lists are compared as text through rows. Checks
 * that depend on background loads wait with await first.
 */
package com.jd.jalvadex.ui.topic;

import static com.jd.jalvadex.login.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.Screens;
import com.jd.jalvadex.ui.home.HomeActivity;
import com.jd.jalvadex.ui.login.CommunityLoginTest;
import com.jd.jalvadex.ui.me.MeFragment;
import com.jd.jalvadex.ui.me.MyListActivity;
import com.jd.jalvadex.ui.me.UserCollectBabyFragment;
import com.jd.jalvadex.ui.me.UserCollectPostFragment;
import com.jd.jalvadex.ui.personalprofile.PersonalProfileActivity;
import com.jd.jalvadex.ui.personalprofile.ProfileCollectActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ShopServer;

/** A topic page with its posts and active users, profile pages and a user's collections. */
@RunWith(RobolectricTestRunner.class)
public class TopicProfileTest {

	@Before
	public void signIn() throws Exception {
		ShopServer.startForApp();
		CommunityLoginTest.signIn();
	}

	/** The data of the stand-in's answer to a community call. */
	static JSONObject call(String pathAndQuery) throws Exception {
		// The \\A delimiter matches only at the start of input, so next returns the whole body as
		// one token.
		try (InputStream in = new URL("http://community.example/community/" + pathAndQuery).openStream()) {
			JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			// The answer's full text is the failure message, so a refused call shows the server's
			// reason.
			assertEquals(answer.toString(), 0, answer.getInt("retCode"));
			// optJSONObject gives null rather than throwing when the answer has no data object.
			return answer.optJSONObject("data");
		}
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Consumes the next started intent of from, checks that it targets type, and sets up that
		// activity with the intent so its extras reach onCreate.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts of the list's rows, as the list draws them. */
	static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		// Each row is made fresh through getView with no convert view, so off-screen rows are
		// included; rows end with a newline.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(Screens.texts(list.getAdapter().getView(i, null, list))).append('\n');
		}
		return rows.toString();
	}

	/** The profile page as PersonalProfileActivity.start opens it. */
	static PersonalProfileActivity profile(String uin) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalProfileActivity.class)
				.putExtra("userId", uin).putExtra("isFromSchemeRouter", false);
		return Robolectric.buildActivity(PersonalProfileActivity.class, intent).setup().get();
	}

	@Test
	public void topicPageFromMyPostsPagesItsPostsAndListsActiveUsers() throws Exception {
		// Logs in a second account directly to get its session key, then creates ten posts in
		// topic 803 under it. The test then expects exactly 10 rows on the topic's first page,
		// which pushes the older seeded post to the next page.
		String skey = call("user/phoneLogin?phone=13900000003&password=e14fcd72fc01736928c70c08a0328de5").getString("skey");
		for (int i = 1; i <= 10; i++) {
			call("ugc/post/create?topicId=803&desc=" + URLEncoder.encode("窗台小花园" + i, "UTF-8") + "&skey=" + skey);
		}
		FragmentActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		MeFragment me = null;
		// Keeps the last MeFragment among the home screen's fragments; if none is attached, me
		// stays null and the click below throws.
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			me = f instanceof MeFragment ? (MeFragment) f : me;
		}
		me.getView().findViewById(R.id.item_posted).performClick();
		MyListActivity mine = next(home, MyListActivity.class);
		ListView myPosts = ((PullToRefreshListView) mine.findViewById(R.id.lv_pull_listview)).getRefreshableView();
		await(() -> rows(myPosts).contains("二十块钱搞定，步骤在图里"));
		// Clicks the topic label of the first row that mentions the topic, which must start
		// TopicActivity.
		for (int i = 0; i < myPosts.getAdapter().getCount(); i++) {
			View row = myPosts.getAdapter().getView(i, null, myPosts);
			if (Screens.texts(row).contains("居家小窍门")) {
				row.findViewById(R.id.tv_topic).performClick();
				break;
			}
		}
		TopicActivity topic = next(mine, TopicActivity.class);
		ListView posts = topic.listView.getRefreshableView();
		// The title and a first page of 10 posts both load in the background: the newest created
		// post is on that page, and the older seeded post is not yet.
		await(() -> "居家小窍门".equals(topic.getTitleBar().getTitleView().getText().toString()) && topic.adapter.getCount() == 10);
		assertTrue(rows(posts).contains("窗台小花园10"));
		assertTrue(!rows(posts).contains("收纳盒改造小书架"));
		// Calling the adapter's pull-up handler directly loads the next page, which adds exactly
		// one row: 10 becomes 11.
		topic.adapter.onPullUpToRefresh(topic.listView);
		await(() -> topic.adapter.getCount() == 11);
		assertTrue(rows(posts).contains("收纳盒改造小书架"));

		ActiveUserActivity.start(topic, "803");
		ActiveUserActivity active = next(topic, ActiveUserActivity.class);
		ListView users = active.listView.getRefreshableView();
		// The active-user list for topic 803 holds two users; the assert messages print the whole
		// rows text on failure.
		await(() -> active.adapter.getCount() == 2);
		assertTrue(rows(users), rows(users).startsWith("[1. 晴天"));
		assertTrue(rows(users), rows(users).contains("2. 小鹿  发帖 1"));
		users.performItemClick(null, 1, 1);
		Intent profile = shadowOf(active).getNextStartedActivity();
		// The started profile intent carries the picked user's id under userId.
		assertEquals("20001", profile.getStringExtra("userId"));
	}

	@Test
	public void profileShowsPostsCollectionsAndShopAndOpensAllCollections() throws Exception {
		// User 20002 has posts, likes and a shop, so all three containers fill and the no-data
		// view stays gone.
		PersonalProfileActivity shop = profile("20002");
		await(() -> Screens.texts(shop.findViewById(R.id.post_container)).contains("降噪耳机一周体验"));
		assertTrue(Screens.texts(shop.findViewById(R.id.like_container)).contains("秋天的第一件毛衣"));
		assertTrue(Screens.texts(shop.findViewById(R.id.shop_dynamic_container)).contains("蓝牙耳机 降噪版"));
		assertEquals(View.GONE, shop.findViewById(R.id.ic_no_data).getVisibility());

		PersonalProfileActivity mine = profile("20001");
		// User 20001 has three liked items and a more button but no shop section; the more button
		// opens the collection screen.
		await(() -> ((android.view.ViewGroup) mine.findViewById(R.id.like_container)).getChildCount() == 3);
		assertEquals(View.GONE, mine.findViewById(R.id.shop_dynamic_linear).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_collect_more).getVisibility());
		mine.findViewById(R.id.btn_collect_more).performClick();
		ProfileCollectActivity collect = next(mine, ProfileCollectActivity.class);
		ListView posts = null;
		ListView products = null;
		// Each of the collection screen's fragments holds a pull list; the loop keeps the list of
		// each fragment type.
		for (Fragment f : collect.getSupportFragmentManager().getFragments()) {
			ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.lv_pull_listview)).getRefreshableView();
			posts = f instanceof UserCollectPostFragment ? list : posts;
			products = f instanceof UserCollectBabyFragment ? list : products;
		}
		// These effectively final copies let the lambda below capture the lists.
		ListView collectedPosts = posts;
		ListView collectedProducts = products;
		await(() -> rows(collectedPosts).contains("三支都不到五十，显白") && rows(collectedProducts).contains("纯棉T恤 白色"));
		assertTrue(rows(collectedPosts).contains("地铁上终于清静了，续航也够用"));
		((RadioButton) collect.findViewById(R.id.home_tab_me_radioButton)).setChecked(true);
		// Checking the second tab's radio button moves the pager to page 1.
		assertEquals(1, ((android.support.v4.view.ViewPager) collect.findViewById(R.id.home_tab_container_viewPager)).getCurrentItem());
	}

	@Test
	public void userWithNothingSeesTheHintAndRecommendedTopics() throws Exception {
		// Creates a fresh account by requesting a code, registering with the code the server
		// recorded for that phone, then logging in to learn the new uin.
		String phone = "13900000077";
		call("user/getCode?phone=" + phone);
		call("user/register?phone=" + phone + "&password=e14fcd72fc01736928c70c08a0328de5&code="
				+ ShopServer.communitySmsCodeSentTo(phone));
		String uin = call("user/phoneLogin?phone=" + phone + "&password=e14fcd72fc01736928c70c08a0328de5").getString("uin");
		PersonalProfileActivity empty = profile(uin);
		// The recommended topics come with the profile's answer.
		await(() -> empty.findViewById(R.id.group_title1) != null && "晒出你的好物".equals(Screens.text(empty, R.id.group_title1)));
		// With no posts or collections, the profile section hides, and the no-data hint shows with
		// the recommended topics.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.ic_no_data).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.profile_rlate).getVisibility());
		assertEquals("TA还没有晒单和收藏，先看看大家在聊什么吧", Screens.text(empty, R.id.hint_tv));
		assertEquals("Hot", Screens.text(empty, R.id.new_hot_tv1));
		// Tapping the first recommended topic starts TopicActivity with that topic's id under
		// topicid.
		empty.findViewById(R.id.group_image1).performClick();
		Intent topic = shadowOf(empty).getNextStartedActivity();
		assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("801", topic.getStringExtra("topicid"));
	}
}
