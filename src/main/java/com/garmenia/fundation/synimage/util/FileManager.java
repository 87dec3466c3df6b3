package com.garmenia.fundation.synimage.util;

import com.garmenia.fundation.cacheManager.Constants;

/**
 * Names the folder where downloaded files and cached images are kept.
 */
public class FileManager {

	/**
	 * ImageLoader keeps its cached files here, named by the MD5 of their URLs.
	 */
	public static String getSaveFilePath() {
		return Constants.ENVIROMENT_DIR_SAVE;
	}
}
