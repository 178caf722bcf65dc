// Stand-in for the community part's server: the choice area's calls (part of the stand-in server).
package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chosen posts (cmPosts with choice 1, newest first) in pages and the count of those newer than a time, the
 * topics (cmTopics), the splash ads (cmAds), the install channel's logo (cmChannels), and the launch and use-time
 * reports, kept in memory.
 */
class CommunityChoice {
	private final Community community;
	/** Launch and use-time reports as received, each with its path. */
	final List<JSONObject> reports = new ArrayList<JSONObject>();

	CommunityChoice(Community community) {
		this.community = community;
	}

	/** The answer to a call of this area, or null. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		String path = call.path;
		if ("/community/choice/list".equals(path)) {
			List<JSONObject> choices = choices();
			int page = (int) Math.max(1, parseLong(call.param("page"), 1));
			int size = (int) Math.max(1, parseLong(call.param("pageSize"), 20));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * size; i < Math.min(choices.size(), page * size); i++) {
				list.put(choices.get(i));
			}
			return Community.ok(new JSONObject().put("maxPage", (choices.size() + size - 1) / size).put("choices", list));
		} else if ("/community/choice/info".equals(path)) {
			long since = parseLong(call.param("since"), 0);
			int count = 0;
			for (JSONObject choice : choices()) {
				if (choice.getLong("publishTime") > since) {
					count++;
				}
			}
			return Community.ok(new JSONObject().put("newCount", String.valueOf(count)));
		} else if ("/community/choice/topics".equals(path)) {
			JSONArray topics = community.seed.getJSONArray("cmTopics");
			JSONArray list = new JSONArray();
			for (int i = 0; i < topics.length(); i++) {
				JSONObject topic = topics.getJSONObject(i);
				list.put(new JSONObject().put("topicId", topic.getString("topicId")).put("title", topic.getString("title"))
						.put("img", topic.getString("logo")).put("participants", topic.getInt("participants")));
			}
			return Community.ok(list);
		} else if ("/community/ads".equals(path)) {
			return Community.ok(community.seed.getJSONArray("cmAds"));
		} else if ("/community/channel".equals(path)) {
			JSONArray channels = community.seed.getJSONArray("cmChannels");
			for (int i = 0; i < channels.length(); i++) {
				if (channels.getJSONObject(i).getString("channel").equals(call.param("channel"))) {
					return Community.ok(channels.getJSONObject(i));
				}
			}
			return Community.fail(1, "未知渠道");
		} else if ("/community/uvpv/launch".equals(path) || "/community/uvpv/usetime".equals(path)) {
			JSONObject report = new JSONObject(call.params).put("path", path);
			synchronized (reports) {
				reports.add(report);
			}
			if (path.endsWith("/usetime")) {
				return Community.ok(null);
			}
			// The device as reported, and the use times reported so far by the same user.
			JSONArray events = new JSONArray();
			synchronized (reports) {
				for (JSONObject r : reports) {
					if (r.getString("path").endsWith("/usetime") && r.optString("uid").equals(call.param("uid"))) {
						events.put(new JSONObject().put("uptime", r.optLong("uptime")).put("exittime", r.optLong("exittime"))
								.put("devicetime", r.optLong("devicetime")));
					}
				}
			}
			JSONObject phone = new JSONObject().put("model", call.param("model")).put("os", call.param("os"))
					.put("appver", call.param("appver"));
			return Community.ok(new JSONObject().put("phone_data", phone).put("event_data", events));
		}
		return null;
	}

	/** The chosen posts as the choice list shows them, newest first. */
	private List<JSONObject> choices() throws Exception {
		JSONArray posts = community.seed.getJSONArray("cmPosts");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < posts.length(); i++) {
			JSONObject post = posts.getJSONObject(i);
			if (post.optInt("choice") != 1) {
				continue;
			}
			JSONObject user = community.user(post.getString("userId"));
			JSONArray images = post.optJSONArray("images");
			list.add(new JSONObject().put("postId", post.getString("postId")).put("title", post.getString("title"))
					.put("summary", post.optString("desc")).put("img", images != null && images.length() > 0 ? images.getString(0) : "")
					.put("topicTitle", topicTitle(post.optString("topicId")))
					.put("nickName", user != null ? user.getString("nickName") : "").put("publishTime", post.getLong("time"))
					.put("view", post.optInt("browse")).put("hot", post.optInt("hot")).put("hotLevel", Math.min(5, post.optInt("hot") / 100))
					.put("postType", post.optInt("postType", 1)));
		}
		Community.sort(list, "publishTime", -1);
		return list;
	}

	private String topicTitle(String topicId) throws Exception {
		JSONArray topics = community.seed.getJSONArray("cmTopics");
		for (int i = 0; i < topics.length(); i++) {
			if (topics.getJSONObject(i).getString("topicId").equals(topicId)) {
				return topics.getJSONObject(i).getString("title");
			}
		}
		return "";
	}

	private static long parseLong(String value, long otherwise) {
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
