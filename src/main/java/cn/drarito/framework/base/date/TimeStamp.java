/*
 * Reads the current wall-clock time as a Date, taken fresh on each call.
 */
package cn.drarito.framework.base.date;

import java.util.Date;

public class TimeStamp {

	/** The current time. */
	public static Date toDate() {
		return new Date();
	}
}
