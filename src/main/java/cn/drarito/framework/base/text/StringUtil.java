package cn.drarito.framework.base.text;

import java.util.Collection;

/**
 * Empty checks for strings, collections and arrays. null always counts as empty.
 */
public class StringUtil {

	private StringUtil() {
	}

	/**
	 * True for null or "". Whitespace is not trimmed, so " " is not empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * Turns null into "" and returns any other string unchanged.
	 */
	public static String ignoreNull(String str) {
		return str == null ? "" : str;
	}
}
