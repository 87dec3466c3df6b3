package com.and.base.util;

import java.io.File;
import java.io.IOException;

/**
 * File system helpers.
 */
public class FileHelper {

	/**
	 * Creates an empty file at path, with its missing parent folders. Returns true when the file
	 * exists afterwards.
	 */
	public static boolean createFile(String path) {
		File file = new File(path);
		// An existing path, file or folder, counts as success and is left unchanged.
		if (file.exists())
			return true;
		File parent = file.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		try {
			return file.createNewFile();
		} catch (IOException e) {
			// I/O errors are reported as false, not thrown.
			return false;
		}
	}
}
