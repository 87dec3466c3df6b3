// Stand-in for the JPush Android SDK's cn.jpush.android.api.JPushInterface (push service by
// JIGUANG), which Maven Central does not serve. No push server is reached: the calls are kept local.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Push client entry point. The registration id that the app sends to its server as "token" is made
 * once per install and kept in the app's preferences, as the push service would keep the id it
 * assigned; the activity resume and pause reports, which only feed the push service's statistics,
 * do nothing here.
 */
public class JPushInterface {

	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	/** Returns this install's registration id, made on the first call and kept afterwards. */
	public static String getRegistrationID(Context context) {
		SharedPreferences sp = context.getApplicationContext()
				.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = sp.getString(KEY_REGISTRATION_ID, null);
		if (id == null) {
			// Never empty here; JPush gives an empty id until its server registers the install.
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
		return id;
	}

	/** Reports that a screen came to the front; statistics only, nothing to do here. */
	public static void onResume(Context context) {
	}

	/** Reports that a screen left the front; statistics only, nothing to do here. */
	public static void onPause(Context context) {
	}
}
