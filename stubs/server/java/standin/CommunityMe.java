// Stand-in for the community part's server: the me area's calls (part of the stand-in server).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user's profile and its update, the user's posts, collected posts and products (cmCollects, cmFavItems with
 * the shop's items), replies about the user (cmComments) and system notices (cmMessages) with their unread
 * counts, and the groups (cmTopics) with those the user joined (cmFollows).
 */
class CommunityMe {
	private final Community community;
	/** skey (a sign-in) -> time of the newest reply / notice seen in it. */
	private final Map<String, Long> repliesSeen = new HashMap<String, Long>();
	private final Map<String, Long> noticesSeen = new HashMap<String, Long>();

	CommunityMe(Community community) {
		this.community = community;
	}

	/** The answer to a call of this area, or null. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		String path = call.path;
		JSONObject me = community.userOf(call);
		if ("/community/me/user/info".equals(path)) {
			JSONObject user = community.user(call.param("userId"));
			return user == null ? Community.fail(1, "用户不存在") : Community.ok(profile(user));
		} else if ("/community/me/posts".equals(path)) {
			return Community.ok(Community.page(posts(userId(call)), call, "posts"));
		} else if ("/community/me/collects/posts".equals(path)) {
			return Community.ok(Community.page(collectedPosts(userId(call)), call, "posts"));
		} else if ("/community/me/collects/items".equals(path)) {
			return Community.ok(Community.page(collectedItems(userId(call)), call, "babys"));
		} else if ("/community/me/topics".equals(path)) {
			return Community.ok(topics(me, call));
		} else if ("/community/me/topics/mine".equals(path)) {
			return Community.ok(Community.page(myTopics(call.param("userId")), call, "topics").getJSONArray("topics"));
		} else if (!path.startsWith("/community/me/")) {
			return null;
		} else if (me == null) {
			return Community.notLoggedIn();
		}
		String userId = me.getString("userId");
		String skey = call.param("skey");
		if ("/community/me/user/data".equals(path)) {
			return Community.ok(profile(me));
		} else if ("/community/me/user/update".equals(path)) {
			if (call.param("nickName").trim().isEmpty()) {
				return Community.fail(2, "昵称不能为空");
			}
			if (!call.param("uin").equals(me.optString("uin"))) {
				return Community.fail(3, "用户信息不符");
			}
			me.put("nickName", call.param("nickName").trim()).put("sex", Integer.parseInt(call.param("sex")))
					.put("property", Integer.parseInt(call.param("property"))).put("headUrl", call.param("headUrl"))
					.put("lastModTime", String.valueOf(System.currentTimeMillis() / 1000));
			return Community.ok(profile(me));
		} else if ("/community/me/unread".equals(path)) {
			return Community.ok(new JSONObject().put("system", unread(notices(userId), noticesSeen, skey))
					.put("aboutme", unread(replies(userId), repliesSeen, skey)));
		} else if ("/community/me/notice/replies".equals(path)) {
			return Community.ok(feed(replies(userId), repliesSeen, skey, call, "replies"));
		} else if ("/community/me/notice/system".equals(path)) {
			return Community.ok(feed(notices(userId), noticesSeen, skey, call, "nodes"));
		}
		return null;
	}

	/** The userId the call names, by userId or (from a profile page) by uin. */
	private String userId(ShopServer.Call call) throws Exception {
		JSONObject user = community.find("cmUsers", "uin", call.param("userId"));
		return user != null ? user.getString("userId") : call.param("userId");
	}

	private static JSONObject profile(JSONObject user) throws Exception {
		return new JSONObject().put("uin", user.optString("uin")).put("nickName", user.optString("nickName"))
				.put("headUrl", user.optString("headUrl")).put("sex", user.optInt("sex"))
				.put("property", user.optInt("property")).put("createdTime", user.optString("createdTime"))
				.put("lastModTime", user.optString("lastModTime"));
	}


	/** Newest first. */
	private List<JSONObject> posts(String userId) throws Exception {
		List<JSONObject> posts = new ArrayList<JSONObject>();
		for (JSONObject post : community.list("cmPosts")) {
			if (post.optString("userId").equals(userId)) {
				// Added at the front: of two posts made in the same second, the later is the newer.
				posts.add(0, community.postItem(post));
			}
		}
		Community.sort(posts, "time", -1);
		return posts;
	}

	private List<JSONObject> collectedPosts(String userId) throws Exception {
		List<JSONObject> posts = new ArrayList<JSONObject>();
		for (JSONObject collect : community.list("cmCollects")) {
			JSONObject post = community.find("cmPosts", "postId", collect.optString("postId"));
			if (collect.optString("userId").equals(userId) && post != null) {
				posts.add(community.postItem(post));
			}
		}
		return posts;
	}

	/** The user's products from cmFavItems, read from the shop's items. */
	private List<JSONObject> collectedItems(String userId) throws Exception {
		List<JSONObject> babys = new ArrayList<JSONObject>();
		for (JSONObject fav : community.list("cmFavItems")) {
			JSONObject item = community.find("items", "itemCode", fav.optString("itemCode"));
			if (fav.optString("userId").equals(userId) && item != null) {
				babys.add(new JSONObject().put("itemid", item.getString("itemCode")).put("title", item.optString("title"))
						.put("itemlogo", item.optString("img")).put("salenum", item.optLong("soldNum"))
						.put("price", Math.round(Double.parseDouble(item.optString("price", "0")) * 100))
						.put("itemurl", "http://m2.market.example/item/" + item.getString("itemCode") + ".shtml")
						.put("addfavtime", fav.optLong("time")).put("favorheat", 0));
			}
		}
		return babys;
	}

