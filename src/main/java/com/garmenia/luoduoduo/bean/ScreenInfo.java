package com.garmenia.luoduoduo.bean;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the screen an activity is shown on, read once from the display metrics when it
 * is made. The date pickers size their wheels from getHeight().
 */
public class ScreenInfo {

	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Read once here, so a later rotation or window resize is not reflected. Make a new
		// ScreenInfo to get the current height.
		height = metrics.heightPixels;
	}

	/**
	 * Height of the screen in pixels.
	 */
	public int getHeight() {
		return height;
	}
}
