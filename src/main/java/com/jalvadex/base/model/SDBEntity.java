package com.jalvadex.base.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jalvadex.base.AppContext;

import java.io.Serializable;

/**
 * Base of the entities: kept under a key in a small store (the app's preferences) as class name
 * and JSON.
 */
public class SDBEntity implements Serializable {

	private static SharedPreferences store() {
		return AppContext.get().getSharedPreferences("sdb", Context.MODE_PRIVATE);
	}

	public void saveToSDB(String key) {
		store().edit().putString(key, getClass().getName() + "\n" + new Gson().toJson(this)).apply();
	}

	/** The entity saved under key, or null. */
	public static SDBEntity getFromSDB(String key) {
		String value = store().getString(key, null);
		if (value == null) {
			return null;
		}
		int i = value.indexOf('\n');
		try {
			return (SDBEntity) new Gson().fromJson(value.substring(i + 1), Class.forName(value.substring(0, i)));
		} catch (Exception e) {
			return null;
		}
	}
}
