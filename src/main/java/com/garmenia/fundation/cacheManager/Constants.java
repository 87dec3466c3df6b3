/*
 * Builds the cache and save directory paths once, when the class loads, from
 * Utils.getRootFilePath(), and exposes the Context's internal files and cache directories.
 */
package com.garmenia.fundation.cacheManager;

import android.content.Context;

import com.garmenia.fundation.utils.Utils;

import java.io.File;

/**
 *
 * 路径常量类
 */
public class Constants {
	
	// hs 路径
	public static String ENVIROMENT_DIR_CACHE = makeParentDirs(Utils.getRootFilePath()+ "huashang/cache");
	public static String ENVIROMENT_DIR_SAVE = makeParentDirs(Utils.getRootFilePath()+ "huashang/save");
	public static String ENVIROMENT_DIR_SAVE_CAMERO = makeParentDirs(Utils.getRootFilePath()+ "huashang/save/camero");

	
	/**
	 * Creates only the parent directories, not the final one, and returns the absolute path
	 * whether or not creation succeeded.
	 */
	private static String makeParentDirs(String path) {
		File file = new File(path);
		if (!file.isDirectory()) {
			File parent = file.getParentFile();
			parent.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 获取dir
	 * 
	 * @param context
	 * @return
	 */
	public static File getDir(Context context) {
		return context.getFilesDir();
	}

	/**
	 * 获取缓存
	 * 
	 * @param context
	 * @return
	 */
	public static File getCacheDir(Context context) {
		return context.getCacheDir();
	}
}
