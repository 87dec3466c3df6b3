package com.and.base.util;

import android.content.Context;
import android.util.SparseArray;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows network images with rounded corners through Universal Image Loader. The application sets
 * up the loader itself; if nothing did by the first display, a default configuration is used.
 */
public class ImageLoadUtil {

	private static ImageLoadUtil instance;
	private final Context context;
	/** Display options per corner radius in pixels. */
	private final SparseArray<DisplayImageOptions> roundOptions = new SparseArray<DisplayImageOptions>();

	private ImageLoadUtil(Context context) {
		// The application context is kept so the static instance does not hold an activity.
		this.context = context.getApplicationContext();
	}

	/** Call once from Application.onCreate. */
	public static synchronized void init(Context context) {
		instance = new ImageLoadUtil(context);
	}

	public static ImageLoadUtil getInstance() {
		return instance;
	}

	/** Loads url into imageView, cached in memory and on disk, with corners of radius pixels. */
	public void displayRoundImg(String url, ImageView imageView, int radius) {
		ImageLoader loader = ImageLoader.getInstance();
		// The loader is set up only once; a configuration the application made earlier is kept.
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(context));
		// One options object per radius, built on first use and reused for every later image of
		// that radius.
		DisplayImageOptions options = roundOptions.get(radius);
		if (options == null) {
			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(radius)).build();
			roundOptions.put(radius, options);
		}
		loader.displayImage(url, imageView, options);
	}
}
