/*
 * Static facade over one shared afinal FinalDb instance and the database name it was opened with.
 * Each init overload opens a database from a name plus an optional path, debug flag, version and
 * upgrade listener. A repeat call with the name already open returns early, while a different name
 * drops the old instance and creates a new one. getFinalDb opens a database lazily when none
 * exists, and every data method goes through it, so callers can skip init entirely.
 */
package com.jd.jalvadex.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.jd.jalvadex.core.exception.CoreLibraryNullPointerException;
import com.jd.jalvadex.core.util.CoreConstants;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.sqlite.DbModel;
import net.tsz.afinal.db.table.TableInfo;

public class CoreDB {

	/**
	 * Starts empty; getFinalDb reads an empty name as a request for CoreConstants.DEFAULT_DB_NAME.
	 */
	private static String db_name = "";
	private static FinalDb finalDb;

	/**
	 * Logs a CoreLibraryNullPointerException when CoreConstants.CONTEXT is unset but does not
	 * throw, so the null context is still returned and handed to FinalDb.create.
	 */
	private static Context getContext() {
		if (CoreConstants.CONTEXT == null) {
			CoreLibraryNullPointerException nullPointerException = new CoreLibraryNullPointerException();
			Log.e("CoreLibraryNullPointerException", nullPointerException.getLocalizedMessage() == null ? "null"
					: nullPointerException.getLocalizedMessage(), nullPointerException.getCause());
		}
		return CoreConstants.CONTEXT;
	}

	/**
	 * Only the name decides reuse: e.g. init("a") twice keeps the first instance, while a later
	 * init("b") replaces it with a database named b.
	 */
	public static void init(String db_name) {
		if (finalDb != null) {
			if (CoreDB.db_name.equals(db_name)) {
				return;
			} else {
				finalDb = null;
			}
		}

		// The name is stored before create runs, so if create throws, finalDb stays null and the
		// next getFinalDb retries with the new name.
		CoreDB.db_name = db_name;
		finalDb = FinalDb.create(getContext(), CoreDB.db_name);
	}

	/**
	 * Always targets the default name and returns early if that database is already open, whatever
	 * debug flag it was opened with.
	 */
	public static void init(boolean debug) {
		if (finalDb != null) {
			if (CoreDB.db_name.equals(CoreConstants.DEFAULT_DB_NAME)) {
				return;
			} else {
				finalDb = null;
			}
		}

		CoreDB.db_name = CoreConstants.DEFAULT_DB_NAME;
		finalDb = FinalDb.create(getContext(), CoreConstants.DEFAULT_DB_NAME, debug);
	}

	public static void init(String db_name, boolean debug) {
		if (finalDb != null) {
			if (CoreDB.db_name.equals(db_name)) {
				return;
			} else {
				finalDb = null;
			}
		}

		CoreDB.db_name = db_name;
		finalDb = FinalDb.create(getContext(), CoreDB.db_name, debug);
	}

	public static void init(String db_path, String db_name) {
		if (finalDb != null) {
			if (CoreDB.db_name.equals(db_name)) {
				return;
			} else {
				finalDb = null;
			}
		}

		CoreDB.db_name = db_name;
		finalDb = FinalDb.create(getContext(), db_path, CoreDB.db_name);
	}

	public static void init(String db_path, String db_name, boolean debug) {
		if (finalDb != null) {
			if (CoreDB.db_name.equals(db_name)) {
				return;
			} else {
				finalDb = null;
			}
		}

		CoreDB.db_name = db_name;
		finalDb = FinalDb.create(getContext(), db_path, CoreDB.db_name, debug);
	}

	public static void init(String db_name, boolean debug, int dbVersion, FinalDb.DbUpdateListener dbUpdateListener) {
		if (finalDb != null) {
			if (CoreDB.db_name.equals(db_name)) {
				return;
			} else {
				finalDb = null;
			}
		}

		CoreDB.db_name = db_name;
		finalDb = FinalDb.create(getContext(), CoreDB.db_name, debug, dbVersion, dbUpdateListener);
	}

	public static void init(String db_path, String db_name, boolean debug, int dbVersion,
			FinalDb.DbUpdateListener dbUpdateListener) {
		if (finalDb != null) {
			if (CoreDB.db_name.equals(db_name)) {
				return;
			} else {
				finalDb = null;
			}
		}

		CoreDB.db_name = db_name;
		finalDb = FinalDb.create(getContext(), db_path, CoreDB.db_name, debug, dbVersion, dbUpdateListener);
	}

