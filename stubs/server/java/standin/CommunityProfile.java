// Stand-in for the community part's server: the topic and profile pages calls (part of the stand-in server).
package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A topic (cmTopics) with its posts (cmPosts, new ones included) and its most active users; a user's profile page
 * (their posts, what they collected in cmCollects and cmFavItems, their shop's new products in cmShopGoods); and the
 * topics recommended on a profile page, most active first. Users are named by userId or uin.
 */
class CommunityProfile {
	private final Community community;

	CommunityProfile(Community community) {
		this.community = community;
	}

	/** The answer to a call of this area, or null. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		String path = call.path;
		if ("/community/topic/info".equals(path)) {
			JSONObject topic = community.find("cmTopics", "topicId", call.param("topicId"));
			if (topic == null) {
				return Community.fail(1, "话题不存在");
			}
			return Community.ok(new JSONObject().put("topicname", topic.optString("title"))
					.put("topicshortname", topic.optString("title")).put("notice", topic.optString("desc"))
					.put("peoplenum", String.valueOf(topic.optInt("participants")))
					.put("postnum", String.valueOf(posts("topicId", call.param("topicId")).size()))
					.put("topicurl", "").put("shareurl", ""));
		} else if ("/community/topic/posts".equals(path)) {
			List<JSONObject> posts = new ArrayList<JSONObject>();
			for (JSONObject post : posts("topicId", call.param("topicId"))) {
				posts.add(community.postItem(post));
			}
			return Community.ok(Community.page(posts, call, "posts"));
		} else if ("/community/topic/users".equals(path)) {
			List<JSONObject> users = new ArrayList<JSONObject>();
			for (int i = 0; i < community.users.length(); i++) {
				JSONObject user = community.users.getJSONObject(i);
				int count = 0;
				for (JSONObject post : posts("topicId", call.param("topicId"))) {
					count += post.optString("userId").equals(user.getString("userId")) ? 1 : 0;
				}
				if (count > 0) {
					users.add(new JSONObject().put("uin", user.optString("uin")).put("nickName", user.optString("nickName"))
							.put("headUrl", user.optString("headUrl")).put("postnum", count));
				}
			}
			Community.sort(users, "postnum", -1);
			return Community.ok(new JSONArray(users));
		} else if ("/community/profile/info".equals(path)) {
			JSONObject user = user(call.param("userId"));
			if (user == null) {
				return Community.fail(1, "用户不存在");
			}
			return Community.ok(profile(user));
		} else if ("/community/profile/topics".equals(path)) {
			List<JSONObject> topics = new ArrayList<JSONObject>();
			for (JSONObject t : community.list("cmTopics")) {
				topics.add(new JSONObject().put("tid", Long.parseLong(t.getString("topicId"))).put("title", t.optString("title"))
						.put("logo", t.optString("logo")).put("dynamic", t.optInt("dynamic"))
						.put("status", t.optInt("dynamic") >= 10 ? 1 : 0));
			}
			Community.sort(topics, "dynamic", -1);
			int from = Math.min(topics.size(), Integer.parseInt(call.param("start")));
			int to = Math.min(topics.size(), from + Integer.parseInt(call.param("count")));
			return Community.ok(new JSONArray(topics.subList(from, to)));
		}
		return null;
	}

	/** The user of that userId or uin, or null. */
	JSONObject user(String id) throws Exception {
		JSONObject user = community.user(id);
		return user != null ? user : community.find("cmUsers", "uin", id);
	}

	private JSONObject profile(JSONObject user) throws Exception {
		String userId = user.getString("userId");
		JSONArray posts = new JSONArray();
		for (JSONObject post : posts("userId", userId)) {
			posts.put(new JSONObject().put("postId", post.getString("postId")).put("title", post.optString("title"))
					.put("brief", post.optString("desc")).put("image", post.optJSONArray("images")));
		}
		JSONArray likes = new JSONArray();
		for (JSONObject collect : community.list("cmCollects")) {
			JSONObject post = community.find("cmPosts", "postId", collect.optString("postId"));
			if (collect.optString("userId").equals(userId) && post != null) {
				JSONArray images = post.optJSONArray("images");
				likes.put(new JSONObject().put("type", 1).put("id", post.getString("postId")).put("title", post.optString("title"))
						.put("image", images == null || images.length() == 0 ? "" : images.getString(0)));
			}
		}
		for (JSONObject fav : community.list("cmFavItems")) {
			JSONObject item = community.find("items", "itemCode", fav.optString("itemCode"));
			if (fav.optString("userId").equals(userId) && item != null) {
				likes.put(new JSONObject().put("type", 2).put("id", item.getString("itemCode")).put("title", item.optString("title"))
						.put("image", item.optString("img")).put("url", itemUrl(item)));
			}
		}
		JSONArray goods = new JSONArray();
		for (JSONObject shop : community.list("cmShopGoods")) {
			JSONObject item = community.find("items", "itemCode", shop.optString("itemCode"));
			if (shop.optString("userId").equals(userId) && item != null) {
				goods.put(new JSONObject().put("itemid", item.getString("itemCode")).put("title", item.optString("title"))
						.put("itemlogo", item.optString("img")).put("price", item.optString("price")).put("itemurl", itemUrl(item)));
			}
		}
		boolean empty = posts.length() == 0 && likes.length() == 0 && goods.length() == 0;
		return new JSONObject().put("userinfo", new JSONObject().put("uin", user.optString("uin"))
				.put("nickName", user.optString("nickName")).put("headUrl", user.optString("headUrl")).put("sex", user.optInt("sex")))
				.put("otherposts", posts).put("otherlikes", likes).put("newgoods", goods)
				.put("notice", empty ? "TA还没有晒单和收藏，先看看大家在聊什么吧" : "");
	}

	private static String itemUrl(JSONObject item) throws Exception {
		return "http://m2.market.example/item/" + item.getString("itemCode") + ".shtml";
	}

	/** The posts whose field has that value, newest first. */
	private List<JSONObject> posts(String field, String value) throws Exception {
		List<JSONObject> posts = new ArrayList<JSONObject>();
		for (JSONObject post : community.list("cmPosts")) {
			if (post.optString(field).equals(value)) {
				posts.add(post);
			}
		}
		Community.sort(posts, "time", -1);
		return posts;
	}

}
