// Stand-in for the shop's my-orders, logistics and refund backend (part of the stand-in server): the buyer's
// deals by state and page, a deal's detail, cancelling, confirming receipt, logistics traces, SMS codes and
// refunds (the native calls and the H5 refund page), computed from the shared deals and seed.json.
package standin;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

class Orders {
	/** The H5 login a refund page opened without a signed-in user goes to (the refund screen watches for it). */
	private static final String H5_LOGIN = "http://b.shop.example/mlogin/tws64/m/h5v1/cpLogin?rurl=";
	private static final String H5_ORDERS = "http://m.shop.example/m2/p/cart/order/";
	private static final Map<String, String> STATE_DESC = new HashMap<String, String>();
	/** The pay platforms (the payType numbers of the deals) by the names the order screens compare. */
	private static final Map<Integer, String> PAY_TYPE = new HashMap<Integer, String>();
	private static final Map<String, String> PAY_DESC = new HashMap<String, String>();
	private static final Map<Integer, String> REFUND_DESC = new HashMap<Integer, String>();
	/** The refund reasons (ids of the app's reason list) a buyer may give: not shipped, received, shipped but not received. */
	private static final List<Integer> REASONS_NOT_SENT = Arrays.asList(9, 10, 11, 12, 0);
	private static final List<Integer> REASONS_RECEIVED = Arrays.asList(1, 2, 3, 4, 0);
	private static final List<Integer> REASONS_NOT_RECEIVED = Arrays.asList(5, 6, 7, 8, 0);
	private static final String[] REASON_TEXT = { "其它原因", "卖家发错了商品", "商品质量有缺陷", "折扣、赠品、发票等问题",
			"多付了运费，需要退回", "与卖家协商一致退款", "卖家虚假标记发货", "商品缺货无法发货", "物流公司运送问题", "买错或者买多了", "无法联系卖家发货",
			"卖家商品已经缺货", "交易细节未达成一致" };
	/** An SMS code may be asked for again for the same phone and business after this long. */
	private static final long RESEND_MS = 60000;

	static {
		STATE_DESC.put("DS_WAIT_BUYER_PAY", "等待买家付款");
		STATE_DESC.put("DS_WAIT_SELLER_DELIVERY", "等待卖家发货");
		STATE_DESC.put("STATE_COD_WAIT_SHIP", "货到付款，等待卖家发货");
		STATE_DESC.put("DS_WAIT_BUYER_RECEIVE", "卖家已发货");
		STATE_DESC.put("DS_SYSTEM_PAYING", "确认收货成功");
		STATE_DESC.put("DS_DEAL_END_NORMAL", "交易成功");
		STATE_DESC.put("DS_DEAL_CANCELLED", "交易已取消");
		PAY_TYPE.put(0, "TENPAY");
		PAY_TYPE.put(1, "OFF_LINE");
		PAY_TYPE.put(2, "WXPAY");
		PAY_TYPE.put(5, "JDPAY");
		PAY_TYPE.put(7, "UNIONPAY");
		PAY_DESC.put("TENPAY", "财付通");
		PAY_DESC.put("WXPAY", "微信支付");
		PAY_DESC.put("JDPAY", "收银台支付");
		PAY_DESC.put("UNIONPAY", "银联支付");
		PAY_DESC.put("OFF_LINE", "货到付款");
		REFUND_DESC.put(20, "退款申请中，等待卖家处理");
		REFUND_DESC.put(23, "卖家拒绝退款");
		REFUND_DESC.put(27, "退款成功");
		REFUND_DESC.put(29, "买家已撤销退款");
	}

	private final ShopServer server;
	private final Catalog catalog;
	/** wid, mobile: the phone of each buyer's account. */
	private final JSONArray buyers;
	private final JSONArray shops;
	/** dealCode, companyId, companyName, companyPhone, companyUrl, deliverId, traces [{time, info}]. */
	private final JSONArray logistics;
	/**
	 * The refunds, oldest first: refundId, dealCode, dealSubCode ("" for the whole deal), state, preState, isRecv,
	 * isReq, reason, desc, toBuyer (yuan), reqTime, updateTime, refuseTime.
	 */
	private final JSONArray refunds;
	/** mobile + " " + biz -> the last code sent for it: code, sent (ms). */
	private final Map<String, JSONObject> smsCodes = new HashMap<String, JSONObject>();
	/** mobile -> the last code sent to that phone. */
	private final Map<String, String> lastSmsCode = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	Orders(ShopServer server, JSONObject seed, Catalog catalog) throws Exception {
		this.server = server;
		this.catalog = catalog;
		buyers = seed.getJSONArray("buyers");
		shops = seed.getJSONArray("shops");
		logistics = seed.getJSONArray("logistics");
		refunds = seed.getJSONArray("refunds");
	}

