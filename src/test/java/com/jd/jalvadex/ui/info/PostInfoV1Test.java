/*
 * Checks the post detail screen against ShopServer while signed in. It opens post 9002, waits for
 * its comments to load, and checks the post text, the author, the order of the comments and the
 * title. It then sends a comment through the screen's input and opens the same post again to find
 * it. page flattens every text of the detail list, so the checks are plain substring and index
 * comparisons.
 */
package com.jd.jalvadex.ui.info;

import static com.jd.jalvadex.login.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jd.jalvadex.Screens;
import com.jd.jalvadex.ui.login.CommunityLoginTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.ShopServer;

/** The second version of the post page: the post with its comments, and a comment sent there kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PostInfoV1Test {

	@Before
	public void startServer() throws Exception {
		ShopServer.startForApp();
	}

	/**
	 * Joins the list's texts one per line in the order the rows are drawn, so an indexOf
	 * comparison tells which row comes first.
	 */
	static String page(PostInfoActivityV1 post) {
		return String.join("\n", Screens.texts(post.lvPgcInfo));
	}

	static PostInfoActivityV1 open(String postId) {
		// The screen reads the post id and post type 1 from these extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostInfoActivityV1.class)
				.putExtra("post_id", postId).putExtra("post_type", 1);
		return Robolectric.buildActivity(PostInfoActivityV1.class, intent).setup().get();
	}

	@Test
	public void showsThePostWithItsCommentsAndKeepsASentComment() throws Exception {
		CommunityLoginTest.signIn();
		PostInfoActivityV1 post = open("9002");
		// The post and its comments load asynchronously, so nothing is read until the first
		// comment's text is there.
		await(() -> page(post).contains("续航能到多少小时"));
		String page = page(post);
		assertTrue(page, page.contains("地铁上终于清静了，续航也够用") && page.contains("阿木"));
		// The earlier comment must come before the later one in the drawn list.
		assertTrue(page, page.indexOf("续航能到多少小时") < page.indexOf("降噪对人声有效吗"));
		assertEquals("帖子详情", post.getTitleBar().getTitleView().getText().toString());

		post.commentInput.setText("佩戴舒服吗");
		post.sendButton.performClick();
		await(() -> page(post).contains("佩戴舒服吗"));
		// A successful send empties the input box.
		assertEquals("", post.commentInput.getText().toString());

		// A second screen for the same post must show both the sent comment and an earlier one,
		// not only the first screen's own list.
		PostInfoActivityV1 again = open("9002");
		await(() -> page(again).contains("佩戴舒服吗") && page(again).contains("降噪对人声有效吗"));
		// Runs the main looper's remaining tasks before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
