/*
 * Drives the post-writing screen end to end under Robolectric. Each test opens TopicActivity, taps
 * its post button and a menu choice, then gives the resulting UGCPostActivity the picker and crop
 * results those screens would return. Results are delivered through answer, which consumes the
 * screen's next request for a result and returns RESULT_OK with the given intent, so answers must
 * follow the order in which the screen makes its requests. Written posts are checked against the
 * server through myPosts, and writePost is shared by the listing and edit tests. Each test starts
 * ShopServer and signs in with the account given in signIn.
 */
package com.jd.jalvadex.ui.ugcpost;

import static com.jd.jalvadex.login.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.Screens;
import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.base.task.ugcpost.model.UGCSuccessData;
import com.jd.jalvadex.ui.login.CommunityLoginTest;
import com.jd.jalvadex.ui.location.LocationActivity;
import com.jd.jalvadex.ui.login.LoginActivity;
import com.jd.jalvadex.ui.photopicker.CropImageActivity;
import com.jd.jalvadex.ui.photopicker.PhotoPickerActivity;
import com.jd.jalvadex.ui.photopicker.data.model.PhotoItem;
import com.jd.jalvadex.ui.topic.TopicActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ShopServer;

/** Write a post in a topic with a tagged picture, the success screen, and edit the post; as 阿木
 * (a post with several pictures as 晴天, whose profile no test counts). */
@RunWith(RobolectricTestRunner.class)
public class UGCPostTest {

	@Before
	public void signIn() throws Exception {
		ShopServer.startForApp();
		CommunityLoginTest.signIn("13900000002", "123456");
	}

	/** A 300x200 picture file in the app's files. */
	static String picture(String name, boolean image) throws Exception {
		// The file goes into the app's files directory, so the path works for the screen under
		// test. With image false, the file holds plain text bytes, which the last test expects the
		// upload to fail on.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream os = new FileOutputStream(file);
		if (image) {
			// A blank 300x200 RGB image encoded as PNG.
			ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", os);
		} else {
			os.write("not a picture".getBytes());
		}
		os.close();
		return file.getAbsolutePath();
	}

	/** The view under root showing the text. */
	static View find(View root, String text) {
		// Searches depth first for a TextView (Buttons included) whose text equals text, otherwise
		// the first match among children, otherwise null.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Answers the screen's last request for a result with what the started screen gives back. */
	static Intent answer(Activity from, Class<?> started, Intent result) {
		// Throws a NullPointerException if the screen has made no request for a result; the
		// request's intent is returned so callers can read its extras.
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(started.getName(), request.intent.getComponent().getClassName());
		shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, result);
		return request.intent;
	}

	static TopicActivity openTopic() {
		return Robolectric.buildActivity(TopicActivity.class,
				new Intent().putExtra("topicid", "802").putExtra("topicTitle", "数码达人")).setup().get();
	}

