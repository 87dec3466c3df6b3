package com.garmenia.luoduoduo.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.text.DecimalFormat;

/**
 * Size helpers: dp to pixels, screen size and file sizes as text.
 */
public class Utils {

	/** dp in pixels for the display of context, rounded to the nearest pixel. */
	public static int dip2px(Context context, float dp) {
		// The 0.5 rounds to nearest before the cast cuts off: 3dp at density 1.5 is 4.5, plus 0.5
		// gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Same as dip2px: dp in pixels. */
	public static int pix(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/** size bytes as text with two decimals and the unit B, KB, MB or GB, e.g. "1.50MB". */
	public static String FormetFileSize(long size) {
		// Steps are powers of 1024: 1536 gives "1.50KB" and 1023 gives "1023.00B". DecimalFormat
		// takes the decimal mark from the default locale.
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024)
			return df.format(size) + "B";
		if (size < 1024L * 1024)
			return df.format(size / 1024.0) + "KB";
		if (size < 1024L * 1024 * 1024)
			return df.format(size / (1024.0 * 1024)) + "MB";
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
