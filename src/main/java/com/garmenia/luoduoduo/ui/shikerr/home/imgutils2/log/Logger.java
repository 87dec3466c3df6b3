/*
 * Declares a logging interface with d, e, i, v and w levels, each taking a tag and message and
 * optionally a Throwable, and returning an int.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.imgutils2.log;

/**
 * 用于代理{@link android.util.Log}打印日志
 *
 */
public interface Logger {

	int d(String tag, String msg);

	int d(String tag, String msg, Throwable tr);

	int e(String tag, String msg);

	int e(String tag, String msg, Throwable tr);

	int i(String tag, String msg);

	int i(String tag, String msg, Throwable tr);

	int v(String tag, String msg);

	int v(String tag, String msg, Throwable tr);

	int w(String tag, String msg);

	int w(String tag, String msg, Throwable tr);

}
