package com.and.base;

import android.app.Application;

/**
 * Application base that keeps the running application instance, so code without a Context of its
 * own (the caches in com.and.base.util) can reach the application.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Static for the life of the process; getInstance returns null until this line has run.
		instance = this;
	}

	/** The application created by the system, or null before its onCreate has run. */
	public static BaseApplication getInstance() {
		return instance;
	}
}
