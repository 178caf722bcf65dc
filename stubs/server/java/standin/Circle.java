// Stand-in for the shop's shopping-circle backend (part of the stand-in server): the circle's articles with
// their likes and comments, who follows whom, the hot activities and nearby micro-shops of the circle's tab,
// published articles and uploaded pictures, from seed.json's circle* keys and what the app posted.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class Circle {
	/** How far, in metres, a micro-shop counts as near. */
	private static final long NEAR = 200000;
	/** How many comments a feed entry carries, and how many likers. */
	private static final int FEED_COMMENTS = 3, FEED_LIKERS = 8;
	/** The page of an article, followed by its id. */
	private static final String ARTICLE_PAGE =
			"http://app.shop.example/h5/checkDownApp/h5CllApp.xhtml?page_type=buyCircle&page_param=";
	private static final String LOGIN_EXPIRED = "登录态已过期，请重新登录";

	private final ShopServer server;
	private final JSONArray users;
	private final JSONArray items;
	private final JSONArray shops;
	/** Each {newsId, uin (the author), categoryValue, createTime, accessCount, blocks:[{t, v}]}, oldest first. */
	private final JSONArray articles;
	/** Each {id, newsId, wid, liketime}. */
	private final JSONArray likes;
	/** Each {id, newsId, wid, context, commenttime}. */
	private final JSONArray comments;
	/** Each {uin (the one followed), fansUin (the follower)}. */
	private final JSONArray follows;
	private final JSONArray hots;
	private final JSONArray around;
	/** The micro-shops of the map: each {shopId, curator (uin), category, lon, lat, address1..4, ...}. */
	private final JSONArray stores;
	/** How many pictures were uploaded. */
	private int uploads;

	Circle(ShopServer server, JSONObject seed, Catalog catalog) throws Exception {
		this.server = server;
		users = seed.getJSONArray("users");
		items = seed.getJSONArray("items");
		shops = seed.getJSONArray("shops");
		articles = seed.getJSONArray("circleArticles");
		likes = seed.getJSONArray("circleLikes");
		comments = seed.getJSONArray("circleComments");
		follows = seed.getJSONArray("circleFollows");
		hots = seed.getJSONArray("circleHots");
		around = seed.getJSONArray("circleAround");
		stores = seed.getJSONArray("circleStores");
	}

	/** The answer to a call, or null when the path is not one of these. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		String path = call.path;
		if ("/sinclude/app_buycircle_index_hot.js".equals(path)) {
			return new JSONObject().put("hots", hots);
		} else if ("/sinclude/app_buycircle_index_around.js".equals(path)) {
			return new JSONObject().put("around", around);
		} else if ("/news/list".equals(path)) {
			return feed(call);
		} else if ("/news/otherList".equals(path)) {
			return expired(call) ? circleExpired() : articlesOf(call);
		} else if ("/news/detail".equals(path)) {
			return detail(call);
		} else if ("/news/send".equals(path)) {
			return send(call);
		} else if ("/news/del".equals(path)) {
			return delete(call);
		} else if ("/fileUpload/imgUpload.action".equals(path)) {
			return upload(call);
		} else if ("/shoparo/getCommneListinfo.action".equals(path)) {
			return commentInfo(call);
		} else if ("/shoparo/getCoomentList.action".equals(path)) {
			return commentList(call);
		} else if ("/shoparo/saveComment.action".equals(path)) {
			return saveComment(call);
		} else if ("/shoparo/setlike.action".equals(path)) {
			return setLike(call);
		} else if ("/shoparo/getLikeList.action".equals(path)) {
			return likeList(call);
		} else if ("/shoparo/getUserInfo.action".equals(path)) {
			return userInfo(call);
		} else if ("/shoparo/getUList.action".equals(path)) {
			return userList(call);
		} else if ("/user/getLink.action".equals(path)) {
			return recommend(call);
		} else if ("/app/fans/isFans".equals(path)) {
			return isFan(call);
		} else if ("/app/fans/total".equals(path)) {
			return totals(call);
		} else if ("/app/attention/add".equals(path) || "/app/attention/cancel".equals(path)) {
			return follow(call, path.endsWith("add"));
		} else if ("/app/fans".equals(path) || "/app/attention".equals(path)) {
			return relations(call, path.endsWith("fans"));
		} else if ("/api/wxdlbs/findStoreCountByUin.xhtml".equals(path)) {
			return storeCounts(call);
		} else if ("/api/wxdlbs/findStoreListByUin.xhtml".equals(path)
				|| "/api/wxdlbs/findStoreByNear.xhtml".equals(path)) {
			return storeList(call, path.contains("Near"));
		} else if ("/comm_json".equals(path)) {
			return microShop(call);
		}
		return null;
	}

	/** The feed: the articles of a category ("0" or none: all), newest first, after the key's article or by page. */
	private JSONObject feed(ShopServer.Call call) throws Exception {
		String category = call.param("categoryValue");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject article : newestFirst()) {
			if (category.length() == 0 || "0".equals(category) || category.equals(article.getString("categoryValue"))) {
				found.add(article);
			}
		}
		int pageSize = Math.max(1, parse(call.param("pageSize"), 10));
		int from = call.param("key").length() > 0 ? after(found, call.param("key"))
				: (Math.max(1, parse(call.param("pageNum"), 1)) - 1) * pageSize;
		JSONArray page = new JSONArray();
		for (int i = from; i < found.size() && i < from + pageSize; i++) {
			page.put(entry(found.get(i)));
		}
		return new JSONObject().put("code", 0).put("result", "").put("data", new JSONObject().put("newsInfoList", page));
	}

	/**
	 * One user's articles after the key's, newest first; the data (with the key of the page's last article) is
	 * left out when there are none.
	 */
	private JSONObject articlesOf(ShopServer.Call call) throws Exception {
		JSONObject owner = userById(call.param("uin"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject article : newestFirst()) {
			if (owner != null && owner == userById(article.getString("uin"))) {
				found.add(article);
			}
		}
		int pageSize = Math.max(1, parse(call.param("pageSize"), 10));
		int from = call.param("key").length() > 0 ? after(found, call.param("key")) : 0;
		JSONArray page = new JSONArray();
		for (int i = from; i < found.size() && i < from + pageSize; i++) {
			page.put(entry(found.get(i)));
		}
		JSONObject answer = new JSONObject().put("code", 0).put("result", "");
		if (page.length() > 0) {
			answer.put("data", new JSONObject().put("newsInfoList", page)
					.put("key", page.getJSONObject(page.length() - 1).getString("newsId")));
		}
		return answer;
	}

	/** An article's blocks as the JSON text of an array of {i, t, v}; each read counts. */
	private JSONObject detail(ShopServer.Call call) throws Exception {
		JSONObject article = article(call.param("newsId"));
		if (article == null) {
			return new JSONObject().put("code", "1").put("msg", "文章不存在或已删除");
		}
		article.put("accessCount", article.getLong("accessCount") + 1);
		JSONArray blocks = new JSONArray();
		JSONArray sent = article.getJSONArray("blocks");
		for (int i = 0; i < sent.length(); i++) {
			blocks.put(new JSONObject().put("i", i).put("t", sent.getJSONObject(i).getString("t"))
					.put("v", sent.getJSONObject(i).getString("v")));
		}
		return new JSONObject().put("code", "0").put("msg", "").put("data", blocks.toString());
	}

	/**
	 * Publishes the signed-in user's article: content is [{i, t, v}] with at least one picture, categoryValue
	 * one of the four categories.
	 */
	private JSONObject send(ShopServer.Call call) throws Exception {
		JSONObject user = server.userOf(call);
		if (user == null) {
			return circleExpired();
		}
		String category = call.param("categoryValue");
		if (!category.matches("[1-4]")) {
			return refused("请选择文章分类");
		}
		List<JSONObject> sent = new ArrayList<JSONObject>();
		JSONArray content = new JSONArray(call.param("content").length() == 0 ? "[]" : call.param("content"));
		for (int i = 0; i < content.length(); i++) {
			sent.add(content.getJSONObject(i));
		}
		Collections.sort(sent, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Integer.valueOf(parse(a.optString("i"), 0)).compareTo(parse(b.optString("i"), 0));
			}
		});
		JSONArray blocks = new JSONArray();
		boolean picture = false;
		for (JSONObject block : sent) {
			String type = block.optString("t");
			String value = block.optString("v").trim();
			if (value.length() > 0 && ("img".equals(type) || "text".equals(type) || "item".equals(type))) {
				blocks.put(new JSONObject().put("t", type).put("v", value));
				picture |= "img".equals(type);
			}
		}
		if (!picture) {
			return refused("请最少添加一张图片");
		}
		long newsId = 0;
		for (int i = 0; i < articles.length(); i++) {
			newsId = Math.max(newsId, Long.parseLong(articles.getJSONObject(i).getString("newsId")));
		}
		JSONObject article = new JSONObject().put("newsId", String.valueOf(newsId + 1))
				.put("uin", user.getString("uin")).put("categoryValue", category)
				.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("accessCount", 0).put("blocks", blocks);
		articles.put(article);
		return new JSONObject().put("code", 0).put("result", "").put("data",
				new JSONObject().put("newsId", article.getString("newsId")));
	}

	/** Deletes one of the signed-in user's own articles. */
	private JSONObject delete(ShopServer.Call call) throws Exception {
		JSONObject user = server.userOf(call);
		if (user == null) {
			return circleExpired();
		}
		for (int i = 0; i < articles.length(); i++) {
			JSONObject article = articles.getJSONObject(i);
			if (article.getString("newsId").equals(call.param("newsId"))) {
				if (userById(article.getString("uin")) != user) {
					return refused("只能删除自己发表的文章");
				}
				articles.remove(i);
				return new JSONObject().put("code", 0).put("result", "");
			}
		}
		return refused("文章不存在或已删除");
	}

	/** Takes the picture sent as the body and tells where it is kept. */
	private JSONObject upload(ShopServer.Call call) throws Exception {
		if (call.rawBody == null || call.rawBody.length() == 0) {
			return new JSONObject().put("errCode", 1).put("msg", "图片为空").put("data", new JSONArray());
		}
		uploads++;
		String url = "http://img.shop.example/circle/upload/" + uploads + "_" + call.rawBody.length() + ".jpg";
		return ShopServer.ok().put("data", new JSONArray().put(new JSONObject().put("msg", url)));
	}

	/** The likes and latest comments of each asked article ("newsId|uin,..."), keyed by newsId. */
	private JSONObject commentInfo(ShopServer.Call call) throws Exception {
		JSONObject data = new JSONObject();
		for (String pair : call.param("itemids").split(",")) {
			String newsId = pair.split("\\|")[0];
			if (article(newsId) == null) {
				continue;
			}
			List<JSONObject> said = commentsOn(newsId);
			JSONArray latest = new JSONArray();
			for (int i = 0; i < said.size() && i < FEED_COMMENTS; i++) {
				latest.put(comment(said.get(i)));
			}
			List<JSONObject> liked = likesOn(newsId);
			JSONArray likers = new JSONArray();
			for (int i = 0; i < liked.size() && i < FEED_LIKERS; i++) {
				JSONObject user = userById(liked.get(i).getString("wid"));
				likers.put(new JSONObject().put("wid", Long.parseLong(user.getString("wid")))
						.put("nickname", user.getString("nickname")).put("head", user.getString("head"))
						.put("status", 0).put("usertype", 1));
			}
			data.put(newsId, new JSONObject().put("likenum", liked.size()).put("commnetnum", said.size())
					.put("comment", latest).put("likeUsers", likers));
		}
		return ShopServer.ok().put("data", data);
	}

	/** A page of an article's comments, newest first, older than lastid (0: from the newest). */
	private JSONObject commentList(ShopServer.Call call) throws Exception {
		String newsId = call.param("itemid");
		if (article(newsId) == null) {
			return new JSONObject().put("code", "1").put("msg", "文章不存在或已删除");
		}
		List<JSONObject> said = commentsOn(newsId);
		int pageSize = Math.max(1, parse(call.param("pagesize"), 10));
		int lastId = parse(call.param("lastid"), 0);
		JSONArray page = new JSONArray();
		for (JSONObject each : said) {
			if ((lastId == 0 || each.getInt("id") < lastId) && page.length() < pageSize) {
				page.put(comment(each));
			}
		}
		List<JSONObject> liked = likesOn(newsId);
		return new JSONObject().put("code", "0").put("msg", "").put("data", new JSONObject()
				.put("commentnum", said.size()).put("totalcount", said.size())
				.put("totalnum", (said.size() + pageSize - 1) / pageSize).put("pagenum", 1).put("pagesize", pageSize)
				.put("curtime", System.currentTimeMillis() / 1000).put("likesnum", liked.size())
				.put("islike", likedBy(liked, call.param("wid")) ? 1 : 0).put("pageItems", page));
	}

	/** The signed-in user comments on an article, in at most 140 characters. */
	private JSONObject saveComment(ShopServer.Call call) throws Exception {
		JSONObject user = server.userOf(call);
		if (user == null) {
			return new JSONObject().put("code", "100").put("msg", LOGIN_EXPIRED);
		}
		String newsId = call.param("itemid");
		String text = call.param("context").trim();
		if (article(newsId) == null) {
			return new JSONObject().put("code", "1").put("msg", "文章不存在或已删除");
		} else if (text.length() == 0) {
			return new JSONObject().put("code", "1").put("msg", "评论内容不可以为空");
		} else if (text.length() > 140) {
			return new JSONObject().put("code", "1").put("msg", "评论长度不能超过140个字符");
		}
		int id = 0;
		for (int i = 0; i < comments.length(); i++) {
			id = Math.max(id, comments.getJSONObject(i).getInt("id"));
		}
		comments.put(new JSONObject().put("id", id + 1).put("newsId", newsId).put("wid", user.getString("wid"))
				.put("context", text).put("commenttime", System.currentTimeMillis() / 1000));
		return new JSONObject().put("code", "0").put("msg", "");
	}

	/** The signed-in user likes an article, or takes the like back. */
	private JSONObject setLike(ShopServer.Call call) throws Exception {
		JSONObject user = server.userOf(call);
		if (user == null) {
			return new JSONObject().put("code", "100").put("msg", LOGIN_EXPIRED);
		}
		String newsId = call.param("itemid");
		if (article(newsId) == null) {
			return new JSONObject().put("code", "1").put("msg", "文章不存在或已删除");
		}
		boolean liked = false;
		for (int i = likes.length() - 1; i >= 0; i--) {
			JSONObject like = likes.getJSONObject(i);
			if (like.getString("newsId").equals(newsId) && like.getString("wid").equals(user.getString("wid"))) {
				likes.remove(i);
				liked = true;
			}
		}
		if (!liked) {
			int id = 0;
			for (int i = 0; i < likes.length(); i++) {
				id = Math.max(id, likes.getJSONObject(i).getInt("id"));
			}
			likes.put(new JSONObject().put("id", id + 1).put("newsId", newsId).put("wid", user.getString("wid"))
					.put("liketime", System.currentTimeMillis() / 1000));
		}
		return new JSONObject().put("code", "0").put("msg", "").put("data", new JSONObject()
				.put("islike", liked ? 0 : 1).put("likesnum", String.valueOf(likesOn(newsId).size())));
	}

	/** A page of who liked an article, newest first, older than lastid (0: from the newest). */
	private JSONObject likeList(ShopServer.Call call) throws Exception {
		String newsId = call.param("itemid");
		if (article(newsId) == null) {
			return new JSONObject().put("errCode", "1").put("msg", "文章不存在或已删除");
		}
		List<JSONObject> liked = likesOn(newsId);
		int pageSize = Math.max(1, parse(call.param("pagesize"), 10));
		int lastId = parse(call.param("lastid"), 0);
		JSONObject me = server.userOf(call);
		JSONArray page = new JSONArray();
		for (JSONObject like : liked) {
			if ((lastId == 0 || like.getInt("id") < lastId) && page.length() < pageSize) {
				JSONObject user = userById(like.getString("wid"));
				page.put(new JSONObject().put("id", like.getInt("id")).put("itemid", Long.parseLong(newsId))
						.put("itemtype", 1).put("wid", Long.parseLong(user.getString("wid")))
						.put("nickname", user.getString("nickname")).put("head", user.getString("head"))
						.put("liketime", like.getLong("liketime")).put("likenum", liked.size())
						.put("status", me != null && follows(me, user) ? 1 : 0));
			}
		}
		String wid = call.param("wid").length() > 0 ? call.param("wid") : me == null ? "" : me.getString("wid");
		return new JSONObject().put("errCode", "0").put("msg", "").put("data", new JSONObject()
				.put("commentnum", commentsOn(newsId).size()).put("totalcount", liked.size())
				.put("pagenum", 1).put("pagesize", pageSize).put("curtime", System.currentTimeMillis() / 1000)
				.put("likesnum", liked.size()).put("totalnum", (liked.size() + pageSize - 1) / pageSize)
				.put("islike", likedBy(liked, wid) ? 1 : 0).put("pageItems", page));
	}

	/** A user's name and head, by wid or uin. */
	private JSONObject userInfo(ShopServer.Call call) throws Exception {
		JSONObject user = userById(call.param("wid"));
		if (user == null) {
			return new JSONObject().put("code", "1").put("msg", "用户不存在");
		}
		return new JSONObject().put("code", "0").put("msg", "").put("data", person(user));
	}

	/** The users of a comma list of wids or uins, in that order; unknown ones are left out. */
	private JSONObject userList(ShopServer.Call call) throws Exception {
		JSONArray data = new JSONArray();
		for (String id : call.param("wids").split(",")) {
			JSONObject user = userById(id.trim());
			if (user != null) {
				data.put(person(user).put("wid", Long.parseLong(user.getString("wid"))));
			}
		}
		return ShopServer.ok().put("data", data);
	}

	/**
	 * The circle's users to follow, those with the most fans first: for the signed-in user the ones not
	 * followed yet, other than themselves.
	 */
	private JSONObject recommend(ShopServer.Call call) throws Exception {
		final JSONObject me = server.userOf(call);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (user != me && authored(user) && (me == null || !follows(me, user))) {
				found.add(user);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				try {
					return fansOf(b).size() - fansOf(a).size();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		JSONArray data = new JSONArray();
		for (int i = 0; i < found.size() && i < Math.max(1, parse(call.param("count"), 4)); i++) {
			data.put(person(found.get(i)).put("status", 0).put("usertype", 1));
		}
		return ShopServer.ok().put("data", data);
	}

	/** Whether fansUin follows uin. */
	private JSONObject isFan(ShopServer.Call call) throws Exception {
		JSONObject user = userById(call.param("uin"));
		JSONObject fan = userById(call.param("fansUin"));
		return new JSONObject().put("code", 0).put("result", "")
				.put("data", user != null && fan != null && follows(fan, user));
	}

	/** How many users the user follows and how many follow the user. */
	private JSONObject totals(ShopServer.Call call) throws Exception {
		JSONObject user = userById(call.param("uin"));
		if (user == null) {
			return new JSONObject().put("code", 1).put("result", "用户不存在");
		}
		return new JSONObject().put("code", 0).put("result", "").put("data", new JSONObject()
				.put("attentionTotal", followedBy(user).size()).put("fansTotal", fansOf(user).size()));
	}

	/** The signed-in user (fansUin) follows uin, or stops following. */
	private JSONObject follow(ShopServer.Call call, boolean add) throws Exception {
		JSONObject me = server.userOf(call);
		if (me == null) {
			return circleExpired();
		} else if (userById(call.param("fansUin")) != me) {
			return refused("只能以自己的账号关注");
		}
		JSONObject user = userById(call.param("uin"));
		if (user == null) {
			return refused("用户不存在");
		} else if (user == me) {
			return refused("不能关注自己");
		}
		for (int i = follows.length() - 1; i >= 0; i--) {
			JSONObject each = follows.getJSONObject(i);
			if (userById(each.getString("uin")) == user && userById(each.getString("fansUin")) == me) {
				follows.remove(i);
			}
		}
		if (add) {
			follows.put(new JSONObject().put("uin", user.getString("uin")).put("fansUin", me.getString("uin")));
		}
		return new JSONObject().put("code", 0).put("result", "");
	}

	/** A page (currentPage from 1) of the uins of the user's fans, or of those the user follows. */
	private JSONObject relations(ShopServer.Call call, boolean fans) throws Exception {
		JSONObject user = userById(call.param("uin"));
		if (user == null) {
			return new JSONObject().put("code", 1).put("result", "用户不存在");
		}
		List<JSONObject> found = fans ? fansOf(user) : followedBy(user);
		int pageSize = Math.max(1, parse(call.param("pageSize"), 10));
		int from = (Math.max(1, parse(call.param("currentPage"), 1)) - 1) * pageSize;
		JSONArray data = new JSONArray();
		for (int i = from; i < found.size() && i < from + pageSize; i++) {
			data.put(new JSONObject().put("uin", found.get(i).getString("uin")));
		}
		return new JSONObject().put("code", 0).put("result", "").put("data", data);
	}

	/** For each uin of a "-" list, how many micro-shops of the map the user keeps, and the first one's name and logo. */
	private JSONObject storeCounts(ShopServer.Call call) throws Exception {
		JSONArray data = new JSONArray();
		for (String uin : call.param("uinList").split("-")) {
			List<JSONObject> kept = new ArrayList<JSONObject>();
			for (int i = 0; i < stores.length(); i++) {
				if (stores.getJSONObject(i).getString("curator").equals(uin)) {
					kept.add(stores.getJSONObject(i));
				}
			}
			if (!kept.isEmpty()) {
				JSONObject shop = shop(kept.get(0).getString("shopId"));
				data.put(new JSONObject().put("uin", uin).put("storeCount", kept.size())
						.put("storeName", shop.getString("shopName")).put("storeLogo", shop.getString("logo")));
			}
		}
		return ShopServer.ok().put("data", data);
	}

	/**
	 * A page (startPage from 0) of micro-shops, nearest first: those a user (uin) keeps, or those within reach of
	 * the location of a category ("" any). A location is needed.
	 */
	private JSONObject storeList(ShopServer.Call call, boolean near) throws Exception {
		double lon, lat;
		try {
			lon = Double.parseDouble(call.param("lon"));
			lat = Double.parseDouble(call.param("lat"));
		} catch (NumberFormatException e) {
			return new JSONObject().put("errCode", 1).put("msg", "参数错误：缺少位置");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < stores.length(); i++) {
			JSONObject store = stores.getJSONObject(i);
			long distance = distance(lon, lat, store.getDouble("lon"), store.getDouble("lat"));
			boolean kept = near ? distance <= NEAR && (call.param("category").length() == 0
					|| call.param("category").equals(store.getString("category")))
					: store.getString("curator").equals(call.param("uin"));
			if (kept) {
				found.add(shown(store, distance));
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.valueOf(a.optLong("distance")).compareTo(b.optLong("distance"));
			}
		});
		int pageSize = Math.max(1, parse(call.param("pageNum"), 10));
		int from = Math.max(0, parse(call.param("startPage"), 0)) * pageSize;
		JSONArray page = new JSONArray();
		for (int i = from; i < found.size() && i < from + pageSize; i++) {
			page.put(found.get(i));
		}
		return ShopServer.ok().put("data", new JSONObject().put("totalNum", found.size()).put("wxdList", page));
	}

	/** A page (PageNum from 1) of a user's micro-shop (shop=uin.0): the items of the shops the user keeps. */
	private JSONObject microShop(ShopServer.Call call) throws Exception {
		String uin = call.param("shop").replaceAll("\\.0$", "");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < stores.length(); i++) {
			if (stores.getJSONObject(i).getString("curator").equals(uin)) {
				for (int j = 0; j < items.length(); j++) {
					if (items.getJSONObject(j).getString("shopId").equals(stores.getJSONObject(i).getString("shopId"))) {
						found.add(items.getJSONObject(j));
					}
				}
			}
		}
		int pageSize = Math.max(1, parse(call.param("PageSize"), 10));
		int from = (Math.max(1, parse(call.param("PageNum"), 1)) - 1) * pageSize;
		JSONArray list = new JSONArray();
		for (int i = from; i < found.size() && i < from + pageSize; i++) {
			JSONObject item = found.get(i);
			list.put(new JSONObject().put("commId", item.getString("itemCode")).put("img160", item.getString("img"))
					.put("title", item.getString("title")).put("price", item.getString("price")));
		}
		return new JSONObject().put("retCode", 0).put("retMsg", "").put("data", new JSONObject().put("list", list));
	}

	/** A feed entry: the article with its author, summary, first picture, items and counts. */
	private JSONObject entry(JSONObject article) throws Exception {
		JSONObject author = userById(article.getString("uin"));
		String newsId = article.getString("newsId");
		String summary = "", picture = "";
		JSONArray codes = new JSONArray();
		JSONArray detail = new JSONArray();
		JSONArray blocks = article.getJSONArray("blocks");
		for (int i = 0; i < blocks.length(); i++) {
			String type = blocks.getJSONObject(i).getString("t");
			String value = blocks.getJSONObject(i).getString("v");
			if ("text".equals(type) && summary.length() == 0) {
				summary = value;
			} else if ("img".equals(type)) {
				picture = picture.length() == 0 ? value : picture;
				String title = i + 1 < blocks.length() && "text".equals(blocks.getJSONObject(i + 1).getString("t"))
						? blocks.getJSONObject(i + 1).getString("v") : "";
				detail.put(new JSONObject().put("img", value).put("title", title).put("url", ARTICLE_PAGE + newsId));
			} else if ("item".equals(type)) {
				codes.put(value);
			}
		}
		return new JSONObject().put("newsId", newsId).put("uin", author.getString("uin"))
				.put("categoryValue", article.getString("categoryValue")).put("createTime", article.getString("createTime"))
				.put("owner_nickname", author.getString("nickname")).put("owner_head", author.getString("head"))
				.put("name", author.getString("nickname")).put("ava", author.getString("head"))
				.put("summary", summary).put("desc", summary).put("preReadImg", picture).put("img", picture)
				.put("item", codes).put("detail", detail).put("accessCount", article.getLong("accessCount"))
				.put("likenum", likesOn(newsId).size()).put("commnetnum", commentsOn(newsId).size())
				.put("url", ARTICLE_PAGE + newsId + "," + author.getString("uin"))
				.put("shareurl", ARTICLE_PAGE + newsId + "," + author.getString("uin"))
				.put("qr", "http://img.shop.example/circle/qr/" + newsId + ".png")
				.put("follow", fansOf(author).size() + "人关注了" + author.getString("nickname"));
	}

	private JSONObject comment(JSONObject said) throws Exception {
		JSONObject user = userById(said.getString("wid"));
		return new JSONObject().put("id", said.getInt("id")).put("wid", Long.parseLong(user.getString("wid")))
				.put("nickname", user.getString("nickname")).put("head", user.getString("head"))
				.put("context", said.getString("context")).put("commenttime", said.getLong("commenttime"))
				.put("itemid", said.getString("newsId")).put("itemtype", 1).put("isshow", 1).put("usertype", "1")
				.put("title", "").put("IP", "");
	}

	/** A micro-shop as the map lists it: its shop id is its uin. */
	private JSONObject shown(JSONObject store, long distance) throws Exception {
		JSONObject shop = shop(store.getString("shopId"));
		return new JSONObject().put("storeId", "wd" + shop.getString("shopId"))
				.put("uin", Long.parseLong(shop.getString("shopId"))).put("storeName", shop.getString("shopName"))
				.put("storeLogo", shop.getString("logo")).put("sellerCreditLevel", shop.getString("sellerCreditLevel"))
				.put("sellerCredit", shop.getLong("sellerCredit")).put("distance", distance)
				.put("flongitude", store.getDouble("lon")).put("flatitude", store.getDouble("lat"))
				.put("address1", store.getString("address1")).put("address2", store.getString("address2"))
				.put("address3", store.getString("address3")).put("address4", store.getString("address4"))
				.put("address5", "").put("detailAddress", store.getString("detailAddress"))
				.put("telphone", store.getString("telphone")).put("openTime", store.getString("openTime"))
				.put("introduction", store.getString("introduction")).put("productcategory", store.getString("category"))
				.put("recommend", "").put("specService", "").put("renPrice", 0);
	}

	private static JSONObject person(JSONObject user) throws Exception {
		return new JSONObject().put("wid", user.getString("wid")).put("nickname", user.getString("nickname"))
				.put("head", user.getString("head")).put("headhash", "").put("usertype", "1");
	}

	/** The articles, newest first. */
	private List<JSONObject> newestFirst() throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = articles.length() - 1; i >= 0; i--) {
			found.add(articles.getJSONObject(i));
		}
		return found;
	}

	/** The index in the list just after the article with that id; the list's end when it is not there. */
	private static int after(List<JSONObject> found, String newsId) throws Exception {
		for (int i = 0; i < found.size(); i++) {
			if (found.get(i).getString("newsId").equals(newsId)) {
				return i + 1;
			}
		}
		return found.size();
	}

	private JSONObject article(String newsId) throws Exception {
		for (int i = 0; i < articles.length(); i++) {
			if (articles.getJSONObject(i).getString("newsId").equals(newsId)) {
				return articles.getJSONObject(i);
			}
		}
		return null;
	}

	/** The article's comments, newest first. */
	private List<JSONObject> commentsOn(String newsId) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = comments.length() - 1; i >= 0; i--) {
			if (comments.getJSONObject(i).getString("newsId").equals(newsId)) {
				found.add(comments.getJSONObject(i));
			}
		}
		return found;
	}

	/** The article's likes, newest first. */
	private List<JSONObject> likesOn(String newsId) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = likes.length() - 1; i >= 0; i--) {
			if (likes.getJSONObject(i).getString("newsId").equals(newsId)) {
				found.add(likes.getJSONObject(i));
			}
		}
		return found;
	}

	private boolean likedBy(List<JSONObject> liked, String id) throws Exception {
		JSONObject user = userById(id);
		for (JSONObject like : liked) {
			if (user != null && userById(like.getString("wid")) == user) {
				return true;
			}
		}
		return false;
	}

	private boolean follows(JSONObject fan, JSONObject user) throws Exception {
		return fansOf(user).contains(fan);
	}

	/** The users who follow the user, in the order they began. */
	private List<JSONObject> fansOf(JSONObject user) throws Exception {
		Set<JSONObject> found = new LinkedHashSet<JSONObject>();
		for (int i = 0; i < follows.length(); i++) {
			if (userById(follows.getJSONObject(i).getString("uin")) == user) {
				found.add(userById(follows.getJSONObject(i).getString("fansUin")));
			}
		}
		found.remove(null);
		return new ArrayList<JSONObject>(found);
	}

	/** The users the user follows, in the order the user began. */
	private List<JSONObject> followedBy(JSONObject user) throws Exception {
		Set<JSONObject> found = new LinkedHashSet<JSONObject>();
		for (int i = 0; i < follows.length(); i++) {
			if (userById(follows.getJSONObject(i).getString("fansUin")) == user) {
				found.add(userById(follows.getJSONObject(i).getString("uin")));
			}
		}
		found.remove(null);
		return new ArrayList<JSONObject>(found);
	}

	private boolean authored(JSONObject user) throws Exception {
		for (int i = 0; i < articles.length(); i++) {
			if (userById(articles.getJSONObject(i).getString("uin")) == user) {
				return true;
			}
		}
		return false;
	}

	/** The seed's user with that wid or uin (the circle's screens pass either), or null. */
	private JSONObject userById(String id) throws Exception {
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (id.length() > 0 && (id.equals(user.getString("wid")) || id.equals(user.getString("uin")))) {
				return user;
			}
		}
		return null;
	}

	private JSONObject shop(String shopId) throws Exception {
		for (int i = 0; i < shops.length(); i++) {
			if (shops.getJSONObject(i).getString("shopId").equals(shopId)) {
				return shops.getJSONObject(i);
			}
		}
		return null;
	}

	/** Whether the call carries an appToken that no longer signs anybody in. */
	private boolean expired(ShopServer.Call call) {
		return call.param("appToken").length() > 0 && server.userOf(call) == null;
	}

	private static JSONObject circleExpired() throws Exception {
		return new JSONObject().put("code", 100).put("result", LOGIN_EXPIRED);
	}

	private static JSONObject refused(String why) throws Exception {
		return new JSONObject().put("code", 1).put("result", why);
	}

	/** The great-circle distance in metres. */
	private static long distance(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	private static int parse(String value, int otherwise) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
