package com.jd.jalvadex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and the server clock of the auction screens. The server time (seconds) comes with list
 * replies and is ticked on by the chronometer services; countdowns are measured against it, not
 * against the device clock.
 */
public class DateUtils {

	/** getDate style: the day only, e.g. "2016-01-27"; any other style adds the time to the minute. */
	public static final int STYLE_DATE = 1;
	/** secToTime style: "01小时02分05秒". */
	public static final int STYLE_HMS_CN = 1001;

	private static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String PATTERN_DATE = "yyyy-MM-dd";

	/** Server time in seconds; 0 until a reply has set it. */
	private static long serviceTime;
	/** Server time in seconds as ticked by ChronometerService. */
	private static long serviceTimer;

	private DateUtils() {
	}

	public static long getServiceTime() {
		return serviceTime;
	}

	public static void setServiceTime(long time) {
		serviceTime = time;
	}

	public static long getServiceTimer() {
		return serviceTimer;
	}

	public static void setServiceTimer(long timer) {
		serviceTimer = timer;
	}

	/**
	 * Whether today (device date) lies between the days of start and end, both days included.
	 * Times are "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; an unreadable date gives false.
	 */
	public static boolean todayAmongDays(String start, String end) {
		Date startDate = parse(start);
		Date endDate = parse(end);
		if (startDate == null || endDate == null) {
			return false;
		}
		long today = dayStart(new Date());
		return dayStart(startDate) <= today && today <= dayStart(endDate);
	}

	/**
	 * Whether the current time lies between start and end to the second (both included), on the
	 * server clock when it is known, else on the device clock; an unreadable time gives false.
	 */
	public static boolean nowAmong(String start, String end) {
		Date startDate = parse(start);
		Date endDate = parse(end);
		if (startDate == null || endDate == null) {
			return false;
		}
		long now = serviceTime > 0 ? serviceTime * 1000L : System.currentTimeMillis();
		return startDate.getTime() <= now && now <= endDate.getTime();
	}

	/**
	 * Whole days from the day of the given date to today: 0 for today, 1 for yesterday, negative
	 * for a future day.
	 */
	public static int differDays(Date date) {
		long diff = dayStart(new Date()) - dayStart(date);
		return (int) Math.round(diff / (24d * 60 * 60 * 1000));
	}

	/** Formats a time in seconds: "yyyy-MM-dd" for STYLE_DATE, else "yyyy-MM-dd HH:mm". */
	public static String getDate(long seconds, int style) {
		String pattern = style == STYLE_DATE ? PATTERN_DATE : "yyyy-MM-dd HH:mm";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
	}

	/**
	 * Seconds as a countdown: STYLE_HMS_CN gives "HH小时mm分ss秒", any other style "HH:mm:ss".
	 * Hours do not wrap at 24; a negative time counts as 0.
	 */
	public static String secToTime(int time, int style) {
		if (time < 0) {
			time = 0;
		}
		int hours = time / 3600;
		int minutes = time / 60 % 60;
		int seconds = time % 60;
		if (style == STYLE_HMS_CN) {
			return String.format(Locale.CHINA, "%02d小时%02d分%02d秒", hours, minutes, seconds);
		}
		return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
	}

	/**
	 * Elapsed seconds as "HH:MM:SS" (always three parts, hours padded to two digits), built in the
	 * given builder when there is one.
	 */
	public static String formatElapsedTime(StringBuilder recycle, long elapsedSeconds) {
		if (elapsedSeconds < 0) {
			elapsedSeconds = 0;
		}
		StringBuilder sb = recycle != null ? recycle : new StringBuilder(8);
		sb.setLength(0);
		long hours = elapsedSeconds / 3600;
		long minutes = elapsedSeconds / 60 % 60;
		long seconds = elapsedSeconds % 60;
		appendTwoDigits(sb, hours).append(':');
		appendTwoDigits(sb, minutes).append(':');
		appendTwoDigits(sb, seconds);
		return sb.toString();
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd" as the start of that day; null for anything
	 * else.
	 */
	public static Date parse(String date) {
		if (date == null) {
			return null;
		}
		String text = date.trim();
		try {
			return new SimpleDateFormat(PATTERN_DATE_TIME, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat(PATTERN_DATE, Locale.CHINA).parse(text);
			} catch (ParseException e1) {
				return null;
			}
		}
	}

	/** Midnight of the date's day in milliseconds. */
	private static long dayStart(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	private static StringBuilder appendTwoDigits(StringBuilder sb, long value) {
		if (value < 10) {
			sb.append('0');
		}
		return sb.append(value);
	}
}