	/** The answer to a call, or null when the path is not one of these. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		String path = call.path;
		if ("/m2/p/cart/order/refund.shtml".equals(path)) {
			refundPage(call);
			return new JSONObject();
		} else if ("/m2/p/cart/order/refundApply.shtml".equals(path)) {
			applyOnPage(call);
			return new JSONObject();
		} else if (!path.startsWith("/api/deal/") && !path.startsWith("/api/aftersale/")) {
			return null;
		}
		JSONObject user = server.userOf(call);
		if ("/api/deal/dealListQuery.xhtml".equals(path)) {
			return user == null ? ShopServer.notLoggedIn() : list(user, call);
		} else if ("/api/deal/dealInfoQuery.xhtml".equals(path)) {
			return user == null ? ShopServer.notLoggedIn() : info(user, call);
		} else if ("/api/deal/cancleQuery.xhtml".equals(path)) {
			return user == null ? ShopServer.notLoggedIn() : cancel(user, call);
		} else if ("/api/deal/dealSuDiQuery.xhtml".equals(path)) {
			return user == null ? ShopServer.notLoggedIn() : traces(user, call);
		} else if ("/api/deal/dealItemsQuery.xhtml".equals(path)) {
			return user == null ? ShopServer.notLoggedIn() : boughtItems(user, call);
		} else if ("/api/aftersale/recvItem.xhtml".equals(path)) {
			return user == null ? ShopServer.notLoggedIn() : receive(user, call);
		} else if ("/api/aftersale/sendSmsCode.xhtml".equals(path)) {
			return user == null ? ShopServer.notLoggedIn() : sendSmsCode(user, call);
		} else if ("/api/aftersale/refund.xhtml".equals(path)) {
			return user == null ? ShopServer.notLoggedIn() : refund(user, call);
		}
		return null;
	}

	/** The last SMS code sent to that phone, or null. */
	String smsCodeSentTo(String mobile) {
		return lastSmsCode.get(mobile);
	}

