/*
 * Base for content providers that share one SQLite file; each provider instance builds its own
 * DatabaseHelper in onCreate. The helper creates five tables on first open. On a version change it
 * either drops and rebuilds every table, losing all rows, or migrates step by step from version 8
 * or 9. Subclasses reach the database only through dbHelper.
 */
package com.jd.jalvadex.member.login;

import android.content.ContentProvider;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseProvider extends ContentProvider {

    public DatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        // dbHelper was just assigned from new, so this is always true; SQLiteOpenHelper opens the
        // file only when a subclass first asks for a readable or writable database.
        return dbHelper != null;
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "qqbuy.db";

        /**
         * Raising this value makes existing installs run onUpgrade; with oldVersion 10 or higher,
         * none of its branches match, so no statement runs.
         */
        private static final int VERSION = 10;// 数据库版本

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Keyed by phone number, so a second insert with the same number fails; the nullable
            // Fmobile_username column is the same one the version 9 step adds with ALTER TABLE.
            db.execSQL("CREATE TABLE  IF NOT EXISTS t_mobile(" +
                    "Fmobile_num TEXT NOT NULL  PRIMARY KEY ," +
                    "Fmobile_sum_type TEXT NOT NULL," +
                    "Fmobile_modify_time INTEGER NOT NULL," +
                    "Fself_qq_num TEXT NOT NULL," +
                    "Fmobile_username TEXT" +
                    ");");
            db.execSQL("CREATE TABLE  IF NOT EXISTS t_qqservice(" +
                    "Fqq_num TEXT NOT NULL PRIMARY KEY ," +
                    "Fqq_service_type TEXT NOT NULL," +
                    "Fqq_service_count TEXT NOT NULL," +
                    "Fqq_service_modify_time INTEGER NOT NULL," +
                    "Fself_qq_num TEXT NOT NULL" +
                    ");");
            // No primary key, so identical game rows may be stored more than once.
            db.execSQL("CREATE TABLE  IF NOT EXISTS t_game(" +
                    "Facount TEXT NOT NULL ," +
                    "Fgame_name TEXT NOT NULL," +
                    "Ffee TEXT NOT NULL," +
                    "Ftype TEXT NOT NULL," +
                    "Fnum TEXT NOT NULL," +
                    "Fsection TEXT ," +
                    "Fserver TEXT ," +
                    "Fgame_modify_time INTEGER NOT NULL," +
                    "Fself_qq_num TEXT NOT NULL" +
                    ");");
            db.execSQL("CREATE TABLE  IF NOT EXISTS t_qqbuy_user(" +
                    "f_qqbuy_login_name TEXT NOT NULL  PRIMARY KEY ," +
                    "f_qqbuy_login_pwd TEXT NOT NULL," +
                    "f_qqbuy_login_is_rem INTEGER NOT NULL," +
                    "f_qqbuy_login_is_auto INTEGER NOT NULL);");
            // Also unkeyed; the version 8 step recreates this table with its own copy of the SQL,
            // so both copies must change together.
            db.execSQL("CREATE TABLE IF NOT EXISTS t_browse_history(" +
                    "Fitem_code TEXT NOT NULL, " +
                    "Fitem_title TEXT NOT NULL, " +
                    "Fqq_price TEXT, " +
                    "Fsale_attr_desc TEXT, " +
                    "Fimg_url TEXT NOT NULL, " +
                    "Fitem_type TEXT NOT NULL, " +
                    "Flast_modify_time INTEGER NOT NULL" +
                    ");");
        }

        /**
         * SQLiteOpenHelper throws on downgrade by default; here a downgrade wipes every table and
         * rebuilds the current schema instead.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVerision, int newVersion) {
            dropAllTables(db);
            onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The same rebuild as onDowngrade, applied when this method receives a lower new
            // version.
            if (newVersion < oldVersion) {
                dropAllTables(db);
                onCreate(db);
            } else {
                // Databases older than version 8 have no migration path and lose all stored data.
                if (oldVersion < 8) {
                    dropAllTables(db);
                    onCreate(db);
                } else {
                    // From version 8, only browse history is rebuilt (its rows are lost), then
                    // oldVersion is advanced so the version 9 step also runs: 8 to 10 runs both
                    // steps, 9 to 10 runs only the ALTER.
                    if (oldVersion == 8) {
                        db.execSQL("DROP TABLE IF EXISTS t_browse_history");
                        db.execSQL("CREATE TABLE IF NOT EXISTS t_browse_history(" +
                                "Fitem_code TEXT NOT NULL, " +
                                "Fitem_title TEXT NOT NULL, " +
                                "Fqq_price TEXT, " +
                                "Fsale_attr_desc TEXT, " +
                                "Fimg_url TEXT NOT NULL, " +
                                "Fitem_type TEXT NOT NULL, " +
                                "Flast_modify_time INTEGER NOT NULL" +
                                ");");
                        oldVersion = 9;
                    }
                    if (oldVersion == 9) {
                        // For 8 to 9, oldVersion becomes 9 and equals newVersion, so the column is
                        // not added, since version 9 had no username column.
                        if (oldVersion < newVersion) {
                            // Table and column names come from Constant and must match the literal
                            // names used in onCreate.
                            db.execSQL("ALTER TABLE " + Constant.MOBILE_TABLE_NAME + " ADD " + Constant.MOBILE_USER_NAME + " TEXT;");
                        }
                    }
                }
            }
        }

        /**
         * IF EXISTS lets this succeed on a database where only some of the tables were ever
         * created; no foreign keys are declared, so the drop order does not matter.
         */
        protected void dropAllTables(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS t_mobile");
            db.execSQL("DROP TABLE IF EXISTS t_qqservice");
            db.execSQL("DROP TABLE IF EXISTS t_game");
            db.execSQL("DROP TABLE IF EXISTS t_qqbuy_user");
            db.execSQL("DROP TABLE IF EXISTS t_browse_history");
        }
    }
}
