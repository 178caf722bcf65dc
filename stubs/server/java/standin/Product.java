// Stand-in for the shop's product-detail, review and cart backend (part of the stand-in server): an item with
// its SKUs, its reviews by page, the reviews a buyer posts for a deal, and each user's cart.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

class Product {
	/** The fields of an item that getItemBasic, getItemPrice and getItemExtInfo answer; getItem answers all. */
	private static final String[] BASIC = { "itemCode", "itemName", "shopName", "sellerUin", "picLink", "vecImg",
			"isStore" };
	private static final String[] PRICE = { "itemCode", "resultPrice", "stockCount", "buyLimit", "itemStockBo" };
	private static final String[] EXT = { "itemCode", "itemDetail", "commentCount" };

	private final ShopServer server;
	private final Catalog catalog;
	private final JSONArray users;
	private final JSONArray deals;
	/** The reviews, newest first: itemCode, wid, level, attr, text, time (ms). */
	private final List<JSONObject> reviews = new ArrayList<JSONObject>();
	/** The deals whose reviews have been posted. */
	final Set<String> evaluated = new HashSet<String>();
	/** wid -> the lines of the user's cart, in the order added: itemCode, itemAttr, buyNum, sceneId. */
	final Map<String, List<JSONObject>> carts = new HashMap<String, List<JSONObject>>();

