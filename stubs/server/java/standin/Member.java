// Stand-in for the shop's member-centre, favourites, coupons, red-packet, message, tag, settings and update backend (part of the stand-in server).
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The member centre's summary (/api/my/summary.xhtml: favourites, interest tags, order counts by state,
 * coupons and the red-packet balance), the favourite items' list (getFavItems; adding and removing stay in
 * Catalog, followed shops in Shops and Home), coupons (/api/redpacket/query.xhtml), red packets
 * (/api/my/redPackageList.xhtml), the update check (/api/versionApp/checkAppUpdate.xhtml) and the member
 * screens' H5 pages: the red-packet zone, the sent red packets, the prize page, a coupon's goods, the
 * about and help pages and the recommendation footers. From the seed's memberCoupons, memberRedPackets,
 * memberSentRedPackets, memberFavourites, memberTags and appVersion.
 */
class Member {
	/** Coupon states as the app reads them: expired, unused, bound, used and expiring (within three days). */
	private static final int EXPIRED = 2, UNUSED = 100, USED = 102, EXPIRING = 103;
	private static final long DAY = 24L * 3600 * 1000;
	/** The H5 page of an item, which the app's web views open as the item's screen. */
	private static final String ITEM_PAGE = "http://m.shop.example/item.html?ic=";

	private final ShopServer server;
	private final Catalog catalog;
	private final JSONArray coupons;
	private final JSONArray redPackets;
	private final JSONArray sentRedPackets;
	/** wid -> the interest tags the seed gives the user until the user sets others. */
	private final JSONArray seededTags;
	private final JSONObject appVersion;
	private final JSONArray shops;
	private final JSONArray items;
	/** The refunds, shared with the order part, which adds and changes them. */
	private final JSONArray refunds;

	Member(ShopServer server, JSONObject seed, Catalog catalog) throws Exception {
		this.server = server;
		this.catalog = catalog;
		coupons = seed.getJSONArray("memberCoupons");
		redPackets = seed.getJSONArray("memberRedPackets");
		sentRedPackets = seed.getJSONArray("memberSentRedPackets");
		seededTags = seed.getJSONArray("memberTags");
		appVersion = seed.getJSONObject("appVersion");
		shops = seed.getJSONArray("shops");
		items = seed.getJSONArray("items");
		refunds = seed.getJSONArray("refunds");
		JSONArray favourites = seed.getJSONArray("memberFavourites");
		for (int i = 0; i < favourites.length(); i++) {
			JSONObject entry = favourites.getJSONObject(i);
			JSONObject user = new JSONObject().put("wid", entry.getString("wid"));
			for (int j = 0; j < entry.getJSONArray("items").length(); j++) {
				catalog.favouritesOf(user).add(entry.getJSONArray("items").getString(j));
			}
			for (int j = 0; j < entry.getJSONArray("shops").length(); j++) {
				server.followedShops(user).add(entry.getJSONArray("shops").getString(j));
			}
		}
	}

