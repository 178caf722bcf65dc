// Stand-in for the auction member backend: the user profile, interests, start reminders with the phone check, and the my-auctions, pay and order pages (part of the stand-in server).
package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuctionMember {
	private final ShopServer server;
	private final Catalog catalog;
	/** Host of the auction web pages, as the app knows it. */
	static final String H5 = "http://auction.example";
	/** The JD accounts of the auction part: pin, password, nickname, yunBigImageUrl. */
	private final JSONArray accounts;
	/** The auctions the accounts won: pin, paimaiId (an auction item), currentPrice, orderStatus (0 unpaid). */
	private final JSONArray won;
	/** The items the accounts follow, newest first: pin, paimaiId (an auction item). */
	private final JSONArray interests = new JSONArray();
	/** The last SMS code sent to each phone number, until it is used. */
	private static final Map<String, String> codes = new HashMap<String, String>();
	/** The start reminders set: pin + "/" + commodityId. */
	private final Set<String> reminders = new LinkedHashSet<String>();
	private final Random random = new Random();

	AuctionMember(ShopServer server, JSONObject seed, Catalog catalog) throws Exception {
		this.server = server;
		this.catalog = catalog;
		accounts = seed.getJSONArray("auctionAccounts");
		won = seed.getJSONArray("auctionWon");
		JSONArray seeded = seed.getJSONArray("auctionInterests");
		for (int i = 0; i < seeded.length(); i++) {
			interests.put(seeded.getJSONObject(i));
		}
	}

	/** The answer to a call, or null when the path is not one of these. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		if ("/user/jdinfo".equals(call.path)) {
			JSONObject account = accountOf(call);
			if (account == null) {
				return tip(777, "账号或密码错误，请重新登录");
			}
			return ok().put("data", new JSONObject().put("pin", account.getString("pin"))
					.put("nickname", account.getString("nickname"))
					.put("yunBigImageUrl", account.getString("yunBigImageUrl")));
		}
		if ("/user/vercode".equals(call.path)) {
			if (accountOf(call) == null) {
				return tip(777, "请先登录");
			}
			String mobile = call.param("mobile");
			if (!mobile.matches("1[0-9]{10}")) {
				return tip(1, "请输入正确的手机号");
			}
			synchronized (codes) {
				codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
			}
			return tip(0, "验证码已发送");
		}
		if ("/paimai/remind/add".equals(call.path) || "/paimai/remind/cancel".equals(call.path)) {
			JSONObject account = accountOf(call);
			if (account == null) {
				return tip(777, "请先登录");
			}
			String key = account.getString("pin") + "/" + call.param("commodityId");
			if (call.path.endsWith("cancel")) {
				reminders.remove(key);
				return tip(0, "已取消提醒");
			}
			String mobile = call.param("mobile");
			if (mobile.length() > 0) {
				synchronized (codes) {
					if (!call.param("verifyCode").equals(codes.get(mobile))) {
						return tip(312, "验证码错误");
					}
					codes.remove(mobile);
				}
				account.put("mobile", mobile);
			}
			if (account.optString("mobile").length() == 0) {
				return tip(311, "请先验证手机号");
			}
			reminders.add(key);
			return tip(0, "设置提醒成功");
		}
		if ("/paimai/interest/one".equals(call.path)) {
			JSONObject account = accountOf(call);
			if (account == null) {
				return tip(777, "请先登录");
			}
			String id = call.param("commodityId");
			if (!server.auction.items.containsKey(id)) {
				return tip(404, "拍品不存在");
			}
			// delFlag 1 stops following the item, 0 follows it (moved to the top of the list)
			for (int i = interests.length() - 1; i >= 0; i--) {
				JSONObject interest = interests.getJSONObject(i);
				if (interest.getString("pin").equals(account.getString("pin")) && interest.getString("paimaiId").equals(id)) {
					interests.remove(i);
				}
			}
			if ("1".equals(call.param("delFlag"))) {
				return tip(0, "已取消关注");
			}
			for (int i = interests.length() - 1; i >= 0; i--) {
				interests.put(i + 1, interests.get(i));
			}
			interests.put(0, new JSONObject().put("pin", account.getString("pin")).put("paimaiId", id));
			return tip(0, "关注成功");
		}
		if ("/paimai/interest/list".equals(call.path)) {
			JSONObject account = accountOf(call);
			if (account == null) {
				return tip(777, "请先登录");
			}
			int page = Math.max(1, Integer.parseInt(call.param("page").length() > 0 ? call.param("page") : "1"));
			int limit = Math.max(1, Integer.parseInt(call.param("limit").length() > 0 ? call.param("limit") : "10"));
			JSONArray result = new JSONArray();
			int count = 0;
			for (int i = 0; i < interests.length(); i++) {
				JSONObject interest = interests.getJSONObject(i);
				if (!interest.getString("pin").equals(account.getString("pin"))) {
					continue;
				}
				if (count >= (page - 1) * limit && count < page * limit) {
					result.put(interestRow(interest.getString("paimaiId")));
				}
				count++;
			}
			return ok().put("data", new JSONObject().put("result", result).put("count", count).put("page", page)
					.put("limit", limit));
		}
		if ("/h5/myBid.html".equals(call.path) || "/h5/pay.html".equals(call.path) || "/h5/order.html".equals(call.path)) {
			JSONObject account = accountOf(call);
			// the pay and order pages show the won auction of paimaiId alone (nothing is paid here)
			boolean pay = !call.path.equals("/h5/myBid.html");
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"GBK\"><title>")
					.append(call.path.equals("/h5/order.html") ? "订单" : pay ? "支付" : "我的获拍").append("</title></head><body>");
			if (account == null) {
				html.append("<p class=\"login\"><a href=\"").append(H5).append("?JDAction=login\">请先登录</a></p>");
			} else {
				html.append("<ul>");
				int shown = 0;
				for (int i = 0; i < won.length(); i++) {
					JSONObject auction = won.getJSONObject(i);
					String id = auction.getString("paimaiId");
					if (!auction.getString("pin").equals(account.getString("pin"))
							|| pay && !id.equals(call.param("paimaiId"))) {
						continue;
					}
					boolean unpaid = auction.getInt("orderStatus") == 0;
					html.append("<li><a href=\"").append(H5).append("?JDAction=iteminfo&JDParam=")
							.append(URLEncoder.encode(new JSONObject().put("key", id).toString(), "UTF-8")).append("\">")
							.append(server.auction.items.get(id).getString("title")).append("</a> ￥")
							.append(auction.getString("currentPrice")).append(unpaid ? " 待付款" : " 已付款");
					if (unpaid && !pay) {
						html.append(" <a href=\"").append(H5).append("/h5/pay.html?paimaiId=").append(id).append("\">去付款</a>");
					}
					html.append("</li>");
					shown++;
				}
				html.append("</ul>");
				if (!pay && shown > 0) {
					JSONObject share = new JSONObject().put("title", "我在拍卖拍到了" + shown + "件宝贝")
							.put("text", account.getString("nickname") + "的获拍").put("url", H5 + "/h5/myBid.html")
							.put("imgUrl", account.getString("yunBigImageUrl"));
					html.append("<script>window.local_obj.getInfo('").append(share).append("');</script>");
				}
				if (shown == 0) {
					html.append("<p class=\"empty\">").append(pay ? "没有这件获拍" : "还没有获拍").append("</p>");
				}
			}
			call.text = html.append("</body></html>").toString();
			return ok();
		}
		return null;
	}

	/**
	 * For tests only, as no phone exists here: the last SMS code sent to that phone number and not yet
	 * used, or null. The app never asks for it.
	 */
	public static String vercodeSentTo(String mobile) {
		synchronized (codes) {
			return codes.get(mobile);
		}
	}

	/** Whether the call's signed-in account follows the item. */
	boolean follows(ShopServer.Call call, String id) throws Exception {
		JSONObject account = accountOf(call);
		for (int i = 0; account != null && i < interests.length(); i++) {
			JSONObject interest = interests.getJSONObject(i);
			if (interest.getString("pin").equals(account.getString("pin")) && interest.getString("paimaiId").equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the call's signed-in account has set a start reminder for the item. */
	boolean reminds(ShopServer.Call call, String id) throws Exception {
		JSONObject account = accountOf(call);
		return account != null && reminders.contains(account.getString("pin") + "/" + id);
	}

	/** A followed item as the interest list shows it. */
	private JSONObject interestRow(String id) throws Exception {
		JSONObject item = server.auction.items.get(id);
		return new JSONObject().put("paimaiId", Integer.parseInt(id)).put("title", item.optString("title"))
				.put("pics", item.optJSONArray("pics"))
				.put("auctionType", item.optString("publishType").equals("5") ? 1 : 5)
				.put("startTime", server.auction.startOf(item)).put("endTime", server.auction.endOf(item))
				.put("currentPrice", server.auction.priceOf(id)).put("jdPrice", item.optString("jdPrice"))
				.put("onePrice", item.optString("onePrice")).put("bidCount", server.auction.bids.get(id).size())
				.put("remindState", 0);
	}

	/**
	 * The account whose login cookies the call carries: the pin and the A2 ticket (wskey) that the JD
	 * sign-in gives for that pin and its password's MD5; null for none or a wrong ticket.
	 */
	private JSONObject accountOf(ShopServer.Call call) throws Exception {
		String pin = call.cookies.get("pin");
		String wskey = call.cookies.get("wskey");
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject account = accounts.getJSONObject(i);
			if (account.getString("pin").equals(pin)
					&& md5(pin + ":" + md5(account.getString("password"))).equals(wskey)) {
				return account;
			}
		}
		return null;
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private static JSONObject ok() throws Exception {
		return tip(0, "");
	}

	private static JSONObject tip(int code, String tip) throws Exception {
		return new JSONObject().put("code", code).put("tip", tip);
	}
}