	/**
	 * The user's deals, newest first, one page of them: dealType picks a state (DS_WAIT_BUYER_PAY,
	 * DS_COMBO_WAIT_SHIP, DS_COMBO_WAIT_RECV, another state by name, 8 those with refunds, "" all), rateState 100
	 * only the finished deals not yet reviewed.
	 */
	private JSONObject list(JSONObject user, ShopServer.Call call) throws Exception {
		String dealType = call.param("dealType");
		boolean toRate = "100".equals(call.param("rateState"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject deal : dealsOf(user)) {
			String state = deal.getString("state");
			boolean kept;
			if (dealType.length() == 0) {
				kept = true;
			} else if ("DS_COMBO_WAIT_SHIP".equals(dealType)) {
				kept = "DS_WAIT_SELLER_DELIVERY".equals(state) || "STATE_COD_WAIT_SHIP".equals(state);
			} else if ("DS_COMBO_WAIT_RECV".equals(dealType)) {
				kept = "DS_WAIT_BUYER_RECEIVE".equals(state);
			} else if ("8".equals(dealType)) {
				kept = !refundsOf(deal.getString("dealCode")).isEmpty();
			} else {
				kept = dealType.equals(state);
			}
			if (kept && (!toRate || isFinished(state) && !"2".equals(rateState(deal)))) {
				found.add(deal);
			}
		}
		int pageSize = Math.max(1, parse(call.param("pageSize"), 10));
		int pageNo = Math.max(1, parse(call.param("pageNo"), 1));
		JSONArray page = new JSONArray();
		for (int i = (pageNo - 1) * pageSize; i < found.size() && i < pageNo * pageSize; i++) {
			page.put(dealJson(found.get(i)));
		}
		return ShopServer.ok().put("data", new JSONObject().put("pageTotal", (found.size() + pageSize - 1) / pageSize)
				.put("countTotal", found.size()).put("pageIndex", pageNo).put("buyerMobile", buyerOf(user).getString("mobile"))
				.put("dealList", page));
	}

	/** One of the user's deals with its items, their refunds and the shop. */
	private JSONObject info(JSONObject user, ShopServer.Call call) throws Exception {
		JSONObject deal = dealOf(user, call.param("dealCode"));
		if (deal == null) {
			return noSuchDeal();
		}
		JSONObject shop = shop(deal.getString("sellerUin"));
		return ShopServer.ok().put("data", dealJson(deal).put("shop", new JSONObject().put("logo", shop.optString("logo"))
				.put("shopName", shop.optString("shopName")).put("sellerCreditLevel", shop.optString("sellerCreditLevel"))));
	}

	/** Closes a deal that waits for payment, for the reason closeReason. */
	private JSONObject cancel(JSONObject user, ShopServer.Call call) throws Exception {
		JSONObject deal = dealOf(user, call.param("dealCode"));
		if (deal == null) {
			return noSuchDeal();
		}
		if (!"DS_WAIT_BUYER_PAY".equals(deal.getString("state"))) {
			return failed(2, "订单当前状态不能取消");
		}
		deal.put("state", "DS_DEAL_CANCELLED").put("closeReason", call.param("closeReason")).put("updated", now());
		return ShopServer.ok().put("data", new JSONObject());
	}

	/**
	 * Confirms the receipt of a shipped deal: tradeIds must name every item not refunded, and none of them may be in
	 * a refund. The money then goes to the seller and the deal may be reviewed.
	 */
	private JSONObject receive(JSONObject user, ShopServer.Call call) throws Exception {
		JSONObject deal = dealOf(user, call.param("dealId"));
		if (deal == null) {
			return noSuchDeal();
		}
		if (!"DS_WAIT_BUYER_RECEIVE".equals(deal.getString("state"))) {
			return failed(2, "订单当前状态不能确认收货");
		}
		Set<String> named = new HashSet<String>(Arrays.asList(call.param("tradeIds").split(",")));
		Set<String> due = new HashSet<String>();
		JSONArray items = deal.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			String sub = items.getJSONObject(i).getString("dealSubCode");
			JSONObject refund = refundOf(deal, sub);
			if (refund != null && active(refund)) {
				return failed(3, "商品退款中，不能确认收货");
			}
			if (refund == null || refund.getInt("state") != 27) {
				due.add(sub);
			}
		}
		if (!named.equals(due)) {
			return failed(4, "请确认订单中的全部商品");
		}
		deal.put("state", "DS_SYSTEM_PAYING").put("updated", now());
		return ShopServer.ok().put("data", new JSONObject());
	}

