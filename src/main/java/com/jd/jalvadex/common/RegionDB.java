package com.jd.jalvadex.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Provinces, cities and districts for the address pickers. The regions ship as the plain file
 * assets/regions.txt (one "regionId|parentId|name" per line, provinces under parent "-1") and are
 * loaded on first use into an in-memory SQLite table, in file order.
 */
public class RegionDB {

	private static final String TAG = "RegionDB";
	private static final String ASSET_FILE = "regions.txt";
	private static final String TABLE_REGION = "region";
	private static final String ROOT_ID = "-1";

	/**
	 * The level a region name is looked up in.
	 */
	public enum QueryRegionType {
		pro, city
	}

	private static SQLiteDatabase database;

	/**
	 * The regions directly under parentId ("-1" for the provinces), in file order, or null when it
	 * has none.
	 */
	public static List<RegionInfo> query(Context context, String parentId) {
		Cursor cursor = getDatabase(context).query(TABLE_REGION, new String[] { "regionId", "name" },
				"parentId = ?", new String[] { parentId }, null, null, "_id");
		List<RegionInfo> list = new ArrayList<RegionInfo>();
		try {
			while (cursor.moveToNext()) {
				RegionInfo info = new RegionInfo();
				info.regionId = cursor.getString(0);
				info.name = cursor.getString(1);
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list.isEmpty() ? null : list;
	}

	/**
	 * The id of the province or city with this name, or null when there is none.
	 */
	public static String queryProOrCityId(Context context, String name, QueryRegionType type) {
		String sql;
		if (type == QueryRegionType.pro) {
			sql = "SELECT regionId FROM " + TABLE_REGION + " WHERE name = ? AND parentId = ?";
		} else {
			sql = "SELECT regionId FROM " + TABLE_REGION + " WHERE name = ? AND parentId IN (SELECT regionId FROM "
					+ TABLE_REGION + " WHERE parentId = ?)";
		}
		Cursor cursor = getDatabase(context).rawQuery(sql, new String[] { name, ROOT_ID });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private static synchronized SQLiteDatabase getDatabase(Context context) {
		if (database == null) {
			SQLiteDatabase db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE " + TABLE_REGION
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, regionId TEXT NOT NULL, parentId TEXT NOT NULL, name TEXT NOT NULL)");
			load(context, db);
			database = db;
		}
		return database;
	}

	/**
	 * Fills the table from the asset. Blank lines and lines starting with '#' are skipped. When the
	 * asset can't be read the table stays empty, so every query finds nothing.
	 */
	private static void load(Context context, SQLiteDatabase db) {
		BufferedReader reader = null;
		db.beginTransaction();
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSET_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] fields = line.split("\\|");
				ContentValues values = new ContentValues();
				values.put("regionId", fields[0].trim());
				values.put("parentId", fields[1].trim());
				values.put("name", fields[2].trim());
				db.insert(TABLE_REGION, null, values);
			}
			db.setTransactionSuccessful();
		} catch (IOException e) {
			Log.e(TAG, "can't read " + ASSET_FILE, e);
		} finally {
			db.endTransaction();
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
