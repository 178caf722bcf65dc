// Stand-in for the community part's server: the post page calls (part of the stand-in server).
package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A post (cmPosts; each read counts a view) with its comments and replies (cmComments, replyTo the comment), the
 * users who liked it (cmPostLikes), liked comments (cmCommentLikes) and the tags on its pictures. Sending a comment
 * or reply, liking a comment and reporting need a signed-in user; what is sent is kept in cmComments (reports in
 * cmReports).
 */
class CommunityPost {
	private final Community community;

	CommunityPost(Community community) {
		this.community = community;
	}

	/** The answer to a call of this area, or null. */
	synchronized JSONObject answer(ShopServer.Call call) throws Exception {
		String path = call.path;
		if (!path.startsWith("/community/post/")) {
			return null;
		}
		JSONObject me = community.userOf(call);
		String myId = me == null ? "" : me.getString("userId");
		if ("/community/post/detail".equals(path)) {
			JSONObject post = community.find("cmPosts", "postId", call.param("postId"));
			if (post == null) {
				return Community.fail(1, "帖子不存在");
			}
			post.put("browse", post.optInt("browse") + 1);
			return Community.ok(post(post, myId));
		} else if ("/community/post/pgc".equals(path)) {
			JSONObject post = community.find("cmPosts", "postId", call.param("postId"));
			return post == null ? Community.fail(1, "帖子不存在") : Community.ok(post(post, myId));
		} else if ("/community/post/tags".equals(path)) {
			JSONObject post = community.find("cmPosts", "postId", call.param("postId"));
			if (post == null) {
				return Community.fail(1, "帖子不存在");
			}
			JSONArray tags = new JSONArray();
			JSONArray pictures = post.optJSONArray("pictures") != null ? post.getJSONArray("pictures") : new JSONArray();
			for (int i = 0; i < pictures.length(); i++) {
				JSONArray t = pictures.getJSONObject(i).optJSONArray("tags");
				for (int j = 0; t != null && j < t.length(); j++) {
					tags.put(t.get(j));
				}
			}
			return Community.ok(tags);
		} else if ("/community/post/stats".equals(path)) {
			return Community.ok(new JSONArray(likers(call.param("postId"))));
		} else if ("/community/post/users".equals(path)) {
			List<JSONObject> users = likers(call.param("postId"));
			int size = Math.max(1, parseInt(call.param("pageSize"), 10));
			int from = Math.min(users.size(), parseInt(call.param("page"), 0) * size);
			return Community.ok(new JSONArray(users.subList(from, Math.min(users.size(), from + size))));
		} else if ("/community/post/comments".equals(path)) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : community.list("cmComments")) {
				if (c.optString("postId").equals(call.param("postId")) && c.optString("replyTo").isEmpty()) {
					list.add(c);
				}
			}
			Community.sort(list, "time", -1);
			if (!call.param("pageSize").isEmpty()) {
				int size = Math.max(1, parseInt(call.param("pageSize"), 10));
				int from = Math.min(list.size(), parseInt(call.param("page"), 0) * size);
				list = list.subList(from, Math.min(list.size(), from + size));
			}
			JSONArray answer = new JSONArray();
			for (JSONObject c : list) {
				answer.put(comment(c, myId));
			}
			return Community.ok(answer);
		} else if ("/community/post/replies".equals(path)) {
			List<JSONObject> replies = replies(call.param("reviewId"));
			long time = parseInt(call.param("time"), -1);
			String lastId = call.param("lastId");
			int size = Math.max(1, parseInt(call.param("pageSize"), 3));
			JSONArray answer = new JSONArray();
			for (JSONObject r : replies) {
				long t = r.optLong("time");
				if (answer.length() < size && (t > time || t == time && r.optString("reviewId").compareTo(lastId) > 0)) {
					answer.put(reply(r));
				}
			}
			return Community.ok(answer);
		} else if (me == null) {
			return Community.notLoggedIn();
		} else if ("/community/post/comment/like".equals(path)) {
			JSONObject comment = community.find("cmComments", "reviewId", call.param("reviewId"));
			if (comment == null) {
				return Community.fail(1, "评论不存在");
			}
			if (liked(comment.getString("reviewId"), myId)) {
				return Community.fail(2, "已赞");
			}
			array("cmCommentLikes").put(new JSONObject().put("reviewId", comment.getString("reviewId")).put("userId", myId));
			comment.put("likes", comment.optInt("likes") + 1);
			return Community.ok(comment.getInt("likes"));
		} else if ("/community/post/comment/add".equals(path)) {
			JSONObject summary = call.param("summary").isEmpty() ? new JSONObject() : new JSONObject(call.param("summary"));
			String text = summary.optString("desc").trim();
			JSONArray images = summary.optJSONArray("pic_url");
			if (text.isEmpty() && (images == null || images.length() == 0)) {
				return Community.fail(2, "评论内容不能为空");
			}
			String postId;
			String replyTo = "";
			if ("0".equals(call.param("type"))) {
				JSONObject post = community.find("cmPosts", "postId", call.param("parentId"));
				if (post == null) {
					return Community.fail(1, "帖子不存在");
				}
				postId = post.getString("postId");
			} else {
				JSONObject parent = community.find("cmComments", "reviewId", call.param("parentId"));
				if (parent == null) {
					return Community.fail(1, "评论不存在");
				}
				postId = parent.getString("postId");
				replyTo = parent.getString("reviewId");
			}
			JSONObject c = store(postId, myId, text, replyTo).put("images", images == null ? new JSONArray() : images);
			return Community.ok(comment(c, myId));
		} else if ("/community/post/report".equals(path)) {
			array("cmReports").put(new JSONObject().put("userId", myId).put("id", call.param("id")).put("type", call.param("type"))
					.put("reportedUserId", call.param("userId")).put("content", call.param("content")).put("tags", call.param("tags"))
					.put("phone", call.param("phone")).put("time", System.currentTimeMillis() / 1000));
			return Community.ok(null);
		} else if ("/community/post/reply/add".equals(path)) {
			JSONObject parent = community.find("cmComments", "reviewId", call.param("parentId"));
			if (parent == null) {
				return Community.fail(1, "评论不存在");
			}
			String text = call.param("content").trim();
			if (text.isEmpty()) {
				return Community.fail(2, "回复内容不能为空");
			}
			return Community.ok(reply(store(parent.getString("postId"), myId, text, parent.getString("reviewId"))));
		}
		return null;
	}

	/** The post as the post page reads it. */
	private JSONObject post(JSONObject post, String myId) throws Exception {
		JSONObject author = community.user(post.optString("userId"));
		JSONObject topic = community.find("cmTopics", "topicId", post.optString("topicId"));
		JSONArray images = post.optJSONArray("images") != null ? post.getJSONArray("images") : new JSONArray();
		JSONArray pictures = post.optJSONArray("pictures");
		if (pictures == null) {
			pictures = new JSONArray();
			for (int i = 0; i < images.length(); i++) {
				pictures.put(new JSONObject().put("url", images.getString(i)).put("tags", new JSONArray()));
			}
		}
		JSONObject location = post.optJSONObject("location") != null ? post.getJSONObject("location")
				: new JSONObject().put("address", "").put("latitude", "").put("longitude", "");
		int comments = 0;
		for (JSONObject c : community.list("cmComments")) {
			if (c.optString("postId").equals(post.getString("postId"))) {
				comments++;
			}
		}
		int postType = post.optInt("postType", 1);
		String nickname = author == null ? "" : author.optString("nickName");
		return new JSONObject().put("head", author == null ? "" : author.optString("headUrl")).put("nickname", nickname)
				.put("title", post.optString("title"))
				.put("summary", new JSONObject().put("desc", post.optString("desc")).put("pic_url", images))
				.put("time", post.optLong("time")).put("hot_num", post.optInt("hot")).put("review_num", comments)
				.put("like_num", post.optInt("likes")).put("browse_num", post.optInt("browse"))
				.put("favorite_num", post.optInt("favorites")).put("hot_grade", Math.min(5, post.optInt("hot") / 100))
				.put("user_id", Long.parseLong(post.optString("userId", "0")))
				.put("location", location)
				.put("liked", likes(post.getString("postId"), myId) ? 1 : 0)
				.put("topic_title", topic == null ? "" : topic.optString("title"))
				.put("topic_id", Long.parseLong(post.optString("topicId", "0"))).put("post_type", postType)
				.put("content", new JSONObject().put("desc", postType == 0 ? post.optString("html") : post.optString("desc"))
						.put("author", nickname).put("head", images.length() > 0 ? images.getString(0) : "")
						.put("pictures", pictures).put("items_1", new JSONArray()).put("items_2", new JSONArray()));
	}

	/** The users who liked the post, in the order they did. */
	private List<JSONObject> likers(String postId) throws Exception {
		List<JSONObject> users = new ArrayList<JSONObject>();
		for (JSONObject like : community.list("cmPostLikes")) {
			JSONObject user = like.optString("postId").equals(postId) ? community.user(like.optString("userId")) : null;
			if (user != null) {
				users.add(new JSONObject().put("user_id", user.getString("userId")).put("nickname", user.optString("nickName"))
						.put("head", user.optString("headUrl")));
			}
		}
		return users;
	}

	private boolean likes(String postId, String userId) throws Exception {
		for (JSONObject like : community.list("cmPostLikes")) {
			if (like.optString("postId").equals(postId) && like.optString("userId").equals(userId)) {
				return true;
			}
		}
		return false;
	}

	private JSONObject comment(JSONObject c, String myId) throws Exception {
		JSONObject user = community.user(c.optString("userId"));
		JSONArray images = c.optJSONArray("images") != null ? c.getJSONArray("images") : new JSONArray();
		JSONArray replies = new JSONArray();
		for (JSONObject r : replies(c.getString("reviewId"))) {
			if (replies.length() < 3) {
				replies.put(reply(r));
			}
		}
		return new JSONObject().put("review_id", c.getString("reviewId")).put("user_id", c.optString("userId"))
				.put("nickname", user == null ? "" : user.optString("nickName")).put("head", user == null ? "" : user.optString("headUrl"))
				.put("time", c.optLong("time")).put("type", c.optString("replyTo").isEmpty() ? 0 : 1)
				.put("liked", liked(c.getString("reviewId"), myId) ? 1 : 0).put("like_num", c.optInt("likes"))
				.put("summary", new JSONObject().put("desc", c.optString("content")).put("pic_url", images))
				.put("content", new JSONObject().put("desc", c.optString("content"))).put("reply", replies);
	}

	private JSONObject reply(JSONObject r) throws Exception {
		JSONObject user = community.user(r.optString("userId"));
		return new JSONObject().put("review_id", r.getString("reviewId")).put("user_id", r.optString("userId"))
				.put("nickname", user == null ? "" : user.optString("nickName")).put("desc", r.optString("content"))
				.put("time", r.optLong("time"));
	}

	/** The replies to the comment, oldest first. */
	private List<JSONObject> replies(String reviewId) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : community.list("cmComments")) {
			if (c.optString("replyTo").equals(reviewId)) {
				list.add(c);
			}
		}
		Community.sort(list, "time", 1);
		return list;
	}

	/** Keeps a new comment (a reply when replyTo is set) of the user. */
	private JSONObject store(String postId, String userId, String text, String replyTo) throws Exception {
		long id = 0;
		for (JSONObject c : community.list("cmComments")) {
			id = Math.max(id, parseInt(c.optString("reviewId"), 0));
		}
		JSONObject c = new JSONObject().put("reviewId", String.valueOf(id + 1)).put("postId", postId).put("userId", userId)
				.put("content", text).put("time", System.currentTimeMillis() / 1000).put("likes", 0).put("replyTo", replyTo);
		array("cmComments").put(c);
		return c;
	}

	private boolean liked(String reviewId, String userId) throws Exception {
		for (JSONObject like : community.list("cmCommentLikes")) {
			if (like.optString("reviewId").equals(reviewId) && like.optString("userId").equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/** The seed's array of that key, made when missing. */
	private JSONArray array(String key) throws Exception {
		if (community.seed.optJSONArray(key) == null) {
			community.seed.put(key, new JSONArray());
		}
		return community.seed.getJSONArray(key);
	}


	private static int parseInt(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
