package com.garmenia.luoduoduo.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the lists show them. Server times are Unix times in seconds or in milliseconds (a
 * value below 10^11 is taken as seconds).
 */
public class DateTimeUtils {

	/** A comment's or post's time as "yyyy-MM-dd HH:mm". */
	public static String getTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(toDate(time));
	}

	/** A Unix time given as text, shown as getTime shows it; other text is shown as it is. */
	public static String strToDate(String time) {
		try {
			// trim accepts surrounding spaces. Null text throws NullPointerException here, which
			// is not caught.
			return getTime(Long.parseLong(time.trim()));
		} catch (NumberFormatException e) {
			return time;
		}
	}

	/**
	 * A chat's last message time (milliseconds): "HH:mm" today, "昨天 HH:mm" yesterday,
	 * "MM-dd HH:mm" earlier this year, else "yyyy-MM-dd".
	 */
	public static String getChatDateString(long time) {
		Calendar then = Calendar.getInstance();
		then.setTime(toDate(time));
		Calendar now = Calendar.getInstance();
		String pattern;
		// Year is compared first, so the day-of-year checks below only compare days within one
		// year.
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd";
		} else if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		} else if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) - 1) {
			pattern = "昨天 HH:mm";
		} else {
			pattern = "MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(then.getTime());
	}

	private static Date toDate(long time) {
		// 10^11 ms falls in 1973, while 10^11 s lies thousands of years ahead, so smaller values
		// are taken as seconds: 1500000000 becomes 1500000000000 ms.
		return new Date(time < 100000000000L ? time * 1000 : time);
	}
}
