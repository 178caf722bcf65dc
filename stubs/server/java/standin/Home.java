// Stand-in for the home tab's and its channels' backend (part of the stand-in server): content blocks, the
// recommendation stream, hot-category shops and items, privilege prices, global shop, discover feed.
package standin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class Home {
	/** The privilege channel's price is this share, in percent, of the item's price. */
	private static final int EXCLUSIVE_PERCENT = 90;
	/** The H5 page of an item, followed by its code. */
	private static final String ITEM_PAGE = "http://m.shop.example/item.html?ic=";

	private final ShopServer server;
	private final Catalog catalog;
	private final JSONArray items;
	private final JSONArray shops;
	private final JSONArray pools;
	private final JSONArray acts;
	private final JSONObject gchoice;
	/** Path -> the content block served there as it is. */
	private final JSONObject blocks;
	/** The exposure reports the app posted. */
	private final List<String> exposures = new ArrayList<String>();

	Home(ShopServer server, JSONObject seed, Catalog catalog) throws Exception {
		this.server = server;
		this.catalog = catalog;
		items = seed.getJSONArray("items");
		shops = seed.getJSONArray("shops");
		pools = seed.getJSONArray("pools");
		acts = seed.getJSONArray("recommendActs");
		gchoice = seed.getJSONObject("gchoice");
		blocks = seed.getJSONObject("blocks");
	}

	/** The answer to a call of the home tab or its channels, or null when the path is not one. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		String path = call.path;
		if (blocks.has(path)) {
			return blocks.getJSONObject(path);
		} else if ("/api/gchoice/getGchoice.xhtml".equals(path)) {
			return gchoice();
		} else if ("/api/recommend/recommendMultiple.xhtml".equals(path)) {
			return recommendMultiple(call);
		} else if ("/api/bi/exposure.xhtml".equals(path)) {
			exposures.add(call.param("content"));
			return ShopServer.ok();
		} else if ("/api/discover/shopItem.xhtml".equals(path)) {
			return shopItems(call);
		} else if ("/api/item/getItemsBasic.xhtml".equals(path) || "/api/item/getItemsPrice.xhtml".equals(path)) {
			return commodities(call, path.contains("Price"));
		} else if ("/api/item/getExclusiveItems.xhtml".equals(path)) {
			return exclusive(call);
		} else if ("/api/globalshop/recommendItems.xhtml".equals(path)) {
			return globalItems();
		} else if ("/api/globalshop/getShopsInfo.xhtml".equals(path)) {
			return globalShops(call);
		} else if ("/api/fav/addFavShop.xhtml".equals(path) || "/api/fav/delFavShops.xhtml".equals(path)) {
			return follow(call, path.contains("add"));
		} else if ("/api/discover/newDiscover.xhtml".equals(path)) {
			return discover();
		}
		return null;
	}

	/** The timed sale of one item: today's session, or tomorrow's once today's has ended. */
	private JSONObject gchoice() throws Exception {
		JSONObject item = catalog.item(gchoice.getString("itemCode"));
		Calendar start = Calendar.getInstance();
		long now = start.getTimeInMillis() / 1000;
		start.set(Calendar.HOUR_OF_DAY, gchoice.getInt("startHour"));
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		Calendar end = (Calendar) start.clone();
		end.set(Calendar.HOUR_OF_DAY, gchoice.getInt("endHour"));
		if (end.getTimeInMillis() / 1000 <= now) {
			start.add(Calendar.DAY_OF_MONTH, 1);
			end.add(Calendar.DAY_OF_MONTH, 1);
		}
		JSONObject data = new JSONObject().put("gsontitle", gchoice.getString("gsontitle"))
				.put("nowTime", String.valueOf(now)).put("areaStartTime", String.valueOf(start.getTimeInMillis() / 1000))
				.put("areaEndTime", String.valueOf(end.getTimeInMillis() / 1000))
				.put("itemId", item.getString("itemCode")).put("itemName", item.getString("title"))
				.put("picUrl", item.getString("img")).put("picUrl2", item.getString("img"))
				.put("picUrl3", item.getString("img")).put("url", ITEM_PAGE + item.getString("itemCode"))
				.put("marketPrice", String.valueOf(fen(item.getString("price"))))
				.put("price", String.valueOf(nowPrice(item))).put("stock", String.valueOf(item.getInt("stock")))
				.put("shopId", item.getString("shopId"));
		return new JSONObject().put("errCode", "0").put("retCode", "0").put("msg", "").put("data", data);
	}

	/**
	 * The waterfall: the best-selling items of the asked interest pools (the general pool when none of
	 * them has an item), a shop of those items after every third item and an activity after every fifth;
	 * the shops and activities left over close the stream.
	 */
	private JSONObject recommendMultiple(ShopServer.Call call) throws Exception {
		int size = parse(call.param("pageSize"), 100);
		int shopSize = parse(call.param("pageSize2"), size);
		Map<String, String> poolOf = new LinkedHashMap<String, String>();
		for (String poolId : split(call.param("poolIds"))) {
			fillPool(poolId, poolOf);
		}
		for (int i = 0; i < pools.length() && poolOf.isEmpty(); i++) {
			if (pools.getJSONObject(i).getJSONArray("categories").length() == 0) {
				fillPool(pools.getJSONObject(i).getString("poolId"), poolOf);
			}
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String code : poolOf.keySet()) {
			found.add(catalog.item(code));
		}
		sortBySales(found);
		List<JSONObject> products = found.subList(0, Math.min(size, found.size()));
		List<JSONObject> streamShops = new ArrayList<JSONObject>();
		for (JSONObject item : products) {
			JSONObject shop = shop(item.getString("shopId"));
			if (!streamShops.contains(shop) && streamShops.size() < shopSize) {
				streamShops.add(shop);
			}
		}
		JSONArray data = new JSONArray();
		int shopsPut = 0;
		int actsPut = 0;
		for (int i = 0; i < products.size(); i++) {
			JSONObject item = products.get(i);
			data.put(new JSONObject().put("t", "I").put("itemCode", item.getString("itemCode"))
					.put("itemId", item.getString("itemCode")).put("title", item.getString("title"))
					.put("price", nowPrice(item)).put("uploadPicUrl1", item.getString("img"))
					.put("dap", poolOf.get(item.getString("itemCode")) + "_" + (i + 1)));
			if ((i + 1) % 3 == 0 && shopsPut < streamShops.size()) {
				data.put(streamShop(streamShops.get(shopsPut++), poolOf));
			}
			if ((i + 1) % 5 == 0 && actsPut < acts.length()) {
				data.put(act(acts.getJSONObject(actsPut++)));
			}
		}
		while (shopsPut < streamShops.size()) {
			data.put(streamShop(streamShops.get(shopsPut++), poolOf));
		}
		while (actsPut < acts.length()) {
			data.put(act(acts.getJSONObject(actsPut++)));
		}
		return new JSONObject().put("errCode", "0").put("msg", "").put("data", data);
	}

	/** Puts the codes of the pool's items, mapped to the pool, into poolOf; an unknown pool adds none. */
	private void fillPool(String poolId, Map<String, String> poolOf) throws Exception {
		for (int i = 0; i < pools.length(); i++) {
			JSONObject pool = pools.getJSONObject(i);
			if (!pool.getString("poolId").equals(poolId)) {
				continue;
			}
			JSONArray categories = pool.getJSONArray("categories");
			for (int j = 0; j < items.length(); j++) {
				JSONObject item = items.getJSONObject(j);
				boolean inPool = categories.length() == 0;
				for (int k = 0; k < categories.length(); k++) {
					inPool |= categories.getString(k).equals(item.getString("category"));
				}
				if (inPool && !poolOf.containsKey(item.getString("itemCode"))) {
					poolOf.put(item.getString("itemCode"), poolId);
				}
			}
		}
	}

	private JSONObject streamShop(JSONObject shop, Map<String, String> poolOf) throws Exception {
		JSONArray pictures = new JSONArray();
		String dap = "";
		for (JSONObject item : itemsOf(shop.getString("shopId"))) {
			pictures.put(item.getString("img"));
			if (dap.length() == 0 && poolOf.containsKey(item.getString("itemCode"))) {
				dap = poolOf.get(item.getString("itemCode")) + "_s" + shop.getString("shopId");
			}
		}
		return new JSONObject().put("t", "S").put("shopId", shop.getString("shopId"))
				.put("shopName", shop.getString("shopName")).put("logo", shop.getString("logo"))
				.put("newItemCount", shop.getInt("newItemCount")).put("itemPic", pictures).put("dap", dap);
	}

	private static JSONObject act(JSONObject act) throws Exception {
		return new JSONObject().put("t", "P").put("title", act.getString("title")).put("url", act.getString("url"))
				.put("img", act.getString("img"));
	}

	/** The asked shops, in the asked order, each with its pageSize best-selling items. */
	private JSONObject shopItems(ShopServer.Call call) throws Exception {
		int size = parse(call.param("pageSize"), 10);
		String[] daps = call.param("daps").split(",", -1);
		List<String> ids = split(call.param("shopIds"));
		JSONArray data = new JSONArray();
		for (int i = 0; i < ids.size(); i++) {
			JSONObject shop = shop(ids.get(i));
			if (shop == null) {
				continue;
			}
			String dap = i < daps.length ? daps[i] : "";
			JSONArray goods = new JSONArray();
			List<JSONObject> own = itemsOf(shop.getString("shopId"));
			for (JSONObject item : own.subList(0, Math.min(size, own.size()))) {
				goods.put(new JSONObject().put("ic", item.getString("itemCode")).put("pic", item.getString("img"))
						.put("price", nowPrice(item)).put("itemWeiDian", "").put("dap", dap));
			}
			data.put(new JSONObject().put("shopId", shop.getString("shopId")).put("shopName", shop.getString("shopName"))
					.put("logo", shop.getString("logo")).put("newItemCount", shop.getInt("newItemCount"))
					.put("sellerCredit", shop.getInt("sellerCredit"))
					.put("sellerCreditLevel", shop.getString("sellerCreditLevel")).put("shopWeiDian", "")
					.put("dap", dap).put("goods", goods));
		}
		return ShopServer.ok().put("retCode", 0).put("data", data);
	}

	/** The asked items: their basic facts, and with slow also their prices in fen. */
	private JSONObject commodities(ShopServer.Call call, boolean slow) throws Exception {
		JSONArray list = new JSONArray();
		for (String code : split(call.param("itemIds"))) {
			JSONObject item = catalog.item(code);
			if (item == null) {
				continue;
			}
			JSONObject entry = new JSONObject().put("itemCode", code).put("title", item.getString("title"))
					.put("imgUrl", item.getString("img")).put("itemUrl", ITEM_PAGE + code).put("price", nowPrice(item));
			if (slow) {
				entry.put("itemPrice", fen(item.getString("price"))).put("resultPrice", nowPrice(item));
			}
			list.put(entry);
		}
		return ShopServer.ok().put("itemList", list);
	}

	/** The asked items at the app's exclusive price and what that saves, in fen. */
	private JSONObject exclusive(ShopServer.Call call) throws Exception {
		JSONArray list = new JSONArray();
		for (String code : split(call.param("itemIds"))) {
			JSONObject item = catalog.item(code);
			if (item == null) {
				continue;
			}
			long price = fen(item.getString("price"));
			long exclusivePrice = Math.round(price * EXCLUSIVE_PERCENT / 100.0);
			list.put(new JSONObject().put("itemCode", code).put("title", item.getString("title"))
					.put("picLink", item.getString("img")).put("exclusivePrice", exclusivePrice)
					.put("savePrice", price - exclusivePrice));
		}
		return ShopServer.ok().put("itemList", list);
	}

	/** The global shop's items; prices are text in fen, activePrice the price paid now. */
	private JSONObject globalItems() throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (!item.optBoolean("global")) {
				continue;
			}
			list.put(new JSONObject().put("shopId", Long.parseLong(item.getString("shopId")))
					.put("shopName", item.getString("shopName")).put("itemCode", item.getString("itemCode"))
					.put("url", ITEM_PAGE + item.getString("itemCode")).put("title", item.getString("title"))
					.put("price", String.valueOf(fen(item.getString("price"))))
					.put("activePrice", String.valueOf(nowPrice(item))).put("uploadPicUrl1", item.getString("img")));
		}
		return ShopServer.ok().put("data", new JSONObject().put("items", list));
	}

	/** The asked shops with their items and whether the signed-in user follows them. */
	private JSONObject globalShops(ShopServer.Call call) throws Exception {
		Set<String> following = followedBy(server.userOf(call));
		JSONArray data = new JSONArray();
		for (String id : split(call.param("shopIds"))) {
			JSONObject shop = shop(id);
			if (shop == null) {
				continue;
			}
			JSONArray itemList = new JSONArray();
			for (JSONObject item : itemsOf(id)) {
				itemList.put(new JSONObject().put("itemCode", item.getString("itemCode"))
						.put("itemName", item.getString("title")).put("itemPic", item.getString("img"))
						.put("price", nowPrice(item)).put("soldNum", item.optLong("soldNum")));
			}
			data.put(new JSONObject().put("shopId", Long.parseLong(id)).put("shopName", shop.getString("shopName"))
					.put("shopLogo", shop.getString("logo")).put("isStore", following.contains(id))
					.put("itemList", itemList));
		}
		return ShopServer.ok().put("data", data);
	}

	/** Follows the shop (shopId) or unfollows the shops (items, else shopId) for the signed-in user. */
	private JSONObject follow(ShopServer.Call call, boolean add) throws Exception {
		JSONObject user = server.userOf(call);
		if (user == null) {
			return ShopServer.notLoggedIn();
		}
		String ids = add || call.param("items").length() == 0 ? call.param("shopId") : call.param("items");
		for (String id : split(ids)) {
			if (shop(id) == null) {
				return new JSONObject().put("errCode", 404).put("msg", "店铺不存在");
			}
		}
		for (String id : split(ids)) {
			if (add) {
				followedBy(user).add(id);
			} else {
				followedBy(user).remove(id);
			}
		}
		return ShopServer.ok().put("msg", add ? "关注成功" : "已取消关注");
	}

	/** The discover feed: the shops outside the global shop with their items, global items, group buys. */
	private JSONObject discover() throws Exception {
		JSONArray shopWD = new JSONArray();
		for (int i = 0; i < shops.length(); i++) {
			JSONObject shop = shops.getJSONObject(i);
			if (shop.optBoolean("global")) {
				continue;
			}
			JSONArray itemList = new JSONArray();
			for (JSONObject item : itemsOf(shop.getString("shopId"))) {
				itemList.put(new JSONObject().put("itemCode", item.getString("itemCode"))
						.put("itemPic", item.getString("img")).put("price", nowPrice(item)).put("dap", ""));
			}
			shopWD.put(new JSONObject().put("shopId", shop.getString("shopId")).put("shopName", shop.getString("shopName"))
					.put("dap", "wd_" + (shopWD.length() + 1)).put("itemList", itemList));
		}
		JSONArray goodsGlobal = new JSONArray();
		JSONArray goodsPPY = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			JSONObject good = new JSONObject().put("itemCode", item.getString("itemCode"))
					.put("itemName", item.getString("title")).put("itemPic", item.getString("img"))
					.put("price", fen(item.getString("price")));
			if (item.optBoolean("global")) {
				goodsGlobal.put(new JSONObject(good.toString()).put("dap", "global_" + (goodsGlobal.length() + 1))
						.put("activePrice", item.has("activePrice") ? fen(item.getString("activePrice")) : 0));
			}
			if (item.optInt("tuanNum") > 0) {
				goodsPPY.put(new JSONObject(good.toString()).put("dap", "ppy_" + (goodsPPY.length() + 1))
						.put("activePrice", fen(item.getString("tuanPrice"))).put("tuanNum", item.getInt("tuanNum")));
			}
		}
		return ShopServer.ok().put("data", new JSONObject().put("shopWD", shopWD).put("goodsGlobal", goodsGlobal)
				.put("goodsPPY", goodsPPY));
	}

	private JSONObject shop(String id) throws Exception {
		for (int i = 0; i < shops.length(); i++) {
			if (shops.getJSONObject(i).getString("shopId").equals(id)) {
				return shops.getJSONObject(i);
			}
		}
		return null;
	}

	/** The shop's items, best-selling first. */
	private List<JSONObject> itemsOf(String shopId) throws Exception {
		List<JSONObject> own = new ArrayList<JSONObject>();
		for (int i = 0; i < items.length(); i++) {
			if (shopId.equals(items.getJSONObject(i).optString("shopId"))) {
				own.add(items.getJSONObject(i));
			}
		}
		sortBySales(own);
		return own;
	}

	private Set<String> followedBy(JSONObject user) throws Exception {
		return server.followedShops(user);
	}

	private static void sortBySales(List<JSONObject> list) {
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optInt("soldNum") - a.optInt("soldNum");
			}
		});
	}

	/** The price paid now, in fen: the active price where the item has one. */
	private static long nowPrice(JSONObject item) throws Exception {
		return fen(item.optString("activePrice", item.getString("price")));
	}

	private static long fen(String yuan) {
		return Math.round(Double.parseDouble(yuan) * 100);
	}

	/** The non-empty entries of a comma list. */
	private static List<String> split(String list) {
		List<String> entries = new ArrayList<String>();
		for (String entry : list.split(",")) {
			if (entry.trim().length() > 0) {
				entries.add(entry.trim());
			}
		}
		return entries;
	}

	private static int parse(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
