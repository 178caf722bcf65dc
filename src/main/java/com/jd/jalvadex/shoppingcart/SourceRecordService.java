/*
 * Stores, for each itemCode and itemAttr pair, the inner and outer source values of a product in a
 * FinalDb table of SourceRecord. All methods are static and share one lazily created database.
 * Callers fill the static innerSource and outerSource fields first. saveOrUpdate(context,
 * itemCode, itemAttr) then writes them into the matching record, or into a new one, and clears
 * innerSource.
 */
package com.jd.jalvadex.shoppingcart;

import android.content.Context;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 存储商品操作者数据源服务
 * 
 */
public class SourceRecordService {

	private static FinalDb db;

	private static FinalDb getDb(Context context) {
		// The database is created from the first context passed in and reused after that. The
		// check is not synchronized.
		if (db == null) {
			db = FinalDb.create(context);
		}
		return db;
	}

	// 转义SQL字符串中的单引号
	private static String escape(String value) {
		// Quotes are doubled so that values can sit inside the quoted where-clause. For example,
		// O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 查找存储商品操作者数据源
	 */
	public static SourceRecord getRecord(Context context, String itemCode, String itemAttr) {
		List<SourceRecord> records = getDb(context).findAllByWhere(SourceRecord.class, "itemCode='" + escape(itemCode)
			+ "' and itemAttr='" + escape(itemAttr) + "'");
		if (records != null && records.size() > 0) {
			// If several rows match, only the first is returned.
			return records.get(0);
		}
		return null;
	}

	public static void saveOrUpdate(Context context, String itemCode, String itemAttr) {

		SourceRecord record = getRecord(context, itemCode, itemAttr);
		if (record == null) {
			record = new SourceRecord();
		}

		record.setItemCode(itemCode);
		record.setItemAttr(itemAttr);
		record.setInnerSource(innerSource.toString());
		record.setOuterSource(outerSource);

		saveOrUpdate(context, record);

		// Only innerSource is reset after a save; outerSource keeps its value for later saves.
		innerSource.setLength(0);
	}

	public static void saveOrUpdate(Context context, SourceRecord record) {
		// isExist runs the lookup again to choose between update and insert.
		if (isExist(context, record.getItemCode(), record.getItemAttr())) {
			getDb(context).update(record);
		} else {
			getDb(context).save(record);
		}
	}

	public static void delete(Context context, String itemCode, String itemAttr) {
		getDb(context).deleteByWhere(SourceRecord.class, "itemCode='" + escape(itemCode) + "' and itemAttr='" + escape(itemAttr) + "'");
	}

	/**
	 * 是否存在
	 */
	public static boolean isExist(Context context, String itemCode, String itemAttr) {
		return getRecord(context, itemCode, itemAttr) != null;
	}

	public static void clear(Context context) {
		getDb(context).deleteAll(SourceRecord.class);
	}

	public static StringBuffer innerSource = new StringBuffer();
	public static String outerSource = "";
}
