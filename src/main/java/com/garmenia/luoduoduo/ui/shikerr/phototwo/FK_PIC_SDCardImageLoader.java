package com.garmenia.luoduoduo.ui.shikerr.phototwo;

import android.widget.ImageView;

import com.garmenia.luoduoduo.views.photopick.utils.SDCardImageLoader;

/**
 * The listing picture picker's loader of local pictures as thumbnails. It hands every load to the
 * app's one SDCardImageLoader, so both pickers share its thread pool and memory cache.
 */
public class FK_PIC_SDCardImageLoader {

	/**
	 * Made once and kept for the life of the process; later calls return it and ignore the screen
	 * sizes they pass.
	 */
	private static FK_PIC_SDCardImageLoader instance;

	private final SDCardImageLoader loader;

	private FK_PIC_SDCardImageLoader(SDCardImageLoader loader) {
		this.loader = loader;
	}

	/** The loader, made on the first call with the screen size in pixels. */
	public static synchronized FK_PIC_SDCardImageLoader getSDCardImageLoader(int screenWidth, int screenHeight) {
		// Synchronized, so two first calls at once still make only one loader, sized by whichever
		// caller arrives first.
		if (instance == null) {
			instance = new FK_PIC_SDCardImageLoader(SDCardImageLoader.getSDCardImageLoader(screenWidth, screenHeight));
		}
		return instance;
	}

	/**
	 * Shows the picture at filePath in imageView, decoded to about 1/smallRate of the screen's
	 * width and height; the caller sets filePath as the ImageView's tag first.
	 */
	public void loadImage(int smallRate, String filePath, ImageView imageView) {
		loader.loadImage(smallRate, filePath, imageView);
	}
}