	/** The answer to a call, or null when the path is not one of these. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		String path = call.path;
		if ("/kuaidaoshou.html".equals(path)) {
			call.text = prizePage(call);
			return new JSONObject();
		} else if ("/hongbao/index.html".equals(path)) {
			call.text = redPacketZone(call);
			return new JSONObject();
		} else if ("/m2/my/redpac_detail_v2.html".equals(path)) {
			call.text = sentRedPacketsPage(call);
			return new JSONObject();
		} else if ("/coupon/use.shtml".equals(path)) {
			call.text = couponGoodsPage(call);
			return new JSONObject();
		} else if (path.matches("/promote/2014/(2542|2556|2558)/index\\.shtml")) {
			call.text = aboutPage(path.substring(14, 18));
			return new JSONObject();
		} else if ("/".equals(path) || "".equals(path)) {
			call.text = helpPage();
			return new JSONObject();
		} else if (path.endsWith("/recommend/0.0.2/app/recommend.html")) {
			call.text = recommendPage(call);
			return new JSONObject();
		} else if ("/api/versionApp/checkAppUpdate.xhtml".equals(path)) {
			return update(call);
		}
		boolean ours = "/api/my/summary.xhtml".equals(path) || "/api/redpacket/query.xhtml".equals(path)
				|| "/api/my/redPackageList.xhtml".equals(path) || "/api/fav/getFavItems.xhtml".equals(path);
		if (!ours) {
			return null;
		}
		JSONObject user = server.userOf(call);
		if (user == null) {
			return ShopServer.notLoggedIn();
		}
		if ("/api/my/summary.xhtml".equals(path)) {
			return summary(call, user);
		} else if ("/api/redpacket/query.xhtml".equals(path)) {
			int type = parse(call.param("type"), 0);
			int state = parse(call.param("state"), -1);
			JSONArray elements = new JSONArray();
			for (JSONObject coupon : couponsOf(user, type)) {
				if (state == -1 || coupon.getInt("state") == state) {
					elements.put(coupon);
				}
			}
			return ShopServer.ok().put("data", new JSONObject().put("redpackets",
					new JSONObject().put("total", elements.length()).put("elements", elements)));
		} else if ("/api/my/redPackageList.xhtml".equals(path)) {
			return redPackageList(call, user);
		}
		return favItems(call, user);
	}

	/**
	 * The member centre's summary: up to shopCount followed shops and itemCount favourite items, the
	 * interest tags, the deals waiting for payment, delivery, receipt and review, the deals with a refund
	 * under way ("1000"), the usable shop and platform coupons and, in redDesc, the red-packet balance.
	 */
	private JSONObject summary(ShopServer.Call call, JSONObject user) throws Exception {
		String wid = user.getString("wid");
		List<String> shopIds = newestFirst(server.followedShops(user));
		JSONArray shopList = new JSONArray();
		for (int i = 0; i < shopIds.size() && i < parse(call.param("shopCount"), 10); i++) {
			JSONObject shop = shop(shopIds.get(i));
			shopList.put(new JSONObject().put("shopId", shopIds.get(i)).put("shopName", shop.getString("shopName"))
					.put("sellerNickName", shop.getString("shopName")).put("shopLogoPos", shop.getString("logo"))
					.put("shopCredit", shop.getInt("sellerCredit")).put("userId", wid)
					.put("favoriteHeat", server.followerCount(shopIds.get(i))));
		}
		List<String> codes = newestFirst(catalog.favouritesOf(user));
		JSONArray itemList = new JSONArray();
		for (int i = 0; i < codes.size() && i < parse(call.param("itemCount"), 10); i++) {
			itemList.put(favItem(codes.get(i)));
		}
		int pay = 0, send = 0, codSend = 0, receive = 0, toRate = 0, refunding = 0;
		for (JSONObject deal : server.deals.of(wid)) {
			String state = deal.getString("state");
			pay += "DS_WAIT_BUYER_PAY".equals(state) ? 1 : 0;
			send += "DS_WAIT_SELLER_DELIVERY".equals(state) ? 1 : 0;
			codSend += "STATE_COD_WAIT_SHIP".equals(state) ? 1 : 0;
			receive += "DS_WAIT_BUYER_RECEIVE".equals(state) ? 1 : 0;
			toRate += ("DS_DEAL_END_NORMAL".equals(state) || "DS_SYSTEM_PAYING".equals(state))
					&& !server.product.evaluated.contains(deal.getString("dealCode")) ? 1 : 0;
			refunding += refundUnderWay(deal.getString("dealCode")) ? 1 : 0;
		}
		JSONArray tagIds = new JSONArray();
		for (String id : tagsOf(wid).split(",")) {
			if (id.trim().length() > 0) {
				tagIds.put(Integer.parseInt(id.trim()));
			}
		}
		JSONObject data = new JSONObject()
				.put("favoriteShopDetails", new JSONObject().put("total", shopIds.size()).put("items", shopList))
				.put("favoriteItemsPo", new JSONObject().put("total", codes.size()).put("favItemList", itemList))
				.put("getUserTagsRespPo", new JSONObject().put("tagIds", tagIds))
				.put("dealCount", new JSONObject().put("1000", refunding)).put("waitBuyerPayCount", pay)
				.put("waitBuyerReceiveCount", receive)
				.put("dealStateList", new JSONObject().put("waitSellerDeliveryCount", send)
						.put("codWaitSellerDeliveryCount", codSend).put("waitBuyerEvalCount", toRate))
				.put("coupon", new JSONObject().put("elements", usable(couponsOf(user, 2))))
				.put("cashCoupon", new JSONObject().put("elements", usable(couponsOf(user, 4))));
		long balance = 0;
		boolean hasPackets = false;
		for (JSONObject packet : redPacketsOf(wid)) {
			hasPackets = true;
			balance += packet.getInt("state") == 1 ? 0 : packet.getLong("blancenum");
		}
		JSONObject redDesc = hasPackets ? new JSONObject().put("code", 0).put("balance", balance) : new JSONObject();
		return ShopServer.ok().put("redDesc", redDesc).put("data", data);
	}

