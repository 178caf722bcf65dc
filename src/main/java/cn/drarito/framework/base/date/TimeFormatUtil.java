/*
 * Static helpers that turn durations in seconds or milliseconds into zero-padded clock strings,
 * reshape compact digit strings such as yyyyMMddHHmm or HHmmss by inserting separators, and parse
 * an hour-minute string back into seconds. No state is kept; each method stands alone except
 * formatCurrentTime2ZombieTime, which passes the current time through formatZombieTime.
 */
package cn.drarito.framework.base.date;

import android.text.TextUtils;

import cn.drarito.framework.base.log.Logger;

public class TimeFormatUtil {

	private TimeFormatUtil() {
	}

	/**
	 * 千分之一秒转换成 00:00 格式的时间
	 * 
	 * @param time
	 * @return
	 */
	public static String formatMillSecondToStr(int time) {
		final int sec = time / 1000;
		final int min = sec / 60;
		final int s = sec % 60;
		// Minutes are not wrapped into hours: 125000 ms gives sec 125, min 2, s 5, so "02:05",
		// while 3725000 ms gives "62:05".
		return String.format("%02d:%02d", min, s);
	}

	/**
	 * 秒转换成 00:00:00 格式的时间
	 * 
	 * @param time
	 * @return
	 */
	public static String formatSecondToStr(int time) {
		int sec = 0;
		int min = 0;
		int hour = 0;

		// Worked example for 3725: total 62 minutes, hour 1, min 62 % 60 = 2, sec 5, giving
		// "01:02:05".
		int total = time / 60;
		hour = total / 60;

		if (hour > 0) {
			min = total % 60;
		} else
			min = total;

		sec = time % 60;
		return String.format("%02d:%02d:%02d", hour, min, sec);
	}

	/**
	 * 将时间格式化输出
	 * 
	 * @param time
	 * @return
	 */
	public static String formatMtvVHTime(String time) {
		String result = null;
		// At least 12 characters (yyyyMMddHHmm) are required; only the first 12 are used.
		// Shorter or null input returns null.
		if (time != null && time.length() >= 12) {
			StringBuffer stringBuffer = new StringBuffer();
			// 2016 10 20 01 49
			// 2017 04 25 03 30
			// 0123 456 78 910 12
			stringBuffer.append(time.substring(0, 4));
			stringBuffer.append("-");
			stringBuffer.append(time.substring(4, 6));
			stringBuffer.append("-");
			stringBuffer.append(time.substring(6, 8));

			stringBuffer.append(" ");

			stringBuffer.append(time.substring(8, 10));
			stringBuffer.append(":");
			stringBuffer.append(time.substring(10, 12));

			result = stringBuffer.toString();

		} else {
			Logger.create(TimeFormatUtil.class).e("---时间长度不够---");
		}
		return result;
	}

	/** 将秒转换成分 */
	public static int secondsToMin(String duration) {
		int min = 0;

		// The literal text "null" and an empty or null string both yield 0; non-numeric text makes
		// Integer.valueOf throw NumberFormatException.
		if (!"null".equals(duration) && !TextUtils.isEmpty(duration)) {
			int s = Integer.valueOf(duration);
			if (s >= 60) {
				// Rounds up to whole minutes: 61 gives 120 / 60 = 2, while any value under 60,
				// including 0 or negatives, is reported as 1.
				min = (s + 59) / 60;
			} else {
				min = 1;
			}
		}
		return min;
	}

	/**
	 * 根据当前播放时长格式化时间显示
	 * 
	 * @param duration
	 * @return
	 */
	public static String formatSeekbarTime(int duration) {
		String time;
		int h, m, s;
		// Switches format at one hour: 3725 gives "01:02:05", while 125 gives "02:05".
		if (duration >= 60 * 60) {
			// 不小于一小时
			m = duration / 60;
			h = m / 60;
			m = m % 60;
			s = duration % 60;
			time = String.format("%02d:%02d:%02d", h, m, s);
		} else {
			// 小于一小时 00:00
			m = duration / 60;
			s = duration % 60;
			time = String.format("%02d:%02d", m, s);
		}
		return time;
	}

	/** 毫秒转秒 */
	public static int millisecondsToSecond(int time) {
		return time / 1000;
	}

	public static int toSecondByLong(Long time) {
		// Unboxing throws NullPointerException on a null argument, and the int cast drops high
		// bits for values past the int range.
		return (int) (time / 1000);
	}

	/** 格式化非时移的开始时间 */
	public static String formatDemStartTime(String startTime) {
		StringBuffer s = new StringBuffer();
		// 12:00:00
		s.append(startTime.substring(0, 2));
		s.append(":");
		s.append(startTime.substring(2, 4));
		s.append(":");
		s.append(startTime.substring(4, 6));

		return s.toString();
	}

	/** 格式化往回看的时长 */
	public static String formatBackLiveLength(String liveLength) {
		StringBuffer sb = new StringBuffer();
		sb.append(liveLength.substring(0, 2));
		// A zero hour part is dropped: "000512" gives "05:12", while "010512" gives "01:05:12".
		if (!sb.toString().equals("00")) {
			sb.append(":");
		} else {
			sb = new StringBuffer();
		}
		sb.append(liveLength.substring(2, 4));
		sb.append(":");
		sb.append(liveLength.substring(4, 6));
		return sb.toString();
	}

	/**
	 * 格式化僵尸用户断开连接时间
	 * 
	 * @param time
	 * @return 时间转换成秒
	 */
	public static int formatZombieTime(String time) {
		int timeResult = 0;

		if (time != null) {
			// Pads a one-digit hour so the minutes always start at index 3: "9:30" becomes
			// "09:30", giving 9*3600 + 30*60 = 34200 seconds.
			if (time.length() == 4) {
				time = "0" + time;
			}
			String hourStr = time.substring(0, 2);
			int hour = 0;
			if (hourStr != null)
				hour = Integer.valueOf(hourStr);

			String minStr = time.substring(3, time.length());
			int min = 0;
			if (minStr != null)
				min = Integer.valueOf(minStr);

			timeResult = hour * 60 * 60 + min * 60;
		}
		return timeResult;
	}

	/* 当前时间转换成僵尸用户断开时间显示 */
	public static int formatCurrentTime2ZombieTime() {
		String format = DateFormatUtil.HH_mm().format(TimeStamp.toDate());
		int time = formatZombieTime(format);
		return time;
	}

}
