package com.garmenia.luoduoduo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Facts about the phone that go with the app's requests: "Device" (the device id the sign is made
 * from: the Android id, or a random id made once and kept when the phone gives none), "model"
 * and "sdkVersion" (the API level).
 */
public class SysTermTools {

	public static Map<String, String> getPhoneInfo(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("Device", getDeviceId(context));
		map.put("model", Build.MODEL);
		map.put("sdkVersion", String.valueOf(Build.VERSION.SDK_INT));
		return map;
	}

	private static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A null or empty Android id falls back to the kept random id.
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		id = sp.getString("device_id", null);
		// Made only once and read back afterwards, so the id stays the same until the "device"
		// preferences are cleared. It is 32 hex characters, a UUID without its four dashes.
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("device_id", id).commit();
		}
		return id;
	}
}
