/*
 * Exposes the t_browse_history table through a ContentProvider. Each operation targets that one
 * table, and the incoming URI is not parsed, so a row id in its path does not narrow a query,
 * update or delete. Writes notify observers: delete and update notify the authority URI, and
 * insert notifies the new row's URI. Query cursors are registered for change notifications on the
 * URI they were queried with.
 */
package com.jd.jalvadex.member.login;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

public class BrowseHistoryContentProvider extends BaseProvider {

    public static final String AUTHORITY = "com.jd.jalvadex.BrowseHistoryContentProvider";

    /**
     * Shared by all instances and overwritten by every insert and query; it holds whichever
     * database handle was fetched last.
     */
    public static SQLiteDatabase sqlDB;

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete(BrowseHistoryColumns.TABLE_NAME, where, whereArgs);
        // The base URI is notified even when no rows matched, so observers refresh after every
        // delete call.
        getContext().getContentResolver().notifyChange(BrowseHistoryColumns.CONTENT_URI, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        sqlDB = dbHelper.getWritableDatabase();
        long rowId = sqlDB.insert(BrowseHistoryColumns.TABLE_NAME, "", initialValues);
        // SQLiteDatabase.insert returns -1 on failure, which ends in the SQLException below.
        if (rowId > 0) {
            Uri rowUri = ContentUris.appendId(
                    BrowseHistoryColumns.CONTENT_URI
                            .buildUpon(), rowId)
                    .build();
            getContext().getContentResolver().notifyChange(rowUri, null);
            return rowUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        sqlDB = dbHelper.getReadableDatabase();
        qb.setTables(BrowseHistoryColumns.TABLE_NAME);
        Cursor c;
        // No grouping or having clause; selection and sortOrder are passed to SQLite as given.
        c = qb.query(sqlDB, projection, selection, selectionArgs, null, null, sortOrder);

        // Binding the cursor to the query URI lets notifyChange from the write methods reach it
        // when the URIs match.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.update(BrowseHistoryColumns.TABLE_NAME, values, where, whereArgs);
        getContext().getContentResolver().notifyChange(BrowseHistoryColumns.CONTENT_URI, null);
        return count;
    }

    /**
     * Column names here must match the CREATE TABLE statements in BaseProvider, including the
     * version 8 rebuild.
     */
    public static final class BrowseHistoryColumns implements BaseColumns {

        public static final String TABLE_NAME = "t_browse_history";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

        public static final String ITEM_CODE = "Fitem_code";

        public static final String ITEM_TITLE = "Fitem_title";

        public static final String QQ_PRICE = "Fqq_price";

        public static final String SALE_ATTR_DESC = "Fsale_attr_desc";

        public static final String IMG_URL = "Fimg_url";

        public static final String ITEM_TYPE = "Fitem_type";

        public static final String LAST_MODIFY_TIME = "Flast_modify_time";
    }

}
