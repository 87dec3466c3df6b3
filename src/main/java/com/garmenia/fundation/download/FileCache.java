/*
 * Supplies AbstractFileCache with paths: each URL maps to a file named by Utils.MD5Str(url) with
 * an .amr suffix in the save directory.
 */
package com.garmenia.fundation.download;

import com.garmenia.fundation.cacheManager.Constants;
import com.garmenia.fundation.synimage.util.FileManager;
import com.garmenia.fundation.utils.Utils;

public class FileCache extends AbstractFileCache {

	@Override
	public String getSavePath(String url) {
		String filename = Utils.MD5Str(url);
		return Constants.ENVIROMENT_DIR_SAVE + "/" + filename+".amr";
	}

	@Override
	public String getCacheDir() {
		return FileManager.getSaveFilePath();
	}

}
