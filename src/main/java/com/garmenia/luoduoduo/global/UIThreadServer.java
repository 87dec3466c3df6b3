package com.garmenia.luoduoduo.global;

/**
 * Runs code on the UI thread of a screen: work done on other threads hands its UI updates to
 * post or postDelayed, and the screen drops them once it is gone.
 */
public interface UIThreadServer {

	/** Runs the runnable on the UI thread as soon as possible. */
	void post(Runnable runnable);

	/** Runs the runnable on the UI thread after timeInMills milliseconds. */
	void postDelayed(Runnable runnable, long timeInMills);
}
