/*
 * Exercises the home screen's me tab and the screens it opens, each test signed in through
 * CommunityLoginTest. openMe builds HomeActivity, finds its MeFragment and waits until the profile
 * and the three counters are loaded. next asserts which activity a screen started and builds it,
 * and rows with awaitList flatten a pull-to-refresh list so tests can match row texts. Unread
 * state comes from the server's notice feeds; readAll, or a direct request for the replies feed,
 * marks them seen outside the app.
 */
package com.jd.jalvadex.ui.me;

import static com.jd.jalvadex.login.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.Screens;
import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.base.task.me.model.MyUserInfo;
import com.jd.jalvadex.ui.common.share.logic.QQShareActivity;
import com.jd.jalvadex.ui.common.web.WebActivity;
import com.jd.jalvadex.ui.home.HomeActivity;
import com.jd.jalvadex.ui.login.CommunityLoginTest;

import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ShopServer;

/** The community me tab, its messages, lists, profile and nickname, signed in as 小鹿. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	@Before
	public void signIn() throws Exception {
		ShopServer.startForApp();
		// Every test here starts signed in as the default seeded account.
		CommunityLoginTest.signIn();
	}

	/** The me tab of the community home, once its profile and counters are in. */
	static MeFragment openMe() throws Exception {
		return openMe("小鹿");
	}

	static MeFragment openMe(String name) throws Exception {
		FragmentActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		MeFragment me = null;
		// Keeps the last MeFragment among the home's fragments; other fragments leave the choice
		// unchanged.
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			me = f instanceof MeFragment ? (MeFragment) f : me;
		}
		// Copied into a final local so the lambda below can read it.
		final MeFragment tab = me;
		// The login keeps only the name; the stored profile has its uin once the server's profile is in.
		await(() -> name.equals(tab.tvName.getText().toString())
				&& ((MyUserInfo) MyUserInfo.getFromSDB("MyUserInfo" + AccountHelper.getUserId())).getUin() != null
				&& !"".equals(value(tab.itemCollectBaby)) && !"".equals(value(tab.itemPosted)) && !"".equals(value(tab.itemCollectPost)));
		return tab;
	}

	/**
	 * The text of an ItemView's value column; the wait in openMe treats an empty string as not yet
	 * loaded.
	 */
	static String value(com.jd.jalvadex.ui.widget.ItemView item) {
		return item.getViewHolder().getValueView().getText().toString();
	}

	/** The activity the screen started last, built. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so repeated calls take the started
		// screens in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts of every row of the pull-to-refresh list, as the list draws them when scrolled. */
	static String rows(View pull) {
		ListView list = ((PullToRefreshListView) pull).getRefreshableView();
		StringBuilder rows = new StringBuilder();
		// When the list has header views, its adapter counts them too, so header texts appear as
		// well. getView with a null view builds every row, including rows off screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(Screens.texts(list.getAdapter().getView(i, null, list))).append('\n');
		}
		return rows.toString();
	}

	static String awaitList(View list, String text) throws Exception {
		// rows is rebuilt on each poll; the returned string is a fresh read taken after the wait
		// succeeds.
		await(() -> rows(list).contains(text));
		return rows(list);
	}

	/** Marks the replies and the notices seen on the server, as the message screen's first pages do. */
	static void readAll() throws Exception {
		for (String feed : new String[] {"replies", "system"}) {
			// Only the request matters; the answer's body is never read.
			new URL("http://community.example/community/me/notice/" + feed + "?feedId=0&pageSize=10&skey="
					+ AccountHelper.getSkey()).openStream().close();
		}
	}

	@Test
	public void meTabShowsProfileCountersAndUnreadBadge() throws Exception {
		MeFragment me = openMe();
		// The seeded account has one post, one collected post and one collected product.
		assertEquals("1", value(me.itemPosted));
		assertEquals("1", value(me.itemCollectPost));
		assertEquals("1", value(me.itemCollectBaby));
		// The badge depends on the unread counts, which openMe does not wait for.
		await(() -> me.tvUnread.getVisibility() == View.VISIBLE);
	}

	@Test
	public void messagesOpenOnRepliesAndSwitchToNotices() throws Exception {
		MeFragment me = openMe();
		// The seeded account starts with two unread replies.
		await(() -> me.unreadCommentCount == 2);
		me.ibMessage.performClick();
		MessageActivity messages = next(me.activity, MessageActivity.class);
		// With unread replies, the message screen opens on the replies tab.
		assertTrue(messages.rbComment.isChecked());
		String replies = awaitList(messages.pullToRefreshListview, "阿木");
		assertTrue(replies.contains("晴天"));
		assertTrue(replies.contains("链接求一个"));
		messages.rbNotice.setChecked(true);
		String notices = awaitList(messages.pullToRefreshListview, "欢迎加入社区");
		assertTrue(notices.contains("精选活动上线"));
		// Switching tabs replaces the rows rather than adding to them.
		assertFalse(notices.contains("阿木"));
	}

	@Test
	public void unreadNoticesAloneOpenTheNoticeTab() throws Exception {
		// Marking only the replies read leaves two unread notices, so the message screen opens on
		// the notice tab.
		new URL("http://community.example/community/me/notice/replies?feedId=0&pageSize=10&skey="
				+ AccountHelper.getSkey()).openStream().close();
		MeFragment me = openMe();
		await(() -> me.unreadCount == 2);
		assertEquals(0, me.unreadCommentCount);
		me.ibMessage.performClick();
		MessageActivity messages = next(me.activity, MessageActivity.class);
		assertTrue(messages.rbNotice.isChecked());
		awaitList(messages.pullToRefreshListview, "欢迎加入社区");
	}

	@Test
	public void pushBroadcastReloadsTheBadge() throws Exception {
		MeFragment me = openMe();
		await(() -> me.tvUnread.getVisibility() == View.VISIBLE);
		readAll();
		// The push receiver's broadcast makes the tab reload its counts; after readAll nothing is
		// unread, so the badge is hidden.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("XGPushBaseReceiver.UPDATE_LISTVIEW"));
		await(() -> me.tvUnread.getVisibility() == View.GONE);
	}

	@Test
	public void myListsShowPostsCollectedPostsAndProductsWithTheirPages() throws Exception {
		MeFragment me = openMe();
		me.itemPosted.performClick();
		String posts = awaitList(next(me.activity, MyListActivity.class).findViewById(R.id.lv_pull_listview), "二十块钱搞定，步骤在图里");
		assertTrue(posts.contains("颜色很正，软软糯糯的，推荐给大家"));
		// Idles so the click debouncer clears before the next tab item is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		me.itemCollectPost.performClick();
		String collected = awaitList(next(me.activity, MyListActivity.class).findViewById(R.id.lv_pull_listview), "地铁上终于清静了，续航也够用");
		assertTrue(collected.contains("三支都不到五十，显白"));
		shadowOf(Looper.getMainLooper()).idle();
		me.itemCollectBaby.performClick();
		MyListActivity babies = next(me.activity, MyListActivity.class);
		String products = awaitList(babies.findViewById(R.id.lv_pull_listview), "蓝牙耳机 降噪版");
		assertTrue(products.contains("￥199.00"));
		assertTrue(products.contains("￥59.00"));
		ListView list = ((PullToRefreshListView) babies.findViewById(R.id.lv_pull_listview)).getRefreshableView();
		// The first row after the header views is the first product; clicking it opens that
		// product's web page.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		WebActivity web = next(babies, WebActivity.class);
		// Fetches the page the web view last loaded, decodes it as GBK, and checks its h1 against
		// the title the screen shows.
		String page = Screens.read(new URL(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl()).openStream(), "GBK");
		assertTrue(page, page.contains("<h1>" + web.getTitleBar().getTitleView().getText() + "</h1>"));
	}

	@Test
	public void profileShowsTheNickname() throws Exception {
		MeFragment me = openMe();
		me.rivHeader.performClick();
		MyInfoActivity info = next(me.activity, MyInfoActivity.class);
		assertEquals("小鹿", info.itemNick.getViewHolder().getValueView().getText().toString());
		// With no profile stored, the screen fetches it and its nickname can still be edited.
		forgetProfile();
		MyInfoActivity fetched = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		await(() -> "小鹿".equals(fetched.itemNick.getViewHolder().getValueView().getText().toString()));
		fetched.itemNick.performClick();
		next(fetched, EditUserInfoActivity.class);
	}

	static void forgetProfile() {
		// Removes the stored profile under the same key getFromSDB reads; commit writes it at
		// once, before the next screen is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("sdb", Context.MODE_PRIVATE).edit()
				.remove("MyUserInfo" + AccountHelper.getUserId()).commit();
	}

	/** A post of a topic is shared from my lists while no profile is stored. */
	@Test
	public void myPostsAndCollectedPostsAreSharedWithNoProfileStored() throws Exception {
		MeFragment me = openMe();
		forgetProfile();
		me.itemPosted.performClick();
		MyListActivity posted = next(me.activity, MyListActivity.class);
		awaitList(posted.findViewById(R.id.lv_pull_listview), "二十块钱搞定，步骤在图里");
		UserPostFragment mine = (UserPostFragment) posted.getSupportFragmentManager().getFragments().get(0);
		// Shares the second post of the list; a showing dialog means sharing went ahead with no
		// stored profile.
		mine.share(mine.posts.get(1));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Lets the click debouncer clear before the next tab item is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		// The earlier screens may have stored the profile again, so it is removed once more before
		// the second list.
		forgetProfile();
		me.itemCollectPost.performClick();
		MyListActivity collected = next(me.activity, MyListActivity.class);
		awaitList(collected.findViewById(R.id.lv_pull_listview), "地铁上终于清静了，续航也够用");
		UserCollectPostFragment kept = (UserCollectPostFragment) collected.getSupportFragmentManager().getFragments().get(0);
		kept.share(kept.posts.get(0));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void shareAppToQqEndsCancelledWithoutQq() throws Exception {
		MeFragment me = openMe();
		me.itemShareApp.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The third item of the share dialog leads to QQ sharing; with QQ not installed, that
		// screen finishes at once.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		QQShareActivity qq = next(me.activity, QQShareActivity.class);
		assertEquals("http://wd.market.example/newapp/ppsnsh5.html?chid=24&isjump=1&isrun=1", qq.getIntent().getStringExtra("olink"));
		assertTrue(qq.isFinishing());
	}

	@Test
	public void allGroupsListTheGroups() throws Exception {
		// Needs no me tab; the group list is fetched on its own.
		AllGroupActivity groups = Robolectric.buildActivity(AllGroupActivity.class).setup().get();
		String rows = awaitList(groups.lvPullListview, "数码达人");
		assertTrue(rows.contains("晒出你的好物"));
		assertTrue(rows.contains("居家小窍门"));
	}

	@Test
	public void editNicknameSavesItAndRefusesAnEmptyOne() throws Exception {
		// Signs in as a second seeded account, so the nickname saved here belongs to that account.
		CommunityLoginTest.signIn("13900000003", "123456");
		MeFragment me = openMe("晴天");
		me.rivHeader.performClick();
		MyInfoActivity info = next(me.activity, MyInfoActivity.class);
		info.itemNick.performClick();
		EditUserInfoActivity edit = next(info, EditUserInfoActivity.class);
		EditText text = edit.etText;
		assertEquals("晴天", text.getText().toString());
		// A nickname of only spaces counts as empty; it is refused on the screen and the editor
		// stays open.
		text.setText("  ");
		edit.submitNickname();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		text.setText("晴天见");
		edit.submitNickname();
		await(() -> edit.isFinishing());
		// The new nickname ends up in the stored profile, not only on the screen.
		MyUserInfo saved = (MyUserInfo) MyUserInfo.getFromSDB("MyUserInfo" + AccountHelper.getUserId());
		assertEquals("晴天见", saved.getNickName());
	}
}
