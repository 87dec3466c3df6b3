package com.garmenia.luoduoduo.ui.yuesao;

import android.content.Context;

/**
 * Converts dp to screen pixels.
 */
public class DisplayUtil {

	/** dpValue in pixels for the display of context, rounded to the nearest pixel. */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds: 3 dp at density 1.5 is 4.5, giving 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
