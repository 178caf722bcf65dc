// Stand-in for afinal's DbModel (net.tsz.afinal): one result row as a column-name to value map.
package net.tsz.afinal.db.sqlite;

import java.util.HashMap;

public class DbModel {

	private final HashMap<String, Object> dataMap = new HashMap<String, Object>();

	public void set(String column, Object value) {
		dataMap.put(column, value);
	}

	public Object get(String column) {
		return dataMap.get(column);
	}

	public String getString(String column) {
		Object value = dataMap.get(column);
		return value == null ? null : String.valueOf(value);
	}

	public int getInt(String column) {
		Object value = dataMap.get(column);
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
	}

	public long getLong(String column) {
		Object value = dataMap.get(column);
		return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
	}

	public HashMap<String, Object> getDataMap() {
		return dataMap;
	}
}