	/**
	 * Takes the name to compare and store from the config itself.
	 */
	public static void init(FinalDb.DaoConfig config) {
		if (finalDb != null) {
			if (CoreDB.db_name.equals(config.getDbName())) {
				return;
			} else {
				finalDb = null;
			}
		}

		CoreDB.db_name = config.getDbName();
		finalDb = FinalDb.create(config);
	}

	/**
	 * Opens a database only when none exists, using the last stored name or the default if that is
	 * empty. This path goes through init(String), so a path, debug flag or version from an earlier
	 * init is not reused.
	 */
	public static FinalDb getFinalDb() {
		if (finalDb == null) {
			if (TextUtils.isEmpty(db_name)) {
				db_name = CoreConstants.DEFAULT_DB_NAME;
			}
			init(db_name);
		}

		return finalDb;
	}

	/**
	 * Each data method below passes straight through getFinalDb, so the first call opens a
	 * database if no init ran.
	 */
	public static void save(Object entity) {
		getFinalDb().save(entity);
	}

	public static boolean saveBindId(Object entity) {
		return getFinalDb().saveBindId(entity);
	}

	public static void update(Object entity) {
		getFinalDb().update(entity);
	}

	public static void update(Object entity, String strWhere) {
		getFinalDb().update(entity, strWhere);
	}

	/**
	 * Unlike the other methods, a SQLiteException here is caught and ignored, so the caller gets
	 * no sign that the delete failed.
	 */
	public static void delete(Object entity) {
		try {
			getFinalDb().delete(entity);
		} catch (SQLiteException e) {
		}
	}

	public static void deleteById(Class<?> clazz, Object id) {
		getFinalDb().deleteById(clazz, id);
	}

	public static void deleteByWhere(Class<?> clazz, String strWhere) {
		getFinalDb().deleteByWhere(clazz, strWhere);
	}

	public static void deleteAll(Class<?> clazz) {
		getFinalDb().deleteAll(clazz);
	}

	public static void dropTable(Class<?> clazz) {
		getFinalDb().dropTable(clazz);
		// Clears the table's check flag in TableInfo after the drop, so the class is no longer
		// marked as checked against the database.
		TableInfo.get(clazz).setCheckDatabese(false);
	}

	/**
	 * Leaves finalDb and db_name set, so later calls reuse the same instance rather than
	 * reopening.
	 */
	public static void dropDb() {
		getFinalDb().dropDb();
	}

	public static <T> T findById(Object id, Class<T> clazz) {
		return getFinalDb().findById(id, clazz);
	}

	public static <T> T findWithManyToOneById(Object id, Class<T> entityClass) {
		return getFinalDb().findWithManyToOneById(id, entityClass);
	}

	public static <T> T findWithManyToOneById(Object id, Class<T> entityClass, Class<?>... findClass) {
		return getFinalDb().findWithManyToOneById(id, entityClass, findClass);
	}

	public static <T> T loadManyToOne(DbModel model, T entity, Class<T> entityClass, Class<?>... findClass) {
		return getFinalDb().loadManyToOne(model, entity, entityClass, findClass);
	}

	public static <T> T findWithOneToManyById(Object id, Class<T> entityClass) {
		return getFinalDb().findWithOneToManyById(id, entityClass);
	}

	public static <T> T findWithOneToManyById(Object id, Class<T> entityClass, Class<?>... oneToManyClass) {
		return getFinalDb().findWithOneToManyById(id, entityClass, oneToManyClass);
	}

	public static <T> T loadOneToMany(T entity, Class<T> entityClass, Class<?>... oneToManyClass) {
		return getFinalDb().loadOneToMany(entity, entityClass, oneToManyClass);
	}

	public static <T> List<T> findAll(Class<T> clazz) {
		return getFinalDb().findAll(clazz);
	}

	public static <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return getFinalDb().findAll(clazz, orderBy);
	}

	public static <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return getFinalDb().findAllByWhere(clazz, strWhere);
	}

	public static <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		return getFinalDb().findAllByWhere(clazz, strWhere, orderBy);
	}

	public static DbModel findDbModelBySQL(String strSQL) {
		return getFinalDb().findDbModelBySQL(strSQL);
	}

	public static List<DbModel> findDbModelListBySQL(String strSQL) {
		return getFinalDb().findDbModelListBySQL(strSQL);
	}

	/**
	 * Returns the stored name, whether or not the database is open.
	 */
	public static String getDb_name() {
		return db_name;
	}
}
