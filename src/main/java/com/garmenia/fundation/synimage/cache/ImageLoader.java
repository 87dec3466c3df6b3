/*
 * Loads images into ImageViews through a shared byte-sized memory cache, a one-file-per-URL disk
 * cache and a three-thread download pool. display records the key the view should show and answers
 * from memory at once; otherwise a pool thread calls getBitmap, which reads the file or downloads
 * it with download, then decodes it with decodeFile and optionally rounds it with toRoundCorner.
 * The imageViews map is checked before the work starts and again on the main thread before the
 * view is set, so late results never overwrite a newer request. The memory cache and the executor
 * are static and shared by every ImageLoader.
 */
package com.garmenia.fundation.synimage.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.garmenia.fundation.download.AbstractFileCache;
import com.garmenia.fundation.synimage.util.FileManager;
import com.garmenia.fundation.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows the image at a URL in an ImageView. Images are looked up in a memory cache, then in the
 * file cache (the folder of {@link FileManager}), and only then downloaded, on background
 * threads; the view is set on the main thread, unless it has been given another URL meanwhile.
 */
public class ImageLoader {

	/**
	 * Timeouts in milliseconds: 10 s to connect and 20 s between reads.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;
	/** Images are decoded at most this many pixels on their longer side. */
	private static final int MAX_SIDE = 1024;

	/**
	 * Capacity is counted in bytes, one eighth of the maximum heap; with a 64 MB heap that is 8
	 * MB, and a 1024 by 1024 ARGB_8888 bitmap is 1024 * 4 * 1024 = 4 MB, so two such images fit.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	/**
	 * Three daemon threads shared by all loaders, so at most three images are fetched or decoded
	 * at once.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "ImageLoader");
					thread.setDaemon(true);
					return thread;
				}
			});

	/**
	 * Each URL maps to one file named by Utils.MD5Str of the URL inside the FileManager folder.
	 */
	private final AbstractFileCache fileCache = new AbstractFileCache() {
		@Override
		public String getSavePath(String url) {
			return getCacheDir() + "/" + Utils.MD5Str(url);
		}

		@Override
		public String getCacheDir() {
			return FileManager.getSaveFilePath();
		}
	};

	/** The image each view should show now, so a recycled view keeps only its latest image. */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
	}

	/**
	 * Shows the image at url in imageView; with isLoadOnlyFromCache nothing is downloaded.
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		// A radius of 0 means no rounding.
		display(url, imageView, isLoadOnlyFromCache, 0);
	}

	/**
	 * As {@link #DisplayImage}, with the corners rounded to the given radius in image pixels.
	 */
	public void DisplayImage_Corner(String url, ImageView imageView, boolean isLoadOnlyFromCache,
			float radius) {
		display(url, imageView, isLoadOnlyFromCache, radius);
	}

	/**
	 * Empties the memory cache; the files stay.
	 */
	public void clearCache() {
		// The memory cache is static, so this empties it for every loader at once.
		memoryCache.evictAll();
	}

	private void display(final String url, final ImageView imageView,
			final boolean isLoadOnlyFromCache, final float radius) {
		// An empty URL drops the view's entry, so any load still pending for that view will not
		// set it; the image already shown stays.
		if (url == null || url.length() == 0) {
			imageViews.remove(imageView);
			return;
		}
		// The radius is part of the key, so rounded and plain versions are cached apart; for
		// example, url with radius 8 gives the key url#8.0.
		final String key = radius > 0 ? url + "#" + radius : url;
		// Recorded before the lookup, so an older queued load for this view sees a different key
		// and gives up.
		imageViews.put(imageView, key);
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			// This sets the view directly on the caller's thread, so display must be called on the
			// main thread.
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Skips the work if the view was given another image while this task waited in the
				// queue.
				if (!key.equals(imageViews.get(imageView))) {
					return;
				}
				Bitmap bitmap = getBitmap(url, isLoadOnlyFromCache);
				if (bitmap == null) {
					return;
				}
				if (radius > 0) {
					bitmap = toRoundCorner(bitmap, radius);
				}
				// The result is cached even if the view no longer wants it, so a later request for
				// the same key is served from memory.
				memoryCache.put(key, bitmap);
				final Bitmap shown = bitmap;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Checked again because the view may have been given another image during
						// the download.
						if (key.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(shown);
						}
					}
				});
			}
		});
	}

	/**
	 * The cached file is tried first. A file that does not decode falls through to a new download,
	 * unless the call is cache-only, and a failed download deletes the file so it is not reused.
	 */
	private Bitmap getBitmap(String url, boolean isLoadOnlyFromCache) {
		File file = fileCache.getFile(url);
		if (file.isFile()) {
			Bitmap bitmap = decodeFile(file);
			if (bitmap != null) {
				return bitmap;
			}
		}
		if (isLoadOnlyFromCache) {
			return null;
		}
		try {
			download(url, file);
		} catch (IOException e) {
			file.delete();
			return null;
		}
		// This may still return null if the body is not an image; display then shows nothing and
		// the file stays.
		return decodeFile(file);
	}

	/**
	 * Writes to a temporary file in the same folder and renames it at the end, so a half-written
	 * file never sits at the path getBitmap reads.
	 */
	private static void download(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setInstanceFollowRedirects(true);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			// The cache folder may not exist yet.
			file.getParentFile().mkdirs();
			File tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
			try {
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
				} finally {
					out.close();
					in.close();
				}
				if (!tmp.renameTo(file)) {
					throw new IOException("Cannot rename " + tmp + " to " + file);
				}
			} finally {
				// After a successful rename the temporary file no longer exists, so this only
				// removes what a failed copy left behind.
				tmp.delete();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Decodes the file, scaled down by a power of two until it fits {@link #MAX_SIDE}.
	 */
	private static Bitmap decodeFile(File file) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		int scale = 1;
		// The longest side is halved until it fits; for 3000 by 2000, 3000 and 1500 are too big
		// and 750 fits, so scale is 4 and the result is 750 by 500. If the file cannot be read as
		// an image, the sizes are negative and scale stays 1.
		while (Math.max(bounds.outWidth, bounds.outHeight) / scale > MAX_SIDE) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/**
	 * Draws the source through a clamped shader into a same-size ARGB_8888 bitmap, so the corners
	 * outside the rounded rectangle are transparent; the radius applies to the decoded, possibly
	 * downscaled, size.
	 */
	private static Bitmap toRoundCorner(Bitmap bitmap, float radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius,
				radius, paint);
		return output;
	}
}
