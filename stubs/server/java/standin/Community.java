// Stand-in for the community part's server (part of the stand-in server): its users and their sessions, from
// seed.json's cm* keys, the envelope {retCode, msg, data} of its answers and the plain pages the part opens
// (cmPages, product pages). Each area of the part answers its own paths under /community/ in its own file.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class Community {
	/** retCode of a call that needs a signed-in user and has none. */
	static final int NOT_LOGGED_IN = 100;

	final JSONObject seed;
	/** Each {userId, uin, phone, password (MD5), nickName, headUrl, sex, sign, ...}. */
	final JSONArray users;
	/** skey -> the signed-in user. */
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	private final CommunityUser user;
	private final CommunityChoice choice;
	private final CommunityMe me;
	private final CommunityPost post;
	private final CommunityUgc ugc;
	private final CommunityProfile profile;

	Community(JSONObject seed) throws Exception {
		this.seed = seed;
		users = seed.getJSONArray("cmUsers");
		user = new CommunityUser(this);
		choice = new CommunityChoice(this);
		me = new CommunityMe(this);
		post = new CommunityPost(this);
		ugc = new CommunityUgc(this);
		profile = new CommunityProfile(this);
	}

	/** The answer to a call under /community/, or null; a page the part opens (cmPages, a product's) is sent as text. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		JSONObject page = find("cmPages", "path", call.path);
		JSONObject item = call.path.matches("/item/\\w+\\.shtml") ? find("items", "itemCode", call.path.substring(6, call.path.length() - 6)) : null;
		if (page != null || item != null) {
			call.text = page != null ? page(page.getString("title"), "<p>" + page.optString("text") + "</p>")
					: page(item.getString("title"), "<img src=\"" + item.optString("img") + "\"><p>￥" + item.optString("price")
							+ "</p><p>" + item.optString("desc") + "</p><p>" + item.optString("shopName") + "</p>");
			return new JSONObject();
		}
		if (!call.path.startsWith("/community/")) {
			return null;
		}
		JSONObject answer = user.answer(call);
		if (answer == null) {
			answer = choice.answer(call);
		}
		if (answer == null) {
			answer = me.answer(call);
		}
		if (answer == null) {
			answer = post.answer(call);
		}
		if (answer == null) {
			answer = ugc.answer(call);
		}
		return answer != null ? answer : profile.answer(call);
	}

	/** Starts a session for the user and answers the user with its skey. */
	JSONObject signIn(JSONObject user) throws Exception {
		String skey = UUID.randomUUID().toString().replace("-", "");
		sessions.put(skey, user);
		return new JSONObject(user.toString()).put("skey", skey).put("wgSkey", skey);
	}

	/** The user of the call's skey, or null. */
	JSONObject userOf(ShopServer.Call call) {
		return sessions.get(call.param("skey"));
	}

	/** The user with that userId, or null. */
	JSONObject user(String userId) throws Exception {
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("userId").equals(userId)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	/** The seed array of that key (with what was added since) as a list; empty when the seed has none. */
	List<JSONObject> list(String key) throws Exception {
		JSONArray array = seed.optJSONArray(key);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	/** The first object of that seed array whose field has that value, or null. */
	JSONObject find(String key, String field, String value) throws Exception {
		for (JSONObject o : list(key)) {
			if (o.optString(field).equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** A post as the lists of posts show it (PostItem). */
	JSONObject postItem(JSONObject post) throws Exception {
		JSONObject topic = find("cmTopics", "topicId", post.optString("topicId"));
		JSONObject author = user(post.optString("userId"));
		return new JSONObject().put("postId", post.getString("postId")).put("title", post.optString("title"))
				.put("brief", post.optString("desc")).put("image", post.optJSONArray("images"))
				.put("time", post.optLong("time")).put("hotScore", post.optInt("hot"))
				.put("numSee", post.optInt("browse")).put("postType", post.optInt("postType", 1))
				.put("property", post.optInt("choice") == 1 ? 2 : 0).put("topicId", post.optString("topicId"))
				.put("topicName", topic == null ? "" : topic.optString("title"))
				.put("author", author == null ? "" : author.optString("nickName"));
	}

	/** Page pageIndex (from 1) of pageSize items as {key: [...], hasMore}. */
	static JSONObject page(List<JSONObject> all, ShopServer.Call call, String key) throws Exception {
		int size = Integer.parseInt(call.param("pageSize"));
		int from = Math.min(all.size(), (Integer.parseInt(call.param("pageIndex")) - 1) * size);
		int to = Math.min(all.size(), from + size);
		return new JSONObject().put(key, new JSONArray(all.subList(from, to))).put("hasMore", to < all.size());
	}

	/** Sorts by the key's number: smallest first for order 1, largest first for -1. */
	static void sort(List<JSONObject> list, final String key, final int order) {
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return order * Long.compare(a.optLong(key), b.optLong(key));
			}
		});
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"GBK\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
	}

	static JSONObject ok(Object data) throws Exception {
		return new JSONObject().put("retCode", 0).put("msg", "").put("data", data == null ? JSONObject.NULL : data);
	}

	static JSONObject fail(int code, String msg) throws Exception {
		return new JSONObject().put("retCode", code).put("msg", msg);
	}

	static JSONObject notLoggedIn() throws Exception {
		return fail(NOT_LOGGED_IN, "请先登录");
	}
}
