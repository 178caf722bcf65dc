/*
 * Keeps the community account in the "community_account" preferences. login writes the seven
 * server fields, logout removes them and loginType, and each getter reads its key back, with ""
 * when it is absent. isLoggedIn rests only on a non-empty skey. visitKey and the launched flag are
 * not touched by logout, so they last until the preferences are cleared.
 */
package com.jd.jalvadex.base.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvadex.base.AppContext;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The community part's signed-in account, kept in preferences: the user the server answered at login (userId,
 * uin, nickName, headUrl, skey, wgUin, wgSkey), how they signed in, and the launch flag.
 */
public class AccountHelper {
	/**
	 * login writes these keys and logout removes them, so a field added here is covered by both;
	 * it still needs its own getter.
	 */
	private static final String[] FIELDS = { "userId", "uin", "nickName", "headUrl", "skey", "wgUin", "wgSkey" };

	private static SharedPreferences prefs() {
		return AppContext.getInstance().getSharedPreferences("community_account", Context.MODE_PRIVATE);
	}

	/**
	 * Gives "" for any absent key, so callers test length and never see null.
	 */
	private static String get(String name) {
		return prefs().getString(name, "");
	}

	/** Makes this install's visit key on the first start. */
	public static void init() {
		// Runs its body once per install, since logout never removes visitKey; a UUID without its
		// four hyphens is 32 hex characters.
		if (get("visitKey").length() == 0) {
			prefs().edit().putString("visitKey", UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	/** Keeps the user the server answered at login. */
	public static void login(JSONObject user) {
		SharedPreferences.Editor editor = prefs().edit();
		for (String field : FIELDS) {
			// optString gives "" for a field missing from the answer, so a partial answer still
			// overwrites every earlier value.
			editor.putString(field, user.optString(field));
		}
		editor.commit();
	}

	public static void logout() {
		SharedPreferences.Editor editor = prefs().edit();
		for (String field : FIELDS) {
			editor.remove(field);
		}
		editor.remove("loginType").commit();
	}

	public static boolean isLoggedIn() {
		// An answer that lacked skey leaves the user counted as signed out, whatever else was
		// stored.
		return get("skey").length() > 0;
	}

	public static void setLoginState(int loginType) {
		// Stored as text so getLoginType shares get's "" default; for example, 2 is kept as "2".
		prefs().edit().putString("loginType", String.valueOf(loginType)).commit();
	}

	public static String getLoginType() {
		return get("loginType");
	}

	public static boolean isLaunchedBefore() {
		return prefs().getBoolean("launched", false);
	}

	public static void markLaunched() {
		prefs().edit().putBoolean("launched", true).commit();
	}

	public static String getUserId() {
		return get("userId");
	}

	public static String getUid() {
		// getUid, getAccountId, getUserKey and getAccountKey all return the same userId.
		return getUserId();
	}

	public static String getAccountId() {
		return getUserId();
	}

	public static String getUserKey() {
		return getUserId();
	}

	public static String getAccountKey() {
		return getUserId();
	}

	public static String getUin() {
		return get("uin");
	}

	public static String getNickName() {
		return get("nickName");
	}

	public static String getHeadUrl() {
		return get("headUrl");
	}

	public static String getSkey() {
		return get("skey");
	}

	public static String getWgUin() {
		return get("wgUin");
	}

	public static String getWgSkey() {
		return get("wgSkey");
	}

	public static String getVisitKey() {
		return get("visitKey");
	}
}