	Product(ShopServer server, JSONObject seed, Catalog catalog) throws Exception {
		this.server = server;
		this.catalog = catalog;
		users = seed.getJSONArray("users");
		deals = seed.getJSONArray("deals");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		JSONArray seeded = seed.getJSONArray("reviews");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject review = new JSONObject(seeded.getJSONObject(i).toString());
			review.put("time", format.parse(review.getString("time")).getTime());
			add(review);
		}
	}

	/** The answer to a call, or null when the path is not one of these. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		String path = call.path;
		if ("/api/item/getItem.xhtml".equals(path)) {
			return item(call, null);
		} else if ("/api/item/getItemBasic.xhtml".equals(path)) {
			return item(call, BASIC);
		} else if ("/api/item/getItemPrice.xhtml".equals(path)) {
			return item(call, PRICE);
		} else if ("/api/item/getItemExtInfo.xhtml".equals(path)) {
			return item(call, EXT);
		} else if ("/api/item/getCmt.xhtml".equals(path)) {
			return comments(call);
		} else if ("/api/aftersale/makeEval.xhtml".equals(path)) {
			return evaluate(call);
		} else if ("/api/cart/addCmdy.xhtml".equals(path)) {
			return addToCart(call);
		}
		return null;
	}

	/** The item named by ic as data.itemBO: all its fields, or only the named ones. */
	private JSONObject item(ShopServer.Call call, String[] fields) throws Exception {
		JSONObject item = catalog.item(call.param("ic"));
		if (item == null) {
			return noSuchItem();
		}
		JSONObject all = itemBO(item, server.userOf(call));
		JSONObject itemBO = all;
		if (fields != null) {
			itemBO = new JSONObject();
			for (String field : fields) {
				itemBO.put(field, all.get(field));
			}
		}
		return ShopServer.ok().put("data", new JSONObject().put("itemBO", itemBO));
	}

	private JSONObject itemBO(JSONObject item, JSONObject user) throws Exception {
		String code = item.getString("itemCode");
		JSONArray pics = item.getJSONArray("pics");
		StringBuilder detail = new StringBuilder("<p>").append(item.getString("desc")).append("</p>");
		for (int i = 0; i < pics.length(); i++) {
			detail.append("<img src=\"").append(pics.getString(i)).append("\" />");
		}
		JSONArray stocks = new JSONArray();
		int stockCount = 0;
		JSONArray skus = item.getJSONArray("skus");
		for (int i = 0; i < skus.length(); i++) {
			JSONObject sku = skus.getJSONObject(i);
			long price = fen(sku.optString("price", item.getString("price")));
			stocks.put(new JSONObject().put("index", i).put("stockId", code + "-" + (i + 1))
					.put("stockAttr", sku.getString("attr")).put("stockCount", sku.getInt("stock"))
					.put("stockPrice", price).put("resultPrice", price).put("colorPicUrl", sku.optString("pic")));
			stockCount += sku.getInt("stock");
		}
		return new JSONObject().put("itemCode", code).put("itemName", item.getString("title"))
				.put("shopName", item.getString("shopName")).put("sellerUin", Long.parseLong(item.getString("shopId")))
				.put("resultPrice", fen(item.getString("price"))).put("stockCount", stockCount)
				.put("picLink", item.getString("img")).put("vecImg", pics)
				.put("isStore", catalog.favouritesOf(user).contains(code) ? 1 : 0)
				.put("buyLimit", item.optInt("buyLimit")).put("itemStockBo", stocks)
				.put("itemDetail", detail.toString()).put("commentCount", reviewsOf(code).size());
	}

	/** Page pn (from 1) of size ps of the item's reviews, newest first, with their total. */
	private JSONObject comments(ShopServer.Call call) throws Exception {
		JSONObject item = catalog.item(call.param("ic"));
		if (item == null) {
			return noSuchItem();
		}
		List<JSONObject> found = reviewsOf(item.getString("itemCode"));
		int page = Math.max(1, parse(call.param("pn"), 1));
		int size = Math.max(1, parse(call.param("ps"), 10));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			JSONObject review = found.get(i);
			JSONObject buyer = user(review.getString("wid"));
			list.put(new JSONObject().put("buyerEvalLevel", review.getInt("level"))
					.put("buyerExplain", review.getString("text")).put("buyerNickName", buyer.getString("nickname"))
					.put("buyerLogo", buyer.getString("head")).put("buyerUin", Long.parseLong(buyer.getString("uin")))
					.put("evalCreateTime", review.getLong("time")).put("buyerEvalTime", review.getLong("time"))
					.put("price", fen(priceOf(item, review.getString("attr")))).put("paytype", 0));
		}
		return ShopServer.ok().put("data",
				new JSONObject().put("evalPo", new JSONObject().put("totalNum", found.size()).put("evalInfolist", list)));
	}

	/**
	 * The buyer's reviews of one of his deals: dsr holds the three shop scores (1 to 5), info the items as
	 * [{t: dealSubCode, l: level 1 to 3, c: text}]. Each deal is reviewed once.
	 */
	private JSONObject evaluate(ShopServer.Call call) throws Exception {
		JSONObject user = server.userOf(call);
		if (user == null) {
			return ShopServer.notLoggedIn();
		}
		JSONObject deal = null;
		for (int i = 0; i < deals.length(); i++) {
			JSONObject candidate = deals.getJSONObject(i);
			if (candidate.getString("dealCode").equals(call.param("dealId"))
					&& candidate.getString("wid").equals(user.getString("wid"))) {
				deal = candidate;
			}
		}
		if (deal == null) {
			return new JSONObject().put("errCode", 404).put("msg", "订单不存在");
		}
		if (evaluated.contains(deal.getString("dealCode"))) {
			return new JSONObject().put("errCode", 1).put("msg", "该订单已评价");
		}
		String[] scores = call.param("dsr").split(",");
		if (scores.length != 3) {
			return new JSONObject().put("errCode", 2).put("msg", "请给店铺评分");
		}
		for (String score : scores) {
			int value = parse(score, 0);
			if (value < 1 || value > 5) {
				return new JSONObject().put("errCode", 2).put("msg", "请给店铺评分");
			}
		}
		JSONArray info = new JSONArray(ShopServer.decode(call.param("info")));
		JSONArray sub = deal.getJSONArray("items");
		List<JSONObject> posted = new ArrayList<JSONObject>();
		long now = System.currentTimeMillis();
		for (int i = 0; i < info.length(); i++) {
			JSONObject entry = info.getJSONObject(i);
			JSONObject bought = null;
			for (int j = 0; j < sub.length(); j++) {
				if (sub.getJSONObject(j).getString("dealSubCode").equals(entry.optString("t"))) {
					bought = sub.getJSONObject(j);
				}
			}
			int level = parse(entry.optString("l"), 0);
			if (bought == null || level < 1 || level > 3) {
				return new JSONObject().put("errCode", 3).put("msg", "评价的商品不在订单中");
			}
			posted.add(new JSONObject().put("itemCode", bought.getString("itemCode")).put("wid", user.getString("wid"))
					.put("level", level).put("attr", bought.getString("attr")).put("text", entry.optString("c"))
					.put("time", now + i));
		}
		if (posted.size() != sub.length()) {
			return new JSONObject().put("errCode", 3).put("msg", "请评价订单中的每件商品");
		}
		for (JSONObject review : posted) {
			add(review);
		}
		evaluated.add(deal.getString("dealCode"));
		return ShopServer.ok().put("msg", "评价成功");
	}

	/**
	 * Adds num of the item ic in the SKU attr to the user's cart, within the SKU's stock and the item's limit
	 * on all its SKUs together.
	 */
	private JSONObject addToCart(ShopServer.Call call) throws Exception {
		JSONObject user = server.userOf(call);
		if (user == null) {
			return ShopServer.notLoggedIn();
		}
		JSONObject item = catalog.item(call.param("ic"));
		if (item == null) {
			return noSuchItem();
		}
		JSONObject sku = null;
		JSONArray skus = item.getJSONArray("skus");
		for (int i = 0; i < skus.length(); i++) {
			if (skus.getJSONObject(i).getString("attr").equals(call.param("attr"))) {
				sku = skus.getJSONObject(i);
			}
		}
		if (sku == null) {
			return new JSONObject().put("errCode", 2).put("msg", "请选择商品规格");
		}
		int num = parse(call.param("num"), 0);
		if (num < 1) {
			return new JSONObject().put("errCode", 1).put("msg", "购买数量有误");
		}
		List<JSONObject> cart = carts.get(user.getString("wid"));
		if (cart == null) {
			cart = new ArrayList<JSONObject>();
			carts.put(user.getString("wid"), cart);
		}
		JSONObject line = null;
		int ofItem = num;
		for (JSONObject candidate : cart) {
			if (candidate.getString("itemCode").equals(item.getString("itemCode"))) {
				ofItem += candidate.getInt("buyNum");
				if (candidate.getString("itemAttr").equals(sku.getString("attr"))) {
					line = candidate;
				}
			}
		}
		int buyNum = num + (line == null ? 0 : line.getInt("buyNum"));
		if (buyNum > sku.getInt("stock")) {
			return new JSONObject().put("errCode", 3).put("msg", "库存不足");
		}
		// The limit holds for the item, whatever its SKUs.
		if (item.optInt("buyLimit") > 0 && ofItem > item.getInt("buyLimit")) {
			return new JSONObject().put("errCode", 4).put("msg", "超出限购数量");
		}
		if (line == null) {
			line = new JSONObject().put("itemCode", item.getString("itemCode")).put("itemAttr", sku.getString("attr"));
			cart.add(line);
		}
		line.put("buyNum", buyNum).put("sceneId", call.param("sceneId"));
		int total = 0;
		for (JSONObject each : cart) {
			total += each.getInt("buyNum");
		}
		return ShopServer.ok().put("msg", "加入购物车成功")
				.put("data", new JSONObject().put("buyNum", buyNum).put("totalNum", total));
	}

	/** Puts the review before the older ones. */
	private void add(JSONObject review) throws Exception {
		int at = 0;
		while (at < reviews.size() && reviews.get(at).getLong("time") > review.getLong("time")) {
			at++;
		}
		reviews.add(at, review);
	}

	private List<JSONObject> reviewsOf(String code) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject review : reviews) {
			if (review.getString("itemCode").equals(code)) {
				found.add(review);
			}
		}
		return found;
	}

	private JSONObject user(String wid) throws Exception {
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("wid").equals(wid)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	/** The price of the item's SKU attr, or the item's price when no SKU has that attr. */
	private static String priceOf(JSONObject item, String attr) throws Exception {
		JSONArray skus = item.getJSONArray("skus");
		for (int i = 0; i < skus.length(); i++) {
			if (skus.getJSONObject(i).getString("attr").equals(attr)) {
				return skus.getJSONObject(i).optString("price", item.getString("price"));
			}
		}
		return item.getString("price");
	}

	/** A price in yuan, as the seed writes it, in fen. */
	private static long fen(String yuan) {
		return Math.round(Double.parseDouble(yuan) * 100);
	}

	private static JSONObject noSuchItem() throws Exception {
		return new JSONObject().put("errCode", 404).put("msg", "商品不存在");
	}

	private static int parse(String value, int otherwise) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
