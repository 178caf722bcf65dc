/*
 * Tests the post page and the picture album against ShopServer. page() joins the texts shown in
 * the post's list, and row() finds a comment row by its exact text. The main test signs in, opens
 * a post from the home choice list, then loads more replies, likes, comments and replies before
 * opening the post again by id to see that what was sent was kept. Another test checks that
 * sending needs a user and a text, and that a second like is refused. The last opens the album at
 * an index and checks its page counter and title.
 */
package com.jd.jalvadex.ui.info;

import static com.jd.jalvadex.login.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jd.jalvadex.R;
import com.jd.jalvadex.Screens;
import com.jd.jalvadex.ui.choice.ChoiceFragment;
import com.jd.jalvadex.ui.home.HomeActivity;
import com.jd.jalvadex.ui.login.CommunityLoginTest;
import com.jd.jalvadex.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import standin.ShopServer;

/** A post's page with its comments, replies and likes, and its pictures full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PostInfoTest {

	@Before
	public void startServer() throws Exception {
		ShopServer.startForApp();
	}

	/**
	 * Rows are joined with newlines, so indexOf comparisons on the result give on-screen order.
	 */
	static String page(PostInfoActivity post) {
		return String.join("\n", Screens.texts(post.lvPgcInfo));
	}

	/** The comment row whose text is that. */
	static View row(PostInfoActivity post, String text) {
		for (int i = 0; i < post.lvPgcInfo.getChildCount(); i++) {
			View row = post.lvPgcInfo.getChildAt(i);
			// Rows without a comment_text view, such as the post body, are skipped before the text
			// is compared.
			if (row.findViewById(R.id.comment_text) != null && text.equals(Screens.text(row, R.id.comment_text))) {
				return row;
			}
		}
		// Failing here, not returning null, keeps a missing row from being read as a miss inside
		// await.
		throw new AssertionError("no comment " + text);
	}

	static PostInfoActivity open(String postId) {
		// The post_id and post_type extras carry the post to load; post_type is always 1 here.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostInfoActivity.class).putExtra("post_id", postId).putExtra("post_type", 1);
		return Robolectric.buildActivity(PostInfoActivity.class, intent).setup().get();
	}

	@Test
	public void choiceRowOpensThePostWithItsCommentsToAnswerAndLike() throws Exception {
		CommunityLoginTest.signIn();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ChoiceFragment choice = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			// Keeps the last ChoiceFragment found among the home fragments; null stays only if
			// there is none.
			choice = f instanceof ChoiceFragment ? (ChoiceFragment) f : choice;
		}
		// A final copy, because the lambdas below cannot capture choice, which is reassigned.
		ChoiceFragment list = choice;
		await(() -> Screens.texts(list.listView.getRefreshableView()).contains("降噪耳机一周体验"));
		for (int i = 0; i < list.listView.getRefreshableView().getChildCount(); i++) {
			View row = list.listView.getRefreshableView().getChildAt(i);
			if (Screens.texts(row).contains("降噪耳机一周体验")) {
				// The loop does not stop, so every row carrying that text is clicked.
				row.performClick();
			}
		}
		// The row click only records the intent; it is built into a real activity next.
		Intent intent = shadowOf(home).getNextStartedActivity();
		PostInfoActivity post = Robolectric.buildActivity(PostInfoActivity.class, intent).setup().get();
		await(() -> page(post).contains("续航能到多少小时"));
		String page = page(post);
		assertTrue(page, page.contains("地铁上终于清静了，续航也够用"));
		assertTrue(page, page.contains("阿木"));
		// Newest comment first, each with its first three replies.
		assertTrue(page, page.indexOf("续航能到多少小时") < page.indexOf("降噪对人声有效吗"));
		assertTrue(page, page.contains("：明白了，谢谢") && page.contains("阿木：商场里试过效果更明显"));
		// This is the fourth reply on its comment, so its absence shows that each comment shows at
		// most three replies.
		assertTrue(page, !page.contains("那我去试试"));

		// Asking for more replies loads the rest, so the fourth one appears.
		row(post, "降噪对人声有效吗").findViewById(R.id.comment_more_replies).performClick();
		await(() -> page(post).contains("：那我去试试"));

		View like = row(post, "续航能到多少小时").findViewById(R.id.comment_like);
		like.performClick();
		// The like count shows on the like view itself, going from none to 1.
		await(() -> "已赞 1".equals(Screens.text(row(post, "续航能到多少小时"), R.id.comment_like)));

		post.commentInput.setText("音质怎么样");
		post.sendButton.performClick();
		await(() -> page(post).contains("音质怎么样"));
		// A comment that was sent clears the input.
		assertEquals("", post.commentInput.getText().toString());

		// Clicking a comment row switches the page to reply mode: the send button hides and the
		// reply goes through submit_button instead.
		row(post, "续航能到多少小时").performClick();
		assertEquals(View.GONE, post.sendButton.getVisibility());
		post.commentInput.setText("我也想知道");
		post.findViewById(R.id.submit_button).performClick();
		await(() -> page(post).contains("小鹿：我也想知道"));

		// What was sent is kept: the page opened again shows it.
		PostInfoActivity again = open("9002");
		// Reopening the post by id makes a new request, so both the comment and the reply must
		// have been stored on the server.
		await(() -> page(again).contains("小鹿：我也想知道") && page(again).contains("音质怎么样"));
	}

	@Test
	public void sendingNeedsASignedInUserAndAText() throws Exception {
		PostInfoActivity post = open("9001");
		await(() -> page(post).contains("链接求一个"));
		post.commentInput.setText("好看");
		post.sendButton.performClick();
		// When signed out, send opens the login screen instead of posting.
		assertEquals(LoginActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());

		CommunityLoginTest.signIn();
		PostInfoActivity signedIn = open("9001");
		await(() -> page(signedIn).contains("链接求一个"));
		signedIn.sendButton.performClick();
		// The input is empty for this new page, so send shows this toast.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		row(signedIn, "链接求一个").findViewById(R.id.comment_like).performClick();
		await(() -> "已赞 3".equals(Screens.text(row(signedIn, "链接求一个"), R.id.comment_like)));
		row(signedIn, "链接求一个").findViewById(R.id.comment_like).performClick();
		// A second like on the same comment only shows a toast; the count is not checked again.
		assertEquals("已赞", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void albumShowsThePicturesOneAPage() throws Exception {
		// image_index is zero-based: 1 opens the second of three pictures, so the counter reads
		// 2/3.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
				.putStringArrayListExtra("image_urls", new ArrayList<String>(Arrays.asList("http://img.example/cm/post9003a.png",
						"http://img.example/cm/post9003b.png", "http://img.example/cm/post9003c.png")))
				.putExtra("image_index", 1);
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
		assertEquals("2/3", album.indicator.getText().toString());
		// Paging to index 2 updates the counter to the last page.
		album.viewPager.setCurrentItem(2);
		assertEquals("3/3", album.indicator.getText().toString());
		assertEquals("商品图片", album.getTitleBar().getTitleView().getText().toString());
	}
}
