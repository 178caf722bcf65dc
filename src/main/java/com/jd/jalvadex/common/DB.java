package com.jd.jalvadex.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local search history, kept per search type (0 product, 1 shop). A keyword searched again moves to
 * the top instead of being listed twice; the newest keyword comes first.
 */
public class DB extends SQLiteOpenHelper {

	private static final String DB_NAME = "search_history.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_HISTORY = "search_history";

	public DB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT NOT NULL, type INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
		onCreate(db);
	}

	public void insertKeyWord(String keyWord, int type) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(TABLE_HISTORY, "keyword = ? AND type = ?", new String[] { keyWord, String.valueOf(type) });
			ContentValues values = new ContentValues();
			values.put("keyword", keyWord);
			values.put("type", type);
			db.insert(TABLE_HISTORY, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void clearKeyWord(int type) {
		getWritableDatabase().delete(TABLE_HISTORY, "type = ?", new String[] { String.valueOf(type) });
	}

	/**
	 * The keywords of one type, newest first. Never null; the list may be changed by the caller.
	 */
	public List<String> queryAllHistory(int type) {
		List<String> list = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().query(TABLE_HISTORY, new String[] { "keyword" }, "type = ?",
				new String[] { String.valueOf(type) }, null, null, "_id DESC");
		try {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
