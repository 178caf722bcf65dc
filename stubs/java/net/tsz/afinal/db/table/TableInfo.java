// Stand-in for afinal's TableInfo (net.tsz.afinal): the table name, id field and column fields of an entity class.
package net.tsz.afinal.db.table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.sqlite.Table;

public class TableInfo {

	private static final Map<Class<?>, TableInfo> CACHE = new HashMap<Class<?>, TableInfo>();

	private final String tableName;
	private final Field idField;
	private final List<Field> columns = new ArrayList<Field>();
	private boolean checkDatabese;

	private TableInfo(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		// Without a Table annotation, the stub names the table after the simple class name. Afinal
		// uses the full class name with its dots replaced by underscores.
		tableName = table != null ? table.name() : clazz.getSimpleName();
		Field id = null;
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || !isColumnType(field.getType())) {
					continue;
				}
				field.setAccessible(true);
				// In the stub, only a field named id or _id becomes the id. Afinal also accepts a
				// field marked with its @Id annotation.
				if (id == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
					id = field;
				} else {
					columns.add(field);
				}
			}
		}
		if (id == null) {
			throw new IllegalStateException(clazz.getName() + " needs a field named id or _id to be stored");
		}
		idField = id;
	}

	public static synchronized TableInfo get(Class<?> clazz) {
		TableInfo info = CACHE.get(clazz);
		if (info == null) {
			info = new TableInfo(clazz);
			CACHE.put(clazz, info);
		}
		return info;
	}

	private static boolean isColumnType(Class<?> type) {
		return type.isPrimitive() && type != char.class || type == String.class || type == Integer.class
				|| type == Long.class || type == Short.class || type == Byte.class || type == Float.class
				|| type == Double.class || type == Boolean.class;
	}

	public String getTableName() {
		return tableName;
	}

	public Field getIdField() {
		return idField;
	}

	/** An int/Integer/long/Long id is given by SQLite (autoincrement); any other id is the caller's. */
	public boolean isAutoIncrement() {
		Class<?> type = idField.getType();
		return type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}

	/** The stored fields other than the id. */
	public List<Field> getColumns() {
		return columns;
	}

	public boolean isCheckDatabese() {
		return checkDatabese;
	}

	public void setCheckDatabese(boolean checkDatabese) {
		this.checkDatabese = checkDatabese;
	}
}
