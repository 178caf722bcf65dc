/*
 * Serves the single login table TABLE_NAME through the content URI in QQBuyLoginConstants, using
 * the dbHelper inherited from BaseProvider. No operation uses the incoming Uri to choose rows;
 * each applies the caller's selection to the whole table, so a null selection reaches every row.
 * Delete, insert and update notify observers after writing.
 */
package com.jd.jalvadex.member.login.contentprovider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import com.jd.jalvadex.member.login.BaseProvider;
import com.jd.jalvadex.member.login.constant.QQBuyLoginConstants;

/**
 * 帐户管理链接
 * 
 */
public class QQBuyUserContentProvider extends BaseProvider {

	public static final class QQBuyUser implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse(QQBuyLoginConstants.DATABASE_URI);
	}

	/**
	 * Static, so the database handle from the latest insert is shared by all instances; only
	 * insert assigns it.
	 */
	public static SQLiteDatabase sqlDB;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int c = 0;
		c = db.delete(QQBuyLoginConstants.TABLE_NAME, selection, selectionArgs);
		// Notifies the base CONTENT_URI rather than the uri passed in, so observers on the base
		// URI hear about every delete.
		getContext().getContentResolver().notifyChange(QQBuyUser.CONTENT_URI, null);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;// should return the MIME of your data
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		sqlDB = dbHelper.getWritableDatabase();
		long rowId = sqlDB.insert(QQBuyLoginConstants.TABLE_NAME, "", values);
		if (rowId > 0) {
			Uri _uri = ContentUris.appendId(QQBuyUser.CONTENT_URI.buildUpon(), rowId).build();
			getContext().getContentResolver().notifyChange(_uri, null);
			return _uri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}


	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		sqb.setTables(QQBuyLoginConstants.TABLE_NAME);
		Cursor c = sqb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		ContentResolver contentResolver = getContext().getContentResolver();
		// Registers the cursor on the requested uri, so later notifyChange calls can tell holders
		// of this cursor to re-query.
		c.setNotificationUri(contentResolver, uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int cnt = 0;
		cnt = db.update(QQBuyLoginConstants.TABLE_NAME, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(QQBuyUser.CONTENT_URI, null);
		return cnt;
	}

}
