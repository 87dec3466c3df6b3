/*
 * Wraps one private SharedPreferences file; each getInstance call builds a new wrapper over the
 * named file, and each put writes a single key with commit, which finishes writing to disk before
 * returning, so a read right after sees the value.
 */
package com.garmenia.luoduoduo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one SharedPreferences file of the app ("LoginPref" unless named): login
 * state, user settings and flags.
 */
public class PreferenceUtils {

	private final SharedPreferences sp;

	private PreferenceUtils(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static PreferenceUtils getInstance(Context context) {
		return getInstance(context, "LoginPref");
	}

	/**
	 * name picks the file; wrappers made with the same name read and write the same stored values.
	 */
	public static PreferenceUtils getInstance(Context context, String name) {
		return new PreferenceUtils(context, name);
	}

	public void put(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void put(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void put(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}
}
