// Stand-in for the shop's micro-shop, recharge and report backend (part of the stand-in server): a seller's
// micro-shop (opening it, its decoration, seller account, real-name authentication, Tenpay binding), its
// products and categories, the orders of its buyers, its receivables and visit statistics; the buyer's
// phone and QQ recharge orders with their H5 pages and vouchers; the distribution market page; and reports of a
// seller or item. All computed from seed.json and what the app posts.
package standin;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

class Wxd {
	/** The micro-shop calls' common prefix (URLConstant.URL_WXD_*). */
	private static final String WXD = "/wxd/";
	private static final String SHOP_URL = "http://wd.shop.example/s/";
	private static final String ITEM_URL = "http://wd.shop.example/i/";
	private static final String UPLOAD_URL = "http://img.shop.example/wxd/upload/";
	/** The logo of a shop opened without one. */
	private static final String DEFAULT_LOGO = "http://img.shop.example/wxd/logo/default.png";
	/** A shop's name and a product's title may be this long at most. */
	private static final int NAME_MAX = 30;
	/** The order states of a micro-shop: paid and to be shipped, unpaid, finished, refund to be handled. */
	private static final int ORDER_TO_SHIP = 1;
	private static final int ORDER_UNPAID = 3;
	private static final int ORDER_FINISHED = 4;
	private static final int ORDER_REFUND = 7;
	/** The recharge order states: waiting for payment, recharged, cancelled. */
	private static final int VIRTUAL_WAIT_PAY = 1;
	private static final int VIRTUAL_DONE = 4;
	private static final int VIRTUAL_CANCELLED = 5;
	/** Recharge orders on one page of the list. */
	private static final int VIRTUAL_PAGE = 10;
	/** The key the app signs a voucher request with (VirtualActivityUtils). */
	private static final String TICKET_KEY = "YOUR_VALIDATE_KEY";
	/** The key the app signs a report with (ReportActivity). */
	private static final String REPORT_KEY = "App@report";
	/** Reports one reporter may send a day, the largest picture of a report and the longest text (GBK bytes). */
	private static final int REPORTS_A_DAY = 6;
	private static final int PICTURE_MAX = 120 * 1024;
	private static final int REPORT_TEXT_MAX = 500;
	/** The distribution market pays this share of an item's price to the micro-shop that sells it. */
	private static final int COMMISSION_PERCENT = 10;

	private final ShopServer server;
	private final Catalog catalog;
	/** uin, shopname, logo, signs, notice, wxnum, showitem and the seller's account: mobile, realname, ... */
	private final JSONArray shops;
	/** cid, name. */
	private final JSONArray categories;
	/** itemid, uin (the seller), state (1 on sale, 2 off the shelf), title, desc, cid, logolist, shipprice, stocklist, ... */
	private final JSONArray items;
	/** dealId, seller, buyer (wid), state, items [{itemid, skuid, count}], daysAgo, transferred. */
	private final JSONArray orders;
	/** uin, daysAgo, uv, pv, visit_comm_num: a shop's visits of one day. */
	private final JSONArray visits;
	/** The users (the server's own list, with those who signed in first later), and wid, mobile: their phones. */
	private final JSONArray users;
	private final JSONArray buyers;
	/** itemId, skuId, kind (phone or qq), name, price (fen), logo, sellerUin, sellerName. */
	private final JSONArray goods;
	/** fdealId, buyer (uin), fdealType (6 phone, 5 QQ), frechargeAccount, itemId, count, fdealState, ... */
	private final JSONArray virtualOrders;
	/** batch, name, amount (fen): the vouchers a buyer may claim once each. */
	private final JSONArray tickets;
	/** reporter, reported_uin, commodity_id, type, day. */
	private final JSONArray reports;
	/** The catalogue's shops (their shopId is the seller's uin) and items. */
	private final JSONArray sellers;
	private final JSONArray catalogItems;
	/** uin -> the vouchers the buyer claimed: batch, amount, used. */
	private final Map<String, List<JSONObject>> claimed = new HashMap<String, List<JSONObject>>();
	/** The pictures the app uploaded, by the address given back. */
	private final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();

	Wxd(ShopServer server, JSONObject seed, Catalog catalog) throws Exception {
		this.server = server;
		this.catalog = catalog;
		shops = seed.getJSONArray("wxdShops");
		categories = seed.getJSONArray("wxdCategories");
		items = seed.getJSONArray("wxdItems");
		orders = seed.getJSONArray("wxdOrders");
		visits = seed.getJSONArray("wxdVisits");
		users = seed.getJSONArray("users");
		buyers = seed.getJSONArray("buyers");
		goods = seed.getJSONArray("virtualGoods");
		virtualOrders = seed.getJSONArray("virtualOrders");
		tickets = seed.getJSONArray("virtualTickets");
		reports = seed.getJSONArray("itemReports");
		sellers = seed.getJSONArray("shops");
		catalogItems = seed.getJSONArray("items");
	}

