// Stand-in for the shop's search and shop backend (part of the stand-in server): keyword suggestions and
// hot words, shop search, the curated shop list, a shop's page, categories and products, followed shops
// and the shop coupons picked on a shop's H5 page.
package standin;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class Shops {
	/** How many hot words the search screen offers. */
	private static final int HOT_WORDS = 6;
	/** How many suggestions a typed text gets at most. */
	private static final int SUGGESTIONS = 10;
	/** The H5 page of an item, followed by its code. */
	private static final String ITEM_PAGE = "http://wd.jalvadex.com/item?ic=";
	/** The page that picks a coupon for the signed-in user, followed by the coupon's id. */
	private static final String PICK_COUPON = "http://www.jalvadex.com/promote/coupon/pick_coupon.html?couponId=";
	/** The page of the user's shop coupons that a pick ends on; the query tells the outcome. */
	private static final String COUPON_RESULT = "http://www.jalvadex.com/m2/my/quan_list.shtml?couponType=2";
	/** The H5 login a page opened without a signed-in user goes to. */
	private static final String H5_LOGIN = "http://b.jalvadex.com/mlogin/tws64/m/h5v1/cpLogin?rurl=";

	private final ShopServer server;
	private final Catalog catalog;
	private final JSONArray items;
	private final JSONArray shops;
	private final JSONArray profiles;
	private final JSONArray categories;
	private final JSONArray coupons;
	private final JSONArray tabs;
	/** wid -> the ids of the coupons the user picked. */
	private final Map<String, Set<String>> picked = new HashMap<String, Set<String>>();

	Shops(ShopServer server, JSONObject seed, Catalog catalog) throws Exception {
		this.server = server;
		this.catalog = catalog;
		items = seed.getJSONArray("items");
		shops = seed.getJSONArray("shops");
		profiles = seed.getJSONArray("shopProfiles");
		categories = seed.getJSONArray("shopCategories");
		coupons = seed.getJSONArray("shopCoupons");
		tabs = seed.getJSONArray("choiceTabs");
	}

	/** The answer to a call, or null when the path is not one of these. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		String path = call.path;
		if ("/api/s/searchShop.xhtml".equals(path)) {
			return searchShop(call);
		} else if ("/cgi-bin/isuggest".equals(path) || "/cgi-bin/isuggest_shop".equals(path)) {
			call.text = "try{_PP_head_callback(" + suggest(call, path.endsWith("shop")) + ")}catch(e){}";
			return ShopServer.ok();
		} else if ("/sinclude/app_search_hotwords.html".equals(path)) {
			call.text = new JSONObject().put("data", new JSONArray(hotWords())).toString();
			return ShopServer.ok();
		} else if ("/sinclude/app_search_suggest.js".equals(path)) {
			return new JSONObject().put("data",
					new JSONArray().put(new JSONObject().put("word", hotWords().get(0)).put("url", "")));
		} else if ("/sinclude/app_index_floor3.js".equals(path)) {
			return floor3();
		} else if ("/api/fav/getMyFavShops.xhtml".equals(path)) {
			return myFavShops(call);
		} else if ("/api/fav/getFavShops.xhtml".equals(path)) {
			return favShops(call);
		} else if ("/api/shop/info.xhtml".equals(path)) {
			return info(call);
		} else if ("/api/shop/productList.xhtml".equals(path)) {
			return productList(call);
		} else if ("/api/shop/category.xhtml".equals(path)) {
			return category(call);
		} else if ("/api/discover/recommendItems.xhtml".equals(path)) {
			return recommendItems(call);
		} else if (path.startsWith("/mshop/")) {
			call.text = shopPage(path.substring("/mshop/".length()));
			return ShopServer.ok();
		} else if ("/promote/coupon/pick_coupon.html".equals(path)) {
			call.location = pickCoupon(call);
			return ShopServer.ok();
		}
		return null;
	}

	/**
	 * Shops whose name holds the keyword or that sell an item whose title or category holds it, in an
	 * area of address, ordered by orderStyle (the shop search's own codes: 8 by sales, 4 by credit) and
	 * cut to page pageNum of size pageSize.
	 */
	private JSONObject searchShop(ShopServer.Call call) throws Exception {
		String keyword = ShopServer.decode(call.param("keyWord"));
		String address = ShopServer.decode(call.param("address"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < shops.length(); i++) {
			JSONObject shop = shops.getJSONObject(i);
			List<String> areas = strings(profile(shop.getString("shopId")).getJSONArray("areas"));
			if (matches(shop, keyword) && (address.length() == 0 || areas.contains(address))) {
				found.add(shop);
			}
		}
		final String order = call.param("orderStyle");
		if ("8".equals(order) || "4".equals(order)) {
			Collections.sort(found, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return "8".equals(order) ? soldNum(b) - soldNum(a)
							: b.optInt("sellerCredit") - a.optInt("sellerCredit");
				}
			});
		}
		int page = Math.max(1, parse(call.param("pageNum"), 1));
		int size = Math.max(1, parse(call.param("pageSize"), 20));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			JSONObject shop = found.get(i);
			String id = shop.getString("shopId");
			JSONObject profile = profile(id);
			String score = String.valueOf(score(profile) / 10.0);
			list.put(new JSONObject().put("shopUin", id).put("curShopNo", id)
					.put("shopName", shop.getString("shopName")).put("shopNameTips", shop.getString("shopName"))
					.put("shopImgUrl", shop.getString("logo")).put("shopUrl", "http://m.shop.example/shop/" + id + ".html")
					.put("wdShopUrl", profile.getString("weidianUrl"))
					.put("shopCreditScore", String.valueOf(shop.getInt("sellerCredit")))
					.put("shopItemNum", String.valueOf(itemsOf(id).size())).put("shopComScore", score)
					.put("shopScroeStr", score).put("shopRate", goodRate(profile)).put("shopComRate", goodRate(profile))
					.put("shopSoldNum", String.valueOf(soldNum(shop))).put("hasPromote", "0")
					.put("mainCategory", mainCategory(id)).put("shopAddress", profile.getString("location")));
		}
		return ShopServer.ok().put("data", new JSONObject().put("totalNum", found.size()).put("shopList", list));
	}

	/**
	 * The suggestions for the text typed (KeyWord, encoded in GBK): the words of the item titles and the
	 * categories that hold it, each with how many items a search for it finds, most first; for shops,
	 * the names of the shops the shop search finds for it, each with its id.
	 */
	private String suggest(ShopServer.Call call, boolean forShops) throws Exception {
		String key = "";
		for (String pair : (call.rawQuery == null ? "" : call.rawQuery).split("&")) {
			if (pair.startsWith("KeyWord=")) {
				key = URLDecoder.decode(pair.substring("KeyWord=".length()), "GBK");
			}
		}
		JSONArray list = new JSONArray();
		if (forShops) {
			for (int i = 0; i < shops.length() && key.length() > 0 && list.length() < SUGGESTIONS; i++) {
				JSONObject shop = shops.getJSONObject(i);
				if (matches(shop, key)) {
					list.put(new JSONArray().put(shop.getString("shopName")).put(shop.getString("shopId")));
				}
			}
			return new JSONObject().put("list", list).toString();
		}
		final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (JSONObject item : bySales(allItems())) {
			for (String word : new String[] { item.getString("title").split(" ")[0], item.getString("category") }) {
				if (key.length() > 0 && word.contains(key) && !counts.containsKey(word)) {
					int count = 0;
					for (JSONObject other : allItems()) {
						String title = other.getString("title");
						count += title.contains(word) || other.getString("category").contains(word) ? 1 : 0;
					}
					counts.put(word, count);
				}
			}
		}
		List<String> words = new ArrayList<String>(counts.keySet());
		Collections.sort(words, new Comparator<String>() {
			public int compare(String a, String b) {
				return counts.get(b) - counts.get(a);
			}
		});
		for (String word : words.subList(0, Math.min(SUGGESTIONS, words.size()))) {
			list.put(new JSONArray().put(word).put(String.valueOf(counts.get(word))));
		}
		return new JSONObject().put("list", list).toString();
	}

	/** The first words of the best-selling items' titles, each once. */
	private List<String> hotWords() throws Exception {
		List<String> words = new ArrayList<String>();
		for (JSONObject item : bySales(allItems())) {
			String word = item.getString("title").split(" ")[0];
			if (!words.contains(word) && words.size() < HOT_WORDS) {
				words.add(word);
			}
		}
		return words;
	}

	/**
	 * The curated shop list's tabs: each with the shops that sell its category (every shop for none),
	 * highest credit first; the followed-shops tab is left empty for the app to ask for the user's.
	 */
	private JSONObject floor3() throws Exception {
		JSONArray floor3 = new JSONArray();
		for (int i = 0; i < tabs.length(); i++) {
			JSONObject tab = tabs.getJSONObject(i);
			List<JSONObject> chosen = new ArrayList<JSONObject>();
			for (int j = 0; j < shops.length() && !tab.getBoolean("follows"); j++) {
				JSONObject shop = shops.getJSONObject(j);
				boolean sells = tab.getString("category").length() == 0;
				for (JSONObject item : itemsOf(shop.getString("shopId"))) {
					sells |= item.getString("category").equals(tab.getString("category"));
				}
				if (sells) {
					chosen.add(shop);
				}
			}
			Collections.sort(chosen, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return b.optInt("sellerCredit") - a.optInt("sellerCredit");
				}
			});
			JSONArray sub = new JSONArray();
			JSONArray dap = new JSONArray();
			for (JSONObject shop : chosen) {
				sub.put(shop.getString("shopId"));
				dap.put("choice_" + tab.getInt("id") + "_" + sub.length());
			}
			floor3.put(new JSONObject().put("id", tab.getInt("id")).put("title", tab.getString("title"))
					.put("img", tab.getString("img")).put("url", tab.getString("url")).put("sub", sub).put("dap", dap));
		}
		return new JSONObject().put("floor3", floor3);
	}

	/** The ids of the shops the signed-in user follows, in the order followed. */
	private JSONObject myFavShops(ShopServer.Call call) throws Exception {
		JSONObject user = server.userOf(call);
		if (user == null) {
			return ShopServer.notLoggedIn();
		}
		JSONArray sub = new JSONArray();
		JSONArray dap = new JSONArray();
		for (String id : server.followedShops(user)) {
			sub.put(id);
			dap.put("fav_" + id);
		}
		return ShopServer.ok().put("data", new JSONObject().put("sub", sub).put("dap", dap));
	}

	/** Page pageNo (of size pageSize) of the shops the signed-in user follows, with their ratings. */
	private JSONObject favShops(ShopServer.Call call) throws Exception {
		JSONObject user = server.userOf(call);
		if (user == null) {
			return ShopServer.notLoggedIn();
		}
		List<String> ids = new ArrayList<String>(server.followedShops(user));
		int page = Math.max(1, parse(call.param("pageNo"), 1));
		int size = Math.max(1, parse(call.param("pageSize"), 10));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
			JSONObject shop = shop(ids.get(i));
			JSONObject profile = profile(ids.get(i));
			list.put(new JSONObject().put("shopId", ids.get(i)).put("shopName", shop.getString("shopName"))
					.put("sellerNickName", shop.getString("shopName")).put("shopLogoPos", shop.getString("logo"))
					.put("shopCredit", shop.getInt("sellerCredit")).put("shopGoodRate", goodRate(profile))
					.put("favoriteHeat", likeCount(ids.get(i))).put("userId", user.getString("wid"))
					.put("totalEval", score(profile)));
		}
		return ShopServer.ok().put("data", new JSONObject().put("total", ids.size()).put("items", list));
	}

	/**
	 * A shop's page: its facts and ratings (totalEval is the average rating times ten), its top
	 * categories with their items, how many follow it, whether the signed-in user does, and its H5
	 * shop where it has one.
	 */
	private JSONObject info(ShopServer.Call call) throws Exception {
		String id = call.param("shopId");
		JSONObject shop = shop(id);
		if (shop == null) {
			return new JSONObject().put("errCode", 404).put("msg", "店铺不存在");
		}
		JSONObject profile = profile(id);
		int score = score(profile);
		JSONObject shopInfo = new JSONObject().put("shopName", shop.getString("shopName"))
				.put("sellerCredit", shop.getInt("sellerCredit")).put("shopType", shop.optBoolean("global") ? 2 : 1)
				.put("regTime", profile.getString("regTime")).put("mainBusiness", mainCategory(id)).put("dealOff", "")
				.put("sellerLocation", 0).put("sellerUin", id).put("logo", shop.getString("logo"))
				.put("itemCountOnSale", itemsOf(id).size()).put("property", "")
				.put("sellerLevelCount", shop.getInt("sellerCredit")).put("goodDescriptionMatch", score)
				.put("attitudeOfService", score).put("speedOfDelivery", score).put("guaranteeCompensation", 1)
				.put("telephoneBefore", "").put("mobileNo", "").put("goodEval", profile.getInt("goodEval"))
				.put("normalEval", profile.getInt("normalEval")).put("badEval", profile.getInt("badEval"))
				.put("goodEvalRate", goodRate(profile)).put("totalEval", score);
		JSONArray categoryItem = new JSONArray();
		for (JSONObject top : categoriesOf(id, 0)) {
			JSONArray list = new JSONArray();
			for (JSONObject item : bySales(itemsIn(top))) {
				list.put(shopItem(item));
			}
			categoryItem.put(new JSONObject().put("categoryName", top.getString("desc"))
					.put("categoryId", top.getLong("categoryId")).put("item", list));
		}
		String weidianUrl = profile.getString("weidianUrl");
		return ShopServer.ok().put("data", new JSONObject().put("shopInfo", shopInfo).put("categoryItem", categoryItem)
				.put("likeCount", likeCount(id)).put("hasWeidian", weidianUrl.length() > 0)
				.put("weidianUrl", weidianUrl)
				.put("isInFav", server.followedShops(server.userOf(call)).contains(id)));
	}

	/**
	 * The shop's items in category cid (any for none) whose title holds key, ordered by otype (6/7 newest
	 * last/first, 8/9 price up/down, 18/19 and 24 sales up/down/down, 20/21 popularity up/down) and cut
	 * to page pageIndex of size pageSize; prices in fen.
	 */
	private JSONObject productList(ShopServer.Call call) throws Exception {
		String id = call.param("shopId");
		String key = ShopServer.decode(call.param("key"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (call.param("cid").length() > 0) {
			JSONObject category = categoryById(id, call.param("cid"));
			if (category != null) {
				found.addAll(itemsIn(category));
			}
		} else {
			found.addAll(itemsOf(id));
		}
		for (int i = found.size() - 1; i >= 0; i--) {
			if (!found.get(i).getString("title").contains(key)) {
				found.remove(i);
			}
		}
		final int otype = parse(call.param("otype"), 24);
		Collections.sort(found, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int ascending;
				if (otype == 6 || otype == 7) {
					ascending = catalog.facetsOf(a).optString("onShelf")
							.compareTo(catalog.facetsOf(b).optString("onShelf"));
				} else if (otype == 8 || otype == 9) {
					ascending = Double.compare(Double.parseDouble(a.optString("price")),
							Double.parseDouble(b.optString("price")));
				} else if (otype == 20 || otype == 21) {
					ascending = catalog.facetsOf(a).optInt("hot") - catalog.facetsOf(b).optInt("hot");
				} else {
					ascending = a.optInt("soldNum") - b.optInt("soldNum");
				}
				return otype == 6 || otype == 8 || otype == 18 || otype == 20 ? ascending : -ascending;
			}
		});
		int page = Math.max(1, parse(call.param("pageIndex"), 1));
		int size = Math.max(1, parse(call.param("pageSize"), 20));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			JSONObject item = found.get(i);
			list.put(new JSONObject().put("itemid", item.getString("itemCode")).put("title", item.getString("title"))
					.put("price", fen(item.getString("price"))).put("soldnum", item.optLong("soldNum"))
					.put("picurl", item.getString("img")));
		}
		return ShopServer.ok().put("data", new JSONObject().put("totalNum", found.size()).put("items", list));
	}

	/** The shop's category tree: its top categories, each with its subcategories (childs, maybe none). */
	private JSONObject category(ShopServer.Call call) throws Exception {
		String id = call.param("shopId");
		if (shop(id) == null) {
			return new JSONObject().put("errCode", 404).put("msg", "店铺不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject top : categoriesOf(id, 0)) {
			JSONArray childs = new JSONArray();
			for (JSONObject child : categoriesOf(id, top.getLong("categoryId"))) {
				childs.put(new JSONObject().put("categoryId", child.getLong("categoryId"))
						.put("desc", child.getString("desc")).put("parentId", child.getLong("parentId")));
			}
			list.put(new JSONObject().put("categoryId", top.getLong("categoryId")).put("desc", top.getString("desc"))
					.put("parentId", top.getLong("parentId")).put("childs", childs));
		}
		return ShopServer.ok().put("items", list);
	}

	/** The pageSize best-selling items, for a search that found nothing; prices in fen. */
	private JSONObject recommendItems(ShopServer.Call call) throws Exception {
		List<JSONObject> best = bySales(allItems());
		JSONArray list = new JSONArray();
		for (JSONObject item : best.subList(0, Math.min(parse(call.param("pageSize"), 100), best.size()))) {
			list.put(new JSONObject().put("itemCode", item.getString("itemCode")).put("title", item.getString("title"))
					.put("price", fen(item.getString("price"))).put("uploadPicUrl1", item.getString("img"))
					.put("url", ITEM_PAGE + item.getString("itemCode")).put("dap", "rec_" + (list.length() + 1))
					.put("poolId", 10000).put("tabId", 0));
		}
		return ShopServer.ok().put("data", new JSONObject().put("items", list));
	}

	/** A shop's H5 page: its coupons, each linking to the page that picks it, and its items. */
	private String shopPage(String id) throws Exception {
		JSONObject shop = shop(id);
		if (shop == null || profile(id).getString("weidianUrl").length() == 0) {
			return "<html><body>店铺不存在</body></html>";
		}
		StringBuilder page = new StringBuilder("<html><head><title>").append(shop.getString("shopName"))
				.append("</title></head><body><h1>").append(shop.getString("shopName"))
				.append("</h1><ul class=\"coupons\">");
		for (int i = 0; i < coupons.length(); i++) {
			JSONObject coupon = coupons.getJSONObject(i);
			if (coupon.getString("shopId").equals(id)) {
				page.append("<li><a href=\"").append(PICK_COUPON).append(coupon.getString("couponId")).append("\">")
						.append(coupon.getInt("amount")).append("元店铺优惠券 满").append(coupon.getInt("limit"))
						.append("元可用</a></li>");
			}
		}
		page.append("</ul><ul class=\"items\">");
		for (JSONObject item : itemsOf(id)) {
			page.append("<li><a href=\"").append(ITEM_PAGE).append(item.getString("itemCode")).append("\">")
					.append(item.getString("title")).append(" ￥").append(item.getString("price")).append("</a></li>");
		}
		return page.append("</ul></body></html>").toString();
	}

	/**
	 * Picks the coupon for the user whose cookies the page carries and sends the page on to the coupon
	 * list: with the coupon's value, minimum spend and period (Unix seconds), isRepeatPick=1 when the
	 * user has it already, isRepeatPick=0 when there is no such coupon; without a user, to the login.
	 */
	private String pickCoupon(ShopServer.Call call) throws Exception {
		JSONObject user = server.userOfCookie(call);
		if (user == null) {
			return H5_LOGIN + URLEncoder.encode(PICK_COUPON + call.param("couponId"), "UTF-8");
		}
		JSONObject coupon = null;
		for (int i = 0; i < coupons.length(); i++) {
			if (coupons.getJSONObject(i).getString("couponId").equals(call.param("couponId"))) {
				coupon = coupons.getJSONObject(i);
			}
		}
		if (coupon == null) {
			return COUPON_RESULT + "&isRepeatPick=0";
		}
		Set<String> own = picked.get(user.getString("wid"));
		if (own == null) {
			own = new LinkedHashSet<String>();
			picked.put(user.getString("wid"), own);
		}
		if (!own.add(coupon.getString("couponId"))) {
			return COUPON_RESULT + "&isRepeatPick=1";
		}
		return COUPON_RESULT + "&amount=" + coupon.getInt("amount") + "&limit=" + coupon.getInt("limit") + "&start="
				+ coupon.getLong("start") + "&end=" + coupon.getLong("end");
	}

	/** Whether the shop's name holds the keyword, or the title or category of an item it sells. */
	private boolean matches(JSONObject shop, String keyword) throws Exception {
		boolean matches = shop.getString("shopName").contains(keyword);
		for (JSONObject item : itemsOf(shop.getString("shopId"))) {
			matches |= item.getString("title").contains(keyword) || item.getString("category").contains(keyword);
		}
		return matches;
	}

	/** An item as a shop's page lists it; prices in fen. */
	private static JSONObject shopItem(JSONObject item) throws Exception {
		String img = item.getString("img");
		return new JSONObject().put("itemId", item.getString("itemCode")).put("title", item.getString("title"))
				.put("price", fen(item.getString("price"))).put("image", img).put("image80", img).put("image120", img)
				.put("image200", img).put("num", item.optLong("stock")).put("state", 1)
				.put("soldNum", item.optInt("soldNum"));
	}

	/** The shop's categories under parent (0: its top categories), in seed order. */
	private List<JSONObject> categoriesOf(String shopId, long parent) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < categories.length(); i++) {
			JSONObject category = categories.getJSONObject(i);
			if (category.getString("shopId").equals(shopId) && category.getLong("parentId") == parent) {
				list.add(category);
			}
		}
		return list;
	}

	private JSONObject categoryById(String shopId, String categoryId) throws Exception {
		for (int i = 0; i < categories.length(); i++) {
			JSONObject category = categories.getJSONObject(i);
			if (category.getString("shopId").equals(shopId)
					&& String.valueOf(category.getLong("categoryId")).equals(categoryId)) {
				return category;
			}
		}
		return null;
	}

	/** The items of the category and of its subcategories, each once. */
	private List<JSONObject> itemsIn(JSONObject category) throws Exception {
		Set<String> codes = new LinkedHashSet<String>(strings(category.getJSONArray("items")));
		for (JSONObject child : categoriesOf(category.getString("shopId"), category.getLong("categoryId"))) {
			codes.addAll(strings(child.getJSONArray("items")));
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String code : codes) {
			list.add(catalog.item(code));
		}
		return list;
	}

	private JSONObject shop(String id) throws Exception {
		for (int i = 0; i < shops.length(); i++) {
			if (shops.getJSONObject(i).getString("shopId").equals(id)) {
				return shops.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject profile(String id) throws Exception {
		for (int i = 0; i < profiles.length(); i++) {
			if (profiles.getJSONObject(i).getString("shopId").equals(id)) {
				return profiles.getJSONObject(i);
			}
		}
		return null;
	}

	/** The shop's items, best-selling first. */
	private List<JSONObject> itemsOf(String shopId) throws Exception {
		List<JSONObject> own = new ArrayList<JSONObject>();
		for (JSONObject item : allItems()) {
			if (shopId.equals(item.optString("shopId"))) {
				own.add(item);
			}
		}
		return bySales(own);
	}

	private List<JSONObject> allItems() throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < items.length(); i++) {
			list.add(items.getJSONObject(i));
		}
		return list;
	}

	/** The category of the shop's best-selling item. */
	private String mainCategory(String shopId) throws Exception {
		List<JSONObject> own = itemsOf(shopId);
		return own.isEmpty() ? "" : own.get(0).getString("category");
	}

	/** How many items the shop has sold. */
	private int soldNum(JSONObject shop) {
		int sold = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			sold += shop.optString("shopId").equals(item.optString("shopId")) ? item.optInt("soldNum") : 0;
		}
		return sold;
	}

	/** Its fans from before plus the users who follow it now. */
	private int likeCount(String shopId) throws Exception {
		return profile(shopId).getInt("fans") + server.followerCount(shopId);
	}

	/** The average rating times ten, rounded: a good review counts 5, a normal one 3 and a bad one 1. */
	private static int score(JSONObject profile) throws Exception {
		int good = profile.getInt("goodEval");
		int normal = profile.getInt("normalEval");
		int bad = profile.getInt("badEval");
		return (int) Math.round(10.0 * (5 * good + 3 * normal + bad) / Math.max(1, good + normal + bad));
	}

	/** The share of good reviews, in percent with one decimal, e.g. "97.4%". */
	private static String goodRate(JSONObject profile) throws Exception {
		int good = profile.getInt("goodEval");
		int all = Math.max(1, good + profile.getInt("normalEval") + profile.getInt("badEval"));
		return String.format(Locale.ROOT, "%.1f%%", 100.0 * good / all);
	}

	private static List<JSONObject> bySales(List<JSONObject> list) {
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optInt("soldNum") - a.optInt("soldNum");
			}
		});
		return list;
	}

	private static List<String> strings(JSONArray array) throws Exception {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}

	private static long fen(String yuan) {
		return Math.round(Double.parseDouble(yuan) * 100);
	}

	private static int parse(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
