// Stand-in for afinal's FinalDb (net.tsz.afinal): a small reflective ORM over android.database.sqlite.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.db.sqlite.DbModel;
import net.tsz.afinal.db.table.TableInfo;

/**
 * Each entity class is one table (see TableInfo); its fields are the columns. Where and order-by
 * strings from callers are used as given; entity values go in as bound parameters.
 */
public class FinalDb {

	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	public static class DaoConfig {
		private Context mContext;
		private String mDbName = "afinal.db";
		private String targetDirectory;
		private boolean debug;
		private int dbVersion = 1;
		private DbUpdateListener dbUpdateListener;

		public Context getContext() {
			return mContext;
		}

		public void setContext(Context context) {
			mContext = context;
		}

		public String getDbName() {
			return mDbName;
		}

		public void setDbName(String dbName) {
			mDbName = dbName;
		}

		public void setTargetDirectory(String targetDirectory) {
			this.targetDirectory = targetDirectory;
		}

		public void setDebug(boolean debug) {
			this.debug = debug;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}

		public void setDbUpdateListener(DbUpdateListener dbUpdateListener) {
			this.dbUpdateListener = dbUpdateListener;
		}
	}

	private final SQLiteDatabase db;
	private final boolean debug;

	private FinalDb(DaoConfig config) {
		File file = config.targetDirectory != null ? new File(config.targetDirectory, config.mDbName)
				: config.mContext.getDatabasePath(config.mDbName);
		file.getParentFile().mkdirs();
		db = SQLiteDatabase.openOrCreateDatabase(file, null);
		debug = config.debug;
		int oldVersion = db.getVersion();
		if (oldVersion != config.dbVersion) {
			// With no listener, this stub only records the new version and keeps the old tables
			// and rows, while afinal drops every table on an upgrade that has no listener.
			if (oldVersion != 0 && config.dbUpdateListener != null) {
				config.dbUpdateListener.onUpgrade(db, oldVersion, config.dbVersion);
			}
			db.setVersion(config.dbVersion);
		}
	}

	/**
	 * This stub opens a new database handle on each call, while afinal keeps one FinalDb per
	 * database name and returns that same instance for later calls with that name.
	 */
	public static FinalDb create(DaoConfig daoConfig) {
		return new FinalDb(daoConfig);
	}

	public static FinalDb create(Context context) {
		return create(context, null, "afinal.db", false, 1, null);
	}

	public static FinalDb create(Context context, String dbName) {
		return create(context, null, dbName, false, 1, null);
	}

	public static FinalDb create(Context context, String dbName, boolean isDebug) {
		return create(context, null, dbName, isDebug, 1, null);
	}

	public static FinalDb create(Context context, String targetDirectory, String dbName) {
		return create(context, targetDirectory, dbName, false, 1, null);
	}

	public static FinalDb create(Context context, String targetDirectory, String dbName, boolean isDebug) {
		return create(context, targetDirectory, dbName, isDebug, 1, null);
	}

