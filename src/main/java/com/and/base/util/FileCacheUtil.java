package com.and.base.util;

import android.content.Context;

import com.and.base.BaseApplication;

import java.io.File;

/**
 * Folders where the app keeps the files it makes (photos taken for upload), under a root folder
 * named in init, and unique names for new files there.
 */
public class FileCacheUtil {

	private static FileCacheUtil instance;
	private final File rootDir;
	/**
	 * Last stamp handed out, so two calls in the same millisecond get stamps one apart.
	 */
	private long lastStamp;

	private FileCacheUtil(File rootDir) {
		this.rootDir = rootDir;
	}

	/**
	 * Sets the root folder name; the folder lies in the application's external files folder, or
	 * in its cache folder when there is no external storage. Call from Application.onCreate.
	 */
	public static synchronized void init(String rootName) {
		Context app = BaseApplication.getInstance();
		File base = app.getExternalFilesDir(null);
		if (base == null)
			base = app.getCacheDir();
		// Replaces any earlier instance; getInstance returns null until init has run.
		instance = new FileCacheUtil(new File(base, rootName));
	}

	public static FileCacheUtil getInstance() {
		return instance;
	}

	/** The folder for pictures, created if missing. */
	public File getPicCacheDir() {
		File dir = new File(rootDir, "pic");
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	/** A new file name made of the current time in milliseconds (never repeated) and suffix. */
	public synchronized String generateFileName(String suffix) {
		long stamp = System.currentTimeMillis();
		// Within one millisecond, or if the clock goes back, the stamp becomes the last plus one:
		// 1000 and 1000 give 1000, then 1001.
		if (stamp <= lastStamp)
			stamp = lastStamp + 1;
		lastStamp = stamp;
		return stamp + suffix;
	}
}