	/** Comments by others on the user's posts (type 4) or on the user's comments (type 8), newest first. */
	private List<JSONObject> replies(String userId) throws Exception {
		List<JSONObject> replies = new ArrayList<JSONObject>();
		for (JSONObject c : community.list("cmComments")) {
			JSONObject post = community.find("cmPosts", "postId", c.optString("postId"));
			JSONObject to = community.find("cmComments", "reviewId", c.optString("replyTo"));
			boolean toMe = to != null && to.optString("userId").equals(userId);
			if (c.optString("userId").equals(userId) || post == null
					|| !toMe && !post.optString("userId").equals(userId)) {
				continue;
			}
			JSONObject from = community.user(c.optString("userId"));
			replies.add(new JSONObject().put("myId", c.getString("reviewId")).put("type", toMe ? 8 : 4)
					.put("postId", post.getString("postId")).put("postType", post.optInt("postType", 1))
					.put("time", c.optLong("time")).put("username", from == null ? "" : from.optString("nickName"))
					.put("userhead", from == null ? "" : from.optString("headUrl"))
					.put("content", new JSONObject().put("desc", c.optString("content")).put("pic_url", new JSONArray()))
					.put("summary", new JSONObject().put("desc", post.optString("title")).put("pic_url", post.optJSONArray("images"))));
		}
		Community.sort(replies, "time", -1);
		return replies;
	}

	/** System notices for all or for the user, newest first. */
	private List<JSONObject> notices(String userId) throws Exception {
		List<JSONObject> notices = new ArrayList<JSONObject>();
		for (JSONObject m : community.list("cmMessages")) {
			if (m.optString("toUserId").isEmpty() || m.optString("toUserId").equals(userId)) {
				notices.add(new JSONObject().put("id", m.getString("id")).put("title", m.optString("title"))
						.put("summary", m.optString("content")).put("content", m.optString("content"))
						.put("link", m.optString("link")).put("time", m.optLong("time")).put("last_time", m.optLong("time"))
						.put("type", 1).put("state", 0));
			}
		}
		Community.sort(notices, "time", -1);
		return notices;
	}

	private static int unread(List<JSONObject> all, Map<String, Long> seen, String skey) {
		Long mark = seen.get(skey);
		int count = 0;
		for (JSONObject o : all) {
			if (mark == null || o.optLong("time") > mark) {
				count++;
			}
		}
		return count;
	}

	/** pageSize items after feedId ("0": from the newest, which marks all seen) as {key: [...], flag: -1 if more}. */
	private static JSONObject feed(List<JSONObject> all, Map<String, Long> seen, String skey, ShopServer.Call call,
			String key) throws Exception {
		int from = 0;
		if ("0".equals(call.param("feedId"))) {
			seen.put(skey, all.isEmpty() ? 0L : all.get(0).optLong("time"));
		}
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).optString(key.equals("nodes") ? "id" : "myId").equals(call.param("feedId"))) {
				from = i + 1;
			}
		}
		int to = Math.min(all.size(), from + Integer.parseInt(call.param("pageSize")));
		return new JSONObject().put(key, new JSONArray(all.subList(from, to))).put("flag", to < all.size() ? -1 : 0);
	}

	/** count groups from start, each with isFocused for the signed-in user. */
	private JSONArray topics(JSONObject me, ShopServer.Call call) throws Exception {
		List<JSONObject> all = community.list("cmTopics");
		int from = Math.min(all.size(), Integer.parseInt(call.param("start")));
		int to = Math.min(all.size(), from + Integer.parseInt(call.param("count")));
		JSONArray topics = new JSONArray();
		for (JSONObject t : all.subList(from, to)) {
			JSONObject last = lastPost(t.getString("topicId"));
			topics.put(new JSONObject().put("tid", Long.parseLong(t.getString("topicId"))).put("title", t.optString("title"))
					.put("logo", t.optString("logo")).put("dynamic", t.optInt("dynamic")).put("status", 0)
					.put("lastinfo", last == null ? "" : last.optString("title"))
					.put("time", last == null ? "" : last.optString("time")).put("hasInfo", last == null ? 0 : 1)
					.put("isFocused", me != null && follows(me.getString("userId"), t.getString("topicId")) ? 1 : 0));
		}
		return topics;
	}

	private List<JSONObject> myTopics(String userId) throws Exception {
		List<JSONObject> topics = new ArrayList<JSONObject>();
		for (JSONObject t : community.list("cmTopics")) {
			if (follows(userId, t.getString("topicId"))) {
				JSONObject last = lastPost(t.getString("topicId"));
				topics.add(new JSONObject().put("topicId", t.getString("topicId")).put("topicTitle", t.optString("title"))
						.put("topicLogo", t.optString("logo")).put("topicTodayDynamic", t.optInt("dynamic"))
						.put("topicProperty", 0).put("postTitle", last == null ? "" : last.optString("title"))
						.put("postCreateTime", last == null ? "" : last.optString("time")));
			}
		}
		return topics;
	}

	private boolean follows(String userId, String topicId) throws Exception {
		for (JSONObject f : community.list("cmFollows")) {
			if (f.optString("userId").equals(userId) && f.optString("topicId").equals(topicId)) {
				return true;
			}
		}
		return false;
	}

	private JSONObject lastPost(String topicId) throws Exception {
		JSONObject last = null;
		for (JSONObject post : community.list("cmPosts")) {
			if (post.optString("topicId").equals(topicId) && (last == null || post.optLong("time") > last.optLong("time"))) {
				last = post;
			}
		}
		return last;
	}
}
