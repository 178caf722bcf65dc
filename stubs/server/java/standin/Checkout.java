// Stand-in for the shop's cart, checkout and payment backend (part of the stand-in server): each user's cart and
// delivery addresses, the pricing of an order shop by shop (SKU prices, the shop's promotions and shipping
// options, cash on delivery), the deals it places into the shared order store, and the cashiers that take
// their payment. Nothing here moves money: a placed deal waits for its payment until something pays it.
package standin;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

class Checkout {
	/** The state of a placed deal that waits for its payment. */
	static final String WAIT_PAY = "DS_WAIT_BUYER_PAY";
	/** The state of a cash-on-delivery deal, which waits for the seller instead. */
	static final String COD_WAIT_SHIP = "STATE_COD_WAIT_SHIP";
	/** The pay platforms: Tenpay, cash on delivery, WeChat, JD cashier, UnionPay. */
	static final int CFT = 0, COD = 1, WX = 2, JD = 5, UNION = 7;
	/** The mail type of the cash-on-delivery shipping. */
	private static final int COD_MAIL_TYPE = 11;
	/** Cash on delivery takes deals of 5 to 10000 yuan. */
	private static final long COD_MIN = 500, COD_MAX = 1000000;
	/** A user with this many deals waiting for payment places no more. */
	private static final int MAX_UNPAID = 20;
	private static final int MAX_ADDRESSES = 20;
	/** The app's regions: id -> {parentId, name}, read at the first address saved. */
	private static Map<String, String[]> regions;
	private static final String PAY_PAGES = "https://app.shop.example/api/pay/";

	private final ShopServer server;
	private final Catalog catalog;
	private final JSONArray items;
	private final JSONArray shops;
	/** Each shop's shipping options: shopId, mailType, name, fee (yuan). */
	private final JSONArray shipOptions;
	/** Each shop's promotions: shopId, favorId, desc, minimum and favor (yuan), postFree. */
	private final JSONArray salePromotions;
	private final JSONObject activitySwitch;
	/** wid -> the user's delivery addresses. */
	private final Map<String, List<JSONObject>> addresses = new HashMap<String, List<JSONObject>>();
	private long nextAddressId;
	/** The id of the next cheap-deal group that an order opens. */
	private long nextGroupId = 600001;

