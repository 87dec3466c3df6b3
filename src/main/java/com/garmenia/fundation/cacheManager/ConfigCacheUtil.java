/*
 * Keeps text responses in files under Constants.ENVIROMENT_DIR_CACHE, one file per URL named by
 * Utils.MD5Str(url), and uses each file's last-modified time as the entry's age. setUrlCache
 * writes or replaces an entry and getUrlCache reads it back. Only while Utils.checkNetState
 * reports a network does getUrlCache reject entries older than the model's limit. clearCache
 * deletes single files or, given null, the files under the cache directory.
 */
package com.garmenia.fundation.cacheManager;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.garmenia.fundation.utils.Utils;

import java.io.File;
import java.io.IOException;

public class ConfigCacheUtil {
	private final static String TAG = ConfigCacheUtil.class.getName();

	/**
	 * 设置各个缓存时间
	 */	
	public static final int CONFIG_CACHE_REFRUSH_TIMEOUT = 1 * 1000;//强制刷新缓存
	public static final int CONFIG_CACHE_SHORT_TIMEOUT   = 5 * 60 * 1000;//缓存时间为短
	public static final int CONFIG_CACHE_MEDIUM_TIMEOUT  = 2 * 60 * 60 * 1000;//缓存时间为中
	public static final int CONFIG_CACHE_ML_TIMEOUT      = 24 * 60 * 60 * 1000;//缓存时间为某些请求的中长
	/**
	 * Limits are milliseconds held in int; the largest, seven days, is 604,800,000 and still fits
	 * below Integer.MAX_VALUE.
	 */
	public static final int CONFIG_CACHE_MAX_TIMEOUT     = 7 * 24 * 60 * 60 * 1000 ;//缓存最大时间
	
	public enum ConfigCacheModel {
		CONFIG_CACHE_REFRUSH_TIMEOUT,
		CONFIG_CACHE_MODEL_SHORT,
		CONFIG_CACHE_MODEL_MEDIUM,
		CONFIG_CACHE_MODEL_ML,
		CONFIG_CACHE_MODEL_LONG
	}
	
	/**
	 *
	 * 根据url从存储中获取本地缓存数据。
	 *
	 */
	public static String getUrlCache(String url , ConfigCacheModel model ,Context context) {
		if (url == null) {
			return null;
		}

		String fname = new File(Constants.ENVIROMENT_DIR_CACHE, Utils.MD5Str(url)).getPath();
		File fi = new File(fname);
		if (!fi.exists() || !fi.isFile()) {
			return null;
		}
		
		//控制时间的缓存
		long expiredTime = System.currentTimeMillis() - fi.lastModified();
		Log.d(TAG, fi.getAbsolutePath() + " expiredTime:"
				+ expiredTime / 60000 + "min");		
		// With no network the age checks are skipped, so any existing entry is returned however
		// old it is.
		if(Utils.checkNetState(context)){
			// A negative age means the file's timestamp is later than the current clock, and the
			// entry is treated as missing.
			if(expiredTime < 0)
				return null;
			
			if(model == ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT){
				if (expiredTime > CONFIG_CACHE_REFRUSH_TIMEOUT)
					return null;
			}else if(model == ConfigCacheModel.CONFIG_CACHE_MODEL_SHORT){
				// Example: a SHORT entry written six minutes ago has an age of 360,000 ms, above
				// 300,000, so null is returned and the caller must fetch again.
				if (expiredTime > CONFIG_CACHE_SHORT_TIMEOUT)
					return null;	
			}else if (model == ConfigCacheModel.CONFIG_CACHE_MODEL_MEDIUM) {
				if (expiredTime > CONFIG_CACHE_MEDIUM_TIMEOUT)
					return null;
			}else if (model == ConfigCacheModel.CONFIG_CACHE_MODEL_ML) {
				if (expiredTime > CONFIG_CACHE_ML_TIMEOUT)
					return null;
			}else if(model == ConfigCacheModel.CONFIG_CACHE_MODEL_LONG){
				if(expiredTime > CONFIG_CACHE_MEDIUM_TIMEOUT)
					return null;
			}else{
				// Reached only for a null model, which gets the seven-day limit.
				if(expiredTime > CONFIG_CACHE_MAX_TIMEOUT)
					return null;
			}
			
		}			
		String data = null;
		try {
			// A read failure is logged and leaves data null, so callers see it the same as a cache
			// miss.
			data = FileUtils.readTextFile(fi);
		} catch (IOException e) {
			e.printStackTrace();
		}
			return data;
	}
	
	/**
	 * 
	 * 根据地址与数据构建本地缓存文件
	 * 
	 * @param data
	 * @param url
	 */
	public static void setUrlCache(String data ,String url) {
		// 创建cache文件夹
		if (Constants.ENVIROMENT_DIR_CACHE != null) {
			File dir = new File(Constants.ENVIROMENT_DIR_CACHE);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			String fname = new File(Constants.ENVIROMENT_DIR_CACHE, Utils.MD5Str(url)).getPath();
			File fi = new File(fname);
			// The old entry is deleted first, so the write creates the file afresh and its age
			// counts from this write.
			if (fi.exists() && fi.isFile()) {
				clearCache(fi);
			}
			try {
				FileUtils.writeTextFile(fi, data);
			} catch (IOException e) {
				Log.d(TAG, "write " + fi.getAbsolutePath() + " data failed!");
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 *清除cache目录下文件
	 */
	public static void clearCache(File f) {
		// Null means the whole cache directory, cleared only when external storage is mounted; the
		// recursion deletes files but leaves the directories in place.
		if(f == null){
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				try {
					File cachef = new File(Constants.ENVIROMENT_DIR_CACHE);
					if (cachef.exists()) {
						clearCache(cachef);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		}else if(f.isFile()){
			f.delete();
		}else if(f.isDirectory()){
			File[] children = f.listFiles();
			for(int i = 0;i < children.length;i++){
				clearCache(children[i]);
			}
		}	
	}
	

}
