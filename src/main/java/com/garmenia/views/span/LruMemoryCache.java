package com.garmenia.views.span;

import android.util.LruCache;

/**
 * An in-memory cache that keeps at most maxSize entries and drops the least recently used one
 * when a new one comes in (Android's LruCache, counting one per entry).
 */
public class LruMemoryCache<K, V> extends LruCache<K, V> {

	/**
	 * maxSize counts entries, since sizeOf is not overridden.
	 */
	public LruMemoryCache(int maxSize) {
		super(maxSize);
	}
}
