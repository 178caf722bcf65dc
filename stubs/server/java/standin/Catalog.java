// Stand-in for the shop's catalogue backend (part of the stand-in server): items, searches, the gadget
// channel, favourites and interest tags, computed from seed.json and what the app posted.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class Catalog {
	private final ShopServer server;
	private final JSONArray items;
	private final JSONArray gimcrack;
	/** wid -> the item codes the user keeps as favourites. */
	private final Map<String, Set<String>> favourites = new HashMap<String, Set<String>>();
	/** wid -> the interest tag ids the user chose. */
	final Map<String, String> tags = new HashMap<String, String>();
	/** item code -> the item's search facets. */
	private final Map<String, JSONObject> facets = new HashMap<String, JSONObject>();
	private final JSONArray profiles;
	/** The items' categories in order of first use; a category's id is 100 + its index. */
	private final List<String> categories = new ArrayList<String>();
	/** The property names of the facets in order of first use; a property's id is 10 + its index. */
	private final List<String> propertyNames = new ArrayList<String>();
	/** "name:value" of every property value in order of first use; a value's id is 1000 + its index. */
	private final List<String> propertyValues = new ArrayList<String>();

	Catalog(ShopServer server, JSONObject seed) throws Exception {
		this.server = server;
		items = seed.getJSONArray("items");
		gimcrack = seed.getJSONArray("gimcrack");
		profiles = seed.getJSONArray("shopProfiles");
		JSONArray facetList = seed.getJSONArray("itemFacets");
		for (int i = 0; i < facetList.length(); i++) {
			JSONObject entry = facetList.getJSONObject(i);
			facets.put(entry.getString("itemCode"), entry);
			JSONObject props = entry.getJSONObject("props");
			for (Iterator<String> names = props.keys(); names.hasNext();) {
				String name = names.next();
				if (!propertyNames.contains(name)) {
					propertyNames.add(name);
				}
				if (!propertyValues.contains(name + ":" + props.getString(name))) {
					propertyValues.add(name + ":" + props.getString(name));
				}
			}
		}
		for (int i = 0; i < items.length(); i++) {
			if (!categories.contains(items.getJSONObject(i).getString("category"))) {
				categories.add(items.getJSONObject(i).getString("category"));
			}
		}
	}

	/** The answer to a catalogue call, or null when the path is not one. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		String path = call.path;
		if ("/api/s/list.xhtml".equals(path)) {
			return search(call);
		} else if ("/sinclude/app_playgoods_list.js".equals(path)) {
			return gimcrack();
		} else if ("/api/item/checkDulItemIsStore.xhtml".equals(path)) {
			JSONObject data = new JSONObject();
			Set<String> saved = favouritesOf(server.userOf(call));
			for (String code : call.param("ic").split(",")) {
				if (code.length() > 0) {
					data.put(code, saved.contains(code));
				}
			}
			return ShopServer.ok().put("data", data);
		} else if ("/api/fav/addFavItems.xhtml".equals(path) || "/api/fav/delFavItems.xhtml".equals(path)) {
			JSONObject user = server.userOf(call);
			if (user == null) {
				return ShopServer.notLoggedIn();
			}
			for (String code : call.param("items").split(",")) {
				if (code.length() == 0) {
					continue;
				}
				if (item(code) == null) {
					return new JSONObject().put("errCode", 404).put("msg", "商品不存在");
				}
				if (path.contains("add")) {
					favouritesOf(user).add(code);
				} else {
					favouritesOf(user).remove(code);
				}
			}
			return ShopServer.ok().put("msg", path.contains("add") ? "收藏成功" : "已取消收藏");
		} else if ("/api/interestTags/setUserTag.xhtml".equals(path)) {
			JSONObject user = server.userOf(call);
			if (user == null) {
				return ShopServer.notLoggedIn();
			}
			tags.put(user.getString("wid"), call.param("tagIds"));
			return ShopServer.ok();
		} else if ("/api/photoBuy/searchByPhoto.xhtml".equals(path)) {
			return photoSearch(call);
		}
		return null;
	}

	/**
	 * Items whose title or category holds the keyword or, when none does, any of its words (keyWords
	 * then names those words, joined by "~~~"); kept by the search screen's filters, sorted by os and
	 * cut to page pn of size ps. cluster and properties offer the categories and properties of the
	 * keyword's items, whose ids the filter p names.
	 */
	private JSONObject search(ShopServer.Call call) throws Exception {
		String keyword = ShopServer.decode(call.param("k"));
		List<JSONObject> found = matching(Collections.singletonList(keyword));
		String keyWords = "";
		List<String> words = new ArrayList<String>();
		for (String word : keyword.trim().split("\\s+")) {
			if (word.length() > 0) {
				words.add(word);
			}
		}
		if (found.isEmpty() && words.size() > 1) {
			found = matching(words);
			StringBuilder joined = new StringBuilder();
			for (String word : words) {
				joined.append(joined.length() == 0 ? "" : "~~~").append(word);
			}
			keyWords = joined.toString();
		}
		JSONArray cluster = cluster(found);
		JSONArray properties = properties(found);
		found = filtered(found, call);
		final String os = call.param("os");
		if ("15".equals(os) || "2".equals(os) || "24".equals(os) || "21".equals(os)) {
			final String key = "21".equals(os) ? "hot" : "soldNum";
			Collections.sort(found, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return facetOrItem(b, key) - facetOrItem(a, key);
				}
			});
		} else if ("6".equals(os) || "7".equals(os)) {
			Collections.sort(found, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					int ascending = Double.compare(Double.parseDouble(a.optString("price")),
							Double.parseDouble(b.optString("price")));
					return "6".equals(os) ? ascending : -ascending;
				}
			});
		}
		int page = Math.max(1, parse(call.param("pn"), 1));
		int size = Math.max(1, parse(call.param("ps"), 20));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			JSONObject item = found.get(i);
			list.put(new JSONObject().put("itemCode", item.getString("itemCode")).put("title", item.getString("title"))
					.put("price", item.getString("price")).put("soldNum", String.valueOf(item.optInt("soldNum")))
					.put("sellerNickName", item.getString("shopName")).put("mainImg120", item.getString("img"))
					.put("mainImg200", item.getString("img")).put("mainImg300", item.getString("img")));
		}
		return ShopServer.ok().put("data", new JSONObject().put("totalNum", found.size()).put("keyWords", keyWords)
				.put("items", list).put("shopList", new JSONArray()).put("cluster", cluster)
				.put("properties", properties));
	}

	/** The items whose title or category holds one of the words ("" holds every item). */
	private List<JSONObject> matching(List<String> words) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			for (String word : words) {
				if (word.length() == 0 || item.getString("title").contains(word)
						|| item.getString("category").contains(word)) {
					found.add(item);
					break;
				}
			}
		}
		return found;
	}

	/**
	 * The items that pass every filter the call sets: fm=1 free shipping, cod=2 cash on delivery,
	 * degree=2 second-hand, reightInsurance=1 return-shipping insurance, addr an area of the shop,
	 * bp and ep the lowest and highest price in yuan, p the category and property ids joined by "-".
	 */
	private List<JSONObject> filtered(List<JSONObject> found, ShopServer.Call call) throws Exception {
		List<JSONObject> kept = new ArrayList<JSONObject>();
		String addr = call.param("addr");
		for (JSONObject item : found) {
			JSONObject facets = facetsOf(item);
			double price = Double.parseDouble(item.getString("price"));
			boolean keep = (!"1".equals(call.param("fm")) || facets.optBoolean("freeMail"))
					&& (!"2".equals(call.param("cod")) || facets.optBoolean("cod"))
					&& (!"2".equals(call.param("degree")) || facets.optBoolean("used"))
					&& (!"1".equals(call.param("reightInsurance")) || facets.optBoolean("freightInsurance"))
					&& (addr.length() == 0 || areasOf(item.getString("shopId")).contains(addr))
					&& price >= parse(call.param("bp"), 0)
					&& price <= parse(call.param("ep"), Integer.MAX_VALUE);
			Set<String> ids = idsOf(item);
			for (String id : call.param("p").split("-")) {
				keep &= id.length() == 0 || ids.contains(id);
			}
			if (keep) {
				kept.add(item);
			}
		}
		return kept;
	}

	/** The categories of the items, each with its id (also its path) and how many items it has. */
	private JSONArray cluster(List<JSONObject> found) throws Exception {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (JSONObject item : found) {
			String category = item.getString("category");
			counts.put(category, counts.containsKey(category) ? counts.get(category) + 1 : 1);
		}
		JSONArray cluster = new JSONArray();
		for (Map.Entry<String, Integer> entry : counts.entrySet()) {
			String id = String.valueOf(100 + categories.indexOf(entry.getKey()));
			cluster.put(new JSONObject().put("clusterId", id).put("clusterName", entry.getKey())
					.put("clusterCount", String.valueOf(entry.getValue())).put("path", id));
		}
		return cluster;
	}

	/** The properties of the items, each with the values they have; a value's path is "property-value" ids. */
	private JSONArray properties(List<JSONObject> found) throws Exception {
		JSONArray properties = new JSONArray();
		for (String name : propertyNames) {
			Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
			for (JSONObject item : found) {
				JSONObject props = facetsOf(item).optJSONObject("props");
				String value = props == null ? "" : props.optString(name);
				if (value.length() > 0) {
					counts.put(value, counts.containsKey(value) ? counts.get(value) + 1 : 1);
				}
			}
			JSONArray options = new JSONArray();
			for (Map.Entry<String, Integer> entry : counts.entrySet()) {
				String id = String.valueOf(1000 + propertyValues.indexOf(name + ":" + entry.getKey()));
				options.put(new JSONObject().put("clusterId", id).put("clusterName", entry.getKey())
						.put("clusterCount", String.valueOf(entry.getValue()))
						.put("path", (10 + propertyNames.indexOf(name)) + "-" + id));
			}
			if (options.length() > 0) {
				properties.put(new JSONObject().put("name", name).put("options", options));
			}
		}
		return properties;
	}

	/** The ids the filter p may name for the item: its category's and its property values'. */
	private Set<String> idsOf(JSONObject item) throws Exception {
		Set<String> ids = new HashSet<String>();
		ids.add(String.valueOf(100 + categories.indexOf(item.getString("category"))));
		JSONObject props = facetsOf(item).optJSONObject("props");
		for (String name : propertyNames) {
			if (props != null && props.has(name)) {
				ids.add(String.valueOf(1000 + propertyValues.indexOf(name + ":" + props.getString(name))));
			}
		}
		return ids;
	}

	/** The item's search facets (shipping, condition, shelf date, popularity, properties); none: {}. */
	JSONObject facetsOf(JSONObject item) {
		JSONObject own = facets.get(item.optString("itemCode"));
		return own == null ? new JSONObject() : own;
	}

	/** The item's number of that name, or its facet's (popularity "hot"). */
	private int facetOrItem(JSONObject item, String key) {
		return item.has(key) ? item.optInt(key) : facetsOf(item).optInt(key);
	}

	/** The areas (cities, provinces, regions) the shop ships from. */
	private List<String> areasOf(String shopId) throws Exception {
		List<String> areas = new ArrayList<String>();
		for (int i = 0; i < profiles.length(); i++) {
			JSONObject profile = profiles.getJSONObject(i);
			if (profile.getString("shopId").equals(shopId)) {
				JSONArray list = profile.getJSONArray("areas");
				for (int j = 0; j < list.length(); j++) {
					areas.add(list.getString(j));
				}
			}
		}
		return areas;
	}

	/** The gadget channel: groups of items by day. */
	private JSONObject gimcrack() throws Exception {
		JSONArray goods = new JSONArray();
		for (int i = 0; i < gimcrack.length(); i++) {
			JSONObject group = gimcrack.getJSONObject(i);
			JSONArray sub = new JSONArray();
			JSONArray codes = group.getJSONArray("items");
			for (int j = 0; j < codes.length(); j++) {
				JSONObject item = item(codes.getString(j));
				sub.put(new JSONObject().put("pid", item.getString("itemCode")).put("title", item.getString("title"))
						.put("desc", item.getString("desc")).put("img", item.getString("img")));
			}
			goods.put(new JSONObject().put("goodsDate", group.getString("goodsDate"))
					.put("goodsName", group.getString("goodsName")).put("sub", sub));
		}
		return new JSONObject().put("goods", goods);
	}

	/** Items of the photographed category (0: all); the photo must have been sent. */
	private JSONObject photoSearch(ShopServer.Call call) throws Exception {
		if (!call.files.containsKey("image")) {
			return new JSONObject().put("errCode", 1).put("msg", "请上传图片");
		}
		int category = parse(call.param("category"), 0);
		JSONArray data = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (category == 0 || item.optInt("photoCategory") == category) {
				data.put(new JSONObject().put("itemCode", item.getString("itemCode")).put("title", item.getString("title"))
						.put("price", item.getString("price")).put("img", item.getString("img")));
			}
		}
		return ShopServer.ok().put("data", data);
	}

	JSONObject item(String code) throws Exception {
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString("itemCode").equals(code)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	Set<String> favouritesOf(JSONObject user) throws Exception {
		if (user == null) {
			return new LinkedHashSet<String>();
		}
		Set<String> saved = favourites.get(user.getString("wid"));
		if (saved == null) {
			saved = new LinkedHashSet<String>();
			favourites.put(user.getString("wid"), saved);
		}
		return saved;
	}

	/** How many users keep the item as a favourite. */
	int favouriteCount(String code) {
		int count = 0;
		for (Set<String> saved : favourites.values()) {
			count += saved.contains(code) ? 1 : 0;
		}
		return count;
	}

	private static int parse(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
