package com.widget.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Tells whether a string is a real date written in a given pattern.
 */
public class JudgeDate {

	/**
	 * Returns true when the whole of str parses strictly with the pattern (so "2015-02-30" and
	 * "2015-2-3x" fail); false for null or empty strings.
	 */
	public static boolean isDate(String str, String pattern) {
		// A null or empty string is rejected before any parsing is tried.
		if (str == null || str.length() == 0) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing rejects dates that do not exist, such as 30 February, instead of rolling
		// them into the next month.
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		// Parsing with a position stops at the first character it cannot use, so the index check
		// is what rejects trailing text.
		return format.parse(str, position) != null && position.getIndex() == str.length();
	}
}