	/** Whether a refund of the deal is waiting for the seller or the buyer. */
	private boolean refundUnderWay(String dealCode) throws Exception {
		for (int i = 0; i < refunds.length(); i++) {
			JSONObject refund = refunds.getJSONObject(i);
			if (refund.getString("dealCode").equals(dealCode) && refund.getInt("state") >= 20
					&& refund.getInt("state") <= 26) {
				return true;
			}
		}
		return false;
	}

	/** The interest tags the user set, else the seed's, as "id,id,...". */
	private String tagsOf(String wid) throws Exception {
		if (catalog.tags.containsKey(wid)) {
			return catalog.tags.get(wid);
		}
		for (int i = 0; i < seededTags.length(); i++) {
			if (seededTags.getJSONObject(i).getString("wid").equals(wid)) {
				return seededTags.getJSONObject(i).getString("tagIds");
			}
		}
		return "";
	}

	/** Page pageNo (from 0, of size pageSize) of the user's favourite items, the last kept first. */
	private JSONObject favItems(ShopServer.Call call, JSONObject user) throws Exception {
		List<String> codes = newestFirst(catalog.favouritesOf(user));
		int page = Math.max(0, parse(call.param("pageNo"), 0));
		int size = Math.max(1, parse(call.param("pageSize"), 10));
		JSONArray list = new JSONArray();
		for (int i = page * size; i < Math.min(codes.size(), (page + 1) * size); i++) {
			list.put(favItem(codes.get(i)));
		}
		return ShopServer.ok().put("data", new JSONObject().put("total", codes.size()).put("favItemList", list));
	}

	/** A favourite item as FavoriteItemsPo reads it: prices in fen, storeNum how many users keep it. */
	private JSONObject favItem(String code) throws Exception {
		JSONObject item = catalog.item(code);
		int price = (int) Math.round(Double.parseDouble(item.getString("price")) * 100);
		return new JSONObject().put("itemId", code).put("itemTitle", item.getString("title"))
				.put("itemPic", item.getString("img")).put("itemPic120", item.getString("img")).put("itemProperty", "")
				.put("price", price).put("oldPrice", price).put("state", 0)
				.put("storeNum", catalog.favouriteCount(code)).put("addTime", 0);
	}

