// Stand-in for the community part's server: the written posts and uploaded images calls (part of the stand-in server).
package standin;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pictures the signed-in user uploads (kept, answered by their address) and the posts the user writes or edits
 * (kept in cmPosts, so the topic's and the user's lists show them): text, place and pictures with the first
 * one's tags.
 */
class CommunityUgc {
	static final String UPLOAD_URL = "http://img.example/cm/ugc/";

	private final Community community;
	/** The pictures uploaded, by the address given back. */
	final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();

	CommunityUgc(Community community) {
		this.community = community;
	}

	/** The answer to a call of this area, or null. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		if (!call.path.startsWith("/community/ugc/")) {
			return null;
		}
		JSONObject me = community.userOf(call);
		if (me == null) {
			return Community.notLoggedIn();
		}
		if ("/community/ugc/image/upload".equals(call.path)) {
			byte[] file = call.files.get("image");
			if (file == null || file.length == 0) {
				return Community.fail(1, "请选择要上传的图片");
			} else if (ImageIO.read(new ByteArrayInputStream(file)) == null) {
				return Community.fail(2, "图片格式不正确");
			}
			String url = UPLOAD_URL + me.getString("userId") + "_" + call.param("type") + "_" + (uploads.size() + 1)
					+ ".png";
			uploads.put(url, file);
			return Community.ok(new JSONObject().put("url", url));
		} else if ("/community/ugc/post/create".equals(call.path)) {
			JSONObject topic = topic(call.param("topicId"));
			if (topic == null) {
				return Community.fail(4, "话题不存在");
			}
			JSONObject post = new JSONObject().put("postId", newPostId()).put("topicId", call.param("topicId"))
					.put("userId", me.getString("userId")).put("time", System.currentTimeMillis() / 1000)
					.put("hot", 0).put("browse", 0).put("likes", 0).put("favorites", 0).put("choice", 0);
			fill(post, call);
			community.seed.getJSONArray("cmPosts").put(post);
			return Community.ok(detail(post));
		} else if ("/community/ugc/post/update".equals(call.path)) {
			JSONObject post = null;
			JSONArray posts = community.seed.getJSONArray("cmPosts");
			for (int i = 0; i < posts.length(); i++) {
				if (posts.getJSONObject(i).getString("postId").equals(call.param("postId"))) {
					post = posts.getJSONObject(i);
				}
			}
			if (post == null) {
				return Community.fail(5, "帖子不存在");
			} else if (!post.optString("userId").equals(me.getString("userId"))) {
				return Community.fail(6, "只能编辑自己的帖子");
			}
			fill(post, call);
			return Community.ok(detail(post));
		}
		return null;
	}

	/** Sets the post's text (its title the first 40 characters), place and pictures from the call. */
	private static void fill(JSONObject post, ShopServer.Call call) throws Exception {
		String desc = call.param("desc");
		JSONArray pictures = new JSONArray(call.param("pictures").isEmpty() ? "[]" : call.param("pictures"));
		JSONArray images = new JSONArray();
		for (int i = 0; i < pictures.length(); i++) {
			images.put(pictures.getJSONObject(i).optString("url"));
		}
		post.put("title", desc.length() > 40 ? desc.substring(0, 40) : desc).put("desc", desc)
				.put("images", images).put("pictures", pictures)
				.put("location", new JSONObject().put("address", call.param("address"))
						.put("longitude", call.param("longitude")).put("latitude", call.param("latitude")));
	}

	private JSONObject topic(String topicId) throws Exception {
		JSONArray topics = community.seed.getJSONArray("cmTopics");
		for (int i = 0; i < topics.length(); i++) {
			if (topics.getJSONObject(i).getString("topicId").equals(topicId)) {
				return topics.getJSONObject(i);
			}
		}
		return null;
	}

	private String newPostId() throws Exception {
		long max = 0;
		JSONArray posts = community.seed.getJSONArray("cmPosts");
		for (int i = 0; i < posts.length(); i++) {
			max = Math.max(max, Long.parseLong(posts.getJSONObject(i).getString("postId")));
		}
		return String.valueOf(max + 1);
	}

	/** The post as the app reads it: topic, text, pictures with tags and place. */
	private JSONObject detail(JSONObject post) throws Exception {
		JSONObject topic = topic(post.optString("topicId"));
		JSONObject author = community.user(post.optString("userId"));
		return new JSONObject().put("postid", post.getString("postId")).put("title", post.optString("title"))
				.put("topic_id", post.optString("topicId"))
				.put("topic_title", topic == null ? "" : topic.optString("title"))
				.put("user_id", post.optString("userId")).put("time", post.optLong("time"))
				.put("nickname", author == null ? "" : author.optString("nickName"))
				.put("content", new JSONObject().put("desc", post.optString("desc"))
						.put("pictures", post.optJSONArray("pictures")))
				.put("location", post.optJSONObject("location"));
	}
}
