package com.and.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats times for display and compares time texts.
 */
public class TimeUtil {

	private static final String MINUTE_PATTERN = "yyyy-MM-dd HH:mm";

	/**
	 * True when time a is not later than time b, both written "yyyy-MM-dd HH:mm" (longer texts
	 * such as seconds are ignored after the minutes). Minutes are compared, so the same minute
	 * counts as before. False when either text cannot be read.
	 */
	public static boolean before(String a, String b) {
		if (a == null || b == null)
			return false;
		// A new format per call, since SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat(MINUTE_PATTERN);
		try {
			return format.parse(a.trim()).compareTo(format.parse(b.trim())) <= 0;
		} catch (ParseException e) {
			return false;
		}
	}

	/** timeMillis as "yyyy-MM-dd HH:mm". */
	public static String getMinTime(long timeMillis) {
		return new SimpleDateFormat(MINUTE_PATTERN).format(new Date(timeMillis));
	}

	/**
	 * How long ago timeMillis was, the way posts show it: "刚刚" within a minute (or for a time
	 * ahead of the clock), "N分钟前" within an hour, "N小时前" within the day, "昨天 HH:mm" for
	 * yesterday, "MM-dd HH:mm" earlier this year and "yyyy-MM-dd" before that.
	 */
	public static String getPublishTime(long timeMillis) {
		long now = System.currentTimeMillis();
		long diff = now - timeMillis;
		if (diff < 60 * 1000L)
			return "刚刚";
		if (diff < 60 * 60 * 1000L)
			return diff / (60 * 1000L) + "分钟前";

		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		// Midnight at the start of today in the device time zone; today and yesterday are counted
		// from it.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		Date date = new Date(timeMillis);
		// Past one hour but since midnight: hours are rounded down, so 3 h 50 min ago shows 3.
		if (timeMillis >= today.getTimeInMillis())
			return diff / (60 * 60 * 1000L) + "小时前";
		Calendar yesterday = (Calendar) today.clone();
		// Steps back one calendar day, so yesterday starts at its own midnight even across a clock
		// change.
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (timeMillis >= yesterday.getTimeInMillis())
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(timeMillis);
		if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR))
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
