// Stand-in for the shop's catalogue backend (part of the stand-in server): items, searches, the gadget
// channel, favourites and interest tags, computed from seed.json and what the app posted.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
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

	Catalog(ShopServer server, JSONObject seed) throws Exception {
		this.server = server;
		items = seed.getJSONArray("items");
		gimcrack = seed.getJSONArray("gimcrack");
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
		} else if ("/api/item/getItem.xhtml".equals(path)) {
			JSONObject item = item(call.param("ic"));
			if (item == null) {
				return new JSONObject().put("errCode", 404).put("msg", "商品不存在");
			}
			JSONObject itemBO = new JSONObject().put("itemCode", item.getString("itemCode"))
					.put("itemName", item.getString("title")).put("shopName", item.getString("shopName"))
					.put("resultPrice", Math.round(Double.parseDouble(item.getString("price")) * 100))
					.put("stockCount", item.getInt("stock")).put("picLink", item.getString("img"))
					.put("vecImg", new JSONArray().put(item.getString("img")));
			return ShopServer.ok().put("data", new JSONObject().put("itemBO", itemBO));
		} else if ("/api/photoBuy/searchByPhoto.xhtml".equals(path)) {
			return photoSearch(call);
		}
		return null;
	}

	/** Items whose title or category holds the keyword, sorted by os and cut to page pn of size ps. */
	private JSONObject search(ShopServer.Call call) throws Exception {
		String keyword = ShopServer.decode(call.param("k"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (keyword.length() == 0 || item.getString("title").contains(keyword)
					|| item.getString("category").contains(keyword)) {
				found.add(item);
			}
		}
		if ("15".equals(call.param("os")) || "2".equals(call.param("os"))) {
			Collections.sort(found, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return b.optInt("soldNum") - a.optInt("soldNum");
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
		return ShopServer.ok().put("data", new JSONObject().put("totalNum", found.size()).put("keyWords", keyword)
				.put("items", list).put("shopList", new JSONArray()).put("cluster", new JSONArray())
				.put("properties", new JSONArray()));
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

	private Set<String> favouritesOf(JSONObject user) throws Exception {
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

	private static int parse(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