	/** The answer to a call, or null when the path is not one of these. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		String path = call.path;
		if ("/cgi-bin/report_upload_new".equals(path)) {
			return report(call);
		} else if ("/static/wxd/distribution.html".equals(path)) {
			distributionPage(call);
			return new JSONObject();
		} else if (path.startsWith("/h5/phonePay/") || path.startsWith("/h5/virtualPay/")) {
			rechargePage(call);
			return new JSONObject();
		} else if (path.startsWith("/api/virtual/")) {
			return virtual(call);
		} else if (!path.startsWith(WXD)) {
			return null;
		}
		JSONObject user = server.userOf(call);
		if (user == null) {
			return ShopServer.notLoggedIn().put("ret", 258).put("err", "用户未登录");
		}
		String uin = user.getString("uin");
		String name = path.substring(WXD.length());
		if ("user/getuserinfo".equals(name)) {
			return userInfo(user);
		} else if ("shop/createshop".equals(name)) {
			return createShop(uin, call);
		} else if ("img/uploadimg".equals(name)) {
			return upload(uin, call);
		} else if ("item/getcategorylist".equals(name)) {
			return ret(0, "").put("category", categories);
		}
		JSONObject shop = shopOf(uin);
		if (shop == null) {
			return ret(10, "您还没有开通微店");
		}
		if ("user/setuserinfo".equals(name)) {
			return setUserInfo(shop, call);
		} else if ("user/submitauth".equals(name)) {
			return submitAuth(shop, call);
		} else if ("user/bindcft".equals(name)) {
			return bindCft(shop, call);
		} else if ("shop/getshopinfo".equals(name)) {
			return shopInfo(shop);
		} else if ("shop/decorateshop".equals(name)) {
			return decorate(shop, call);
		} else if ("item/getitemlist".equals(name)) {
			return itemList(uin, call);
		} else if ("item/getiteminfo".equals(name)) {
			return itemInfo(uin, call);
		} else if ("item/additem".equals(name)) {
			return addItem(uin, call);
		} else if ("item/updateitem".equals(name)) {
			return updateItem(uin, call);
		} else if ("item/updateitemstate".equals(name)) {
			return updateItemState(uin, call);
		} else if ("order/orderstatistics".equals(name)) {
			return ret(0, "").put("unpaydealnum", ordersOf(uin, ORDER_UNPAID).size());
		} else if ("order/orderlist".equals(name)) {
			return orderList(uin, call);
		} else if ("pay/transferlist".equals(name)) {
			return transferList(uin, call);
		} else if ("data/statistics".equals(name)) {
			return statistics(uin, call);
		}
		return null;
	}

	// ---------------------------------------------------------------- the seller and the shop

	/** The signed-in user as a seller: whether a micro-shop is open, and its account. */
	private JSONObject userInfo(JSONObject user) throws Exception {
		JSONObject shop = shopOf(user.getString("uin"));
		JSONObject info = new JSONObject().put("uin", user.getString("uin")).put("isppseller", "0");
		String[] fields = { "realname", "identity", "mobile", "authprocstate", "authphotourl", "rejectreason", "iscftuser",
				"cftaccount", "isDepositPaid" };
		for (String field : fields) {
			info.put(field, shop == null ? "" : shop.optString(field));
		}
		if (shop == null) {
			info.put("authprocstate", "0").put("iscftuser", "0").put("isDepositPaid", "0");
		}
		return ret(0, "").put("userinfo", info.put("iswxdseller", shop == null ? "0" : "1"));
	}

	/** Opens a micro-shop of that name for the user, who has none yet. */
	private JSONObject createShop(String uin, ShopServer.Call call) throws Exception {
		String name = gbk(call, "shopname").trim();
		if (shopOf(uin) != null) {
			return ret(1, "您已经开通了微店");
		}
		String wrong = checkShopName(name, uin);
		if (wrong != null) {
			return ret(2, wrong);
		}
		shops.put(new JSONObject().put("uin", uin).put("shopname", name).put("logo", DEFAULT_LOGO).put("signs", "")
				.put("notice", "").put("wxnum", "").put("showitem", "1").put("mobile", mobileOf(uin)).put("realname", "")
				.put("identity", "").put("authphotourl", "").put("authprocstate", "0").put("rejectreason", "")
				.put("iscftuser", "0").put("cftaccount", "").put("isDepositPaid", "0"));
		return ret(0, "");
	}

	/** Why a shop may not take that name (empty, too long, another shop's), or null. */
	private String checkShopName(String name, String uin) throws Exception {
		if (name.length() == 0) {
			return "请输入店铺名称";
		} else if (name.length() > NAME_MAX) {
			return "店铺名称不能超过30个字";
		}
		for (int i = 0; i < shops.length(); i++) {
			JSONObject shop = shops.getJSONObject(i);
			if (name.equals(shop.getString("shopname")) && !uin.equals(shop.getString("uin"))) {
				return "该店铺名称已被使用，请换一个名称";
			}
		}
		return null;
	}

	private JSONObject shopInfo(JSONObject shop) throws Exception {
		JSONObject answer = ret(0, "");
		for (String field : new String[] { "shopname", "logo", "signs", "notice", "wxnum", "showitem" }) {
			answer.put(field, shop.optString(field));
		}
		return answer.put("logourl", shop.optString("logo")).put("shopurl", SHOP_URL + shop.getString("uin"));
	}

	/** Changes the name, logo and signboard of the shop, each when its is...set flag is 1. */
	private JSONObject decorate(JSONObject shop, ShopServer.Call call) throws Exception {
		String name = gbk(call, "shopname").trim();
		if ("1".equals(call.param("isshopnameset"))) {
			String wrong = checkShopName(name, shop.getString("uin"));
			if (wrong != null) {
				return ret(2, wrong);
			}
		}
		for (String field : new String[] { "logo", "signs" }) {
			String value = call.param(field);
			if ("1".equals(call.param("is" + field + "set")) && !uploads.containsKey(value)) {
				return ret(3, "图片地址无效，请重新上传");
			}
		}
		if ("1".equals(call.param("isshopnameset"))) {
			shop.put("shopname", name);
		}
		for (String field : new String[] { "logo", "signs" }) {
			if ("1".equals(call.param("is" + field + "set"))) {
				shop.put(field, call.param(field));
			}
		}
		return ret(0, "");
	}

	/** The seller's contact phone. */
	private JSONObject setUserInfo(JSONObject shop, ShopServer.Call call) throws Exception {
		if ("1".equals(call.param("ismobileset"))) {
			String mobile = call.param("mobile");
			if (!mobile.matches("1[3-9][0-9]{9}")) {
				return ret(1, "手机号码格式不正确");
			}
			shop.put("mobile", mobile);
		}
		return ret(0, "");
	}

	/** Real-name authentication: the name, identity card number and the card's photo go to review (state 1). */
	private JSONObject submitAuth(JSONObject shop, ShopServer.Call call) throws Exception {
		String state = shop.optString("authprocstate");
		String name = gbk(call, "name").trim();
		String identity = call.param("identity").toUpperCase();
		String photo = call.param("photourl");
		if ("1".equals(state) || "2".equals(state)) {
			return ret(1, "1".equals(state) ? "您的认证资料正在审核中" : "您已完成实名认证");
		} else if (name.length() == 0) {
			return ret(2, "请输入真实姓名");
		} else if (!isIdentityCard(identity)) {
			return ret(3, "身份证号码不正确，请核对后重新输入");
		} else if (photo.length() == 0 || !uploads.containsKey(photo) && !photo.equals(shop.optString("authphotourl"))) {
			return ret(4, "请上传身份证照片");
		}
		shop.put("realname", name).put("identity", identity).put("authphotourl", photo).put("authprocstate", "1")
				.put("rejectreason", "");
		return ret(0, "");
	}

