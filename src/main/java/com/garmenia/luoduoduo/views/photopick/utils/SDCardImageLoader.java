package com.garmenia.luoduoduo.views.photopick.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.garmenia.luoduoduo.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures stored on the phone as thumbnails: decodes each file on a small thread pool at a
 * fraction of the screen size, keeps the bitmaps in a memory cache and shows them in the
 * ImageView whose tag is still the file's path (a recycled grid cell that was bound to another
 * picture in the meantime is left alone). One instance serves the whole app.
 */
public class SDCardImageLoader {

	private static SDCardImageLoader instance;

	private final int screenWidth;
	private final int screenHeight;
	private final LruCache<String, Bitmap> cache;
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	private SDCardImageLoader(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		// An eighth of the memory the app may use, counted in kilobytes.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Size in kilobytes, the same unit as the cache limit. For example, a 200 x 150
				// ARGB_8888 bitmap has 800-byte rows, so it counts as 800 * 150 / 1024 = 117.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	/** The loader, made on the first call with the screen size in pixels. */
	public static synchronized SDCardImageLoader getSDCardImageLoader(int screenWidth, int screenHeight) {
		if (instance == null) {
			instance = new SDCardImageLoader(screenWidth, screenHeight);
		}
		return instance;
	}

	/**
	 * Shows the picture at filePath in imageView, decoded to about 1/smallRate of the screen's
	 * width and height. The caller sets filePath as the ImageView's tag first.
	 */
	public void loadImage(final int smallRate, final String filePath, final ImageView imageView) {
		// The rate is part of the key. The same file decoded at two sizes is cached twice, so
		// neither size is shown in place of the other.
		final String key = smallRate + ":" + filePath;
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The placeholder covers whatever picture the recycled view showed, until the decode
		// finishes.
		imageView.setImageResource(R.drawable.ic_app);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread. The target is the screen size divided by smallRate, for
				// example 1080 / 4 = 270 pixels wide.
				final Bitmap decoded = decode(filePath, screenWidth / smallRate, screenHeight / smallRate);
				if (decoded == null) {
					return;
				}
				// Cached even when the view has moved on, so the next request for this file is
				// served at once.
				cache.put(key, decoded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been bound to another file while this one decoded.
						if (filePath.equals(imageView.getTag())) {
							imageView.setImageBitmap(decoded);
						}
					}
				});
			}
		});
	}

	/** Decodes the file, halving it while it stays at least the given size; null if unreadable. */
	private static Bitmap decode(String filePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// A missing or non-image file yields no size.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Doubles only while the halved image still covers both targets, so the result is never
		// smaller than asked. For example, 4000 x 3000 with a 270 x 480 target stops at 4 (8 would
		// give 375 < 480) and decodes 1000 x 750.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