	/** The carrier, the waybill and the trace of a deal's shipment, newest first; none for a deal not shipped. */
	private JSONObject traces(JSONObject user, ShopServer.Call call) throws Exception {
		JSONObject deal = dealOf(user, call.param("dealCode"));
		if (deal == null) {
			return noSuchDeal();
		}
		JSONObject shipment = null;
		for (int i = 0; i < logistics.length(); i++) {
			if (logistics.getJSONObject(i).getString("dealCode").equals(deal.getString("dealCode"))) {
				shipment = logistics.getJSONObject(i);
			}
		}
		JSONObject data = new JSONObject();
		List<JSONObject> log = new ArrayList<JSONObject>();
		if (shipment != null) {
			for (String key : new String[] { "companyId", "companyName", "companyPhone", "companyUrl", "deliverId" }) {
				data.put(key, shipment.getString(key));
			}
			JSONArray traces = shipment.getJSONArray("traces");
			for (int i = 0; i < traces.length(); i++) {
				log.add(traces.getJSONObject(i));
			}
			Collections.sort(log, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return b.optString("time").compareTo(a.optString("time"));
				}
			});
		}
		JSONArray list = new JSONArray();
		for (JSONObject trace : log) {
			list.put(new JSONObject().put("deliveryTime", trace.getString("time")).put("traceInfo", trace.getString("info")));
		}
		return ShopServer.ok().put("data", data.put("logisticLogList", list));
	}

	/** The items the user has bought in deals that were paid, newest first, each once, one page of them. */
	private JSONObject boughtItems(JSONObject user, ShopServer.Call call) throws Exception {
		Set<String> codes = new LinkedHashSet<String>();
		for (JSONObject deal : dealsOf(user)) {
			if (!"DS_WAIT_BUYER_PAY".equals(deal.getString("state")) && !"DS_DEAL_CANCELLED".equals(deal.getString("state"))) {
				JSONArray items = deal.getJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					codes.add(items.getJSONObject(i).getString("itemCode"));
				}
			}
		}
		List<String> all = new ArrayList<String>(codes);
		int pageSize = Math.max(1, parse(call.param("pageSize"), 10));
		int pageNo = Math.max(1, parse(call.param("pageNo"), 1));
		JSONArray page = new JSONArray();
		for (int i = (pageNo - 1) * pageSize; i < all.size() && i < pageNo * pageSize; i++) {
			JSONObject item = catalog.item(all.get(i));
			page.put(new JSONObject().put("itemCode", all.get(i)).put("itemPic", item == null ? "" : item.getString("img"))
					.put("itemTitle", item == null ? "" : item.getString("title"))
					.put("itemPrice", item == null ? "0" : String.valueOf(fen(item.getString("price")))));
		}
		return ShopServer.ok().put("data", new JSONObject().put("items", page));
	}

	/**
	 * Makes a new six-digit code and "sends" it to the buyer's phone, kept for the check: biz 2_1 (confirm receipt,
	 * dealId "" or one of the user's deals) or 2_2 (refund, mobileNo the user's phone). A code for the same phone
	 * and business is not sent again within a minute (retCode 1092).
	 */
	private JSONObject sendSmsCode(JSONObject user, ShopServer.Call call) throws Exception {
		String biz = call.param("biz");
		String mobile = buyerOf(user).getString("mobile");
		if (mobile.length() == 0) {
			return refused(1091, "账号未绑定手机");
		} else if ("2_1".equals(biz)) {
			if (call.param("dealId").length() > 0 && dealOf(user, call.param("dealId")) == null) {
				return noSuchDeal().put("retCode", 404);
			}
		} else if ("2_2".equals(biz)) {
			if (!mobile.equals(call.param("mobileNo"))) {
				return refused(1091, "手机号码与账号不符");
			}
		} else {
			return refused(1090, "不支持的业务");
		}
		long now = System.currentTimeMillis();
		JSONObject sent = smsCodes.get(mobile + " " + biz);
		if (sent != null && now - sent.getLong("sent") < RESEND_MS) {
			return refused(1092, "验证码已发送");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile + " " + biz, new JSONObject().put("code", code).put("sent", now));
		lastSmsCode.put(mobile, code);
		return ShopServer.ok().put("retCode", 0);
	}

	/**
	 * A refund request: event 13 asks to refund a deal not yet shipped (whole deal, isRecv 0), 17 one item of a
	 * shipped deal (tradeId); 14 and 18 change such a request, 39 and 40 (deal shipped) withdraw it. The amount
	 * toBuyerAmount (fen) is at most what was paid for the deal or the item, and the reason must fit the case.
	 */
	private JSONObject refund(JSONObject user, ShopServer.Call call) throws Exception {
		JSONObject deal = dealOf(user, call.param("dealId"));
		if (deal == null) {
			return noSuchDeal().put("retCode", 404);
		}
		String state = deal.getString("state");
		int event = parse(call.param("event"), 0);
		JSONObject item = itemOf(deal, call.param("tradeId"));
		JSONObject refund;
		if (event == 13 || event == 14) {
			if (!"DS_WAIT_SELLER_DELIVERY".equals(state)) {
				return refused(1100, "订单当前状态不能申请退款");
			}
			refund = refundOf(deal, "");
		} else if (event == 17 || event == 18) {
			if (!"DS_WAIT_BUYER_RECEIVE".equals(state)) {
				return refused(1100, "订单当前状态不能申请退款");
			}
			if (item == null) {
				return refused(1103, "退款的商品不在订单中");
			}
			refund = refundOf(deal, item.getString("dealSubCode"));
		} else if (event == 39 || event == 40) {
			if ((event == 40) != "DS_WAIT_BUYER_RECEIVE".equals(state)) {
				return refused(1100, "订单当前状态不能撤销退款");
			}
			refund = item == null ? null : refundOf(deal, item.getString("dealSubCode"));
			if (refund == null || !active(refund)) {
				return refused(1104, "没有可撤销的退款");
			}
			refund.put("preState", refund.getInt("state")).put("state", 29).put("updateTime", now());
			return ShopServer.ok().put("retCode", 0).put("data", new JSONObject().put("refundId", refund.getLong("refundId")));
		} else {
			return refused(1105, "不支持的退款操作");
		}
		boolean change = event == 14 || event == 18;
		if (change ? refund == null || !active(refund) : refund != null && active(refund)) {
			return refused(1104, change ? "没有可修改的退款" : "已有退款正在处理");
		}
		int isRecv = parse(call.param("isRecv"), -1);
		int isReq = parse(call.param("isReq"), -1);
		int reason = parse(call.param("reason"), -1);
		List<Integer> reasons = event <= 14 ? REASONS_NOT_SENT : isRecv == 1 ? REASONS_RECEIVED : REASONS_NOT_RECEIVED;
		if (isRecv < 0 || isRecv > (event <= 14 ? 0 : 1) || isReq < 0 || isReq > 1 || !reasons.contains(reason)) {
			return refused(1102, "退款原因不正确");
		}
		long paid = event <= 14 ? total(deal) : lineTotal(item);
		long amount = parse(call.param("toBuyerAmount"), -1);
		if (amount <= 0 || amount > paid) {
			return refused(1101, "退款金额不正确");
		}
		if (!change) {
			refund = new JSONObject().put("refundId", 880001 + refunds.length()).put("dealCode", deal.getString("dealCode"))
					.put("dealSubCode", event == 13 ? "" : item.getString("dealSubCode")).put("reqTime", now());
			refunds.put(refund);
		}
		refund.put("preState", change ? refund.getInt("state") : 0).put("state", 20).put("isRecv", isRecv).put("isReq", isReq)
				.put("reason", reason).put("desc", ShopServer.decode(call.param("msg"))).put("toBuyer", yuan(amount))
				.put("updateTime", now()).put("refuseTime", "");
		return ShopServer.ok().put("retCode", 0).put("data", new JSONObject().put("refundId", refund.getLong("refundId")));
	}

	/**
	 * The H5 refund page of a deal (deal_id) or of one of its items (trade_id, the deal code with the item's code in
	 * its last part) for the user of the skey cookie: the refund under way, or the amount and a link per reason.
	 */
	private void refundPage(ShopServer.Call call) throws Exception {
		JSONObject user = server.userOfCookie(call);
		if (user == null) {
			call.location = H5_LOGIN + URLEncoder.encode(H5_ORDERS + "refund.shtml?" + call.rawQuery, "UTF-8");
			return;
		}
		JSONObject deal = dealOf(user, call.param("deal_id"));
		String trade = call.param("trade_id");
		JSONObject item = deal == null ? null : itemOf(deal, trade.substring(trade.lastIndexOf('-') + 1));
		StringBuilder page = new StringBuilder("<html><head><title>申请退款</title></head><body>");
		if (deal == null || trade.length() > 0 && item == null) {
			call.text = page.append("<p>订单不存在</p></body></html>").toString();
			return;
		}
		JSONObject refund = refundOf(deal, item == null ? "" : item.getString("dealSubCode"));
		List<Integer> reasons = item == null ? REASONS_NOT_SENT : REASONS_RECEIVED;
		String refundable = item == null ? "DS_WAIT_SELLER_DELIVERY" : "DS_WAIT_BUYER_RECEIVE";
		if (refund != null && refund.getInt("state") != 29) {
			page.append("<p class=\"state\">").append(REFUND_DESC.get(refund.getInt("state"))).append("</p><p>退款金额：￥")
					.append(refund.getString("toBuyer")).append("</p>");
		} else if (refundable.equals(deal.getString("state"))) {
			page.append("<p>可退金额：￥").append(yuan(item == null ? total(deal) : lineTotal(item))).append("</p><ul>");
			for (int reason : reasons) {
				page.append("<li><a href=\"").append(H5_ORDERS).append("refundApply.shtml?deal_id=")
						.append(URLEncoder.encode(deal.getString("dealCode"), "UTF-8")).append("&trade_id=")
						.append(URLEncoder.encode(trade, "UTF-8")).append("&reason=").append(reason).append("\">")
						.append(REASON_TEXT[reason]).append("</a></li>");
			}
			page.append("</ul>");
		} else {
			page.append("<p>该订单当前不能申请退款</p>");
		}
		call.text = page.append("</body></html>").toString();
	}

	/**
	 * A reason picked on the refund page: asks to refund all that was paid for the deal (not shipped) or the item
	 * (received, to be sent back), then sends the page to the deal's H5 detail, which the app turns back into the
	 * refund page.
	 */
	private void applyOnPage(ShopServer.Call call) throws Exception {
		JSONObject user = server.userOfCookie(call);
		if (user == null) {
			call.location = H5_LOGIN + URLEncoder.encode(H5_ORDERS + "refund.shtml", "UTF-8");
			return;
		}
		JSONObject deal = dealOf(user, call.param("deal_id"));
		String trade = call.param("trade_id");
		JSONObject item = deal == null ? null : itemOf(deal, trade.substring(trade.lastIndexOf('-') + 1));
		String failure = null;
		if (deal == null || trade.length() > 0 && item == null) {
			failure = "订单不存在";
		} else {
			String refundable = item == null ? "DS_WAIT_SELLER_DELIVERY" : "DS_WAIT_BUYER_RECEIVE";
			JSONObject refund = refundOf(deal, item == null ? "" : item.getString("dealSubCode"));
			int reason = parse(call.param("reason"), -1);
			if (!refundable.equals(deal.getString("state"))) {
				failure = "该订单当前不能申请退款";
			} else if (refund != null && active(refund)) {
				failure = "已有退款正在处理";
			} else if (!(item == null ? REASONS_NOT_SENT : REASONS_RECEIVED).contains(reason)) {
				failure = "退款原因不正确";
			} else {
				refunds.put(new JSONObject().put("refundId", 880001 + refunds.length())
						.put("dealCode", deal.getString("dealCode")).put("dealSubCode", item == null ? "" : item.getString("dealSubCode"))
						.put("state", 20).put("preState", 0).put("isRecv", item == null ? 0 : 1).put("isReq", 1).put("reason", reason)
						.put("desc", "").put("toBuyer", yuan(item == null ? total(deal) : lineTotal(item))).put("reqTime", now())
						.put("updateTime", now()).put("refuseTime", ""));
			}
		}
		if (failure != null) {
			call.text = "<html><body><p>" + failure + "</p></body></html>";
		} else {
			call.location = H5_ORDERS + "orderdetail.shtml?_wv=1&new=1&deal_id=" + URLEncoder.encode(deal.getString("dealCode"), "UTF-8");
		}
	}

	/** A deal as the order screens read it (member.bean.OrderListItem, items OrderListItemInfo), amounts in fen. */
	private JSONObject dealJson(JSONObject deal) throws Exception {
		String state = deal.getString("state");
		String payType = PAY_TYPE.containsKey(deal.optInt("payType", 2)) ? PAY_TYPE.get(deal.optInt("payType", 2)) : "WXPAY";
		JSONObject receiver = deal.has("address") ? deal.getJSONObject("address") : new JSONObject();
		JSONObject shop = shop(deal.getString("sellerUin"));
		JSONArray items = deal.getJSONArray("items");
		JSONArray list = new JSONArray();
		boolean underway = false;
		boolean refunded = false;
		for (int i = 0; i < items.length(); i++) {
			JSONObject bought = items.getJSONObject(i);
			JSONObject item = catalog.item(bought.getString("itemCode"));
			long price = fen(bought.optString("price"));
			JSONObject refund = refundOf(deal, bought.getString("dealSubCode"));
			int refundState = refund == null ? 0 : refund.getInt("state");
			underway |= refund != null && active(refund);
			refunded |= refundState == 27;
			JSONObject row = new JSONObject().put("itemCode", bought.getString("itemCode"))
					.put("itemName", item == null ? "" : item.getString("title")).put("itemPic80", item == null ? "" : item.getString("img"))
					.put("refundState", refundState).put("buyerFee", lineTotal(bought)).put("sellerFee", lineTotal(bought))
					.put("dealSubCode", bought.getString("dealSubCode")).put("itemAdjustPrice", 0).put("itemDealState", state)
					.put("itemDealPrice", price).put("itemDealCount", bought.getInt("count")).put("itemDiscountFee", 0)
					.put("itemRetailPrice", item == null ? price : fen(item.getString("price"))).put("stockAttr", bought.optString("attr"))
					.put("maxRefundAmount", lineTotal(bought)).put("minRefundAmount", 0).put("itemDealStateDesc", stateDesc(state))
					.put("refundStateDesc", refund == null ? "" : REFUND_DESC.get(refundState));
			if (refund != null) {
				row.put("latestRefundInfo", refundInfo(deal, bought, refund));
			}
			list.put(row);
		}
		String rateState = rateState(deal);
		return new JSONObject().put("dealCode", deal.getString("dealCode")).put("freight", fen(deal.optString("freight", "0")))
				.put("lastUpdateTime", deal.optString("updated", timeOf(deal)))
				.put("receiverAddress", receiver.optString("address")).put("receiverMobile", receiver.optString("mobile"))
				.put("strReceiveMobile", receiver.optString("mobile")).put("dealPayFeeTotal", total(deal))
				.put("itemDiscountFee", fen(deal.optString("discount", "0"))).put("dealPayType", payType)
				.put("dealPayTypeDesc", PAY_DESC.containsKey(payType) ? PAY_DESC.get(payType) : payType)
				.put("receiverName", receiver.optString("name"))
				.put("sellerName", shop.optString("shopName")).put("sellerUin", Long.parseLong(deal.getString("sellerUin")))
				.put("transportType", "TRANSPORT_EXPRESS").put("transportTypeDesc", "快递").put("dealType", "SELL_TYPE_BIN")
				.put("dealRateState", rateState).put("dealRateStateDesc", "2".equals(rateState) ? "已评价" : isFinished(state) ? "待评价" : "")
				.put("totalFee", total(deal)).put("dealState", state).put("dealStateDesc", stateDesc(state))
				.put("dealRefundState", underway ? 1 : refunded ? 2 : 0).put("itemList", list);
	}

	/** An item's refund as member.bean.RefundInfo reads it: times in seconds, amounts in fen. */
	private JSONObject refundInfo(JSONObject deal, JSONObject bought, JSONObject refund) throws Exception {
		long paid = refund.getString("dealSubCode").length() == 0 ? total(deal) : lineTotal(bought);
		long toBuyer = fen(refund.getString("toBuyer"));
		int state = refund.getInt("state");
		return new JSONObject().put("Reserve", "").put("RefundItemState", refund.getInt("isRecv"))
				.put("RefundReqitemFlag", refund.getInt("isReq")).put("RefundReasonType", refund.getInt("reason"))
				.put("RefundReasonDesc", refund.getString("desc")).put("SellerAgreeMsg", "").put("SellerAgreeItemMsg", "")
				.put("SellerAgreeGivebackTime", 0).put("BuyerConsignmentTime", 0).put("BuyerConsignmentWuliu", "")
				.put("BuyerConsignmentDesc", "").put("SellerRefundAddr", "").put("SellerRefuseTime", seconds(refund.optString("refuseTime")))
				.put("TradeRefundId", refund.getLong("refundId")).put("TradeId", Long.parseLong(digits(bought.getString("dealSubCode"))))
				.put("PreRefundState", refund.optInt("preState")).put("RefundState", state).put("RefundToBuyer", toBuyer)
				.put("RefundToSeller", Math.max(0, paid - toBuyer)).put("RefundToBuyerNum", bought.getInt("count"))
				.put("TradePropertymask", 0).put("DealCreateTime", seconds(timeOf(deal)))
				.put("DealId", Long.parseLong(digits(deal.getString("dealCode")))).put("RefundReqTime", seconds(refund.getString("reqTime")))
				.put("RefundEndTime", state == 27 ? seconds(refund.getString("updateTime")) : 0).put("TimeoutItemFlag", 0)
				.put("LastUpdateTime", seconds(refund.getString("updateTime")));
	}

	/**
	 * Whether the deal may be reviewed: 0 once receipt is confirmed, 1 when the deal has ended, 2 when reviewed (the
	 * reviews of makeEval); 0 too for a deal not finished.
	 */
	private String rateState(JSONObject deal) throws Exception {
		if (server.product.evaluated.contains(deal.getString("dealCode"))) {
			return "2";
		}
		return "DS_DEAL_END_NORMAL".equals(deal.getString("state")) ? "1" : "0";
	}

	private static boolean isFinished(String state) {
		return "DS_DEAL_END_NORMAL".equals(state) || "DS_SYSTEM_PAYING".equals(state);
	}

	/** The user's deals, newest first by the time they were placed (createTime; now for a deal without one). */
	private List<JSONObject> dealsOf(JSONObject user) throws Exception {
		List<JSONObject> deals = server.deals.of(user.getString("wid"));
		for (JSONObject deal : deals) {
			if (!deal.has("createTime")) {
				deal.put("createTime", now());
			}
		}
		Collections.sort(deals, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("createTime").compareTo(a.optString("createTime"));
			}
		});
		return deals;
	}

	/** The user's deal of that code, also given as its number (the code's digits), or null. */
	private JSONObject dealOf(JSONObject user, String code) throws Exception {
		for (JSONObject deal : dealsOf(user)) {
			String dealCode = deal.getString("dealCode");
			if (dealCode.equals(code) || code.matches("[0-9]+") && digits(dealCode).equals(code)) {
				return deal;
			}
		}
		return null;
	}

	/** The deal's item of that sub code, also given as its number, or null. */
	private static JSONObject itemOf(JSONObject deal, String sub) throws Exception {
		JSONArray items = deal.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			String code = items.getJSONObject(i).getString("dealSubCode");
			if (sub.length() > 0 && (code.equals(sub) || sub.matches("[0-9]+") && digits(code).equals(sub))) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	/** The latest refund of the item (sub code), or of the whole deal, or for "" of the whole deal only; or null. */
	private JSONObject refundOf(JSONObject deal, String sub) throws Exception {
		JSONObject latest = null;
		for (JSONObject refund : refundsOf(deal.getString("dealCode"))) {
			String covers = refund.getString("dealSubCode");
			if (covers.length() == 0 || covers.equals(sub)) {
				latest = refund;
			}
		}
		return latest;
	}

	private List<JSONObject> refundsOf(String dealCode) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < refunds.length(); i++) {
			if (refunds.getJSONObject(i).getString("dealCode").equals(dealCode)) {
				found.add(refunds.getJSONObject(i));
			}
		}
		return found;
	}

	/** A refund still being handled (20 to 26). */
	private static boolean active(JSONObject refund) throws Exception {
		return refund.getInt("state") >= 20 && refund.getInt("state") <= 26;
	}

	/** What was paid for the deal (totalFee), or else its items and the freight, in fen. */
	private static long total(JSONObject deal) throws Exception {
		if (deal.has("totalFee")) {
			return fen(deal.getString("totalFee"));
		}
		long total = fen(deal.optString("freight", "0"));
		JSONArray items = deal.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			total += lineTotal(items.getJSONObject(i));
		}
		return total;
	}

	private static long lineTotal(JSONObject bought) throws Exception {
		return fen(bought.optString("price")) * bought.getInt("count");
	}

	private JSONObject buyerOf(JSONObject user) throws Exception {
		return buyerOf(user.getString("wid"));
	}

	/** The buyer's account phone; a new user's is empty. */
	private JSONObject buyerOf(String wid) throws Exception {
		for (int i = 0; i < buyers.length(); i++) {
			if (buyers.getJSONObject(i).getString("wid").equals(wid)) {
				return buyers.getJSONObject(i);
			}
		}
		return new JSONObject().put("wid", wid).put("mobile", "");
	}

	private JSONObject shop(String shopId) throws Exception {
		for (int i = 0; i < shops.length(); i++) {
			if (shops.getJSONObject(i).getString("shopId").equals(shopId)) {
				return shops.getJSONObject(i);
			}
		}
		return new JSONObject();
	}

	private static String stateDesc(String state) {
		return STATE_DESC.containsKey(state) ? STATE_DESC.get(state) : state;
	}

	private static JSONObject noSuchDeal() throws Exception {
		return failed(404, "订单不存在");
	}

	/** A refusal; it carries an empty data too, as the order detail reads no answer without one. */
	private static JSONObject failed(int errCode, String msg) throws Exception {
		return new JSONObject().put("errCode", errCode).put("msg", msg).put("data", new JSONObject());
	}

	private static JSONObject refused(int retCode, String msg) throws Exception {
		return failed(1, msg).put("retCode", retCode);
	}

	private static SimpleDateFormat format() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		return format;
	}

	private static String now() {
		return format().format(new Date());
	}

	private String timeOf(JSONObject deal) throws Exception {
		return deal.optString("createTime", now());
	}

	/** A seed time in seconds, 0 for none. */
	private static long seconds(String time) throws Exception {
		return time.length() == 0 ? 0 : format().parse(time).getTime() / 1000;
	}

	private static String digits(String code) {
		return code.replaceAll("[^0-9]", "");
	}

	/** A price in yuan, as the seed writes it, in fen. */
	private static long fen(String yuan) {
		return Math.round(Double.parseDouble(yuan) * 100);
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
