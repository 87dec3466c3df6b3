package com.and.base.util;

import android.util.Log;

/**
 * Thin front for android.util.Log used by the plaza and dynamic screens.
 */
public class Logger {

	private static final String DEFAULT_TAG = "Logger";

	public static void v(String tag, String msg) {
		// String.valueOf logs a null message as the text "null" rather than passing null to Log.
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/** Logs an error under the default tag. */
	public static void e(String msg) {
		Log.e(DEFAULT_TAG, String.valueOf(msg));
	}
}