	Checkout(ShopServer server, JSONObject seed, Catalog catalog) throws Exception {
		this.server = server;
		this.catalog = catalog;
		items = seed.getJSONArray("items");
		shops = seed.getJSONArray("shops");
		shipOptions = seed.getJSONArray("shipOptions");
		salePromotions = seed.getJSONArray("salePromotions");
		activitySwitch = seed.getJSONObject("activitySwitch");
		JSONArray seeded = seed.getJSONArray("addresses");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject address = new JSONObject(seeded.getJSONObject(i).toString());
			addressesOf(address.getString("wid")).add(address);
			nextAddressId = Math.max(nextAddressId, address.getLong("addressId") + 1);
		}
		JSONArray carts = seed.getJSONArray("carts");
		for (int i = 0; i < carts.length(); i++) {
			JSONObject line = carts.getJSONObject(i);
			cartOf(line.getString("wid")).add(new JSONObject().put("itemCode", line.getString("itemCode"))
					.put("itemAttr", line.getString("itemAttr")).put("buyNum", line.getInt("buyNum"))
					.put("sceneId", line.getString("sceneId")));
		}
	}

	/** The answer to a call, or null when the path is not one of these. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		String path = call.path;
		if ("/json/app/activity/app_activity_switch.js".equals(path)) {
			return new JSONObject().put("data", new JSONArray().put(activitySwitch));
		} else if ("/api/recommend/recommendGoods.xhtml".equals(path)) {
			return recommend(call);
		} else if (path.startsWith("/api/pay/") && !path.endsWith("Api.xhtml")) {
			// The cashier pages, which a WebView opens without the app's token.
			return cashierPage(call);
		} else if ("/m2/ttj/tuan_detail.html".equals(path)) {
			call.text = cheapDealPage(catalog.item(call.param("ic")));
			return ShopServer.ok();
		} else if ("/m2/ttj/tuan_result.html".equals(path)) {
			call.text = groupPage(call.param("gid"));
			return ShopServer.ok();
		}
		boolean ours = path.startsWith("/api/cart/") && !"/api/cart/addCmdy.xhtml".equals(path)
				|| path.startsWith("/api/recvaddr/") || path.startsWith("/api/promote/")
				|| path.startsWith("/api/deal/submit") || "/api/deal/takeCheapSubmitOrder.xhtml".equals(path)
				|| path.startsWith("/api/shippingfee/") || path.startsWith("/api/pay/");
		if (!ours) {
			return null;
		}
		JSONObject user = server.userOf(call);
		if (user == null) {
			return ShopServer.notLoggedIn();
		}
		if ("/api/cart/viewCmdy.xhtml".equals(path)) {
			return cartView(user);
		} else if ("/api/cart/modifyCmdy.xhtml".equals(path)) {
			return modifyCounts(call, user);
		} else if ("/api/cart/modifyCmdyV2.xhtml".equals(path)) {
			return modifySku(call, user);
		} else if ("/api/cart/rmvCmdy.xhtml".equals(path)) {
			return removeFromCart(call, user);
		} else if ("/api/recvaddr/list.xhtml".equals(path)) {
			return ShopServer.ok().put("data", new JSONObject().put("recvAddrs",
					new JSONObject().put("addressList", addressList(user, null))));
		} else if ("/api/recvaddr/add.xhtml".equals(path) || "/api/recvaddr/update.xhtml".equals(path)) {
			return saveAddress(call, user);
		} else if ("/api/recvaddr/del.xhtml".equals(path)) {
			JSONObject address = address(user, call.param("addrId"));
			if (address == null) {
				return error(404, "收货地址不存在");
			}
			addressesOf(user.getString("wid")).remove(address);
			return ShopServer.ok();
		} else if ("/api/cart/confirmOrderV2.xhtml".equals(path) || "/api/cart/confirmOrderV3.xhtml".equals(path)) {
			return confirmCart(call, user);
		} else if ("/api/promote/queryPromote.xhtml".equals(path)
				|| "/api/promote/newQueryPromote.xhtml".equals(path)) {
			return confirmDealList(call, user);
		} else if ("/api/promote/takeCheapQueryPromote.xhtml".equals(path)) {
			return confirmCheapDeal(call, user);
		} else if ("/api/promote/payRecommendsPromote.xhtml".equals(path)) {
			return payTypes(call, user);
		} else if ("/api/cart/multiMakeOrder.xhtml".equals(path) || "/api/cart/makeOrder.xhtml".equals(path)) {
			return makeCartOrders(call, user);
		} else if ("/api/deal/submitOrder.xhtml".equals(path) || "/api/deal/submitV3Order.xhtml".equals(path)) {
			return submitBuyNow(call, user);
		} else if ("/api/deal/submitV2Order.xhtml".equals(path)) {
			return previewBuyNow(call, user);
		} else if ("/api/deal/takeCheapSubmitOrder.xhtml".equals(path)) {
			return submitCheapDeal(call, user);
		} else if ("/api/shippingfee/getCod.xhtml".equals(path)) {
			return codFee(call);
		} else if ("/api/shippingfee/getMultiCod.xhtml".equals(path)) {
			return codFees(call);
		} else if ("/api/pay/gettksApi.xhtml".equals(path)) {
			return tenpay(call, user);
		} else if ("/api/pay/unifiedPaymentPlatformApi.xhtml".equals(path)
				|| "/api/pay/jdCashierPayApi.xhtml".equals(path)) {
			return unifiedPay(call, user);
		} else if ("/api/pay/unionpayApi.xhtml".equals(path)) {
			return unionPay(call, user);
		} else if ("/api/pay/modifyPayTypeApi.xhtml".equals(path)) {
			return modifyPayType(call, user);
		}
		return null;
	}

	// ---- the cart ----

	private List<JSONObject> cartOf(String wid) {
		List<JSONObject> cart = server.product.carts.get(wid);
		if (cart == null) {
			cart = new ArrayList<JSONObject>();
			server.product.carts.put(wid, cart);
		}
		return cart;
	}

	/**
	 * The cart by shop: the lines that can be bought as they are, and those that cannot (sold out, short of
	 * stock or over the item's limit) with the reason; the total of the first.
	 */
	private JSONObject cartView(JSONObject user) throws Exception {
		List<JSONObject> cart = cartOf(user.getString("wid"));
		Map<String, JSONObject> normal = new LinkedHashMap<String, JSONObject>();
		Map<String, JSONObject> problem = new LinkedHashMap<String, JSONObject>();
		long total = 0;
		for (JSONObject line : cart) {
			JSONObject item = catalog.item(line.getString("itemCode"));
			JSONObject sku = sku(item, line.getString("itemAttr"));
			int num = line.getInt("buyNum");
			String reason = problem(item, sku, num, countOf(cart, item.getString("itemCode")));
			long unit = unitPrice(item, sku);
			JSONObject entry = new JSONObject().put("buyNum", num).put("supportCod", !item.optBoolean("global"))
					.put("mainLogoUrl", logo(item, sku)).put("maxNum", maxNum(item, sku))
					.put("itemTitle", item.getString("title")).put("itemAttr", line.getString("itemAttr"))
					.put("totalPrice", unit * num).put("itemCode", item.getString("itemCode"))
					.put("errorCode", reason == null ? "0" : "1").put("errorDesc", reason == null ? "" : reason)
					.put("sceneId", line.optString("sceneId")).put("mostLowPrice", new JSONObject()
							.put("priceType", 0).put("priceTypeDesc", "单价").put("priceValue", unit));
			Map<String, JSONObject> groups = reason == null ? normal : problem;
			JSONObject group = groups.get(item.getString("shopId"));
			if (group == null) {
				group = new JSONObject().put("shopType", shopType(item.getString("shopId")))
						.put("shopName", item.getString("shopName")).put("sellerUin", item.getString("shopId"))
						.put("items", new JSONArray());
				groups.put(item.getString("shopId"), group);
			}
			group.getJSONArray("items").put(entry);
			if (reason == null) {
				total += unit * num;
			}
		}
		return ShopServer.ok().put("data", new JSONObject().put("totalPrice", total)
				.put("normalItems", new JSONArray(normal.values())).put("problemItems", new JSONArray(problem.values())));
	}

	/** Sets the counts of the lines in itemList (itemCode$attr$num~...), all of them or none. */
	private JSONObject modifyCounts(ShopServer.Call call, JSONObject user) throws Exception {
		List<JSONObject> cart = cartOf(user.getString("wid"));
		Map<JSONObject, Integer> counts = new LinkedHashMap<JSONObject, Integer>();
		for (String entry : ShopServer.decode(call.param("itemList")).split("~")) {
			String[] fields = entry.split("\\$", -1);
			if (fields.length < 3) {
				continue;
			}
			JSONObject line = line(cart, fields[0], fields[1]);
			if (line == null) {
				return error(404, "购物车中没有该商品");
			}
			counts.put(line, parse(fields[2], 0));
		}
		List<JSONObject> after = new ArrayList<JSONObject>();
		for (JSONObject line : cart) {
			JSONObject copy = new JSONObject(line.toString());
			if (counts.containsKey(line)) {
				copy.put("buyNum", counts.get(line));
			}
			after.add(copy);
		}
		for (JSONObject line : counts.keySet()) {
			JSONObject error = checkCount(after, line.getString("itemCode"), line.getString("itemAttr"),
					counts.get(line));
			if (error != null) {
				return error;
			}
		}
		for (JSONObject line : counts.keySet()) {
			line.put("buyNum", counts.get(line));
		}
		return cartView(user);
	}

	/** Moves the line oldItem (itemCode$attr$num) to the SKU of newItem, joining a line of that SKU. */
	private JSONObject modifySku(ShopServer.Call call, JSONObject user) throws Exception {
		List<JSONObject> cart = cartOf(user.getString("wid"));
		String[] from = ShopServer.decode(call.param("oldItem")).split("\\$", -1);
		String[] to = ShopServer.decode(call.param("newItem")).split("\\$", -1);
		JSONObject line = from.length < 3 ? null : line(cart, from[0], from[1]);
		if (line == null || to.length < 3 || !to[0].equals(from[0])) {
			return error(404, "购物车中没有该商品");
		}
		JSONObject item = catalog.item(to[0]);
		if (sku(item, to[1]) == null) {
			return error(2, "请选择商品规格");
		}
		JSONObject joined = to[1].equals(from[1]) ? null : line(cart, to[0], to[1]);
		int num = parse(to[2], 0) + (joined == null ? 0 : joined.getInt("buyNum"));
		List<JSONObject> after = new ArrayList<JSONObject>();
		for (JSONObject each : cart) {
			if (each != line && each != joined) {
				after.add(each);
			}
		}
		after.add(new JSONObject().put("itemCode", to[0]).put("itemAttr", to[1]).put("buyNum", num));
		JSONObject error = checkCount(after, to[0], to[1], num);
		if (error != null) {
			return error;
		}
		if (joined != null) {
			joined.put("buyNum", num);
			cart.remove(line);
		} else {
			line.put("itemAttr", to[1]).put("buyNum", num).put("sceneId", call.param("sceneId"));
		}
		return cartView(user);
	}

	/** Takes the lines of itemList (itemCode$attr$num~...) out of the cart. */
	private JSONObject removeFromCart(ShopServer.Call call, JSONObject user) throws Exception {
		List<JSONObject> cart = cartOf(user.getString("wid"));
		for (String entry : ShopServer.decode(call.param("itemList")).split("~")) {
			String[] fields = entry.split("\\$", -1);
			if (fields.length >= 2) {
				cart.remove(line(cart, fields[0], fields[1]));
			}
		}
		return cartView(user);
	}

	/** The error of num of a SKU among the lines (the cart as it would be), or null when it may be bought. */
	private JSONObject checkCount(List<JSONObject> lines, String itemCode, String attr, int num) throws Exception {
		if (num < 1) {
			return error(1, "购买数量有误");
		}
		JSONObject item = catalog.item(itemCode);
		String reason = problem(item, sku(item, attr), num, countOf(lines, itemCode));
		if (reason != null) {
			return error("超出限购数量".equals(reason) ? 4 : 3, reason);
		}
		return null;
	}

	private static JSONObject line(List<JSONObject> cart, String itemCode, String attr) throws Exception {
		for (JSONObject line : cart) {
			if (line.getString("itemCode").equals(itemCode) && line.getString("itemAttr").equals(attr)) {
				return line;
			}
		}
		return null;
	}

	/** How many of the item the lines hold, whatever the SKU. */
	private static int countOf(List<JSONObject> lines, String itemCode) throws Exception {
		int count = 0;
		for (JSONObject line : lines) {
			if (line.getString("itemCode").equals(itemCode)) {
				count += line.getInt("buyNum");
			}
		}
		return count;
	}

	/**
	 * Why num of the SKU cannot be bought, with ofItem of the item on the order, or null when it can: sold out,
	 * short of stock, or over the item's limit.
	 */
	private static String problem(JSONObject item, JSONObject sku, int num, int ofItem) throws Exception {
		if (sku == null) {
			return "商品规格已下架";
		} else if (sku.getInt("stock") == 0) {
			return "商品已售罄";
		} else if (num > sku.getInt("stock")) {
			return "库存不足";
		} else if (item.optInt("buyLimit") > 0 && ofItem > item.getInt("buyLimit")) {
			return "超出限购数量";
		}
		return null;
	}

	private static int maxNum(JSONObject item, JSONObject sku) throws Exception {
		int stock = sku == null ? 0 : sku.getInt("stock");
		return item.optInt("buyLimit") > 0 ? Math.min(stock, item.getInt("buyLimit")) : stock;
	}

	// ---- addresses ----

	private List<JSONObject> addressesOf(String wid) {
		List<JSONObject> list = addresses.get(wid);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			addresses.put(wid, list);
		}
		return list;
	}

	/** The user's address with that id, or null. */
	private JSONObject address(JSONObject user, String id) throws Exception {
		for (JSONObject address : addressesOf(user.getString("wid"))) {
			if (String.valueOf(address.getLong("addressId")).equals(id)) {
				return address;
			}
		}
		return null;
	}

	/** The address an order goes to: the one chosen, else the default (the last used). */
	private JSONObject chosenAddress(JSONObject user, String id) throws Exception {
		JSONObject chosen = address(user, id);
		if (chosen == null) {
			List<JSONObject> sorted = sortedAddresses(user);
			chosen = sorted.isEmpty() ? null : sorted.get(0);
		}
		return chosen;
	}

	/** The user's addresses, the last used first; the chosen one, when not null, before all. */
	private JSONArray addressList(JSONObject user, JSONObject chosen) throws Exception {
		JSONArray list = new JSONArray();
		if (chosen != null) {
			list.put(addressJson(chosen));
		}
		for (JSONObject address : sortedAddresses(user)) {
			if (address != chosen) {
				list.put(addressJson(address));
			}
		}
		return list;
	}

	private List<JSONObject> sortedAddresses(JSONObject user) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(addressesOf(user.optString("wid")));
		Collections.sort(sorted, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int byUse = Long.compare(b.optLong("lastUsedTime"), a.optLong("lastUsedTime"));
				return byUse != 0 ? byUse : Long.compare(a.optLong("addressId"), b.optLong("addressId"));
			}
		});
		return sorted;
	}

	/** An address as the app reads it, the mobile number masked in its middle. */
	private static JSONObject addressJson(JSONObject address) throws Exception {
		String mobile = address.getString("mobile");
		return new JSONObject().put("addressId", address.getLong("addressId")).put("name", address.getString("name"))
				.put("mobile", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile)
				.put("phone", address.optString("phone")).put("address", address.getString("address"))
				.put("province", address.optString("province")).put("city", address.optString("city"))
				.put("district", address.optString("district")).put("postcode", address.optString("postcode"))
				.put("regionId", address.optLong("regionId")).put("lastUsedTime", address.getLong("lastUsedTime"))
				.put("lastModifyTime", address.getLong("lastModifyTime")).put("usedCount", address.optInt("usedCount"));
	}

	/**
	 * The province, city and district names of the first of the ids (district, city, province) that is a
	 * region of the app's region list (its assets/regions.txt, "regionId|parentId|name"); "" for a level
	 * not given.
	 */
	private static synchronized String[] regionNames(String... ids) throws Exception {
		if (regions == null) {
			regions = new HashMap<String, String[]>();
			File file = new File(System.getProperty("standin.dir", "stubs/server"), "../../src/main/assets/regions.txt");
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				String[] fields = line.trim().split("\\|");
				if (fields.length == 3 && !line.startsWith("#")) {
					regions.put(fields[0].trim(), new String[] { fields[1].trim(), fields[2].trim() });
				}
			}
		}
		List<String> names = new ArrayList<String>();
		for (String id : ids) {
			if (regions.containsKey(id.trim())) {
				for (String at = id.trim(); regions.containsKey(at); at = regions.get(at)[0]) {
					names.add(0, regions.get(at)[1]);
				}
				break;
			}
		}
		while (names.size() < 3) {
			names.add("");
		}
		return names.toArray(new String[3]);
	}

	/** Adds an address (add.xhtml) or changes the one of addrId (update.xhtml); a new one is the default. */
	private JSONObject saveAddress(ShopServer.Call call, JSONObject user) throws Exception {
		JSONObject address;
		long now = System.currentTimeMillis() / 1000;
		if (call.path.endsWith("update.xhtml")) {
			address = address(user, call.param("addrId"));
			if (address == null) {
				return error(404, "收货地址不存在");
			}
		} else if (addressesOf(user.getString("wid")).size() >= MAX_ADDRESSES) {
			return error(4, "收货地址最多保存" + MAX_ADDRESSES + "个");
		} else {
			address = new JSONObject().put("wid", user.getString("wid")).put("addressId", nextAddressId)
					.put("lastUsedTime", now).put("usedCount", 0);
		}
		String name = ShopServer.decode(call.param("name")).trim();
		String text = ShopServer.decode(call.param("address")).trim();
		String mobile = call.param("mobile").trim();
		if (name.length() == 0) {
			return error(1, "请填写收货人姓名");
		} else if (text.length() == 0) {
			return error(2, "请填写详细地址");
		} else if (!mobile.matches("1[0-9]{10}")) {
			return error(3, "手机号码格式不正确");
		}
		String[] area = regionNames(call.param("regionId"), call.param("ctid"), call.param("pvid"));
		address.put("name", name).put("address", area[0] + area[1] + area[2] + text).put("mobile", mobile)
				.put("phone", call.param("phone")).put("postcode", call.param("postcode"))
				.put("regionId", parseLong(call.param("regionId"))).put("province", area[0]).put("city", area[1])
				.put("district", area[2]).put("lastModifyTime", now);
		if (!call.path.endsWith("update.xhtml")) {
			addressesOf(user.getString("wid")).add(address);
			nextAddressId++;
		}
		return ShopServer.ok().put("data", new JSONObject().put("addressId", address.getLong("addressId")));
	}

	// ---- pricing ----

	/** One line of an order: the item, its SKU (null when it has none of that attr) and the count. */
	private static class Line {
		JSONObject item;
		JSONObject sku;
		String attr;
		int num;
	}

	/** A shop's part of an order, priced with the promotion and shipping chosen for it. */
	private class ShopOrder {
		String shopId;
		final List<Line> lines = new ArrayList<Line>();
		/** The shop's promotions whose minimum the goods reach. */
		final List<JSONObject> usable = new ArrayList<JSONObject>();
		JSONObject promotion;
		JSONObject ship;
		boolean cod;

		long goods() throws Exception {
			long goods = 0;
			for (Line line : lines) {
				goods += unitPrice(line.item, line.sku) * line.num;
			}
			return goods;
		}

		long favor() throws Exception {
			return promotion == null ? 0 : fen(promotion.getString("favor"));
		}

		boolean postFree() {
			return promotion != null && promotion.optBoolean("postFree");
		}

		long freight() throws Exception {
			return postFree() || ship == null ? 0 : fen(ship.getString("fee"));
		}

		/** The fee of cash on delivery: 1% of what is paid for the goods, at least 2 yuan. */
		long codFee() throws Exception {
			return cod ? Math.max(200, Math.round((goods() - favor()) / 100.0)) : 0;
		}

		long total() throws Exception {
			return goods() - favor() + freight() + codFee();
		}

		/** Why the shop's lines cannot be ordered as they are, or null. */
		String problem() throws Exception {
			for (Line line : lines) {
				int ofItem = 0;
				for (Line each : lines) {
					ofItem += each.item == line.item ? each.num : 0;
				}
				String reason = Checkout.problem(line.item, line.sku, line.num, ofItem);
				if (reason != null) {
					return reason;
				}
			}
			return null;
		}

		/**
		 * Chooses the promotion: the one of favorId when it is usable, or none; with chooseBest (the first
		 * pricing of an order) the one that saves most. Then the shipping option of mailType, else the cheapest.
		 */
		void choose(String favorId, boolean chooseBest, String mailType) throws Exception {
			long goods = goods();
			List<JSONObject> options = options(shopId);
			ship = options.isEmpty() ? null : options.get(0);
			for (JSONObject option : options) {
				if (String.valueOf(option.getInt("mailType")).equals(mailType)) {
					ship = option;
				}
			}
			usable.clear();
			promotion = null;
			long best = 0;
			for (JSONObject each : promotionsOf(shopId)) {
				if (goods < fen(each.getString("minimum"))) {
					continue;
				}
				usable.add(each);
				long saves = each.optBoolean("postFree") ? (ship == null ? 0 : fen(ship.getString("fee")))
						: fen(each.getString("favor"));
				if (String.valueOf(each.getLong("favorId")).equals(favorId) || chooseBest && saves > best) {
					promotion = each;
					best = chooseBest ? saves : Long.MAX_VALUE;
				}
			}
		}

		/** The shop as DealShopEntity reads it; dealId numbers the shops of the order from 1. */
		JSONObject dealShop(int dealId) throws Exception {
			String reason = problem();
			JSONArray lineJson = new JSONArray();
			for (Line line : lines) {
				long unit = unitPrice(line.item, line.sku);
				lineJson.put(new JSONObject().put("itemId", line.item.getString("itemCode"))
						.put("itemName", line.item.getString("title")).put("attr", line.attr)
						.put("mainLogo", logo(line.item, line.sku)).put("num", line.num).put("price", unit)
						.put("totalMoney", unit * line.num).put("priceType", 0).put("orderPriceType", 0));
			}
			JSONArray ships = new JSONArray();
			for (JSONObject option : options(shopId)) {
				long fee = fen(option.getString("fee"));
				ships.put(new JSONObject().put("fee", fee).put("mailFee", fee).put("mailType", option.getInt("mailType"))
						.put("payType", 0).put("type", 0).put("name", option.getString("name")));
			}
			JSONArray promotions = new JSONArray();
			for (JSONObject each : promotionsOf(shopId)) {
				promotions.put(new JSONObject().put("favorId", each.getLong("favorId")).put("totalType", 3)
						.put("favorName", each.getString("desc")).put("favorDesc", each.getString("desc"))
						.put("favorPrice", fen(each.getString("favor"))).put("checkStat", each == promotion ? 1 : 0)
						.put("useStat", usable.contains(each) ? 1 : 0)
						.put("postStat", each.optBoolean("postFree") ? 1 : 0).put("type", 1));
			}
			return new JSONObject().put("dealId", dealId).put("sellerUin", Long.parseLong(shopId))
					.put("shopName", shopName(shopId)).put("shopType", shopType(shopId))
					.put("errType", reason == null ? 0 : 1).put("errMsg", reason == null ? "" : reason)
					.put("favorFee", favor()).put("payOnReceive", supportsCod() ? 1 : 0)
					.put("postStat", postFree() ? 1 : 0).put("promotion", usable.isEmpty() ? 0 : 1)
					.put("tradeFee", goods() - favor()).put("isSupportWXPay", isGlobal(shopId) ? 0 : 1)
					.put("cashCoupons", new JSONArray()).put("otherCoupons", new JSONArray())
					.put("shopCoupons", new JSONArray()).put("itemPromoteResult", lineJson).put("shipCalcInfos", ships)
					.put("shopPromotions", promotions);
		}

		boolean supportsCod() throws Exception {
			for (Line line : lines) {
				if (line.item.optBoolean("global")) {
					return false;
				}
			}
			return true;
		}

		/** The shop's cash-on-delivery charges as CodShip. */
		JSONObject codShip() throws Exception {
			return new JSONObject().put("mailType", COD_MAIL_TYPE).put("name", "货到付款").put("fee", freight())
					.put("codCountFee", codFee()).put("codShipFree", postFree() ? 1 : 0)
					.put("itemCode", lines.get(0).item.getString("itemCode")).put("favFee", favor())
					.put("finalFee", total());
		}
	}

	/** Parses itemCode$attr$num[$...]~ entries into shops, in the order their first items come. */
	private List<ShopOrder> shopsOf(String itemList) throws Exception {
		Map<String, ShopOrder> byShop = new LinkedHashMap<String, ShopOrder>();
		for (String entry : itemList.split("~")) {
			String[] fields = entry.split("\\$", -1);
			if (fields.length >= 3) {
				add(byShop, fields[0], fields[1], fields[2]);
			}
		}
		return new ArrayList<ShopOrder>(byShop.values());
	}

	/** Adds num of the item's SKU to its shop; false when there is no such item. */
	private boolean add(Map<String, ShopOrder> byShop, String itemCode, String attr, String num) throws Exception {
		JSONObject item = catalog.item(itemCode);
		if (item == null) {
			return false;
		}
		Line line = new Line();
		line.item = item;
		line.attr = attr.contains("%") ? ShopServer.decode(attr) : attr;
		line.sku = sku(item, line.attr);
		line.num = parse(num, 0);
		ShopOrder shop = byShop.get(item.getString("shopId"));
		if (shop == null) {
			shop = new ShopOrder();
			shop.shopId = item.getString("shopId");
			byShop.put(shop.shopId, shop);
		}
		shop.lines.add(line);
		return true;
	}

	/**
	 * The choices the app sends back for each shop (dealId~sellerUin~...~mailFee~shopType~coupons~items,...):
	 * sellerUin -> {favorId, mailFee}; a promotion is named as totalType;favorId among the coupons.
	 */
	private static Map<String, String[]> choicesOf(String dealStrs) {
		Map<String, String[]> choices = new HashMap<String, String[]>();
		for (String deal : dealStrs.split(",")) {
			String[] fields = deal.split("~", -1);
			if (fields.length < 7) {
				continue;
			}
			String favorId = "";
			for (String coupon : fields[fields.length - 2].split("\\$")) {
				String[] parts = coupon.split(";");
				if (parts.length == 2 && "3".equals(parts[0])) {
					favorId = parts[1];
				}
			}
			choices.put(fields[1], new String[] { favorId, fields[fields.length - 4] });
		}
		return choices;
	}

	/** The mail type of the shop's option that costs mailFee (fen), or "" for the cheapest. */
	private String mailTypeOf(String shopId, String mailFee) throws Exception {
		for (JSONObject option : options(shopId)) {
			if (String.valueOf(fen(option.getString("fee"))).equals(mailFee)) {
				return String.valueOf(option.getInt("mailType"));
			}
		}
		return "";
	}

	/**
	 * The priced order as the confirm screens read it: the addresses (the chosen one first), the shops that
	 * can be ordered and those that cannot (in both lists, with errType and errMsg), the totals and, for
	 * cash on delivery, each shop's charges.
	 */
	private JSONObject priced(JSONObject user, List<ShopOrder> order, boolean cod, String adid) throws Exception {
		JSONArray dealList = new JSONArray();
		JSONArray problemDealList = new JSONArray();
		JSONArray codShips = new JSONArray();
		long total = 0, codFees = 0, freight = 0, favor = 0;
		boolean wx = true;
		for (int i = 0; i < order.size(); i++) {
			ShopOrder shop = order.get(i);
			shop.cod = cod;
			JSONObject deal = shop.dealShop(i + 1);
			dealList.put(deal);
			if (deal.getInt("errType") > 0) {
				problemDealList.put(deal);
				continue;
			}
			total += shop.total();
			codFees += shop.codFee();
			freight += shop.freight();
			favor += shop.favor();
			wx &= !isGlobal(shop.shopId);
			if (cod) {
				codShips.put(shop.codShip());
			}
		}
		if (cod) {
			JSONObject error = codError(order);
			if (error != null) {
				return error;
			}
		}
		JSONObject data = new JSONObject().put("addressList", addressList(user, chosenAddress(user, adid)))
				.put("totalPrice", total).put("totalCodFee", codFees).put("totalMailFee", freight)
				.put("totalFavFee", favor).put("dealList", dealList).put("problemDealList", problemDealList)
				.put("isSupportWXPay", wx ? 1 : 0);
		if (cod) {
			data.put("sftplDetail", codShips);
		}
		return ShopServer.ok().put("errorCode", 0).put("data", data);
	}

	/** Why the shops cannot be paid on delivery, or null. */
	private static JSONObject codError(List<ShopOrder> order) throws Exception {
		for (ShopOrder shop : order) {
			if (!shop.supportsCod()) {
				return error(8228, "部分商品不支持货到付款");
			}
			long paid = shop.goods() - shop.favor();
			if (paid < COD_MIN || paid > COD_MAX) {
				return error(2082, "货到付款订单金额区间应在5元至10000元");
			}
		}
		return null;
	}

	/** confirmOrderV2/V3: prices the cart's itemList with the choices of dealStrs. */
	private JSONObject confirmCart(ShopServer.Call call, JSONObject user) throws Exception {
		List<ShopOrder> order = shopsOf(ShopServer.decode(call.param("itemList")));
		if (order.isEmpty()) {
			return error(5, "请选择需要购买的商品");
		}
		Map<String, String[]> choices = choicesOf(ShopServer.decode(call.param("dealStrs")));
		boolean first = call.param("scene").length() == 0 || "1".equals(call.param("scene"));
		for (ShopOrder shop : order) {
			String[] choice = choices.get(shop.shopId);
			shop.choose(choice == null ? "" : choice[0], first || choice == null,
					choice == null ? "" : mailTypeOf(shop.shopId, choice[1]));
		}
		return priced(user, order, "1".equals(call.param("payType")), call.param("adid"));
	}

	/**
	 * queryPromote/newQueryPromote: prices dealList (dealId~sellerUin~[sceneId~]payType~promotion~mailFee~
	 * shopType~coupons~itemId;num;priceType;attr;redPackage$...,...).
	 */
	private JSONObject confirmDealList(ShopServer.Call call, JSONObject user) throws Exception {
		String dealList = ShopServer.decode(call.param("dealList"));
		Map<String, ShopOrder> byShop = new LinkedHashMap<String, ShopOrder>();
		for (String deal : dealList.split(",")) {
			String[] fields = deal.split("~", -1);
			if (fields.length < 7) {
				continue;
			}
			for (String item : fields[fields.length - 1].split("\\$")) {
				String[] parts = item.split(";", -1);
				if (parts.length >= 4 && !add(byShop, parts[0], parts[3], parts[1])) {
					return error(404, "商品不存在");
				}
			}
		}
		if (byShop.isEmpty()) {
			return error(5, "商品信息有误");
		}
		Map<String, String[]> choices = choicesOf(dealList);
		boolean first = "1".equals(call.param("scene")) || "1".equals(call.param("reqsource"));
		for (ShopOrder shop : byShop.values()) {
			String[] choice = choices.get(shop.shopId);
			shop.choose(choice == null ? "" : choice[0], first, choice == null ? "" : mailTypeOf(shop.shopId, choice[1]));
		}
		return priced(user, new ArrayList<ShopOrder>(byShop.values()), "1".equals(call.param("payType")),
				call.param("adid"));
	}

	/**
	 * payRecommendsPromote: the pay platforms for these items, in the order offered: WeChat when no seller is a
	 * cross-border shop, Tenpay, the JD cashier for a JD user, UnionPay, and cash on delivery when every item
	 * takes it (supportcods 1) and the total is within its range.
	 */
	private JSONObject payTypes(ShopServer.Call call, JSONObject user) throws Exception {
		List<String> sellers = new ArrayList<String>();
		for (String seller : call.param("sellerIds").split(",")) {
			if (seller.trim().length() > 0) {
				sellers.add(seller.trim());
			}
		}
		boolean cod = call.param("supportcods").length() > 0;
		for (String support : call.param("supportcods").split(",")) {
			cod &= support.length() == 0 || "1".equals(support);
		}
		long total = parseLong(call.param("dealTotalFee"));
		cod &= total >= COD_MIN && total <= COD_MAX;
		JSONArray data = new JSONArray();
		for (int type : platforms(user, sellers, cod)) {
			data.put(new JSONObject().put("dwPayType", type));
		}
		return ShopServer.ok().put("data", data);
	}

	private List<Integer> platforms(JSONObject user, List<String> sellers, boolean cod) throws Exception {
		boolean wx = !sellers.isEmpty();
		for (String seller : sellers) {
			wx &= !isGlobal(seller);
		}
		List<Integer> types = new ArrayList<Integer>();
		if (wx) {
			types.add(WX);
		}
		types.add(CFT);
		if ("jd".equals(user.getString("platform"))) {
			types.add(JD);
		}
		types.add(UNION);
		if (cod) {
			types.add(COD);
		}
		return types;
	}

	// ---- the cheap deal (group buying) ----

	/**
	 * The cheap deal of commlist (itemCode,num,stockId): with tuan 1 at the item's group price for a group of
	 * its size, else at the SKU's price. dealStrs, after the first pricing, carries the count and the
	 * promotion chosen on the screen.
	 */
	private JSONObject confirmCheapDeal(ShopServer.Call call, JSONObject user) throws Exception {
		String[] comm = call.param("commlist").split(",");
		JSONObject item = comm.length < 3 ? null : catalog.item(comm[0]);
		JSONObject sku = item == null ? null : skuById(item, comm[comm.length - 1]);
		if (sku == null) {
			return error(404, "商品不存在");
		}
		JSONObject error = checkGroup(call, item);
		if (error != null) {
			return error;
		}
		int num = parse(comm[1], 1);
		String favorId = null;
		boolean first = "1".equals(call.param("scene")) || call.param("dealStrs").length() == 0;
		if (!first) {
			JSONObject order = new JSONObject(ShopServer.decode(call.param("dealStrs"))).getJSONArray("order")
					.getJSONObject(0);
			num = parse(order.getJSONArray("commodity").getJSONObject(0).optString("num"), 0);
			favorId = order.optString("promotionId");
		}
		if (num < 1) {
			return error(1, "购买数量有误");
		} else if (num > cheapMaxBuy(item, sku)) {
			return error(5396, "超出限购数量，最多购买" + cheapMaxBuy(item, sku) + "件");
		}
		boolean tuan = "1".equals(call.param("tuan"));
		long unit = tuan ? fen(item.getString("tuanPrice")) : unitPrice(item, sku);
		ShopOrder shop = cheapOrder(item, sku, num, tuan);
		shop.choose(favorId == null ? "" : favorId, first, "");
		shop.cod = "1".equals(call.param("payType"));
		if (shop.cod) {
			List<ShopOrder> order = new ArrayList<ShopOrder>();
			order.add(shop);
			error = codError(order);
			if (error != null) {
				return error;
			}
		}
		JSONArray promotions = new JSONArray();
		for (JSONObject each : promotionsOf(shop.shopId)) {
			promotions.put(new JSONObject().put("available", shop.usable.contains(each) ? 1 : 0)
					.put("desc", each.getString("desc")).put("favMoney", fen(each.getString("favor"))).put("flag", 0)
					.put("id", String.valueOf(each.getLong("favorId")))
					.put("mailfree", each.optBoolean("postFree") ? 1 : 0)
					.put("minimum", fen(each.getString("minimum"))).put("msg", "")
					.put("selected", each == shop.promotion ? 1 : 0).put("type", 1));
		}
		JSONArray ships = new JSONArray();
		if (!shop.cod) {
			for (JSONObject option : options(shop.shopId)) {
				long fee = shop.postFree() ? 0 : fen(option.getString("fee"));
				ships.put(new JSONObject().put("fee", fee).put("mailFee", fee).put("mailType", option.getInt("mailType"))
						.put("name", option.getString("name")).put("payType", 0).put("type", 0).put("codCountFee", 0));
			}
		}
		JSONObject commodity = new JSONObject().put("cName", item.getString("title")).put("image", logo(item, sku))
				.put("maxBuy", cheapMaxBuy(item, sku)).put("stockNum", sku.getInt("stock")).put("comdyType", "1")
				.put("amount", unit * num).put("cid", item.getString("itemCode")).put("num", num).put("price", unit)
				.put("priceType", tuan ? 1 : 0).put("priceDesc", tuan ? item.getInt("tuanNum") + "人团价" : "单价")
				.put("redsum", 0).put("stockAttr", sku.getString("attr"));
		JSONObject deal = new JSONObject().put("amount", shop.goods()).put("fapiao", 0)
				.put("promotion", shop.usable.isEmpty() ? 0 : 1).put("shopProp", tuan ? 2 : 0)
				.put("payOnReceive", shop.supportsCod() ? 1 : 0).put("orderId", item.getString("itemCode"))
				.put("postStat", 0).put("shopId", Long.parseLong(shop.shopId)).put("shopName", shopName(shop.shopId))
				.put("shopType", shopType(shop.shopId)).put("commodity", new JSONArray().put(commodity))
				.put("salePromotion", promotions).put("balance", new JSONArray()).put("shipCalcVos", ships);
		JSONObject data = new JSONObject().put("addressList", addressList(user, chosenAddress(user, call.param("adid"))))
				.put("dealList", new JSONArray().put(deal)).put("isSupportWXPay", isGlobal(shop.shopId) ? 0 : 1)
				.put("sellerpropery", 0).put("totalPrice", shop.total()).put("totalCodFee", shop.codFee())
				.put("totalMailFee", shop.freight()).put("totalFavFee", shop.favor());
		if (shop.cod) {
			data.put("sftplDetail", new JSONArray().put(shop.codShip()));
		}
		return ShopServer.ok().put("errorCode", 0).put("data", data);
	}

	/** The cheap-deal page of a group-buy item: a link to the confirm screen that opens a group, for each SKU. */
	private static String cheapDealPage(JSONObject item) throws Exception {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"GBK\"><title>拍便宜</title></head><body>");
		if (item == null || item.optInt("tuanNum") == 0) {
			return html.append("<p>该商品不支持拼团</p></body></html>").toString();
		}
		String code = item.getString("itemCode");
		int size = item.getInt("tuanNum");
		html.append("<h1>").append(item.getString("title")).append("</h1><p>").append(size).append("人团 ￥")
				.append(item.getString("tuanPrice")).append("（单买 ￥").append(item.getString("price")).append("）</p><ul>");
		JSONArray skus = item.getJSONArray("skus");
		for (int i = 0; i < skus.length(); i++) {
			html.append("<li><a href=\"http://m.jalvadex.com/m2/p/cart/order/s_confirm.shtml?itemid=").append(code)
					.append("&commlist=").append(code).append(",1,").append(code).append("-").append(i + 1)
					.append("&tuan=1&groupnum=").append(size).append("&gid=0\">").append(skus.getJSONObject(i).getString("attr"))
					.append(" 发起").append(size).append("人团</a></li>");
		}
		return html.append("</ul></body></html>").toString();
	}

	/** The page of a group after a cheap-deal order: its id and the group-buy deals placed for it (item, SKU, group size, total). */
	private String groupPage(String gid) throws Exception {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"GBK\"><title>拼团</title></head><body><h1>团 ")
				.append(gid).append("</h1><ul>");
		for (int i = 0; i < server.deals.all.length(); i++) {
			JSONObject deal = server.deals.all.getJSONObject(i);
			if (deal.has("tuan") && deal.getJSONObject("tuan").getString("gid").equals(gid)) {
				JSONObject line = deal.getJSONArray("items").getJSONObject(0);
				html.append("<li>").append(catalog.item(line.getString("itemCode")).getString("title")).append(" ")
						.append(line.getString("attr")).append(" ").append(deal.getJSONObject("tuan").getInt("groupnum"))
						.append("人团 ￥").append(deal.getString("totalFee")).append("</li>");
			}
		}
		return html.append("</ul></body></html>").toString();
	}

	/** A group buy needs an item sold in groups, of the group's size. */
	private static JSONObject checkGroup(ShopServer.Call call, JSONObject item) throws Exception {
		if ("1".equals(call.param("tuan"))) {
			if (item.optInt("tuanNum") == 0) {
				return error(5, "该商品不支持拼团");
			} else if (!String.valueOf(item.getInt("tuanNum")).equals(call.param("groupnum"))) {
				return error(5, "拼团人数有误，该商品" + item.getInt("tuanNum") + "人成团");
			}
		}
		return null;
	}

	private ShopOrder cheapOrder(JSONObject item, JSONObject sku, int num, boolean tuan) throws Exception {
		final long unit = tuan ? fen(item.getString("tuanPrice")) : -1;
		ShopOrder shop = unit < 0 ? new ShopOrder() : new ShopOrder() {
			@Override
			long goods() throws Exception {
				return unit * lines.get(0).num;
			}
		};
		shop.shopId = item.getString("shopId");
		Line line = new Line();
		line.item = item;
		line.sku = sku;
		line.attr = sku.getString("attr");
		line.num = num;
		shop.lines.add(line);
		return shop;
	}

	/** A cheap deal buys at most the item's limit, else 5, and never more than the stock. */
	private static int cheapMaxBuy(JSONObject item, JSONObject sku) throws Exception {
		return Math.min(sku.getInt("stock"), item.optInt("buyLimit") > 0 ? item.getInt("buyLimit") : 5);
	}

	/**
	 * Places a cheap deal from orderdata ("0,mailType,promotionId,,remark,,,,redPackage||cid,stockAttr,num,
	 * comdyType,priceType,,skuid||shopId,shopProp"); a group buy with groupId 0 opens a new group.
	 */
	private JSONObject submitCheapDeal(ShopServer.Call call, JSONObject user) throws Exception {
		JSONObject address = address(user, call.param("addressid"));
		if (address == null) {
			return error(5380, "请先添加收货地址");
		}
		String[] parts = ShopServer.decode(call.param("orderdata")).split("\\|\\|", -1);
		String[] order = parts[0].split(",", -1);
		String[] comm = parts.length < 3 ? new String[0] : parts[1].split(",", -1);
		JSONObject item = comm.length < 7 ? null : catalog.item(comm[0]);
		JSONObject sku = item == null ? null : sku(item, comm[1]);
		if (sku == null || order.length < 5) {
			return error(5, "商品信息有误");
		}
		JSONObject error = checkGroup(call, item);
		if (error == null) {
			error = checkUnpaid(user);
		}
		if (error != null) {
			return error;
		}
		int num = parse(comm[2], 0);
		boolean tuan = "1".equals(call.param("tuan"));
		ShopOrder shop = cheapOrder(item, sku, num, tuan);
		String reason = shop.problem();
		if (num < 1 || num > cheapMaxBuy(item, sku)) {
			return error(5396, "超出限购数量，最多购买" + cheapMaxBuy(item, sku) + "件");
		} else if (reason != null) {
			return error(5376, item.getString("title") + " " + reason);
		}
		shop.cod = "1".equals(call.param("paytype"));
		shop.choose(order[2], false, order[1]);
		if (shop.cod) {
			List<ShopOrder> one = new ArrayList<ShopOrder>();
			one.add(shop);
			error = codError(one);
			if (error != null) {
				return error;
			}
		}
		long gid = 0;
		if (tuan) {
			gid = parseLong(call.param("groupId"));
			if (gid == 0) {
				gid = nextGroupId++;
			}
		}
		JSONObject deal = place(user, shop, shop.cod ? COD : parse(call.param("paychannel"), CFT), address, order[4]);
		if (tuan) {
			deal.put("tuan", new JSONObject().put("gid", String.valueOf(gid)).put("groupnum", item.getInt("tuanNum"))
					.put("tuanMsg", call.param("tuanMsg")));
		}
		return ShopServer.ok().put("data", new JSONObject().put("dealCode", deal.getString("dealCode"))
				.put("sellerUin", deal.getString("sellerUin")).put("gid", gid));
	}

	// ---- placing orders ----

	private JSONObject checkUnpaid(JSONObject user) throws Exception {
		int unpaid = 0;
		for (JSONObject deal : server.deals.of(user.getString("wid"))) {
			unpaid += WAIT_PAY.equals(deal.getString("state")) ? 1 : 0;
		}
		return unpaid >= MAX_UNPAID ? error(201, "您的未支付订单过多，无法继续下单") : null;
	}

	/** Why the shop's order cannot be placed, or null: no item, a problem of stock or limit. */
	private static JSONObject checkOrder(ShopOrder shop) throws Exception {
		String reason = shop.lines.isEmpty() ? "商品信息有误" : shop.problem();
		if (reason == null) {
			return null;
		}
		Line line = shop.lines.isEmpty() ? null : shop.lines.get(0);
		String name = line == null ? "" : line.item.getString("title") + " ";
		return error("超出限购数量".equals(reason) ? 5396 : 5376, name + reason);
	}

	/**
	 * multiMakeOrder/makeOrder: places a deal for each shop of orderStrList (payType~promotionId~sellerUin~
	 * mailType~cashId~redPackage~item$attr$num$priceType$redPackage[$source$source]~...~remark~couponId,...)
	 * and takes its items out of the cart.
	 */
	private JSONObject makeCartOrders(ShopServer.Call call, JSONObject user) throws Exception {
		JSONObject address = address(user, call.param("adid"));
		if (address == null) {
			return error(5380, "请先添加收货地址");
		}
		JSONObject error = checkUnpaid(user);
		if (error != null) {
			return error;
		}
		boolean cod = "1".equals(call.param("payType"));
		List<ShopOrder> order = new ArrayList<ShopOrder>();
		List<Integer> platforms = new ArrayList<Integer>();
		List<String> remarks = new ArrayList<String>();
		for (String part : call.param("orderStrList").split(",")) {
			String[] fields = part.split("~", -1);
			if (fields.length < 8) {
				continue;
			}
			Map<String, ShopOrder> byShop = new LinkedHashMap<String, ShopOrder>();
			for (int i = 6; i < fields.length - 2; i++) {
				String[] product = fields[i].split("\\$", -1);
				if (product.length < 3 || !add(byShop, product[0], product[1], product[2])) {
					return error(5, "商品信息有误");
				}
			}
			ShopOrder shop = byShop.get(fields[2]);
			if (byShop.size() != 1 || shop == null) {
				return error(5, "商品信息有误");
			}
			shop.choose(fields[1], false, cod ? "" : fields[3]);
			shop.cod = cod;
			error = checkOrder(shop);
			if (error != null) {
				return error;
			}
			order.add(shop);
			platforms.add(cod ? COD : parse(fields[0], UNION));
			remarks.add(fields[fields.length - 2]);
		}
		if (order.isEmpty()) {
			return error(5, "商品信息有误");
		}
		if (cod && (error = codError(order)) != null) {
			return error;
		}
		JSONArray placed = new JSONArray();
		StringBuilder codes = new StringBuilder();
		List<JSONObject> cart = cartOf(user.getString("wid"));
		for (int i = 0; i < order.size(); i++) {
			ShopOrder shop = order.get(i);
			JSONObject deal = place(user, shop, platforms.get(i), address, remarks.get(i));
			JSONArray commodities = new JSONArray();
			for (Line line : shop.lines) {
				commodities.put(new JSONObject().put("commodityId", line.item.getString("itemCode"))
						.put("commodityNumber", line.num));
				cart.remove(line(cart, line.item.getString("itemCode"), line.attr));
			}
			placed.put(new JSONObject().put("version", 1)
					.put("shopViewInfo", new JSONObject().put("sellerUin", Long.parseLong(shop.shopId))
							.put("sellerNick", shopName(shop.shopId)).put("shopName", shopName(shop.shopId))
							.put("shopProperty", 0))
					.put("commodityViewInfo", commodities).put("orderResult", 0).put("totalFee", shop.total())
					.put("totalShipFee", shop.freight()).put("payType", platforms.get(i))
					.put("dealId", deal.getString("dealCode")));
			codes.append(codes.length() == 0 ? "" : ",").append(deal.getString("dealCode")).append('~')
					.append(shop.shopId);
		}
		if ("/api/cart/makeOrder.xhtml".equals(call.path)) {
			return ShopServer.ok().put("data", new JSONObject().put("deals", codes.toString()));
		}
		return ShopServer.ok().put("data", placed);
	}

	/** The one-item shop of a buy-now call: it (item), sa (attr), ic (count). */
	private ShopOrder buyNowShop(ShopServer.Call call) throws Exception {
		Map<String, ShopOrder> byShop = new LinkedHashMap<String, ShopOrder>();
		add(byShop, call.param("it"), ShopServer.decode(call.param("sa")), call.param("ic"));
		return byShop.isEmpty() ? null : byShop.values().iterator().next();
	}

	/** submitOrder/submitV3Order: places the deal of one item bought at once. */
	private JSONObject submitBuyNow(ShopServer.Call call, JSONObject user) throws Exception {
		JSONObject address = address(user, call.param("adid"));
		if (address == null) {
			return error(5380, "请先添加收货地址");
		}
		ShopOrder shop = buyNowShop(call);
		if (shop == null) {
			return error(404, "商品不存在");
		}
		JSONObject error = checkUnpaid(user);
		if (error == null) {
			error = checkOrder(shop);
		}
		if (error != null) {
			return error;
		}
		int platform = parse(call.param("pt"), CFT);
		shop.cod = platform == COD;
		shop.choose(call.param("prId"), false, call.param("et"));
		List<ShopOrder> one = new ArrayList<ShopOrder>();
		one.add(shop);
		if (shop.cod && (error = codError(one)) != null) {
			return error;
		}
		JSONObject deal = place(user, shop, platform, address, ShopServer.decode(call.param("bn")));
		return ShopServer.ok().put("data", new JSONObject().put("dealCode", deal.getString("dealCode"))
				.put("sellerUin", deal.getString("sellerUin")));
	}

	/** submitV2Order: what one item bought at once would make, as normalPackages; nothing is placed. */
	private JSONObject previewBuyNow(ShopServer.Call call, JSONObject user) throws Exception {
		ShopOrder shop = buyNowShop(call);
		if (shop == null) {
			return error(404, "商品不存在");
		}
		shop.choose("", true, "");
		JSONObject deal = shop.dealShop(1);
		JSONArray lines = new JSONArray();
		for (Line line : shop.lines) {
			lines.put(new JSONObject().put("mainLogoUrl", logo(line.item, line.sku)).put("buyNum", line.num)
					.put("itemAttr", line.attr).put("itemCode", line.item.getString("itemCode"))
					.put("itemTitle", line.item.getString("title"))
					.put("totalPrice", unitPrice(line.item, line.sku) * line.num));
		}
		JSONArray rules = new JSONArray();
		for (JSONObject each : promotionsOf(shop.shopId)) {
			rules.put(new JSONObject().put("limitNum", 0).put("limitPrice", fen(each.getString("minimum")))
					.put("ruleId", each.getLong("favorId")).put("freeMoney", fen(each.getString("favor")))
					.put("freeCarriage", each.optBoolean("postFree")).put("desc", each.getString("desc")));
		}
		JSONObject normal = new JSONObject().put("sellerUin", deal.getLong("sellerUin"))
				.put("shopName", deal.getString("shopName")).put("shopType", deal.getInt("shopType"))
				.put("totalPrice", shop.goods()).put("items", lines).put("shipCalcInfos", deal.get("shipCalcInfos"))
				.put("promotionRules", rules);
		return ShopServer.ok().put("data", new JSONObject().put("normalPackages", new JSONArray().put(normal)));
	}

	/**
	 * Stores the shop's order as a deal of the user to that address, waiting for its payment (or, paid on
	 * delivery, for the seller), and marks the address as the last used.
	 */
	private JSONObject place(JSONObject user, ShopOrder shop, int platform, JSONObject address, String remark)
			throws Exception {
		String code = newDealCode();
		JSONArray sub = new JSONArray();
		for (int i = 0; i < shop.lines.size(); i++) {
			Line line = shop.lines.get(i);
			sub.put(new JSONObject().put("dealSubCode", code + "-" + (i + 1))
					.put("itemCode", line.item.getString("itemCode")).put("attr", line.attr).put("count", line.num)
					.put("price", yuan(unitPrice(line.item, line.sku))));
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		JSONObject deal = new JSONObject().put("dealCode", code).put("wid", user.getString("wid"))
				.put("sellerUin", shop.shopId).put("state", platform == COD ? COD_WAIT_SHIP : WAIT_PAY).put("items", sub)
				.put("shopName", shopName(shop.shopId)).put("payType", platform).put("payId", 1)
				.put("freight", yuan(shop.freight())).put("discount", yuan(shop.favor()))
				.put("codFee", yuan(shop.codFee())).put("totalFee", yuan(shop.total()))
				.put("mailType", shop.cod ? COD_MAIL_TYPE : shop.ship == null ? 0 : shop.ship.getInt("mailType"))
				.put("promotionId", shop.promotion == null ? "" : String.valueOf(shop.promotion.getLong("favorId")))
				.put("address", new JSONObject().put("addressId", address.getLong("addressId"))
						.put("name", address.getString("name")).put("mobile", address.getString("mobile"))
						.put("address", address.getString("address")))
				.put("remark", remark == null ? "" : remark).put("createTime", format.format(new Date()));
		server.deals.add(deal);
		address.put("lastUsedTime", System.currentTimeMillis() / 1000).put("usedCount", address.optInt("usedCount") + 1);
		return deal;
	}

	/** 51, the day (yyyyMMdd) and the next free number of three digits. */
	private String newDealCode() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		String day = "51" + format.format(new Date());
		for (int n = 1;; n++) {
			String code = day + String.format("%03d", n);
			if (server.deals.get(code) == null) {
				return code;
			}
		}
	}

	// ---- cash on delivery ----

	/** getCod: the charges of paying one item (ci, buyNum) on delivery. */
	private JSONObject codFee(ShopServer.Call call) throws Exception {
		Map<String, ShopOrder> byShop = new LinkedHashMap<String, ShopOrder>();
		JSONObject item = catalog.item(call.param("ci"));
		if (item == null
				|| !add(byShop, call.param("ci"), item.getJSONArray("skus").getJSONObject(0).getString("attr"),
						call.param("buyNum"))) {
			return error(404, "商品不存在");
		}
		List<ShopOrder> order = new ArrayList<ShopOrder>(byShop.values());
		order.get(0).choose("", true, "");
		order.get(0).cod = true;
		JSONObject error = codError(order);
		return error != null ? error
				: ShopServer.ok().put("retCode", 0).put("data", new JSONObject().put("sftplDetail", order.get(0).codShip()));
	}

	/** getMultiCod: the charges of each item of itemList (itemId~tradeFee~count~addrId~freeShip,...). */
	private JSONObject codFees(ShopServer.Call call) throws Exception {
		JSONArray ships = new JSONArray();
		for (String entry : ShopServer.decode(call.param("itemList")).split(",")) {
			String[] fields = entry.split("~", -1);
			JSONObject item = fields.length < 3 ? null : catalog.item(fields[0]);
			if (item == null) {
				continue;
			}
			Map<String, ShopOrder> byShop = new LinkedHashMap<String, ShopOrder>();
			add(byShop, fields[0], item.getJSONArray("skus").getJSONObject(0).getString("attr"), fields[2]);
			List<ShopOrder> order = new ArrayList<ShopOrder>(byShop.values());
			order.get(0).choose("", true, "");
			order.get(0).cod = true;
			JSONObject error = codError(order);
			if (error != null) {
				return error;
			}
			ships.put(order.get(0).codShip());
		}
		return ShopServer.ok().put("data", new JSONObject().put("sftplDetail", ships));
	}

	// ---- payment ----

	/** The user's deals that deals (dealCode~sellerUin, joined by , or |) names, or an error answer. */
	private Object dealsToPay(ShopServer.Call call, JSONObject user) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String token : call.param("deals").split("[,|]")) {
			String code = token.split("~")[0].trim();
			if (code.length() == 0) {
				continue;
			}
			JSONObject deal = server.deals.get(code);
			if (deal == null || !deal.getString("wid").equals(user.getString("wid"))) {
				return error(404, "订单不存在");
			} else if (!WAIT_PAY.equals(deal.getString("state"))) {
				return error(1, "订单" + code + "已支付或已关闭");
			}
			found.add(deal);
		}
		return found.isEmpty() ? error(404, "订单不存在") : found;
	}

	/** The error when a deal is to be paid on another platform than its own, or null. */
	private static JSONObject checkPlatform(List<JSONObject> deals, int platform, int code, String msg)
			throws Exception {
		for (JSONObject deal : deals) {
			if (deal.optInt("payType", platform) != platform) {
				return error(code, msg);
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private JSONObject tenpay(ShopServer.Call call, JSONObject user) throws Exception {
		Object found = dealsToPay(call, user);
		if (found instanceof JSONObject) {
			return (JSONObject) found;
		}
		List<JSONObject> deals = (List<JSONObject>) found;
		JSONObject error = checkPlatform(deals, CFT, 8226, "订单不是财付通支付");
		return error != null ? error : ShopServer.ok().put("data", new JSONObject()
				.put("h5PayUrl", PAY_PAGES + "tenpayCashier.xhtml?deals=" + codes(deals) + "&token=" + payToken(deals))
				.put("callbackUrl", PAY_PAGES + "tenpayCallback.xhtml"));
	}

	/** payType jdsyt: the JD cashier's address and callback; payType wx: the WeChat pay request. */
	@SuppressWarnings("unchecked")
	private JSONObject unifiedPay(ShopServer.Call call, JSONObject user) throws Exception {
		Object found = dealsToPay(call, user);
		if (found instanceof JSONObject) {
			return (JSONObject) found;
		}
		List<JSONObject> deals = (List<JSONObject>) found;
		if ("wx".equals(call.param("payType"))) {
			JSONObject error = checkPlatform(deals, WX, 8225, "订单不是微信支付");
			if (error != null) {
				return error;
			}
			// The prepay id is built here from the deal codes and their payIds, whereas WeChat Pay
			// issues the prepay id to the merchant from its unified-order call.
			String prepay = "wx" + codes(deals).replace(",", "") + payToken(deals).replace("_", "");
			String nonce = Integer.toHexString(prepay.hashCode());
			String time = String.valueOf(System.currentTimeMillis() / 1000);
			// The sign here is the upper-case hex of String.hashCode over the app id, prepay id,
			// nonce and time, and the nonce is likewise derived rather than random. WeChat Pay
			// instead signs the sorted request fields with the merchant key by MD5 or HMAC-SHA256.
			String sign = Integer.toHexString(("wxd930ea5d5a258f4f" + prepay + nonce + time).hashCode()).toUpperCase();
			return ShopServer.ok().put("data", new JSONObject().put("appid", "wxd930ea5d5a258f4f")
					.put("partnerid", "1900000109").put("prepayid", prepay).put("package", "Sign=WXPay")
					.put("noncestr", nonce).put("timestamp", time).put("sign", sign));
		}
		if (call.path.endsWith("jdCashierPayApi.xhtml") || "jdsyt".equals(call.param("payType"))) {
			JSONObject error = checkPlatform(deals, JD, 8227, "订单不是收银台支付");
			if (error != null) {
				return error;
			}
			String url = PAY_PAGES + "jdCashier.xhtml?deals=" + codes(deals) + "&payid=" + payToken(deals);
			return ShopServer.ok().put("data", new JSONObject().put("payurl", URLEncoder.encode(url, "UTF-8"))
					.put("callback", PAY_PAGES + "jdCallback.xhtml"));
		}
		return error(8197, "支付中心调用失败");
	}

	@SuppressWarnings("unchecked")
	private JSONObject unionPay(ShopServer.Call call, JSONObject user) throws Exception {
		Object found = dealsToPay(call, user);
		if (found instanceof JSONObject) {
			return (JSONObject) found;
		}
		List<JSONObject> deals = (List<JSONObject>) found;
		JSONObject error = checkPlatform(deals, UNION, 8197, "订单不是银联支付");
		if (error != null) {
			return error;
		}
		JSONArray tns = new JSONArray();
		for (JSONObject deal : deals) {
			tns.put(new JSONObject().put("tn", deal.getString("dealCode") + String.format("%04d", deal.getInt("payId"))));
		}
		return ShopServer.ok().put("data", new JSONObject().put("tnList", tns));
	}

	/** Moves a deal waiting for payment to another platform of those its items take; it gets a new payId. */
	@SuppressWarnings("unchecked")
	private JSONObject modifyPayType(ShopServer.Call call, JSONObject user) throws Exception {
		Object found = dealsToPay(call, user);
		if (found instanceof JSONObject) {
			return (JSONObject) found;
		}
		JSONObject deal = ((List<JSONObject>) found).get(0);
		List<String> sellers = new ArrayList<String>();
		sellers.add(deal.getString("sellerUin"));
		int payType = parse(call.param("payType"), -1);
		if (!platforms(user, sellers, false).contains(payType)) {
			return error(2, "该订单不支持这种支付方式");
		}
		deal.put("payType", payType).put("payId", deal.getInt("payId") + 1);
		return ShopServer.ok().put("data", new JSONObject().put("dealId", deal.getString("dealCode"))
				.put("payId", deal.getInt("payId")));
	}

	private static String codes(List<JSONObject> deals) throws Exception {
		StringBuilder codes = new StringBuilder();
		for (JSONObject deal : deals) {
			codes.append(codes.length() == 0 ? "" : ",").append(deal.getString("dealCode"));
		}
		return codes.toString();
	}

	/** The deals' current payIds, joined by _: a page opened before a change of platform no longer pays. */
	private static String payToken(List<JSONObject> deals) throws Exception {
		StringBuilder token = new StringBuilder();
		for (JSONObject deal : deals) {
			token.append(token.length() == 0 ? "" : "_").append(deal.getInt("payId"));
		}
		return token.toString();
	}

	/**
	 * The cashier pages: the Tenpay and JD cashiers show the deals and their amount with a pay form; the form
	 * leads to the callback the app watches for only when the deals are paid, else to a page saying they
	 * are not (the JD cashier answers its callback with code 100 or 500 for a missing or changed payid).
	 */
	private JSONObject cashierPage(ShopServer.Call call) throws Exception {
		String page = call.path.substring("/api/pay/".length());
		boolean jd = page.startsWith("jd");
		String token = jd ? call.param("payid") : call.param("token");
		List<JSONObject> deals = new ArrayList<JSONObject>();
		long total = 0;
		boolean paid = true;
		boolean current = token.length() > 0;
		String[] payIds = token.split("_");
		String[] codes = call.param("deals").split(",");
		for (int i = 0; i < codes.length; i++) {
			JSONObject deal = server.deals.get(codes[i].trim());
			if (deal != null) {
				deals.add(deal);
				total += fen(deal.getString("totalFee"));
				paid &= !WAIT_PAY.equals(deal.getString("state")) && !deal.getString("state").contains("CANCEL");
				current &= i < payIds.length && payIds[i].equals(String.valueOf(deal.getInt("payId")));
			}
		}
		String cashier = jd ? "jd" : "tenpay";
		String query = "?deals=" + codes(deals) + (jd ? "&payid=" : "&token=") + token;
		if (page.endsWith("Cashier.xhtml")) {
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"GBK\"><title>")
					.append(jd ? "收银台" : "财付通").append("</title></head><body>");
			if (deals.isEmpty()) {
				html.append("<p class=\"error\">订单不存在</p>");
			} else {
				html.append("<ul>");
				for (JSONObject deal : deals) {
					html.append("<li>订单 ").append(deal.getString("dealCode")).append(" ￥")
							.append(deal.getString("totalFee")).append("</li>");
				}
				html.append("</ul><p class=\"total\">应付 ￥").append(yuan(total)).append("</p><form method=\"post\" action=\"")
						.append(PAY_PAGES).append(cashier).append("Pay.xhtml\"><input type=\"hidden\" name=\"deals\" value=\"")
						.append(codes(deals)).append("\"/><input type=\"hidden\" name=\"").append(jd ? "payid" : "token")
						.append("\" value=\"").append(token).append("\"/><input type=\"submit\" value=\"确认支付\"/></form>");
			}
			call.text = html.append("</body></html>").toString();
		} else if (page.endsWith("Pay.xhtml")) {
			if (jd && (deals.isEmpty() || token.length() == 0)) {
				call.location = PAY_PAGES + "jdCallback.xhtml?code=100";
			} else if (jd && !current) {
				call.location = PAY_PAGES + "jdCallback.xhtml?code=500";
			} else if (!deals.isEmpty() && paid) {
				call.location = PAY_PAGES + cashier + (jd ? "Callback.xhtml?code=0" : "Callback.xhtml?token=" + token);
			} else {
				call.location = PAY_PAGES + cashier + "Result.xhtml" + query + "&state=unpaid";
			}
		} else if (page.endsWith("Result.xhtml")) {
			call.text = "<html><head><meta charset=\"GBK\"></head><body><p class=\"state\">"
					+ (paid && !deals.isEmpty() ? "支付成功" : "订单未支付") + "</p><p>" + codes(deals) + "</p></body></html>";
		} else if (page.endsWith("Callback.xhtml")) {
			call.text = "<html><head><meta charset=\"GBK\"></head><body><p>支付结果已返回</p></body></html>";
		} else {
			return null;
		}
		return ShopServer.ok();
	}

	// ---- recommendations ----

	/**
	 * Up to pageSize items for those bought (ics): first those of the same categories, then of the same
	 * shops, then the others, never the items bought.
	 */
	private JSONObject recommend(ShopServer.Call call) throws Exception {
		List<String> bought = new ArrayList<String>();
		List<String> categories = new ArrayList<String>();
		List<String> sellers = new ArrayList<String>();
		for (String code : call.param("ics").split(",")) {
			JSONObject item = catalog.item(code.trim());
			if (item != null) {
				bought.add(item.getString("itemCode"));
				categories.add(item.getString("category"));
				sellers.add(item.getString("shopId"));
			}
		}
		List<JSONObject> ranked = new ArrayList<JSONObject>();
		for (int rank = 0; rank < 3; rank++) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				int of = categories.contains(item.getString("category")) ? 0 : sellers.contains(item.getString("shopId")) ? 1 : 2;
				if (of == rank && !bought.contains(item.getString("itemCode"))) {
					ranked.add(item);
				}
			}
		}
		int size = Math.max(1, parse(call.param("pageSize"), 10));
		JSONArray data = new JSONArray();
		for (JSONObject item : ranked.subList(0, Math.min(size, ranked.size()))) {
			data.put(new JSONObject().put("imgUrl", item.getString("img")).put("title", item.getString("title"))
					.put("price", fen(item.getString("price"))).put("itemCode", item.getString("itemCode"))
					.put("dap", "pay_rec:" + item.getString("itemCode")));
		}
		return ShopServer.ok().put("data", data);
	}

	// ---- the seed ----

	private static JSONObject sku(JSONObject item, String attr) throws Exception {
		JSONArray skus = item.getJSONArray("skus");
		for (int i = 0; i < skus.length(); i++) {
			if (skus.getJSONObject(i).getString("attr").equals(attr)) {
				return skus.getJSONObject(i);
			}
		}
		return null;
	}

	/** The SKU of the product screen's stockId (itemCode-n, n from 1), or null. */
	private static JSONObject skuById(JSONObject item, String stockId) throws Exception {
		JSONArray skus = item.getJSONArray("skus");
		for (int i = 0; i < skus.length(); i++) {
			if ((item.getString("itemCode") + "-" + (i + 1)).equals(stockId)) {
				return skus.getJSONObject(i);
			}
		}
		return null;
	}

	/** The price of the SKU, as the product screen shows it, in fen. */
	private static long unitPrice(JSONObject item, JSONObject sku) throws Exception {
		return fen(sku == null ? item.getString("price") : sku.optString("price", item.getString("price")));
	}

	private static String logo(JSONObject item, JSONObject sku) throws Exception {
		return sku != null && sku.optString("pic").length() > 0 ? sku.getString("pic") : item.getString("img");
	}

	private List<JSONObject> options(String shopId) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < shipOptions.length(); i++) {
			if (shipOptions.getJSONObject(i).getString("shopId").equals(shopId)) {
				found.add(shipOptions.getJSONObject(i));
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(fen(a.optString("fee")), fen(b.optString("fee")));
			}
		});
		return found;
	}

	private List<JSONObject> promotionsOf(String shopId) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < salePromotions.length(); i++) {
			if (salePromotions.getJSONObject(i).getString("shopId").equals(shopId)) {
				found.add(salePromotions.getJSONObject(i));
			}
		}
		return found;
	}

	private JSONObject shop(String shopId) throws Exception {
		for (int i = 0; i < shops.length(); i++) {
			if (shops.getJSONObject(i).getString("shopId").equals(shopId)) {
				return shops.getJSONObject(i);
			}
		}
		return new JSONObject().put("shopId", shopId).put("shopName", "");
	}

	private String shopName(String shopId) throws Exception {
		return shop(shopId).getString("shopName");
	}

	private boolean isGlobal(String shopId) throws Exception {
		return shop(shopId).optBoolean("global");
	}

	/** 2 for a cross-border shop, else 1, as the shop calls tell. */
	private int shopType(String shopId) throws Exception {
		return isGlobal(shopId) ? 2 : 1;
	}

	private static JSONObject error(int code, String msg) throws Exception {
		return new JSONObject().put("errCode", code).put("msg", msg);
	}

	/** A price in yuan, as the seed writes it, in fen. */
	private static long fen(String yuan) {
		return Math.round(Double.parseDouble(yuan) * 100);
	}

	private static String yuan(long fen) {
		return (fen < 0 ? "-" : "") + Math.abs(fen) / 100 + "." + String.format("%02d", Math.abs(fen) % 100);
	}

	private static int parse(String value, int otherwise) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static long parseLong(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
