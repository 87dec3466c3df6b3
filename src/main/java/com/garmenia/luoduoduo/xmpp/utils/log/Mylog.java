package com.garmenia.luoduoduo.xmpp.utils.log;

import android.util.Log;

/**
 * Logging for the XMPP client: every line goes to the Android log under one tag.
 */
public class Mylog {
	private static final String TAG = "xmpp";

	public static void d(String msg) {
		// String.valueOf logs a null message as "null".
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