	/**
	 * The user's coupons of that type (2 shop, 4 platform; 0 both) with their state as of now: an unused
	 * one past its end has expired, and one ending within three days is expiring.
	 */
	private List<JSONObject> couponsOf(JSONObject user, int type) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		long now = System.currentTimeMillis();
		for (int i = 0; i < coupons.length(); i++) {
			JSONObject coupon = coupons.getJSONObject(i);
			if (!coupon.getString("wid").equals(user.getString("wid")) || type != 0 && coupon.getInt("type") != type) {
				continue;
			}
			JSONObject shown = new JSONObject(coupon.toString());
			shown.remove("wid");
			if (coupon.getInt("state") == UNUSED && coupon.getLong("endTime") < now) {
				shown.put("state", EXPIRED);
			} else if (coupon.getInt("state") == UNUSED && coupon.getLong("endTime") - now <= 3 * DAY) {
				shown.put("state", EXPIRING);
			}
			shown.put("ownerUin", Long.parseLong(user.getString("uin").matches("[0-9]+") ? user.getString("uin") : "0"));
			found.add(shown);
		}
		return found;
	}

	/** The coupons that can still be used. */
	private static JSONArray usable(List<JSONObject> coupons) throws Exception {
		JSONArray usable = new JSONArray();
		for (JSONObject coupon : coupons) {
			if (coupon.getInt("state") == UNUSED || coupon.getInt("state") == EXPIRING) {
				usable.put(coupon);
			}
		}
		return usable;
	}

	/** The user's red packets, the newest first, each with state 1 once it has expired. */
	private List<JSONObject> redPacketsOf(String wid) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		long now = System.currentTimeMillis() / 1000;
		for (int i = 0; i < redPackets.length(); i++) {
			JSONObject packet = redPackets.getJSONObject(i);
			if (packet.getString("wid").equals(wid)) {
				found.add(new JSONObject().put("num", packet.getLong("num")).put("blancenum", packet.getLong("blancenum"))
						.put("hasuse", packet.getLong("num") - packet.getLong("blancenum"))
						.put("createtime", packet.getLong("createtime")).put("endtime", packet.getLong("endtime"))
						.put("state", packet.getLong("endtime") < now ? 1 : 0));
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("createtime"), a.optLong("createtime"));
			}
		});
		return found;
	}

	/** Page pageIndex (from 1, of size pageSize) of the red packets the user got. */
	private JSONObject redPackageList(ShopServer.Call call, JSONObject user) throws Exception {
		List<JSONObject> packets = redPacketsOf(user.getString("wid"));
		int page = Math.max(1, parse(call.param("pageIndex"), 1));
		int size = Math.max(1, parse(call.param("pageSize"), 15));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(packets.size(), page * size); i++) {
			list.put(packets.get(i));
		}
		return ShopServer.ok().put("data", new JSONObject().put("code", 0).put("totalnum", packets.size())
				.put("totalpage", (packets.size() + size - 1) / size).put("data", list));
	}

	/**
	 * The update check: the seed's version with its APK when it is newer than the app's versionCode, else
	 * no update; the feature switches either way.
	 */
	private JSONObject update(ShopServer.Call call) throws Exception {
		boolean newer = appVersion.getInt("versionCode") > parse(call.param("versionCode"), 0);
		JSONObject data = new JSONObject().put("version", appVersion.getString("version"))
				.put("versioncode", appVersion.getInt("versionCode")).put("feature", appVersion.getJSONObject("feature"))
				.put("update", newer ? appVersion.getString("update") : "").put("url", newer ? appVersion.getString("url") : "")
				.put("info", newer ? appVersion.getString("info") : "");
		return ShopServer.ok().put("data", data);
	}

	// ---- pages ----

	/** The user of a page: by the appToken the app adds to its address, else by the skey cookie. */
	private JSONObject pageUser(ShopServer.Call call) {
		JSONObject user = server.userOf(call);
		return user != null ? user : server.userOfCookie(call);
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"GBK\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
	}

	/** The prize page: the finished deals of the signed-in user that may take part. */
	private String prizePage(ShopServer.Call call) throws Exception {
		JSONObject user = pageUser(call);
		if (user == null) {
			return page("快刀手兑奖", "<p>登录后查看可兑奖的订单</p>");
		}
		StringBuilder list = new StringBuilder();
		int count = 0;
		for (JSONObject deal : server.deals.of(user.getString("wid"))) {
			String state = deal.getString("state");
			if ("DS_DEAL_END_NORMAL".equals(state) || "DS_SYSTEM_PAYING".equals(state)) {
				list.append("<li>").append(deal.getString("dealCode")).append("</li>");
				count++;
			}
		}
		return page("快刀手兑奖", "<p>" + user.getString("nickname") + "，你有" + count + "笔已完成的订单可兑奖</p><ul>"
				+ list + "</ul>");
	}

	/** The red-packet zone: the user's balance and the goods a red packet pays part of, the cheapest first. */
	private String redPacketZone(ShopServer.Call call) throws Exception {
		JSONObject user = pageUser(call);
		StringBuilder body = new StringBuilder();
		if (user != null) {
			long balance = 0;
			for (JSONObject packet : redPacketsOf(user.getString("wid"))) {
				balance += packet.getInt("state") == 1 ? 0 : packet.getLong("blancenum");
			}
			body.append("<p>红包余额：").append(yuan(balance)).append("元</p>");
		}
		body.append("<ul>");
		for (JSONObject item : itemsFrom(0)) {
			body.append("<li><a href=\"").append(ITEM_PAGE).append(item.getString("itemCode")).append("\">")
					.append(item.getString("title")).append(" ￥").append(item.getString("price")).append("</a></li>");
		}
		return page("红包抵扣专区", body.append("</ul>").toString());
	}

	/** The red packets the signed-in user sent, the newest first. */
	private String sentRedPacketsPage(ShopServer.Call call) throws Exception {
		JSONObject user = pageUser(call);
		if (user == null) {
			return page("发出的红包", "<p><a href=\"http://b.jalvadex.com/mlogin/tws64/m/h5v1/cpLogin\">请先登录</a></p>");
		}
		List<JSONObject> sent = new ArrayList<JSONObject>();
		for (int i = 0; i < sentRedPackets.length(); i++) {
			if (sentRedPackets.getJSONObject(i).getString("wid").equals(user.getString("wid"))) {
				sent.add(sentRedPackets.getJSONObject(i));
			}
		}
		Collections.sort(sent, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("createtime"), a.optLong("createtime"));
			}
		});
		StringBuilder body = new StringBuilder("<ul>");
		for (JSONObject packet : sent) {
			body.append("<li>").append(yuan(packet.getLong("num"))).append("元，").append(packet.getInt("count"))
					.append("个，已领").append(packet.getInt("received")).append("个</li>");
		}
		return page("发出的红包", sent.isEmpty() ? "<p>还没有发出过红包</p>" : body.append("</ul>").toString());
	}

	/** The goods a platform coupon (packetId) can be used for: those priced at its minimum or above. */
	private String couponGoodsPage(ShopServer.Call call) throws Exception {
		for (int i = 0; i < coupons.length(); i++) {
			JSONObject coupon = coupons.getJSONObject(i);
			if (String.valueOf(coupon.getInt("packetId")).equals(call.param("packetId"))) {
				StringBuilder body = new StringBuilder("<p>").append(coupon.getString("packetName")).append("</p><ul>");
				for (JSONObject item : itemsFrom(coupon.getLong("minimum"))) {
					body.append("<li><a href=\"").append(ITEM_PAGE).append(item.getString("itemCode")).append("\">")
							.append(item.getString("title")).append("</a></li>");
				}
				return page("优惠券可用商品", body.append("</ul>").toString());
			}
		}
		return page("优惠券可用商品", "<p>优惠券不存在</p>");
	}

	/** The about screen's pages: the service agreement, the privacy statement and the special note. */
	private static String aboutPage(String id) {
		if ("2542".equals(id)) {
			return page("服务协议", "<p>使用本应用购物即表示同意本协议：商品由各店铺出售并发货，订单以店铺确认为准。</p>");
		} else if ("2556".equals(id)) {
			return page("隐私声明", "<p>我们只为完成订单保存你的收货地址和联系方式，不会向无关方提供。</p>");
		}
		return page("特别说明", "<p>商品价格以下单时页面显示为准；红包和优惠券不可兑换现金。</p>");
	}

	private static String helpPage() {
		return page("帮助中心", "<ul><li>如何下单</li><li>如何使用优惠券和红包</li><li>如何申请退款</li></ul>");
	}

	/** A recommendation footer: the best-selling goods that the user (uin) does not keep yet. */
	private String recommendPage(ShopServer.Call call) throws Exception {
		Set<String> kept = new LinkedHashSet<String>();
		JSONObject user = pageUser(call);
		if (user != null) {
			kept.addAll(catalog.favouritesOf(user));
		}
		List<JSONObject> best = itemsFrom(0);
		Collections.sort(best, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optInt("soldNum") - a.optInt("soldNum");
			}
		});
		StringBuilder body = new StringBuilder("<ul>");
		int shown = 0;
		for (JSONObject item : best) {
			if (shown < 4 && !kept.contains(item.getString("itemCode"))) {
				body.append("<li><a href=\"").append(ITEM_PAGE).append(item.getString("itemCode")).append("&scid=")
						.append(call.param("scene")).append("\">").append(item.getString("title")).append("</a></li>");
				shown++;
			}
		}
		return page("为你推荐", body.append("</ul>").toString());
	}

	/** The items priced at fen or more, the cheapest first. */
	private List<JSONObject> itemsFrom(long fen) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (Math.round(Double.parseDouble(item.getString("price")) * 100) >= fen) {
				found.add(item);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(Double.parseDouble(a.optString("price")), Double.parseDouble(b.optString("price")));
			}
		});
		return found;
	}

	// ---- helpers ----

	private JSONObject shop(String id) throws Exception {
		for (int i = 0; i < shops.length(); i++) {
			if (shops.getJSONObject(i).getString("shopId").equals(id)) {
				return shops.getJSONObject(i);
			}
		}
		return new JSONObject().put("shopName", "").put("logo", "").put("sellerCredit", 0);
	}

	/** The ids in the reverse of the order they were added. */
	private static List<String> newestFirst(Set<String> ids) {
		List<String> list = new ArrayList<String>(ids);
		Collections.reverse(list);
		return list;
	}

	private static String yuan(long fen) {
		return String.format("%d.%02d", fen / 100, fen % 100);
	}

	private static int parse(String value, int otherwise) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
