package com.and.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows messages in a single reused toast, so a new message replaces the one on screen instead
 * of queuing behind it. Call on the UI thread.
 */
public class ToastUtil {

	/**
	 * One toast for the whole process; every call reuses it, so all calls must come from the UI
	 * thread.
	 */
	private static Toast toast;

	/** Shows msg for a short time. */
	public static void toasts(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	/** Shows msg for a short time (same as toasts). */
	public static void show(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	/** Shows msg for a long time. */
	public static void toastL(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_LONG);
	}

	private static void showToast(Context context, String msg, int duration) {
		if (toast == null) {
			// The application context keeps the shared toast from holding an activity.
			toast = Toast.makeText(context.getApplicationContext(), msg, duration);
		} else {
			toast.setText(msg);
			// The duration of the last call wins, since the shared toast is updated each time.
			toast.setDuration(duration);
		}
		toast.show();
	}
}
