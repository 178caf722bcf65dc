package com.jd.jalvadex.utils.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.jd.jalvadex.entities.FootPrint;
import com.jd.jalvadex.module.search.entity.SearchHistoryEntity;

import java.sql.SQLException;

/**
 * The auction part's local database (OrmLite): search history and browsing footprints. One helper
 * serves the whole app; DAOs come from getDao.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "jalvadex_auction.db";
	private static final int DATABASE_VERSION = 1;

	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/** The app-wide helper, created on first use with the application context. */
	public static synchronized DatabaseHelper getHelper(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, SearchHistoryEntity.class);
			TableUtils.createTable(connectionSource, FootPrint.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** A new schema version starts from empty tables: both are local caches only. */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, SearchHistoryEntity.class, true);
			TableUtils.dropTable(connectionSource, FootPrint.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
