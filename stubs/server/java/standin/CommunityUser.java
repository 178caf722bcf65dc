// Stand-in for the community part's server: the user area's calls (part of the stand-in server).
package standin;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sign-in by phone (MD5 password) or by QQ account, SMS codes, registering a phone, resetting its password, and
 * the user info the app sends after login.
 */
class CommunityUser {
	/** phone -> the last SMS code sent to it. */
	private static final Map<String, String> codes = new HashMap<String, String>();

	private final Community community;
	private final SecureRandom random = new SecureRandom();

	CommunityUser(Community community) {
		this.community = community;
	}

	/** The last SMS code sent to that phone, or null. */
	static String codeSentTo(String phone) {
		return codes.get(phone);
	}

	/** The answer to a call of this area, or null. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		String path = call.path;
		if ("/community/user/phoneLogin".equals(path)) {
			JSONObject user = byField("phone", call.param("phone"));
			if (user == null) {
				return Community.fail(1, "该手机号未注册");
			}
			if (!user.getString("password").equalsIgnoreCase(call.param("password"))) {
				return Community.fail(2, "手机号或密码错误");
			}
			return Community.ok(community.signIn(user));
		} else if ("/community/user/qqLogin".equals(path)) {
			String account = call.param("account");
			JSONObject user = byField("uin", account);
			if (user == null) {
				user = newUser("", "").put("uin", account).put("nickName", account);
			}
			return Community.ok(community.signIn(user));
		} else if ("/community/user/getCode".equals(path)) {
			String phone = call.param("phone");
			if (!phone.matches("1[0-9]{10}")) {
				return Community.fail(1, "请输入有效手机号码");
			}
			codes.put(phone, String.format("%06d", random.nextInt(1000000)));
			return Community.ok(null);
		} else if ("/community/user/register".equals(path)) {
			String phone = call.param("phone");
			if (!codeMatches(call)) {
				return Community.fail(3, "验证码错误");
			}
			if (byField("phone", phone) != null) {
				return Community.fail(4, "该手机号已注册");
			}
			codes.remove(phone);
			newUser(phone, call.param("password"));
			return Community.ok(null);
		} else if ("/community/user/resetPassword".equals(path)) {
			String phone = call.param("phone");
			JSONObject user = byField("phone", phone);
			if (!codeMatches(call)) {
				return Community.fail(3, "验证码错误");
			}
			if (user == null) {
				return Community.fail(1, "该手机号未注册");
			}
			codes.remove(phone);
			user.put("password", call.param("password"));
			return Community.ok(null);
		} else if ("/community/user/sync".equals(path)) {
			JSONObject user = community.userOf(call);
			if (user == null) {
				return Community.notLoggedIn();
			}
			if (!call.param("nickName").isEmpty()) {
				user.put("nickName", call.param("nickName"));
			}
			if (!call.param("headUrl").isEmpty()) {
				user.put("headUrl", call.param("headUrl"));
			}
			return Community.ok(new JSONObject().put("uin", user.optString("uin"))
					.put("wgUin", user.optString("wgUin")).put("sex", user.optString("sex"))
					.put("nickName", user.optString("nickName")).put("signName", user.optString("sign")));
		}
		return null;
	}

	private boolean codeMatches(ShopServer.Call call) {
		String sent = codes.get(call.param("phone"));
		return sent != null && sent.equals(call.param("code"));
	}

	/** The cm user whose field has that value, or null. */
	private JSONObject byField(String field, String value) throws Exception {
		for (int i = 0; i < community.users.length(); i++) {
			JSONObject user = community.users.getJSONObject(i);
			if (!value.isEmpty() && value.equals(user.optString(field))) {
				return user;
			}
		}
		return null;
	}

	/** Adds a cm user with the next ids; its nickname is made from the phone. */
	private JSONObject newUser(String phone, String password) throws Exception {
		int n = community.users.length() + 1;
		JSONObject user = new JSONObject().put("userId", String.valueOf(500 + n))
				.put("uin", String.valueOf(20000 + n)).put("wgUin", String.valueOf(30000 + n)).put("phone", phone)
				.put("password", password).put("sex", 1).put("sign", "").put("headUrl", "")
				.put("nickName", phone.length() > 4 ? "用户" + phone.substring(phone.length() - 4) : "")
				.put("createdTime", System.currentTimeMillis() / 1000);
		community.users.put(user);
		return user;
	}
}
