package com.and.base.util;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class DensityUtil {

	/** dip in screen pixels for the display of context, rounded to the nearest pixel. */
	public static int dipToPixels(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// 3 dip at density 1.5 is 4.5, and adding 0.5 before the cast rounds it to 5.
		return (int) (dip * density + 0.5f);
	}
}
