package com.garmenia.luoduoduo.ui.shikerr.utils.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales picked photos down and saves them as JPEG files.
 */
public class ImageUtil {

	/**
	 * Decodes the picture at path (or, when path is null, the bytes in data) so that its longer
	 * side is at most maxSide pixels, turned upright by the file's EXIF orientation when
	 * exifRotate is set, then turned by rotate more degrees. Returns null when nothing decodes.
	 */
	public static Bitmap getResizedImage(String path, byte[] data, int maxSide, boolean exifRotate, int rotate) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(path, data, options);
		// The bounds-only decode fills outWidth and outHeight without pixels. Zero or less means
		// no readable picture, or neither path nor data was given.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// Decode at the largest power-of-two reduction that still keeps the longer side at least
		// maxSide, then scale the rest of the way exactly.
		int longer = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Example with maxSide 1000: a 4000 px longer side gives sample 4 (4000/8 = 500 stops it)
		// and decodes at 1000 px. A 3000 px side gives sample 2: it decodes at 1500 px and is then
		// scaled by 2/3.
		while (longer / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		// Fresh options, so inJustDecodeBounds is off and this decode returns pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = decode(path, data, options);
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Only scales down; a picture already within maxSide keeps its size.
		if (scale < 1f) {
			matrix.postScale(scale, scale);
		}
		int degrees = rotate;
		// EXIF is read only from a file; decoded bytes get only the rotate argument.
		if (exifRotate && path != null) {
			degrees += exifDegrees(path);
		}
		// Whole turns need no rotation: EXIF 270 plus rotate 90 gives 360, and nothing turns.
		if (degrees % 360 != 0) {
			matrix.postRotate(degrees);
		}
		// With no scale or turn the decoded bitmap is returned as it is, with no copy.
		if (matrix.isIdentity()) {
			return bitmap;
		}
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can return the same object; recycling it then would hand back a dead
		// bitmap.
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	/** Writes the bitmap to file as a JPEG; false when there is no bitmap or writing fails. */
	public static boolean saveBitmap(Bitmap bitmap, File file) {
		// Compressing a recycled bitmap throws, so it is refused first.
		if (bitmap == null || bitmap.isRecycled()) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
		if (path != null) {
			return BitmapFactory.decodeFile(path, options);
		}
		if (data != null) {
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		return null;
	}

	private static int exifDegrees(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
