// Stand-in for the auction backend: start image, home, auction lists, item detail, bids, server time, version check and the pages of the home, auction and category tabs, the rules and the seed's links (part of the stand-in server).
package standin;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class Auction {
	private final ShopServer server;
	private final Catalog catalog;
	/** The start-screen ads, each with img, url, title, start_time, end_time and close_time (seconds). */
	final JSONArray startImages;
	/** The home page content: topBanner, topIcon, headline, hotMarket, specialMarket (sessions by firstCateId), midBanner. */
	final JSONObject home;
	/** The special ads heading the auction lists: [{adList:[{img, ppms_itemName, title, url, start_time, end_time}]}]. */
	final JSONArray specials;
	/** The auction items by id; startMin/endMin are minutes from the server's start. */
	final Map<String, JSONObject> items = new LinkedHashMap<String, JSONObject>();
	/** The bids of each auction item by its id, oldest first: username, price, time (ms). */
	final Map<String, List<JSONObject>> bids = new LinkedHashMap<String, List<JSONObject>>();
	/** The detail views of each auction item by its id. */
	final Map<String, Integer> views = new LinkedHashMap<String, Integer>();
	/** The newest version of the app: versionCode, status ("1" forced, "2" optional update), url and info. */
	final JSONObject version;
	/** The seed's auction web pages by path and query (/h5/special.html?id=1): the entries that link to them. */
	final Map<String, JSONObject> pages = new LinkedHashMap<String, JSONObject>();
	/** The rules pages the part opens: path, title and the rules that the item page and this stand-in enforce. */
	private static final String[][] RULES = {
			{ "/rule/db_hj.html", "竞拍规则", "出价需先登录", "不在竞拍时间内，无法出价", "出价不能低于当前价加最低加价，不能超过最高加价幅度，也不能高于参考价",
					"您已是最高出价者，不能连续出价" },
			{ "/rule/db_ykj.html", "一口价规则" }, { "/help/platformrule/infoList.html", "平台规则" } };
	/** The server clock's origin (ms): the auction times count from here. */
	final long startedAt = System.currentTimeMillis();

	Auction(ShopServer server, JSONObject seed, Catalog catalog) throws Exception {
		this.server = server;
		this.catalog = catalog;
		startImages = seed.optJSONArray("auctionStartImages");
		home = seed.optJSONObject("auctionHome");
		specials = seed.optJSONArray("auctionSpecials");
		version = seed.optJSONObject("auctionVersion");
		collectPages(startImages);
		collectPages(home);
		collectPages(specials);
		JSONArray list = seed.optJSONArray("auctionItems");
		for (int i = 0; list != null && i < list.length(); i++) {
			items.put(list.getJSONObject(i).optString("id"), list.getJSONObject(i));
			bids.put(list.getJSONObject(i).optString("id"), new ArrayList<JSONObject>());
		}
		JSONArray seeded = seed.optJSONArray("auctionBids");
		for (int i = 0; seeded != null && i < seeded.length(); i++) {
			JSONObject bid = seeded.getJSONObject(i);
			bids.get(bid.optString("paimaiId")).add(new JSONObject().put("username", bid.optString("username"))
					.put("price", bid.optString("price")).put("time", startedAt - bid.optLong("agoMin") * 60000L));
		}
	}

	/** The answer to a call, or null when the path is not one of these. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		if (call.path.equals("/app/startImage")) {
			return envelope().put("data", startImages);
		}
		if (call.path.equals("/sns/ppms/home")) {
			return envelope().put("data", homeData());
		}
		if (call.path.equals("/paimai/special")) {
			return envelope().put("data", specials);
		}
		if (call.path.equals("/paimai/list")) {
			return list(call);
		}
		if (call.path.equals("/app/version")) {
			boolean newer = version.optInt("versionCode") > Integer.parseInt(call.param("versionCode"));
			return envelope().put("data", new JSONObject().put("status", newer ? version.optString("status") : "0")
					.put("newVersionCode", version.optString("versionCode"))
					.put("updateUrl", newer ? version.optString("url") : "").put("info", newer ? version.optString("info") : ""));
		}
		if (call.path.equals("/h5/auction.html") || pages.containsKey(call.path + "?" + call.rawQuery)
				|| pages.containsKey(call.path)) {
			call.text = page(call);
			return envelope();
		}
		if (call.path.equals("/h5/home.html") || call.path.equals("/h5/category.html")) {
			boolean category = call.path.equals("/h5/category.html");
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"GBK\"><title>").append(category ? "分类" : "首页")
					.append("</title></head><body><h1>").append(category ? "分类" : "首页").append("</h1><ul>");
			for (String key : category ? new String[] { "hotMarket", "specialMarket" }
					: new String[] { "topBanner", "topIcon", "headline", "hotMarket", "specialMarket", "midBanner" }) {
				rows(html, home.get(key));
			}
			call.text = html.append("</ul></body></html>").toString();
			return envelope();
		}
		for (String[] rules : RULES) {
			if (rules[0].equals(call.path)) {
				StringBuilder html = new StringBuilder("<html><head><meta charset=\"GBK\"><title>").append(rules[1])
						.append("</title></head><body><h1>").append(rules[1]).append("</h1><ul>");
				for (int i = 2; i < rules.length; i++) {
					html.append("<li>").append(rules[i]).append("</li>");
				}
				call.text = html.append("</ul></body></html>").toString();
				return envelope();
			}
		}
		JSONObject item = items.get(call.param("id").isEmpty() ? call.param("paimaiId") : call.param("id"));
		if (item == null && (call.path.startsWith("/paimai/item") || call.path.startsWith("/paimai/bid/"))) {
			return new JSONObject().put("code", "404").put("tip", "拍品不存在");
		}
		if (call.path.equals("/paimai/item")) {
			return envelope().put("currentTime", now() / 1000L).put("data", detail(call, item));
		}
		if (call.path.equals("/paimai/item/price")) {
			return envelope().put("data", new JSONObject().put("jdPrice", item.optString("jdPrice"))
					.put("access", views.merge(item.optString("id"), 1, Integer::sum)));
		}
		if (call.path.equals("/paimai/bid/results")) {
			return envelope().put("data", results(call, item));
		}
		if (call.path.equals("/paimai/bid/put")) {
			return bid(call, item);
		}
		return null;
	}

	/** The server time (ms). */
	long now() {
		return System.currentTimeMillis();
	}

	long startOf(JSONObject item) {
		return startedAt + item.optLong("startMin") * 60000L;
	}

	long endOf(JSONObject item) {
		return startedAt + item.optLong("endMin") * 60000L;
	}

	/** 0 before the start, 1 while bidding is open, 2 after the end. */
	int statusOf(JSONObject item) {
		long now = now();
		return now < startOf(item) ? 0 : now < endOf(item) ? 1 : 2;
	}

	/** The highest bid, or the start price before any bid. */
	String priceOf(String id) {
		List<JSONObject> list = bids.get(id);
		return list.isEmpty() ? items.get(id).optString("startPrice") : list.get(list.size() - 1).optString("price");
	}

	/** The home content; each session counts the items of its first category that have not ended. */
	private JSONObject homeData() throws Exception {
		JSONObject data = new JSONObject(home.toString());
		JSONArray sessions = data.getJSONArray("specialMarket");
		for (int i = 0; i < sessions.length(); i++) {
			JSONObject session = sessions.getJSONObject(i);
			int count = 0;
			for (JSONObject item : items.values()) {
				if (item.optString("firstCateId").equals(session.optString("firstCateId")) && statusOf(item) < 2) {
					count++;
				}
			}
			session.put("dbdItemNum", String.valueOf(count));
		}
		return data;
	}

	/**
	 * A page of the auction list: filtered by paimaiStatus, useStatus (comma list), publishType,
	 * firstCateId ("all": any), productCateId (second category), productLocation, startJdPrice and searchParam (any
	 * of its words in the title); sorted by sortField (1 ending first, 2 most bids, 3 starting first, 4 price up,
	 * 5 price down, else newest start; sortType asc reverses); paged by page and limit.
	 */
	private JSONObject list(ShopServer.Call call) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject item : items.values()) {
			if (matches(call, item)) {
				found.add(item);
			}
		}
		final String sortField = call.param("sortField");
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				if (sortField.equals("1")) {
					return Long.compare(endOf(a), endOf(b));
				}
				if (sortField.equals("3")) {
					return Long.compare(startOf(a), startOf(b));
				}
				if (sortField.equals("2")) {
					return bids.get(b.optString("id")).size() - bids.get(a.optString("id")).size();
				}
				if (sortField.equals("4") || sortField.equals("5")) {
					int order = Double.compare(Double.parseDouble(priceOf(a.optString("id"))), Double.parseDouble(priceOf(b.optString("id"))));
					return sortField.equals("4") ? order : -order;
				}
				return Long.compare(startOf(b), startOf(a));
			}
		});
		if (call.param("sortType").equals("asc")) {
			Collections.reverse(found);
		}
		int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
		int limit = call.param("limit").isEmpty() ? 20 : Integer.parseInt(call.param("limit"));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * limit; i < found.size() && i < page * limit; i++) {
			list.put(listEntry(call, found.get(i)));
		}
		return envelope().put("currentTime", now() / 1000L)
				.put("data", new JSONObject().put("list", list).put("totalINum", found.size()));
	}

	private boolean matches(ShopServer.Call call, JSONObject item) {
		if (!call.param("paimaiStatus").isEmpty() && !call.param("paimaiStatus").equals(String.valueOf(statusOf(item)))) {
			return false;
		}
		if (!call.param("useStatus").isEmpty()
				&& !Arrays.asList(call.param("useStatus").split(",")).contains(item.optString("useStatus"))) {
			return false;
		}
		if (!matchesField(call, "publishType", item, "publishType") || !matchesField(call, "firstCateId", item, "firstCateId")
				|| !matchesField(call, "productCateId", item, "secondCateId")
				|| !matchesField(call, "productLocation", item, "location")) {
			return false;
		}
		if (!call.param("startJdPrice").isEmpty()
				&& Double.parseDouble(item.optString("jdPrice")) < Double.parseDouble(call.param("startJdPrice"))) {
			return false;
		}
		if (call.param("searchParam").trim().isEmpty()) {
			return true;
		}
		for (String word : call.param("searchParam").trim().split("\\s+")) {
			if (item.optString("title").toLowerCase().contains(word.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/** Whether the call has no such param, or one equal to the item's field. */
	private static boolean matchesField(ShopServer.Call call, String param, JSONObject item, String field) {
		return call.param(param).isEmpty() || call.param(param).equals("all") || call.param(param).equals(item.optString(field));
	}

	/** An item as the lists show it, with its current price, bid count and times (seconds, as the server time). */
	JSONObject listEntry(ShopServer.Call call, JSONObject item) throws Exception {
		String id = item.optString("id");
		return new JSONObject().put("id", id).put("title", item.optString("title"))
				.put("productImage", item.optString("productImage")).put("jdPrice", item.optString("jdPrice"))
				.put("trxPrice", priceOf(id)).put("onePrice", item.optString("onePrice"))
				.put("publishType", item.optString("publishType")).put("paimaiStatus", String.valueOf(statusOf(item)))
				.put("startTimeLong", startOf(item) / 1000L).put("endTimeLong", endOf(item) / 1000L).put("bidCount", bids.get(id).size())
				.put("firstCategoryId", item.optString("firstCateId")).put("secondCategoryId", item.optString("secondCateId"))
				.put("secondCategory", item.optString("secondCategory"))
				.put("isInterest", server.auctionMember.follows(call, id) ? "0" : "1")
				.put("isRemind", server.auctionMember.reminds(call, id) ? "1" : "0");
	}

	/**
	 * The item as its detail page reads it: detail (times in ms, prices, offsets, pictures), isInterest (0 followed,
	 * 1 not) and isRemind (1 a reminder set, 0 none) for the signed-in user.
	 */
	private JSONObject detail(ShopServer.Call call, JSONObject item) throws Exception {
		JSONObject detail = new JSONObject().put("paimaiId", item.optLong("id")).put("productId", item.optLong("sku"))
				.put("sku", item.optLong("sku")).put("title", item.optString("title"))
				.put("auctionType", item.optString("publishType").equals("5") ? 1 : 5)
				.put("startTime", startOf(item)).put("endTime", endOf(item))
				.put("endTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(endOf(item))))
				.put("startPrice", item.optString("startPrice")).put("jdPrice", item.optString("jdPrice"))
				.put("onePrice", item.optString("onePrice")).put("highPriceOffSet", item.optString("highPriceOffSet"))
				.put("lowPriceOffSet", item.optString("lowPriceOffSet")).put("firstCateId", item.optString("firstCateId"))
				.put("secondCateId", item.optString("secondCateId")).put("pics", item.optJSONArray("pics"))
				.put("productMemo", item.optString("productMemo")).put("useStatus", item.optString("useStatus"));
		String id = item.optString("id");
		return new JSONObject().put("detail", detail).put("isInterest", server.auctionMember.follows(call, id) ? 0 : 1)
				.put("isRemind", server.auctionMember.reminds(call, id) ? 1 : 0);
	}

	/** The bids from start to end (0-based, both included), newest first, with the current price and the count of all bids. */
	private JSONObject results(ShopServer.Call call, JSONObject item) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>(bids.get(item.optString("id")));
		Collections.reverse(list);
		int start = call.param("start").isEmpty() ? 0 : Integer.parseInt(call.param("start"));
		int end = call.param("end").isEmpty() ? list.size() - 1 : Integer.parseInt(call.param("end"));
		JSONArray bidList = new JSONArray();
		SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
		for (int i = start; i <= end && i < list.size(); i++) {
			JSONObject bid = list.get(i);
			bidList.put(new JSONObject().put("username", bid.optString("username")).put("icon", "")
					.put("priceStr", bid.optString("price")).put("bidTime", full.format(new Date(bid.optLong("time"))))
					.put("bidTimeStr2", time.format(new Date(bid.optLong("time")))));
		}
		return new JSONObject().put("currentPrice", priceOf(item.optString("id"))).put("bidCount", list.size())
				.put("orderStatus", 0).put("bidList", bidList);
	}

	/**
	 * A bid of the signed-in user (the pin cookie, shown masked): 777 without a sign-in, 516 outside
	 * the bidding time, 514 below the current price plus the lowest step, 525 when the user already
	 * holds the highest bid; else stored as the new price (code 200).
	 */
	private JSONObject bid(ShopServer.Call call, JSONObject item) throws Exception {
		String pin = call.cookies.get("pin");
		if (pin == null || pin.isEmpty()) {
			return new JSONObject().put("code", "777").put("tip", "");
		}
		if (statusOf(item) != 1) {
			return new JSONObject().put("code", "516").put("tip", "");
		}
		String id = item.optString("id");
		double price = Double.parseDouble(call.param("price"));
		double lowest = Double.parseDouble(priceOf(id)) + Double.parseDouble(item.optString("lowPriceOffSet"));
		if (price < lowest) {
			return new JSONObject().put("code", "514").put("tip", "");
		}
		String name = mask(pin);
		List<JSONObject> list = bids.get(id);
		if (!list.isEmpty() && list.get(list.size() - 1).optString("username").equals(name)) {
			return new JSONObject().put("code", "525").put("tip", "");
		}
		list.add(new JSONObject().put("username", name).put("price", call.param("price")).put("time", now()));
		return new JSONObject().put("code", "200").put("tip", "").put("result", call.param("price"));
	}

	/** Keeps the entries under node that link to an auction web page, by the link's path and query. */
	private void collectPages(Object node) throws Exception {
		if (node instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) node).length(); i++) {
				collectPages(((JSONArray) node).get(i));
			}
		} else if (node instanceof JSONObject) {
			JSONObject entry = (JSONObject) node;
			String url = entry.optString("url", entry.optString("dbdSpecUrl"));
			if (url.startsWith(AuctionMember.H5 + "/") && !pages.containsKey(url.substring(AuctionMember.H5.length()))) {
				pages.put(url.substring(AuctionMember.H5.length()), entry);
			}
			for (Iterator<String> keys = entry.keys(); keys.hasNext();) {
				collectPages(entry.get(keys.next()));
			}
		}
	}

	/**
	 * A plain page: the auction tab's (the running auctions), or the one a seed entry links to (its title and
	 * slogan, and for a session the auctions of its category not ended); each auction links to its item page.
	 */
	private String page(ShopServer.Call call) throws Exception {
		JSONObject entry = pages.containsKey(call.path) ? pages.get(call.path) : pages.get(call.path + "?" + call.rawQuery);
		String title = entry == null ? "夺宝" : entry.optString("dbdSpecTitle", entry.optString("title"));
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"GBK\"><title>").append(title)
				.append("</title></head><body><h1>").append(title).append("</h1><p>")
				.append(entry == null ? "" : entry.optString("dbdSpecSlogin")).append("</p><ul>");
		for (JSONObject item : items.values()) {
			if (entry == null ? statusOf(item) == 1
					: entry.has("firstCateId") && entry.optString("firstCateId").equals(item.optString("firstCateId")) && statusOf(item) < 2) {
				html.append("<li><a href=\"").append(AuctionMember.H5).append("?JDAction=iteminfo&JDParam=")
						.append(URLEncoder.encode(new JSONObject().put("key", item.optString("id")).toString(), "UTF-8"))
						.append("\">").append(item.optString("title")).append("</a> ￥").append(priceOf(item.optString("id")))
						.append("</li>");
			}
		}
		return html.append("</ul></body></html>").toString();
	}

	/**
	 * A list row for each home entry under node (a mid banner's ads included): its title, linked to its page, or for
	 * a hot market to its category's auction list as the native home opens it; an entry without a link as plain text.
	 */
	private void rows(StringBuilder html, Object node) throws Exception {
		if (node instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) node).length(); i++) {
				rows(html, ((JSONArray) node).get(i));
			}
			return;
		}
		JSONObject entry = (JSONObject) node;
		if (entry.has("adList")) {
			rows(html, entry.get("adList"));
			return;
		}
		String title = entry.optString("dbdMarketName", entry.optString("dbdSpecTitle", entry.optString("title")));
		String url = !entry.has("dbdMarketName") ? entry.optString("url", entry.optString("dbdSpecUrl"))
				: AuctionMember.H5 + "?JDAction=categoryResult&JDParam=" + URLEncoder.encode(new JSONObject()
						.put("currentClassift", entry.optString("firstCategoryId")).put("currentSecondClassift", entry.optString("secondCategoryId"))
						.put("currentSecondClassiftName", title).toString(), "UTF-8");
		html.append("<li>").append(url.isEmpty() ? title : "<a href=\"" + url + "\">" + title + "</a>").append("</li>");
	}

	/** A user name as the bid records show it: first and last letter around "***". */
	static String mask(String pin) {
		return pin.length() < 2 ? pin + "***" : pin.charAt(0) + "***" + pin.charAt(pin.length() - 1);
	}

	/** The auction API's envelope of a success: code 0 and an empty tip. */
	private static JSONObject envelope() throws Exception {
		return new JSONObject().put("code", 0).put("tip", "");
	}
}
