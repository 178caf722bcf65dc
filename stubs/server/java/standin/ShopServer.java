// Stand-in for the shop's backend: one small HTTP and HTTPS server on loopback that answers the app's
// calls on their paths, from seed.json kept in memory with what the app posts. The app's host names are
// mapped to it by the JVM's hosts file (stubs/server/hosts, -Djdk.net.hosts.file); its certificate is
// made by keytool for those names and trusted through javax.net.ssl.trustStore.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopServer implements HttpHandler {
	private static final String PASSWORD = "standin";
	/** The stand-in that startForApp started in this JVM, or null; the servers hand each call to it. */
	private static volatile ShopServer running;

	private final JSONArray users;
	/** appToken -> the signed-in user. */
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	/** The page-view batches the app uploaded. */
	private final List<String> pageViews = new ArrayList<String>();
	/** skey cookie -> the signed-in user. */
	private final Map<String, JSONObject> skeys = new HashMap<String, JSONObject>();
	/** wid -> the ids of the shops the user follows. */
	private final Map<String, Set<String>> followedShops = new HashMap<String, Set<String>>();
	private final Catalog catalog;
	private final Home home;
	/** The buyers' deals, shared by every part that reads or places them. */
	final Deals deals;
	final Product product;
	private final Shops shops;
	/** The checkout part; its answers come before the order part's. */
	final Checkout checkout;
	private final Orders orders;
	private final Member member;
	private final Circle circle;
	private final Wxd wxd;
	final Auction auction;
	final AuctionMember auctionMember;
	private final Community community;

	public ShopServer(File seed) throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
		users = data.getJSONArray("users");
		catalog = new Catalog(this, data);
		deals = new Deals(data);
		home = new Home(this, data, catalog);
		product = new Product(this, data, catalog);
		shops = new Shops(this, data, catalog);
		checkout = new Checkout(this, data, catalog);
		orders = new Orders(this, data, catalog);
		member = new Member(this, data, catalog);
		circle = new Circle(this, data, catalog);
		wxd = new Wxd(this, data, catalog);
		auction = new Auction(this, data, catalog);
		auctionMember = new AuctionMember(this, data, catalog);
		community = new Community(data);
	}

	/**
	 * Starts the stand-in once per JVM on ports 80 and 443 and makes the JVM trust its certificate. Each later call (a
	 * test's start) has it begin again from the seed, whatever an earlier test posted.
	 */
	public static synchronized void startForApp() throws Exception {
		if (System.getProperty("standin.started") != null) {
			// Run by the class that started it: tests may run in other class loaders, with other copies of this class.
			((Runnable) System.getProperties().get("standin.reseed")).run();
			return;
		}
		File dir = new File(System.getProperty("standin.dir", "stubs/server"));
		File keyStore = new File("target/standin.p12");
		if (!keyStore.exists()) {
			makeKeyStore(new File(dir, "hosts"), keyStore);
		}
		System.setProperty("javax.net.ssl.trustStore", keyStore.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		final File seed = new File(dir, "seed.json");
		running = new ShopServer(seed);
		running.start(80, 443, keyStore);
		System.getProperties().put("standin.reseed", (Runnable) () -> {
			try {
				running = new ShopServer(seed);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		System.setProperty("standin.started", "true");
	}

	/**
	 * For tests only, as no phone exists here: the last SMS code the started stand-in sent to that phone number,
	 * or null. The app never asks for it.
	 */
	public static String smsCodeSentTo(String mobile) {
		if (running == null) {
			return null;
		}
		synchronized (running) {
			return running.orders.smsCodeSentTo(mobile);
		}
	}

	/** For tests only, like smsCodeSentTo: the last SMS code the community part's stand-in sent to that phone. */
	public static String communitySmsCodeSentTo(String phone) {
		if (running == null) {
			return null;
		}
		synchronized (running) {
			return CommunityUser.codeSentTo(phone);
		}
	}

	public static void main(String[] args) throws Exception {
		startForApp();
		System.out.println("Stand-in shop server on 127.0.0.1:80 and :443");
	}

	private static void makeKeyStore(File hosts, File keyStore) throws Exception {
		StringBuilder san = new StringBuilder();
		for (String line : Files.readAllLines(hosts.toPath())) {
			String[] parts = line.trim().split("\\s+");
			if (parts.length == 2) {
				san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(parts[1]);
			}
		}
		keyStore.getParentFile().mkdirs();
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
				"-keysize", "2048", "-validity", "3650", "-dname", "CN=stand-in shop server", "-ext", san.toString(),
				"-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD)
				.inheritIO().start();
		if (process.waitFor() != 0) {
			throw new IllegalStateException("keytool failed");
		}
	}

	public void start(int httpPort, int httpsPort, File keyStore) throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		http.createContext("/", exchange -> running.handle(exchange));
		http.start();
		KeyStore store = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keyStore);
		store.load(in, PASSWORD.toCharArray());
		in.close();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", exchange -> running.handle(exchange));
		https.start();
	}

	/** One call: its path, its query and form parameters, its cookies, and the cookies to set. */
	static class Call {
		String path;
		/** The query as sent, for values that are not encoded in UTF-8. */
		String rawQuery;
		/** The body as sent (ISO-8859-1), for form values that are not encoded in UTF-8. */
		String rawBody;
		/** A page or script to send instead of the JSON answer (GBK), or null. */
		String text;
		/** The address to redirect to instead of answering, or null. */
		String location;
		final Map<String, String> params = new LinkedHashMap<String, String>();
		final Map<String, String> cookies = new HashMap<String, String>();
		final List<String> setCookies = new ArrayList<String>();
		/** The files of a multipart body, by field name. */
		final Map<String, byte[]> files = new HashMap<String, byte[]>();

		/** The parameter, or "" when the call has none of that name. */
		String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			Call call = new Call();
			call.path = exchange.getRequestURI().getPath();
			call.rawQuery = exchange.getRequestURI().getRawQuery();
			parseForm(call.rawQuery, call.params);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			call.rawBody = new String(body.toByteArray(), StandardCharsets.ISO_8859_1);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body.toByteArray(), StandardCharsets.ISO_8859_1), call.params);
			} else if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body.toByteArray(), type.substring(type.indexOf("boundary=") + 9), call);
			}
			List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
			if (cookieHeaders != null) {
				for (String header : cookieHeaders) {
					for (String cookie : header.split(";")) {
						int eq = cookie.indexOf('=');
						if (eq > 0) {
							call.cookies.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
						}
					}
				}
			}
			if (call.path.matches(".*\\.(png|jpg|jpeg|gif)")) {
				sendImage(exchange);
				return;
			}
			JSONObject answer = answer(call);
			if (call.location != null || call.text != null) {
				sendText(exchange, call);
				return;
			}
			int status = answer == null ? 404 : 200;
			if (answer == null) {
				answer = new JSONObject().put("errCode", 404).put("msg", "no such call: " + call.path);
			}
			for (String cookie : call.setCookies) {
				exchange.getResponseHeaders().add("Set-Cookie", cookie);
			}
			byte[] bytes = ascii(answer.toString()).getBytes(StandardCharsets.US_ASCII);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	/** A redirect to the call's location, or its text as a GBK page. */
	private static void sendText(HttpExchange exchange, Call call) throws Exception {
		for (String cookie : call.setCookies) {
			exchange.getResponseHeaders().add("Set-Cookie", cookie);
		}
		if (call.location != null) {
			exchange.getResponseHeaders().set("Location", call.location);
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
			return;
		}
		byte[] bytes = call.text.getBytes("GBK");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=GBK");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** Any image the data names is a plain grey square. */
	private static void sendImage(HttpExchange exchange) throws Exception {
		BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(Color.LIGHT_GRAY);
		graphics.fillRect(0, 0, 120, 120);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.size());
		exchange.getResponseBody().write(png.toByteArray());
		exchange.close();
	}

	/** The answer to a call, or null when no call has that path. */
	synchronized JSONObject answer(Call call) throws Exception {
		if ("/api/login/getToken.xhtml".equals(call.path)) {
			return getToken(call);
		} else if ("/api/login/logout.xhtml".equals(call.path)) {
			sessions.remove(call.params.get("appToken"));
			return ok();
		} else if ("/wdcoupon/CheckMarkValid".equals(call.path)) {
			JSONObject user = skeys.get(call.cookies.get("skey"));
			boolean valid = user != null && gtk(call.cookies.get("skey")).equals(call.params.get("g_tk"));
			return new JSONObject().put("retCode", valid ? 0 : 1001).put("retMsg", valid ? "" : "未登录");
		} else if ("/api/bi/upPv.xhtml".equals(call.path)) {
			pageViews.add(call.params.get("content"));
			return ok();
		} else if ("/shoparo/upUserInfo.action".equals(call.path)) {
			JSONObject user = sessions.get(call.params.get("appToken"));
			if (user == null) {
				return notLoggedIn();
			}
			for (String key : new String[] { "nickname", "head" }) {
				String value = call.params.get(key);
				if (value != null && value.length() > 0) {
					user.put(key, value);
				}
			}
			return ok();
		}
		JSONObject answer = catalog.answer(call);
		if (answer == null) {
			answer = home.answer(call);
		}
		if (answer == null) {
			answer = product.answer(call);
		}
		if (answer == null) {
			answer = shops.answer(call);
		}
		if (answer == null) {
			answer = checkout.answer(call);
		}
		if (answer == null) {
			answer = orders.answer(call);
		}
		if (answer == null) {
			answer = member.answer(call);
		}
		if (answer == null) {
			answer = circle.answer(call);
		}
		if (answer == null) {
			answer = wxd.answer(call);
		}
		if (answer == null) {
			answer = auction.answer(call);
		}
		if (answer == null) {
			answer = auctionMember.answer(call);
		}
		return answer != null ? answer : community.answer(call);
	}

	/** The user signed in with the call's appToken, or null. */
	JSONObject userOf(Call call) {
		return sessions.get(call.params.get("appToken"));
	}

	/** The user whose skey cookie the call carries (a page opened in a WebView), or null. */
	JSONObject userOfCookie(Call call) {
		return skeys.get(call.cookies.get("skey"));
	}

	/** The ids of the shops the user follows, kept for later calls; a new empty set for no user. */
	Set<String> followedShops(JSONObject user) throws Exception {
		if (user == null) {
			return new LinkedHashSet<String>();
		}
		Set<String> ids = followedShops.get(user.getString("wid"));
		if (ids == null) {
			ids = new LinkedHashSet<String>();
			followedShops.put(user.getString("wid"), ids);
		}
		return ids;
	}

	/** How many users follow the shop. */
	int followerCount(String shopId) {
		int count = 0;
		for (Set<String> ids : followedShops.values()) {
			count += ids.contains(shopId) ? 1 : 0;
		}
		return count;
	}

	/** Exchanges what a sign-in SDK gave the app (JD pin and A2, QQ uk, WeChat code) for an appToken. */
	private JSONObject getToken(Call call) throws Exception {
		String type = call.params.get("type");
		JSONObject loginToken = new JSONObject(decode(call.params.get("loginToken")));
		String account;
		if ("jd".equals(type)) {
			account = loginToken.optString("a2").length() > 0 ? loginToken.optString("pin") : "";
		} else if ("wt".equals(type)) {
			String uk = new String(Base64.getDecoder().decode(loginToken.optString("uk")), StandardCharsets.UTF_8);
			Map<String, String> fields = new HashMap<String, String>();
			parseForm(uk, fields);
			account = fields.get("lskey") == null || fields.get("lskey").length() == 0 ? "" : fields.get("uin");
		} else if ("wx".equals(type)) {
			account = loginToken.optString("code");
		} else {
			return new JSONObject().put("errCode", 1).put("msg", "登录方式不支持");
		}
		if (account == null || account.length() == 0) {
			return new JSONObject().put("errCode", 2).put("msg", "登录失败，请重新登录");
		}
		JSONObject user = userOf(type, account);
		String appToken = UUID.randomUUID().toString().replace("-", "");
		String skey = "@" + appToken.substring(0, 9);
		sessions.put(appToken, user);
		skeys.put(skey, user);
		call.setCookies.add("uin=" + user.getString("uin") + "; Path=/");
		call.setCookies.add("skey=" + skey + "; Path=/");
		JSONObject userInfo;
		if ("jd".equals(type)) {
			userInfo = new JSONObject().put("msg", new JSONObject().put("nickname", user.getString("nickname"))
					.put("yunBigImageUrl", user.getString("head")));
		} else {
			userInfo = new JSONObject().put("nickname", user.getString("nickname"))
					.put("headimgurl", user.getString("head"));
		}
		return ok().put("data", new JSONObject().put("appToken", appToken).put("wid", user.getString("wid"))
				.put("returnUserInfo", userInfo));
	}

	/** The user of that account on that platform; a new user at the first sign-in. */
	private JSONObject userOf(String platform, String account) throws Exception {
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (platform.equals(user.getString("platform")) && account.equals(user.getString("account"))) {
				return user;
			}
		}
		String wid = String.valueOf(10001 + users.length());
		JSONObject user = new JSONObject().put("wid", wid).put("platform", platform).put("account", account)
				.put("uin", account.matches("[0-9]+") ? account : wid).put("nickname", account)
				.put("head", "http://img.shop.example/head/" + wid + ".png");
		users.put(user);
		return user;
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("errCode", 0).put("msg", "");
	}

	static JSONObject notLoggedIn() throws Exception {
		return new JSONObject().put("errCode", 258).put("msg", "用户未登录");
	}

	/** The g_tk of an skey, as the app computes it. */
	static String gtk(String skey) {
		if (skey == null || skey.length() == 0) {
			return "";
		}
		int hash = 5381;
		for (int i = 0; i < skey.length(); i++) {
			hash += (hash << 5) + skey.codePointAt(i);
		}
		return String.valueOf(hash & 0x7fffffff);
	}

	private static void parseForm(String form, Map<String, String> into) throws Exception {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** Splits a multipart body into its text fields (params) and its files. */
	private static void parseMultipart(byte[] body, String boundary, Call call) throws Exception {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("name=\"");
			if (head < 0 || nameAt < 0 || nameAt > head) {
				continue;
			}
			String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
			String value = part.substring(head + 4, part.length() - 2);
			if (part.substring(0, head).contains("filename=")) {
				call.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				call.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Undoes the URL encoding that the app gives a value before the form encodes it again. */
	static String decode(String value) throws Exception {
		return value == null ? "" : URLDecoder.decode(value, "UTF-8");
	}

	/** JSON text with every non-ASCII character escaped, so that it reads the same in GBK and UTF-8. */
	private static String ascii(String json) {
		StringBuilder builder = new StringBuilder();
		for (char c : json.toCharArray()) {
			if (c < 0x80) {
				builder.append(c);
			} else {
				builder.append(String.format("\\u%04x", (int) c));
			}
		}
		return builder.toString();
	}
}
