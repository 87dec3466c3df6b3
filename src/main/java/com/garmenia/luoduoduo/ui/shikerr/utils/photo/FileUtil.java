package com.garmenia.luoduoduo.ui.shikerr.utils.photo;

import android.content.Context;

import java.io.File;

/**
 * Names the files that picked photos go to: the camera's full-size picture and the scaled-down
 * copy that is uploaded, each a new file in the app's cache folder (external when mounted).
 */
public class FileUtil {

	/** A new file for the scaled-down copy of a picked photo. */
	public static File getCaptureFile_smallPic(Context context) {
		return newFile(context, "small_");
	}

	/** A new file for the camera to write its full-size picture to. */
	static File getCaptureFile(Context context) {
		return newFile(context, "capture_");
	}

	private static File newFile(Context context, String prefix) {
		// getExternalCacheDir is null when external storage is not available, so the internal
		// cache folder is used instead.
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		File photoDir = new File(dir, "photo");
		// The folder may already exist; mkdirs then does nothing.
		photoDir.mkdirs();
		// Each call gets its own name, so several photos of one screen do not overwrite each other.
		return new File(photoDir, prefix + System.currentTimeMillis() + "_" + System.nanoTime() % 1000 + ".jpg");
	}
}