	/** An 18-digit identity card number whose last digit is its check digit (GB 11643), or 15 digits. */
	private static boolean isIdentityCard(String number) {
		if (number.matches("[0-9]{15}")) {
			return true;
		} else if (!number.matches("[0-9]{17}[0-9X]")) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (number.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == number.charAt(17);
	}

	/** Binds a Tenpay account (a QQ number, mobile or e-mail) held under the seller's identity card. */
	private JSONObject bindCft(JSONObject shop, ShopServer.Call call) throws Exception {
		String account = gbk(call, "account").trim();
		String identity = call.param("creid").toUpperCase();
		if (!account.matches("[1-9][0-9]{4,10}") && !account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return ret(1, "财付通账号格式不正确");
		} else if (!isIdentityCard(identity)) {
			return ret(2, "身份证号码不正确，请核对后重新输入");
		} else if (shop.optString("identity").length() > 0 && !identity.equals(shop.optString("identity"))) {
			return ret(3, "身份证号码与实名认证信息不一致");
		}
		shop.put("cftaccount", account).put("iscftuser", "1");
		return ret(0, "");
	}

	/** Keeps a picture the app uploaded (the "file" part) and gives back its address. */
	private JSONObject upload(String uin, ShopServer.Call call) throws Exception {
		byte[] file = call.files.get("file");
		if (file == null || file.length == 0) {
			return ret(1, "请选择要上传的图片");
		} else if (ImageIO.read(new ByteArrayInputStream(file)) == null) {
			return ret(2, "图片格式不正确，请上传jpg、png格式的图片");
		}
		String url = UPLOAD_URL + uin + "/" + call.param("type") + "_" + (uploads.size() + 1) + ".jpg";
		uploads.put(url, file);
		return ret(0, "").put("url", url);
	}

	// ---------------------------------------------------------------- products

	/**
	 * One page of the seller's products in a state (1 on sale, 2 off the shelf), newest change first (orderfield
	 * 0; 1 by sales), ordertype 1 reversing it; startpage counts from 0.
	 */
	private JSONObject itemList(String uin, ShopServer.Call call) throws Exception {
		final int state = parse(call.param("state"), 1);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (uin.equals(item.getString("uin")) && item.getInt("state") == state) {
				found.add(item);
			}
		}
		final boolean bySales = "1".equals(call.param("orderfield"));
		Collections.sort(found, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				long x = bySales ? a.optLong("salenums") : time(a);
				long y = bySales ? b.optLong("salenums") : time(b);
				return x < y ? 1 : x == y ? 0 : -1;
			}
		});
		if ("1".equals(call.param("ordertype"))) {
			Collections.reverse(found);
		}
		int size = Math.max(1, parse(call.param("pagenum"), 10));
		int page = Math.max(0, parse(call.param("startpage"), 0));
		JSONArray list = new JSONArray();
		for (int i = page * size; i < found.size() && i < (page + 1) * size; i++) {
			list.put(product(found.get(i)));
		}
		return ret(0, "").put("totalnum", found.size()).put("item", list);
	}

	/** A product as the product list shows it: its price range and stock over its models. */
	private JSONObject product(JSONObject item) throws Exception {
		long min = Long.MAX_VALUE;
		long max = 0;
		long stock = 0;
		JSONArray stocks = item.getJSONArray("stocklist");
		for (int i = 0; i < stocks.length(); i++) {
			long price = stocks.getJSONObject(i).getLong("price");
			min = Math.min(min, price);
			max = Math.max(max, price);
			stock += stocks.getJSONObject(i).getLong("stocknum");
		}
		return new JSONObject().put("itemid", item.getString("itemid")).put("state", item.getInt("state"))
				.put("title", item.getString("title")).put("img", item.getString("logolist").split("\\|")[0])
				.put("pricemin", stocks.length() == 0 ? 0 : min).put("pricemax", max).put("stocknum", stock)
				.put("iswxditem", 1).put("updatetime", time(item)).put("shipprice", item.getLong("shipprice"))
				.put("h5url", ITEM_URL + item.getString("itemid")).put("salenums", item.optLong("salenums"));
	}

	private JSONObject itemInfo(String uin, ShopServer.Call call) throws Exception {
		JSONObject item = itemOf(uin, call.param("itemid"));
		if (item == null) {
			return noSuchItem();
		}
		JSONObject category = category(item.getLong("cid"));
		return ret(0, "").put("iteminfo", new JSONObject().put("cid", item.getLong("cid"))
				.put("cname", category == null ? "" : category.getString("name")).put("title", item.getString("title"))
				.put("desc", item.getString("desc")).put("logolist", item.getString("logolist"))
				.put("shipprice", item.getLong("shipprice")).put("stocklist", item.getJSONArray("stocklist"))
				.put("h5url", ITEM_URL + item.getString("itemid")));
	}

	/**
	 * A new product of the seller. Here state is what the seller chose: 2 to put it on sale at once (it is then in
	 * state 1, on sale, of the product list), 1 to keep it in the warehouse (state 2, off the shelf).
	 */
	private JSONObject addItem(String uin, ShopServer.Call call) throws Exception {
		JSONObject category = category(parse(call.param("cid"), -1));
		if (category == null) {
			return ret(5, "请选择商品类目");
		}
		JSONObject item = new JSONObject().put("uin", uin).put("cid", category.getLong("cid"))
				.put("state", "2".equals(call.param("state")) ? 1 : 2).put("salenums", 0);
		String wrong = fill(item, gbk(call, "title"), gbk(call, "desc"), call.param("logolist").split("\\|"),
				gbk(call, "stock"), call.param("shipprice"));
		if (wrong != null) {
			return ret(6, wrong);
		}
		long last = 7000000;
		for (int i = 0; i < items.length(); i++) {
			last = Math.max(last, Long.parseLong(items.getJSONObject(i).getString("itemid")));
		}
		item.put("itemid", String.valueOf(last + 1));
		items.put(item);
		return ret(0, "").put("itemid", item.getString("itemid")).put("h5url", ITEM_URL + item.getString("itemid"));
	}

	/**
	 * Changes a product: each field when its is...set flag is 1. The logo list comes as five slots, each the
	 * picture now in that slot, "null" for the one there before, or "delete".
	 */
	private JSONObject updateItem(String uin, ShopServer.Call call) throws Exception {
		JSONObject item = itemOf(uin, call.param("itemid"));
		if (item == null) {
			return noSuchItem();
		}
		String[] logos = item.getString("logolist").split("\\|");
		if ("1".equals(call.param("islogolistset"))) {
			String[] slots = call.param("logolist").split("\\|");
			List<String> now = new ArrayList<String>();
			for (int i = 0; i < slots.length; i++) {
				if ("null".equals(slots[i])) {
					if (i < logos.length) {
						now.add(logos[i]);
					}
				} else if (!"delete".equals(slots[i])) {
					now.add(slots[i]);
				}
			}
			logos = now.toArray(new String[now.size()]);
		}
		JSONObject category = category("1".equals(call.param("iscidset")) ? parse(call.param("cid"), -1) : item.getLong("cid"));
		if (category == null) {
			return ret(5, "请选择商品类目");
		}
		JSONObject changed = new JSONObject(item.toString());
		String wrong = fill(changed, "1".equals(call.param("istitleset")) ? gbk(call, "title") : item.getString("title"),
				"1".equals(call.param("isdescset")) ? gbk(call, "desc") : item.getString("desc"), logos,
				"1".equals(call.param("isstockset")) ? gbk(call, "stock") : item.getJSONArray("stocklist").toString(),
				"1".equals(call.param("isshippriceset")) ? call.param("shipprice") : item.getString("shipprice"));
		if (wrong != null) {
			return ret(6, wrong);
		}
		for (String field : new String[] { "title", "desc", "logolist", "stocklist", "shipprice", "updated" }) {
			item.put(field, changed.get(field));
		}
		item.put("cid", category.getLong("cid"));
		return ret(0, "");
	}

	/** Checks and sets a product's title, description, pictures, models and postage; why not, or null. */
	private String fill(JSONObject item, String title, String desc, String[] logos, String stock, String shipprice)
			throws Exception {
		title = title.trim();
		if (title.length() == 0) {
			return "请输入商品标题";
		} else if (title.length() > NAME_MAX) {
			return "商品标题不能超过30个字";
		}
		List<String> pictures = new ArrayList<String>();
		for (String logo : logos) {
			if (logo.length() > 0) {
				pictures.add(logo);
			}
		}
		if (pictures.isEmpty()) {
			return "请至少添加一张商品图片";
		} else if (pictures.size() > 5) {
			return "商品图片不能超过5张";
		}
		JSONArray models;
		try {
			models = new JSONArray(stock);
		} catch (Exception e) {
			return "请填写商品型号";
		}
		if (models.length() == 0) {
			return "请填写商品型号";
		}
		Set<String> skus = new HashSet<String>();
		JSONArray stocklist = new JSONArray();
		for (int i = 0; i < models.length(); i++) {
			JSONObject model = models.getJSONObject(i);
			if (model.optString("stockattr").trim().length() == 0) {
				return "请输入商品型号";
			} else if (model.optLong("price") <= 0) {
				return "商品价格必须大于0";
			} else if (model.optLong("stocknum") < 0) {
				return "商品库存不能小于0";
			}
			String sku = model.optString("skuid");
			if (sku.length() == 0 || "0".equals(sku) || skus.contains(sku)) {
				sku = String.valueOf(i + 1);
				while (skus.contains(sku)) {
					sku = String.valueOf(Integer.parseInt(sku) + 1);
				}
			}
			skus.add(sku);
			stocklist.put(new JSONObject().put("skuid", sku).put("stockattr", model.getString("stockattr").trim())
					.put("price", model.getLong("price")).put("stocknum", model.getLong("stocknum")));
		}
		long postage = parse(shipprice, -1);
		if (postage < 0) {
			return "运费不正确";
		}
		StringBuilder logolist = new StringBuilder();
		for (String picture : pictures) {
			logolist.append(logolist.length() == 0 ? "" : "|").append(picture);
		}
		item.put("title", title).put("desc", desc).put("logolist", logolist.toString()).put("stocklist", stocklist)
				.put("shipprice", postage).put("updated", now());
		return null;
	}

	/** Puts a product on sale (1), takes it off the shelf (2) or deletes it (3). */
	private JSONObject updateItemState(String uin, ShopServer.Call call) throws Exception {
		JSONObject item = itemOf(uin, call.param("itemid"));
		int state = parse(call.param("state"), 0);
		if (item == null) {
			return noSuchItem();
		} else if (state < 1 || state > 3) {
			return ret(7, "操作类型不正确");
		} else if (state == 3) {
			for (int i = 0; i < items.length(); i++) {
				if (items.getJSONObject(i) == item) {
					items.remove(i);
					break;
				}
			}
		} else {
			item.put("state", state).put("updated", now());
		}
		return ret(0, "");
	}

	private JSONObject itemOf(String uin, String itemid) throws Exception {
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (item.getString("itemid").equals(itemid) && uin.equals(item.getString("uin"))) {
				return item;
			}
		}
		return null;
	}

	private JSONObject category(long cid) throws Exception {
		for (int i = 0; i < categories.length(); i++) {
			if (categories.getJSONObject(i).getLong("cid") == cid) {
				return categories.getJSONObject(i);
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- the shop's orders, receivables, statistics

	/** One page (startpage from 1) of the shop's orders in a state, and how many there are. */
	private JSONObject orderList(String uin, ShopServer.Call call) throws Exception {
		List<JSONObject> found = ordersOf(uin, parse(call.param("state"), 0));
		int size = Math.max(1, parse(call.param("pagenum"), 10));
		int page = Math.max(1, parse(call.param("startpage"), 1));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
			JSONObject order = found.get(i);
			list.put(new JSONObject().put("dealid", order.getString("dealId")).put("buyer", order.getString("buyer"))
					.put("state", order.getInt("state")).put("totalfee", total(order)).put("items", order.getJSONArray("items")));
		}
		return ret(0, "").put("totalnum", found.size()).put("deallist", list);
	}

	/**
	 * The shop's payments (paid orders): state 1 those already transferred to the seller, 2 those not yet. The
	 * receivables screen shows the amounts as they are, so they are in yuan.
	 */
	private JSONObject transferList(String uin, ShopServer.Call call) throws Exception {
		boolean transferred = "1".equals(call.param("state"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject order : ordersOf(uin, 0)) {
			if (isPaid(order) && order.optBoolean("transferred") == transferred) {
				found.add(order);
			}
		}
		int size = Math.max(1, parse(call.param("pagenum"), 10));
		int page = Math.max(1, parse(call.param("startpage"), 1));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
			list.put(new JSONObject().put("dealid", found.get(i).getString("dealId")).put("price", total(found.get(i)) / 100));
		}
		return ret(0, "").put("totalnum", found.size()).put("paylist", list);
	}

	/**
	 * The shop's visits and orders by day. Type 2: one row a day for the days the where clause keeps ("ftime>-3":
	 * the day before yesterday, yesterday and today), oldest first; type 1: today's row with how each figure
	 * changed since yesterday (CompLast_*, in percent). The seller is the appToken's (the g_tk goes unchecked:
	 * the app takes it from the first skey of its stored cookies, which after sign-ins on several hosts need not
	 * be the one the Cookie header ends with).
	 */
	private JSONObject statistics(String uin, ShopServer.Call call) throws Exception {
		String where = URLDecoder.decode(call.param("where"), "GBK").replace(" ", "");
		if (where.length() == 0) {
			where = "ftime>-1";
		}
		if (!where.matches("ftime>-[0-9]+")) {
			return ret(2, "查询条件不正确");
		}
		int days = Integer.parseInt(where.substring("ftime>-".length()));
		JSONArray data = new JSONArray();
		if ("1".equals(call.param("type"))) {
			JSONObject today = dayRow(uin, 0);
			JSONObject yesterday = dayRow(uin, 1);
			for (Iterator<String> fields = new JSONObject(today.toString()).keys(); fields.hasNext();) {
				String field = fields.next();
				today.put("CompLast_" + field, change(yesterday.getDouble(field), today.getDouble(field)));
			}
			data.put(today);
		} else if ("2".equals(call.param("type"))) {
			for (int day = days - 1; day >= 0; day--) {
				data.put(dayRow(uin, day));
			}
		} else {
			return ret(3, "报表类型不正确");
		}
		return ret(0, "").put("data", data);
	}

	/** The shop's figures of one day (0 today): visits, then orders made and orders paid that day. */
	private JSONObject dayRow(String uin, int daysAgo) throws Exception {
		JSONObject row = new JSONObject().put("uv", 0).put("pv", 0).put("visit_comm_num", 0);
		for (int i = 0; i < visits.length(); i++) {
			JSONObject visit = visits.getJSONObject(i);
			if (uin.equals(visit.getString("uin")) && visit.getInt("daysAgo") == daysAgo) {
				row.put("uv", visit.getInt("uv")).put("pv", visit.getInt("pv")).put("visit_comm_num", visit.getInt("visit_comm_num"));
			}
		}
		int made = 0;
		int paid = 0;
		long madeCash = 0;
		long paidCash = 0;
		Set<String> makers = new HashSet<String>();
		Set<String> payers = new HashSet<String>();
		for (JSONObject order : ordersOf(uin, 0)) {
			if (order.getInt("daysAgo") == daysAgo) {
				made++;
				madeCash += total(order);
				makers.add(order.getString("buyer"));
				if (isPaid(order)) {
					paid++;
					paidCash += total(order);
					payers.add(order.getString("buyer"));
				}
			}
		}
		int uv = row.getInt("uv");
		return row.put("pay_count", paid).put("pay_cash", paidCash / 100.0).put("pay_person", payers.size())
				.put("avgpay", payers.isEmpty() ? 0 : paidCash / 100.0 / payers.size()).put("gen_count", made)
				.put("gen_cash", madeCash / 100.0).put("gen_person", makers.size())
				.put("avgpv", uv == 0 ? 0 : row.getInt("pv") / (double) uv)
				.put("pay_conrate", uv == 0 ? 0 : payers.size() * 100.0 / uv)
				.put("gen_conrate", uv == 0 ? 0 : makers.size() * 100.0 / uv);
	}

	/** The change from one figure to another in percent: 100 when it rose from nothing. */
	private static double change(double before, double now) {
		if (before == 0) {
			return now == 0 ? 0 : 100;
		}
		return (now - before) * 100 / before;
	}

	/** The shop's orders in that state (0 all of them). */
	private List<JSONObject> ordersOf(String uin, int state) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			if (uin.equals(order.getString("seller")) && (state == 0 || order.getInt("state") == state)) {
				found.add(order);
			}
		}
		return found;
	}

	private static boolean isPaid(JSONObject order) throws Exception {
		int state = order.getInt("state");
		return state == ORDER_TO_SHIP || state == ORDER_REFUND || state == ORDER_FINISHED;
	}

	/** What the buyer pays for the order (fen): the models' prices times the counts, and each product's postage. */
	private long total(JSONObject order) throws Exception {
		long total = 0;
		Set<String> posted = new HashSet<String>();
		JSONArray bought = order.getJSONArray("items");
		for (int i = 0; i < bought.length(); i++) {
			JSONObject line = bought.getJSONObject(i);
			JSONObject item = itemOf(order.getString("seller"), line.getString("itemid"));
			if (item == null) {
				continue;
			}
			JSONArray stocks = item.getJSONArray("stocklist");
			for (int j = 0; j < stocks.length(); j++) {
				if (stocks.getJSONObject(j).getString("skuid").equals(line.getString("skuid"))) {
					total += stocks.getJSONObject(j).getLong("price") * line.getInt("count");
				}
			}
			if (posted.add(item.getString("itemid"))) {
				total += item.getLong("shipprice");
			}
		}
		return total;
	}

	// ---------------------------------------------------------------- recharge orders and vouchers

	private JSONObject virtual(ShopServer.Call call) throws Exception {
		JSONObject user = server.userOf(call);
		if (user == null) {
			return ShopServer.notLoggedIn();
		}
		String uin = user.getString("uin");
		String path = call.path;
		if ("/api/virtual/orderList.xhtml".equals(path)) {
			List<JSONObject> mine = virtualOrdersOf(uin);
			int pages = Math.max(1, (mine.size() + VIRTUAL_PAGE - 1) / VIRTUAL_PAGE);
			int page = Math.max(1, parse(call.param("pageNo"), 1));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * VIRTUAL_PAGE; i < mine.size() && i < page * VIRTUAL_PAGE; i++) {
				list.put(virtualOrder(mine.get(i), user));
			}
			return ShopServer.ok().put("data", new JSONObject().put("pageCount", pages).put("pageSize", VIRTUAL_PAGE)
					.put("pageNo", page).put("totalItem", mine.size()).put("virtualVc", list));
		} else if ("/api/virtual/orderDetail.xhtml".equals(path)) {
			JSONObject order = virtualOrderOf(uin, call.param("fdealId"));
			if (order == null) {
				return new JSONObject().put("errCode", 1).put("msg", "订单不存在");
			}
			JSONObject detail = virtualOrder(order, user);
			JSONObject good = good(order.getString("itemId"));
			JSONObject line = new JSONObject(detail.toString()).put("id", order.getLong("fdealId")).put("fbuyerName",
					user.getString("nickname")).put("fitemClass", 2).put("fitemOriginalPrice", good.getLong("price"))
					.put("fitemAttrOptionValue", "").put("fitemType", 2).put("fisAutoSendItem", 1).put("fitemLocalCode", "")
					.put("fstockLocalCode", "");
			return ShopServer.ok().put("data", detail.put("id", order.getLong("fdealId")).put("fbuyerName", user.getString("nickname"))
					.put("fsellerMobile", "").put("FsellerMail", "").put("fitemTitleList", good.getString("name"))
					.put("fvisitorIp", "").put("orderProductList", new JSONArray().put(line)));
		} else if ("/api/virtual/cancelOrder.xhtml".equals(path)) {
			JSONObject order = virtualOrderOf(uin, call.param("fdealId"));
			if (order == null) {
				return new JSONObject().put("errCode", 1).put("msg", "订单不存在");
			} else if (order.getInt("fdealState") != VIRTUAL_WAIT_PAY) {
				return new JSONObject().put("errCode", 2).put("msg", "订单当前状态不能取消");
			}
			order.put("fdealState", VIRTUAL_CANCELLED);
			return ShopServer.ok();
		} else if ("/api/virtual/getTicket.xhtml".equals(path)) {
			return ticket(user, call);
		}
		return null;
	}

	/** Gives the buyer a voucher of the batch, once, when the request carries the app's key for it. */
	private JSONObject ticket(JSONObject user, ShopServer.Call call) throws Exception {
		String batch = call.param("batch");
		if (!md5(call.param("appToken") + batch + TICKET_KEY).equals(call.param("validateKey"))) {
			return new JSONObject().put("errCode", 3).put("msg", "请求校验失败");
		}
		JSONObject ticket = null;
		for (int i = 0; i < tickets.length(); i++) {
			if (tickets.getJSONObject(i).getString("batch").equals(batch)) {
				ticket = tickets.getJSONObject(i);
			}
		}
		if (ticket == null) {
			return new JSONObject().put("errCode", 4).put("msg", "活动已结束");
		}
		List<JSONObject> mine = vouchersOf(user.getString("uin"));
		for (JSONObject voucher : mine) {
			if (batch.equals(voucher.getString("batch"))) {
				return new JSONObject().put("errCode", 2).put("msg", "您已经领取过" + ticket.getString("name"));
			}
		}
		mine.add(new JSONObject().put("batch", batch).put("amount", ticket.getLong("amount")).put("used", false));
		return ShopServer.ok();
	}

	private List<JSONObject> vouchersOf(String uin) {
		List<JSONObject> mine = claimed.get(uin);
		if (mine == null) {
			mine = new ArrayList<JSONObject>();
			claimed.put(uin, mine);
		}
		return mine;
	}

	/** A recharge order as the order list reads it. */
	private JSONObject virtualOrder(JSONObject order, JSONObject user) throws Exception {
		JSONObject good = good(order.getString("itemId"));
		int count = order.optInt("count", 1);
		long total = order.has("paid") ? order.getLong("paid") : good.getLong("price") * count;
		return new JSONObject().put("fdealId", order.getLong("fdealId")).put("fdealCreateTime", order.getString("fdealCreateTime"))
				.put("fsellerUin", good.getLong("sellerUin")).put("fsellerName", good.getString("sellerName"))
				.put("fbuyerUin", Long.parseLong(user.getString("uin"))).put("fdealType", order.getInt("fdealType"))
				.put("frechargeAccount", order.getString("frechargeAccount")).put("fdealPayFeeTotal", total)
				.put("fitemId", good.getString("itemId")).put("fitemName", good.getString("name"))
				.put("fitemSkuId", good.getString("skuId")).put("fitemLogo", good.getString("logo"))
				.put("fitemPrice", good.getLong("price")).put("fdealItemCount", count)
				.put("fdealState", order.getInt("fdealState")).put("fdealPayType", order.getInt("fdealPayType"));
	}

	/** The buyer's recharge orders, newest first. */
	private List<JSONObject> virtualOrdersOf(String uin) throws Exception {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (int i = 0; i < virtualOrders.length(); i++) {
			if (uin.equals(virtualOrders.getJSONObject(i).getString("buyer"))) {
				mine.add(virtualOrders.getJSONObject(i));
			}
		}
		Collections.sort(mine, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("fdealId"), a.optLong("fdealId"));
			}
		});
		return mine;
	}

	private JSONObject virtualOrderOf(String uin, String id) throws Exception {
		for (JSONObject order : virtualOrdersOf(uin)) {
			if (String.valueOf(order.getLong("fdealId")).equals(id)) {
				return order;
			}
		}
		return null;
	}

	private JSONObject good(String itemId) throws Exception {
		for (int i = 0; i < goods.length(); i++) {
			if (goods.getJSONObject(i).getString("itemId").equals(itemId)) {
				return goods.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * The recharge H5 pages (phonePay for phone credit, virtualPay for QQ coins): phone.html or virtual.html lists
	 * the goods to recharge the account with (againpay=1 marks the one bought before; againpay=2 shows an order
	 * to pay), order.html places an order with one of the buyer's unused vouchers taken off, pay.html pays it.
	 */
	private void rechargePage(ShopServer.Call call) throws Exception {
		boolean qq = call.path.startsWith("/h5/virtualPay/");
		String page = call.path.substring(call.path.lastIndexOf('/') + 1);
		JSONObject user = server.userOf(call);
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"GBK\"><title>")
				.append(qq ? "QQ充值" : "手机充值").append("</title></head><body>");
		if (user == null) {
			html.append("<p class=\"error\">请先登录</p><a class=\"login\" href=\"jalvadex://login?")
					.append(call.rawQuery == null ? "" : call.rawQuery).append("\">登录</a>");
		} else if ("pay.html".equals(page) || "order.html".equals(page) || "2".equals(call.param("againpay"))) {
			orderPage(html, call, user, qq, page);
		} else {
			String account = qq ? call.param("qq") : call.param("phone_num");
			if (account.length() == 0) {
				account = qq ? user.getString("uin") : mobileOf(user.getString("uin"));
			}
			html.append("<p class=\"account\">").append(qq ? "QQ号：" : "手机号：").append(account).append("</p>");
			long vouchers = 0;
			for (JSONObject voucher : vouchersOf(user.getString("uin"))) {
				vouchers += voucher.getBoolean("used") ? 0 : voucher.getLong("amount");
			}
			if (vouchers > 0) {
				html.append("<p class=\"voucher\">可用代金券：￥").append(yuan(vouchers)).append("</p>");
			}
			html.append("<ul>");
			for (int i = 0; i < goods.length(); i++) {
				JSONObject good = goods.getJSONObject(i);
				if (good.getString("kind").equals(qq ? "qq" : "phone")) {
					boolean again = "1".equals(call.param("againpay")) && good.getString("itemId").equals(call.param("itemid"));
					html.append("<li class=\"").append(again ? "good selected" : "good").append("\"><a href=\"order.html?itemId=")
							.append(good.getString("itemId")).append("&account=").append(account).append("&appToken=")
							.append(call.param("appToken")).append("\">").append(good.getString("name")).append(" ￥")
							.append(yuan(good.getLong("price"))).append("</a></li>");
				}
			}
			html.append("</ul>");
		}
		call.text = html.append("</body></html>").toString();
	}

	/** Places the order (order.html) or shows it (againpay=2) or pays it (pay.html). */
	private void orderPage(StringBuilder html, ShopServer.Call call, JSONObject user, boolean qq, String page) throws Exception {
		String uin = user.getString("uin");
		JSONObject order;
		if ("order.html".equals(page)) {
			JSONObject good = good(call.param("itemId"));
			String account = call.param("account");
			if (good == null || !good.getString("kind").equals(qq ? "qq" : "phone")) {
				html.append("<p class=\"error\">请选择充值面额</p>");
				return;
			} else if (qq ? !account.matches("[1-9][0-9]{4,10}") : !account.matches("1[3-9][0-9]{9}")) {
				html.append("<p class=\"error\">").append(qq ? "请输入正确的QQ号码" : "请输入正确的手机号码").append("</p>");
				return;
			}
			long id = 7100000;
			for (int i = 0; i < virtualOrders.length(); i++) {
				id = Math.max(id, virtualOrders.getJSONObject(i).getLong("fdealId"));
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			order = new JSONObject().put("fdealId", id + 1).put("buyer", uin).put("fdealType", qq ? 5 : 6)
					.put("frechargeAccount", account).put("itemId", good.getString("itemId")).put("count", 1)
					.put("fdealState", VIRTUAL_WAIT_PAY).put("fdealPayType", 0).put("fdealCreateTime", format.format(new Date()));
			long price = good.getLong("price");
			for (JSONObject voucher : vouchersOf(uin)) {
				if (!voucher.getBoolean("used")) {
					voucher.put("used", true);
					price = Math.max(0, price - voucher.getLong("amount"));
					break;
				}
			}
			virtualOrders.put(order.put("paid", price));
		} else {
			order = virtualOrderOf(uin, call.param("order_num"));
			if (order == null) {
				html.append("<p class=\"error\">订单不存在</p>");
				return;
			}
		}
		JSONObject shown = virtualOrder(order, user);
		if ("pay.html".equals(page)) {
			if (order.getInt("fdealState") != VIRTUAL_WAIT_PAY) {
				html.append("<p class=\"error\">订单当前状态不能付款</p>");
				return;
			}
			order.put("fdealState", VIRTUAL_DONE).put("fdealPayType", "5".equals(call.param("paytype")) ? 5 : 1);
			html.append("<p class=\"result\">充值成功</p>");
		}
		html.append("<p class=\"order\">订单号：").append(order.getLong("fdealId")).append("</p><p class=\"item\">")
				.append(shown.getString("fitemName")).append(" ").append(shown.getString("frechargeAccount"))
				.append("</p><p class=\"total\">应付：￥").append(yuan(shown.getLong("fdealPayFeeTotal"))).append("</p>");
		if (order.getInt("fdealState") == VIRTUAL_WAIT_PAY) {
			String link = "pay.html?order_num=" + order.getLong("fdealId") + "&appToken=" + call.param("appToken");
			html.append("<a class=\"pay\" href=\"").append(link).append("&paytype=1\">财付通支付</a><a class=\"pay\" href=\"")
					.append(link).append("&paytype=5\">微信支付</a>");
		}
	}

	// ---------------------------------------------------------------- distribution market and reports

	/** The distribution market: the catalogue's items a micro-shop may sell, with the commission it earns. */
	private void distributionPage(ShopServer.Call call) throws Exception {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"GBK\"><title>分销市场</title></head><body><ul>");
		for (int i = 0; i < catalogItems.length(); i++) {
			JSONObject item = catalogItems.getJSONObject(i);
			long price = Math.round(Double.parseDouble(item.getString("price")) * 100);
			html.append("<li class=\"item\"><a href=\"http://m.shop.example/item/").append(item.getString("itemCode"))
					.append(".html\">").append(item.getString("title")).append("</a> ￥").append(yuan(price))
					.append(" <span class=\"commission\">佣金￥").append(yuan(price * COMMISSION_PERCENT / 100)).append("</span></li>");
		}
		call.text = html.append("</ul></body></html>").toString();
	}

	/**
	 * A report of a seller (reported_uin) or one of its items (commodity_id), with pictures as evidence: the
	 * answer's isSucess is the outcome's number (30 taken, 22 taken and already reported by someone else, 2 this
	 * reporter's report of it is still open, 16 no such seller or item, 17 one's own, 23 no picture, 4 a picture
	 * too large, 5 not a picture, 9 the text too long, 1 too many reports today, 21 not the signed-in reporter).
	 * The app posts a GBK form with a Content-Type of its own, so the body is read here.
	 */
	private JSONObject report(ShopServer.Call call) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : (call.rawBody == null ? "" : call.rawBody).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "GBK"), URLDecoder.decode(pair.substring(eq + 1), "GBK"));
			}
		}
		JSONObject user = server.userOfCookie(call);
		String skey = call.cookies.get("skey");
		String uin = call.cookies.get("uin");
		String reporter = form.containsKey("reporter_uin") ? form.get("reporter_uin") : "";
		if (user == null || !user.getString("uin").equals(uin)
				|| !md5(uin + skey + REPORT_KEY).equals(form.get("verify"))
				|| !reporter.equals(user.getString("uin")) && !reporter.equals(user.getString("wid"))) {
			return reported(21);
		}
		String reported = form.containsKey("reported_uin") ? form.get("reported_uin") : "";
		String commodity = form.containsKey("commodity_id") ? form.get("commodity_id") : "";
		if (reported.equals(uin)) {
			return reported(17);
		} else if (!isSeller(reported) || commodity.length() > 0 && !sells(reported, commodity)) {
			return reported(16);
		} else if ((form.containsKey("content") ? form.get("content") : "").getBytes("GBK").length > REPORT_TEXT_MAX) {
			return reported(9);
		}
		List<byte[]> pictures = new ArrayList<byte[]>();
		for (int i = 0; form.containsKey(i == 0 ? "filename" : "filename" + i); i++) {
			String data = URLDecoder.decode(form.get(i == 0 ? "filename" : "filename" + i), "GBK");
			pictures.add(Base64.getMimeDecoder().decode(data));
		}
		if (pictures.isEmpty()) {
			return reported(23);
		}
		for (byte[] picture : pictures) {
			if (picture.length > PICTURE_MAX) {
				return reported(4);
			} else if (ImageIO.read(new ByteArrayInputStream(picture)) == null) {
				return reported(5);
			}
		}
		String today = day(System.currentTimeMillis());
		int todays = 0;
		boolean byOthers = false;
		for (int i = 0; i < reports.length(); i++) {
			JSONObject earlier = reports.getJSONObject(i);
			boolean same = reported.equals(earlier.getString("reported_uin"))
					&& commodity.equals(earlier.getString("commodity_id"));
			if (uin.equals(earlier.getString("reporter"))) {
				if (same) {
					return reported(2);
				}
				todays += today.equals(earlier.optString("day")) ? 1 : 0;
			} else if (same) {
				byOthers = true;
			}
		}
		if (todays >= REPORTS_A_DAY) {
			return reported(1);
		}
		reports.put(new JSONObject().put("reporter", uin).put("reported_uin", reported).put("commodity_id", commodity)
				.put("type", parse(form.get("Freport_type"), 0)).put("content", form.get("content"))
				.put("pictures", pictures.size()).put("day", today));
		return reported(byOthers ? 22 : 30);
	}

	private static JSONObject reported(int outcome) throws Exception {
		return new JSONObject().put("isSucess", outcome);
	}

	/** Whether the uin is a seller: a shop of the catalogue or a micro-shop. */
	private boolean isSeller(String uin) throws Exception {
		for (int i = 0; i < sellers.length(); i++) {
			if (sellers.getJSONObject(i).getString("shopId").equals(uin)) {
				return true;
			}
		}
		return shopOf(uin) != null;
	}

	/** Whether the seller sells that item (of the catalogue or of its micro-shop). */
	private boolean sells(String uin, String itemCode) throws Exception {
		JSONObject item = catalog.item(itemCode);
		return item != null && uin.equals(item.getString("shopId")) || itemOf(uin, itemCode) != null;
	}

	// ---------------------------------------------------------------- helpers

	private JSONObject shopOf(String uin) throws Exception {
		for (int i = 0; i < shops.length(); i++) {
			if (shops.getJSONObject(i).getString("uin").equals(uin)) {
				return shops.getJSONObject(i);
			}
		}
		return null;
	}

	/** The phone of the account of the user with that uin, or "". */
	private String mobileOf(String uin) throws Exception {
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (uin.equals(user.getString("uin"))) {
				for (int j = 0; j < buyers.length(); j++) {
					if (user.getString("wid").equals(buyers.getJSONObject(j).getString("wid"))) {
						return buyers.getJSONObject(j).getString("mobile");
					}
				}
			}
		}
		return "";
	}

	private static JSONObject ret(int ret, String err) throws Exception {
		return new JSONObject().put("ret", ret).put("err", err);
	}

	private static JSONObject noSuchItem() throws Exception {
		return ret(8, "商品不存在或已删除");
	}

	/**
	 * The form or query value of that name as the app sent it in GBK (the micro-shop calls encode their forms so),
	 * or "" when the call has none.
	 */
	private static String gbk(ShopServer.Call call, String name) throws Exception {
		String value = null;
		for (String form : new String[] { call.rawQuery, call.rawBody }) {
			for (String pair : (form == null ? "" : form).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && name.equals(pair.substring(0, eq))) {
					value = URLDecoder.decode(pair.substring(eq + 1), "GBK");
				}
			}
		}
		return value == null ? call.param(name) : value;
	}

	private static int parse(String value, int otherwise) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	/** When the product was last changed (ms). */
	private static long time(JSONObject item) {
		Object updated = item.opt("updated");
		if (updated instanceof Number) {
			return ((Number) updated).longValue();
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			return format.parse(String.valueOf(updated)).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	private static long now() {
		return System.currentTimeMillis();
	}

	private static String day(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return format.format(new Date(time));
	}

	private static String yuan(long fen) {
		return String.format("%d.%02d", fen / 100, fen % 100);
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
