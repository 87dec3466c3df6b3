package com.garmenia.luoduoduo.ui.search.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of bitmaps by key, limited to an eighth of the memory the app may use; the least
 * recently used bitmaps are dropped first.
 */
public class BitmapLRUCache extends LruCache<String, Bitmap> {

	public BitmapLRUCache() {
		// An eighth of maxMemory, e.g. 256 MB gives 32 MB. The min keeps the limit within an int.
		super((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
	}

	/** Each bitmap counts for its size in bytes. */
	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// e.g. 100×100 ARGB_8888: 400 row bytes × 100 = 40,000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
