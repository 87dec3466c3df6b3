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
	public static String ENVIROMENT_DIR_CACHE = checkivolk(Utils.getRootFilePath()+ "huashang/cache");
	public static String ENVIROMENT_DIR_SAVE = checkivolk(Utils.getRootFilePath()+ "huashang/save");
	public static String ENVIROMENT_DIR_SAVE_CAMERO = checkivolk(Utils.getRootFilePath()+ "huashang/save/camero");

	
	/**
	 * Creates only the parent folders, so the last path element itself is not created here.
	 */
	private static String checkivolk(String ivolk) {
		File i = new File(ivolk);
		if (!i.isDirectory()) {
			File parent = i.getParentFile();
			parent.mkdirs();
		}
		return i.getAbsolutePath();
	}

	/**
	 * 获取dir
	 * 
	 * @param context
	 * @return
	 */
	public static File getDir(Context context) {
		// Returns the app's private files folder from the given context.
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
