package com.garmenia.fundation.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the caches: MD5 file names, the storage root and the network state.
 */
public class Utils {

	/**
	 * The lowercase hex MD5 of the text's UTF-8 bytes.
	 */
	public static String MD5Str(String text) {
		try {
			// The platform always provides MD5 and UTF-8, so the catches below are not expected to
			// run.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Two hex digits per byte, high nibble first. The masks drop the sign, so byte
				// 0xA5 gives "a5"; the result is always 32 characters.
				hex.append(Character.forDigit((b >> 4) & 0xf, 16));
				hex.append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The folder the app's files go under, ending in "/": external storage when it can be
	 * written, otherwise the data folder.
	 */
	public static String getRootFilePath() {
		File external = Environment.getExternalStorageDirectory();
		// Either a mounted medium or a writable directory is enough to use external storage.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| (external != null && external.canWrite())) {
			return external.getAbsolutePath() + "/";
		}
		return Environment.getDataDirectory().getAbsolutePath() + "/data/";
	}

	/**
	 * Whether a network connection is up.
	 */
	public static boolean checkNetState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may return null; that counts as no network.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
