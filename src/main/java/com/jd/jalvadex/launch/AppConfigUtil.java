/*
 * Stores three integer switches from a server JSON object in the private CONFIG_INFO preferences
 * and reads each one back as a boolean. Until init has run, or when a key was absent from the JSON
 * (optInt yields 0), each getter sees 0 and returns false.
 */
package com.jd.jalvadex.launch;

import android.content.Context;
import android.content.SharedPreferences;

import com.jd.jalvadex.app.JalvadexApplication;

import org.json.JSONObject;

public class AppConfigUtil {

	public static void init(JSONObject json) {
		// A null argument leaves previously stored values untouched.
		if(json != null){
			int dehb = json.optInt("DEHB");
			int mrdl = json.optInt("MRDL");
			int mjj = json.optInt("MJJ");

			SharedPreferences preferences = JalvadexApplication.app.getSharedPreferences("CONFIG_INFO", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("DEHB", dehb);
			editor.putInt("MRDL", mrdl);
			editor.putInt("MJJ", mjj);
			editor.commit();
		}
	}

	public static boolean getRedPackageHome5() {
		int result = JalvadexApplication.app.getSharedPreferences("CONFIG_INFO", Context.MODE_PRIVATE)
			.getInt("DEHB", 0);
		// Any nonzero value, for example 2 or -1, counts as enabled.
		return (result != 0);
	}

	public static boolean getRedPackage5() {
		int result = JalvadexApplication.app.getSharedPreferences("CONFIG_INFO", Context.MODE_PRIVATE)
				.getInt("MRDL", 0);
		return (result != 0);
	}

	public static boolean getRedPackage10() {
		int result = JalvadexApplication.app.getSharedPreferences("CONFIG_INFO", Context.MODE_PRIVATE)
				.getInt("MJJ", 0);
		return (result != 0);
	}
}
