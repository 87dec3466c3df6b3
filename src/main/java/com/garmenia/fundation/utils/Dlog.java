/*
 * Writes messages to the Android log under a fixed tag, but only while the static debug flag is
 * on; isDebug changes that flag for the whole process.
 */
package com.garmenia.fundation.utils;

import android.util.Log;

/**
 * 日志类
 */
public class Dlog {
	/** 设置开发调试模式 */
	private static boolean isDebug = true;
	/** 日志标示字符 */
	private static String mytag = "huashanglog";

	/** 是否调试 */
	public static void isDebug(boolean state) {
		isDebug = state;
	}

	public static void i(String tag, String msg) {
	}

	public static void i(String msg) {
		if (isDebug) {
			Log.i(mytag, msg);
		}
	}

}
