package com.garmenia.luoduoduo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for pictures taken or picked for sending: scaling, decoding large files at a
 * reduced size and writing a compressed copy to a file.
 */
public class ImageTools {

	/** bitmap scaled to width x height pixels; the source bitmap is left as it is. */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// createScaledBitmap throws on a width or height below 1, so both are raised to at least
		// 1.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
	}

	/** The picture in the file at path, decoded down to about 480 x 800, or null if unreadable. */
	public static Bitmap getSmallBitmap(String path) {
		return decodeSampled(path, 480, 800);
	}

	/**
	 * The picture in the file at path, decoded down to about the size of the screen, or null if
	 * the file holds no readable picture.
	 */
	public static Bitmap getCompressImage(Context context, String path) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return decodeSampled(path, dm.widthPixels, dm.heightPixels);
	}

	/**
	 * Writes bitmap into file as JPEG of the given quality (0-100) and returns file. A null
	 * bitmap or a write failure leaves the file as it was.
	 */
	public static File compressBmpToFile(Bitmap bitmap, File file, int quality) {
		if (bitmap == null)
			return file;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return file;
	}

	/** Decodes path with the largest power-of-two sample size that keeps it above reqW x reqH. */
	private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass reads only the bounds and allocates no pixels; a missing or non-picture file
		// leaves outWidth at -1.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		int sample = 1;
		// Both sides must stay at or above the request. For 4000 x 3000 with 480 x 800, sample 4
		// would leave a height of 750, so sample 2 decodes at 2000 x 1500.
		while (options.outWidth / (sample * 2) >= reqWidth
				&& options.outHeight / (sample * 2) >= reqHeight)
			sample *= 2;
		options.inSampleSize = sample;
		// The same options are reused, so this flag must be cleared or the second decode would
		// return no pixels.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
