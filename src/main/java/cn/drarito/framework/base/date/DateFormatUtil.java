/*
 * Hands out formatters for fixed date patterns. The class keeps no state, so each returned
 * formatter belongs to its caller, who should use it on one thread only.
 */
package cn.drarito.framework.base.date;

import java.text.SimpleDateFormat;

/**
 * 常用的日期格式，方法名即格式（"_" 代替分隔符）。每次调用返回新的 SimpleDateFormat，因为它不能在线程间共用。
 */
public class DateFormatUtil {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private DateFormatUtil() {
	}

	/** 例如 2016-10-20 01:49:05 */
	public static SimpleDateFormat yyyy_MM_dd_HH_mm_ss() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/** 例如 2016-10-20 01:49:05.123 */
	public static SimpleDateFormat yyyy_MM_dd_HH_mm_ss_SSS() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	}

	/** 例如 01:49 */
	public static SimpleDateFormat HH_mm() {
		return new SimpleDateFormat("HH:mm");
	}

	/** 例如 10-20 */
	public static SimpleDateFormat MM_dd() {
		return new SimpleDateFormat("MM-dd");
	}

	/** 时区，例如 +0800 */
	public static SimpleDateFormat Z() {
		// The offset is that of the default time zone at the instant being formatted.
		return new SimpleDateFormat("Z");
	}
}
