package com.jd.jalvadex.member.login;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import cn.drarito.framework.base.device.NetUtil;

import com.jd.jalvadex.core.util.StrMD5;

/**
 * Device and package facts used by the login and start screens.
 */
public class SysUtil {

	/** The app's versionName, "" when it cannot be read. */
	public static String getVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isNetworkAvaliable(Context context) {
		return NetUtil.checkNet(context);
	}

	/** The machine key: an MD5 of the device's Android id. */
	public static String generateMkey(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return new StrMD5(androidId == null ? "" : androidId).getResult();
	}
}
