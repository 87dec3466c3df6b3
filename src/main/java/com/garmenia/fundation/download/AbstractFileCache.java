package com.garmenia.fundation.download;

import java.io.File;

/**
 * Maps a URL to a local file; subclasses choose the folder and the file name.
 */
public abstract class AbstractFileCache {

	/**
	 * Creates the cache folder that {@link #getCacheDir()} names.
	 */
	public AbstractFileCache() {
		// Calls getCacheDir from the base constructor, before subclass fields are set, so
		// getCacheDir must not rely on them.
		new File(getCacheDir()).mkdirs();
	}

	/**
	 * The local file for the URL; it need not exist yet.
	 */
	public File getFile(String url) {
		return new File(getSavePath(url));
	}

	/**
	 * The full path of the local file for the URL.
	 */
	public abstract String getSavePath(String url);

	/**
	 * The folder the cached files are kept in.
	 */
	public abstract String getCacheDir();
}