	public static FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
			DbUpdateListener dbUpdateListener) {
		return create(context, null, dbName, isDebug, dbVersion, dbUpdateListener);
	}

	public static FinalDb create(Context context, String targetDirectory, String dbName, boolean isDebug,
			int dbVersion, DbUpdateListener dbUpdateListener) {
		DaoConfig config = new DaoConfig();
		config.setContext(context);
		config.setTargetDirectory(targetDirectory);
		config.setDbName(dbName);
		config.setDebug(isDebug);
		config.setDbVersion(dbVersion);
		config.setDbUpdateListener(dbUpdateListener);
		return create(config);
	}

	public void save(Object entity) {
		insert(entity);
	}

	/** Saves the entity and writes the new row id into its id field. */
	public boolean saveBindId(Object entity) {
		TableInfo info = TableInfo.get(entity.getClass());
		long rowId = insert(entity);
		if (rowId == -1) {
			return false;
		}
		if (info.isAutoIncrement()) {
			Field idField = info.getIdField();
			Class<?> type = idField.getType();
			setField(idField, entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
		}
		return true;
	}

	private long insert(Object entity) {
		TableInfo info = checkTable(entity.getClass());
		ContentValues values = toValues(info, entity);
		if (!info.isAutoIncrement()) {
			putValue(values, info.getIdField().getName(), getField(info.getIdField(), entity));
		}
		log("insert into " + info.getTableName() + " " + values);
		return db.insert(info.getTableName(), null, values);
	}

	/** Updates the row with the entity's id. */
	public void update(Object entity) {
		TableInfo info = checkTable(entity.getClass());
		ContentValues values = toValues(info, entity);
		log("update " + info.getTableName() + " " + values + " by id");
		db.update(info.getTableName(), values, quote(info.getIdField().getName()) + "=?",
				new String[] { String.valueOf(getField(info.getIdField(), entity)) });
	}

	public void update(Object entity, String strWhere) {
		TableInfo info = checkTable(entity.getClass());
		ContentValues values = toValues(info, entity);
		log("update " + info.getTableName() + " " + values + " where " + strWhere);
		db.update(info.getTableName(), values, strWhere, null);
	}

	public void delete(Object entity) {
		deleteById(entity.getClass(), getField(TableInfo.get(entity.getClass()).getIdField(), entity));
	}

	public void deleteById(Class<?> clazz, Object id) {
		TableInfo info = checkTable(clazz);
		log("delete from " + info.getTableName() + " by id " + id);
		db.delete(info.getTableName(), quote(info.getIdField().getName()) + "=?", new String[] { String.valueOf(id) });
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		TableInfo info = checkTable(clazz);
		log("delete from " + info.getTableName() + " where " + strWhere);
		db.delete(info.getTableName(), strWhere, null);
	}

	public void deleteAll(Class<?> clazz) {
		TableInfo info = checkTable(clazz);
		db.delete(info.getTableName(), null, null);
	}

	public void dropTable(Class<?> clazz) {
		TableInfo info = TableInfo.get(clazz);
		db.execSQL("DROP TABLE IF EXISTS " + quote(info.getTableName()));
		info.setCheckDatabese(false);
	}

	/** Drops every table of this database. */
	public void dropDb() {
		List<String> tables = new ArrayList<String>();
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%'"
				+ " AND name<>'android_metadata'", null);
		try {
			while (cursor.moveToNext()) {
				tables.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		for (String table : tables) {
			db.execSQL("DROP TABLE IF EXISTS " + quote(table));
		}
	}

	public <T> T findById(Object id, Class<T> clazz) {
		TableInfo info = checkTable(clazz);
		List<T> list = query(clazz, "SELECT * FROM " + quote(info.getTableName()) + " WHERE "
				+ quote(info.getIdField().getName()) + "=? LIMIT 1", new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	// This ORM knows no relations between tables, so the relation variants read the row alone.

	public <T> T findWithManyToOneById(Object id, Class<T> clazz) {
		return findById(id, clazz);
	}

	public <T> T findWithManyToOneById(Object id, Class<T> clazz, Class<?>... findClass) {
		return findById(id, clazz);
	}

	public <T> T loadManyToOne(DbModel dbModel, T entity, Class<T> clazz, Class<?>... findClass) {
		return entity;
	}

	public <T> T findWithOneToManyById(Object id, Class<T> clazz) {
		return findById(id, clazz);
	}

	public <T> T findWithOneToManyById(Object id, Class<T> clazz, Class<?>... findClass) {
		return findById(id, clazz);
	}

	public <T> T loadOneToMany(T entity, Class<T> clazz, Class<?>... findClass) {
		return entity;
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return findAllByWhere(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return findAllByWhere(clazz, strWhere, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		TableInfo info = checkTable(clazz);
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(info.getTableName()));
		if (!TextUtils.isEmpty(strWhere)) {
			sql.append(" WHERE ").append(strWhere);
		}
		if (!TextUtils.isEmpty(orderBy)) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		return query(clazz, sql.toString(), null);
	}

	public DbModel findDbModelBySQL(String strSQL) {
		List<DbModel> list = findDbModelListBySQL(strSQL);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<DbModel> findDbModelListBySQL(String strSQL) {
		log(strSQL);
		List<DbModel> list = new ArrayList<DbModel>();
		Cursor cursor = db.rawQuery(strSQL, null);
		try {
			while (cursor.moveToNext()) {
				DbModel model = new DbModel();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					model.set(cursor.getColumnName(i), readColumn(cursor, i));
				}
				list.add(model);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Creates the table if it is missing (it may have been dropped, or the file replaced). */
	private TableInfo checkTable(Class<?> clazz) {
		TableInfo info = TableInfo.get(clazz);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(info.getTableName()))
				.append(" (").append(quote(info.getIdField().getName()))
				.append(info.isAutoIncrement() ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
		for (Field field : info.getColumns()) {
			sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
		}
		db.execSQL(sql.append(')').toString());
		info.setCheckDatabese(true);
		return info;
	}

	private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
		log(sql);
		TableInfo info = TableInfo.get(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				T entity = clazz.newInstance();
				readField(cursor, info.getIdField(), entity);
				for (Field field : info.getColumns()) {
					readField(cursor, field, entity);
				}
				list.add(entity);
			}
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException(clazz.getName() + " needs a public no-argument constructor", e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private static void readField(Cursor cursor, Field field, Object entity) {
		int index = cursor.getColumnIndex(field.getName());
		if (index < 0 || cursor.isNull(index)) {
			return;
		}
		Class<?> type = field.getType();
		Object value;
		if (type == String.class) {
			value = cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			value = cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			value = cursor.getLong(index);
		} else if (type == short.class || type == Short.class) {
			value = cursor.getShort(index);
		} else if (type == byte.class || type == Byte.class) {
			value = (byte) cursor.getInt(index);
		} else if (type == float.class || type == Float.class) {
			value = cursor.getFloat(index);
		} else if (type == double.class || type == Double.class) {
			value = cursor.getDouble(index);
		} else {
			value = cursor.getInt(index) != 0;
		}
		setField(field, entity, value);
	}

	private static Object readColumn(Cursor cursor, int i) {
		switch (cursor.getType(i)) {
		case Cursor.FIELD_TYPE_NULL:
			return null;
		case Cursor.FIELD_TYPE_INTEGER:
			return cursor.getLong(i);
		case Cursor.FIELD_TYPE_FLOAT:
			return cursor.getDouble(i);
		case Cursor.FIELD_TYPE_BLOB:
			return cursor.getBlob(i);
		default:
			return cursor.getString(i);
		}
	}

	private static ContentValues toValues(TableInfo info, Object entity) {
		ContentValues values = new ContentValues();
		for (Field field : info.getColumns()) {
			putValue(values, field.getName(), getField(field, entity));
		}
		return values;
	}

	private static void putValue(ContentValues values, String key, Object value) {
		if (value == null) {
			values.putNull(key);
		} else if (value instanceof Boolean) {
			values.put(key, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Float || value instanceof Double) {
			values.put(key, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			values.put(key, ((Number) value).longValue());
		} else {
			values.put(key, value.toString());
		}
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private static Object getField(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setField(Field field, Object entity, Object value) {
		try {
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private void log(String sql) {
		if (debug) {
			Log.d("FinalDb", sql);
		}
	}
}