	/** The post screen as the topic's post menu opens it with that choice. */
	static UGCPostActivity openPost(TopicActivity topic, String choice) throws Exception {
		// The post button appears only after the topic screen loads, so it is awaited before the
		// tap. The tap shows a dialog, and its choice starts the post screen.
		await(() -> find(topic.getWindow().getDecorView(), "发帖") != null);
		find(topic.getWindow().getDecorView(), "发帖").performClick();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice).performClick();
		return next(topic, UGCPostActivity.class);
	}

	/** Gives the post screen the pictures the way the picker and then the crop screen give them back. */
	static void pick(UGCPostActivity post, String... paths) {
		// The picker returns the list in a Bundle under photos, while the crop screen returns it
		// as a direct serializable extra, both with change_main_photo false. The crop request is
		// read only after the picker's result has been delivered.
		ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
		for (String path : paths) {
			PhotoItem photo = new PhotoItem();
			photo.setPath(path);
			photos.add(photo);
		}
		Bundle picked = new Bundle();
		picked.putSerializable("photos", photos);
		answer(post, PhotoPickerActivity.class, new Intent().putExtras(picked).putExtra("change_main_photo", false));
		answer(post, CropImageActivity.class, new Intent().putExtra("photos", photos).putExtra("change_main_photo", false));
	}

	/** The user's posts on the server, newest first. */
	static JSONArray myPosts() throws Exception {
		// Reads user 502's posts straight from the server with a page size of 50, taking the whole
		// body as one token.
		Scanner in = new Scanner(new URL("http://community.example/community/me/posts?userId=502&pageSize=50&pageIndex=1").openStream(), "UTF-8");
		String body = in.useDelimiter("\\A").next();
		in.close();
		return new JSONObject(body).getJSONObject("data").getJSONArray("posts");
	}

	/** Writes a post with a picture tagged 品牌 and the text, and answers its id. */
	static String writePost(String text) throws Exception {
		UGCPostActivity post = openPost(openTopic(), "从手机相册选择");
		// Runs 20 ms of main-looper time so the post screen's delayed start-up steps are done
		// before results arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		pick(post, picture("ugc.png", true));
		// After the picked picture, the post screen requests the tag screen, and that request's
		// intent builds a real SetLabelActivity.
		SetLabelActivity label = Robolectric.buildActivity(SetLabelActivity.class,
				shadowOf(post).getNextStartedActivityForResult().intent).setup().get();
		// The first default tag is chosen and confirmed, which finishes the tag screen. Its result
		// code and intent are then passed to the post screen by hand through receiveResult.
		label.tv_label_default_first.performClick();
		label.btn_over.performClick();
		assertTrue(label.isFinishing());
		shadowOf(post).receiveResult(label.getIntent(), shadowOf(label).getResultCode(), shadowOf(label).getResultIntent());
		assertEquals("品牌", post.tagItems.get(0).getTitle());
		// Waits for the single picture's upload to settle at itemStatus 2 before sending; the
		// bad-picture test waits for 3 instead.
		await(() -> post.imageItems.size() == 1 && post.imageItems.get(0).itemStatus == 2);
		// The place is filled in asynchronously, and the title comes from the topic the screen was
		// opened from.
		await(() -> "广东省深圳市南山区科技园".equals(post.tv_location.getText().toString()));
		assertEquals("数码达人", post.tv_title.getText().toString());
		post.edt_describe.setText(text);
		post.btn_over.performClick();
		// Sending finishes the screen with RESULT_OK; the server's newest post must then carry the
		// text as its brief.
		await(() -> post.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		JSONObject mine = myPosts().getJSONObject(0);
		assertEquals(text, mine.getString("brief"));
		return mine.getString("postId");
	}

	static String rows(View pull) {
		// Takes the pull view and unwraps its ListView, then renders each row fresh through the
		// adapter, one line per row.
		ListView list = ((PullToRefreshListView) pull).getRefreshableView();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(Screens.texts(list.getAdapter().getView(i, null, list))).append('\n');
		}
		return rows.toString();
	}

	@Test
	public void postWithTaggedPictureIsListedAndShowsTheSuccessScreen() throws Exception {
		String postId = writePost("新买的耳机，音质不错");
		JSONObject mine = myPosts().getJSONObject(0);
		assertEquals("802", mine.getString("topicId"));
		// The stored picture address is the one the upload returned, on the server's image host.
		assertTrue(mine.getJSONArray("image").getString(0).startsWith("http://img.example/cm/ugc/"));
		TopicActivity topic = openTopic();
		await(() -> rows(topic.findViewById(R.id.topic_list)).contains("新买的耳机，音质不错"));

		// The success screen is built directly with a UGCSuccessData carrying the post id, so the
		// details button can start the post page with it.
		UGCSuccessData data = new UGCSuccessData();
		data.setPostid(postId);
		data.setSharetitle("新买的耳机");
		UGCPostSuccessActivity success = Robolectric.buildActivity(UGCPostSuccessActivity.class,
				new Intent().putExtra("data", data)).setup().get();
		success.btn_scan_details.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent info = shadowOf(success).getNextStartedActivity();
		assertEquals("com.jd.jalvadex.ui.info.PostInfoActivity", info.getComponent().getClassName());
		assertEquals(postId, info.getStringExtra("post_id"));
	}

	@Test
	public void postWithThreePicturesUploadsEachInTurn() throws Exception {
		// Switches to the other seeded account before writing.
		AccountHelper.logout();
		CommunityLoginTest.signIn("13900000003", "123456");
		UGCPostActivity post = openPost(openTopic(), "从手机相册选择");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		pick(post, picture("one.png", true), picture("two.png", true), picture("three.png", true));
		// Waits until all three items are present and the third has reached itemStatus 2 before
		// sending.
		await(() -> post.imageItems.size() == 3 && post.imageItems.get(2).itemStatus == 2);
		post.edt_describe.setText("三张照片");
		post.btn_over.performClick();
		await(() -> post.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
	}

	@Test
	public void editPostLoadsItAndSavesTheChange() throws Exception {
		String postId = writePost("第一版的描述");
		TopicActivity topic = openTopic();
		// Mode 1 with a post id opens the post screen to edit that post, loading its text, topic,
		// place, picture and tag from the server.
		UGCPostActivity.startWithPost(topic, 1, postId);
		UGCPostActivity edit = next(topic, UGCPostActivity.class);
		await(() -> "第一版的描述".equals(edit.edt_describe.getText().toString()));
		assertEquals("数码达人", edit.tv_title.getText().toString());
		assertEquals("广东省深圳市南山区科技园", edit.tv_location.getText().toString());
		assertEquals(1, edit.imageItems.size());
		assertEquals("品牌", edit.tagItems.get(0).getTitle());
		edit.tv_location.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		LocationActivity place = Robolectric.buildActivity(LocationActivity.class,
				shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
		ListView places = (ListView) place.findViewById(R.id.location_list);
		// The place list holds two entries, and entry 1 is the current place. Choosing entry 0 and
		// handing its result back by hand leaves the location text empty.
		await(() -> places.getAdapter().getCount() == 2);
		assertEquals("广东省深圳市南山区科技园", places.getAdapter().getItem(1));
		places.performItemClick(null, 0, 0);
		shadowOf(edit).receiveResult(place.getIntent(), shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
		assertEquals("", edit.tv_location.getText().toString());
		edit.edt_describe.setText("第二版的描述");
		edit.btn_over.performClick();
		await(() -> edit.isFinishing());
		// Editing keeps the same postId and replaces its brief, and the post stays first in the
		// user's list.
		JSONObject saved = myPosts().getJSONObject(0);
		assertEquals(postId, saved.getString("postId"));
		assertEquals("第二版的描述", saved.getString("brief"));
	}

	@Test
	public void emptyPostFailedPictureAndSignedOutAreRefused() throws Exception {
		// With the text-only choice, text of spaces counts as empty, so sending is refused with a
		// toast.
		UGCPostActivity post = openPost(openTopic(), "发表文字");
		post.edt_describe.setText("   ");
		post.btn_over.performClick();
		assertEquals("请输入描述或者上传图片", ShadowToast.getTextOfLatestToast());
		// Back shows a leave dialog, and its stay choice keeps the screen open.
		post.onBackPressed();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不，我再想想").performClick();
		assertTrue(!post.isFinishing());

		// Item 0 of the image adapter is the add slot. Tapping it opens a source dialog, and 250
		// ms of looper time lets the picker request go out before pick answers it.
		post.imageAdapter.getView(0, null, post.add_item_image_selector).performClick();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择图片").performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		pick(post, picture("bad.png", false));
		// The non-image file ends at itemStatus 3, and sending while such an item remains is
		// refused with a toast.
		await(() -> post.imageItems.size() == 1 && post.imageItems.get(0).itemStatus == 3);
		post.btn_over.performClick();
		assertEquals("请再次上传没有上传成功的图片", ShadowToast.getTextOfLatestToast());

		// After logout, the send tap starts LoginActivity instead of sending, and the post screen
		// stays open.
		AccountHelper.logout();
		shadowOf(Looper.getMainLooper()).idle();
		post.btn_over.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!post.isFinishing());
	}
}
