package com.syranix.free.signup.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded bitmaps by url, shared by the loader's worker threads. The least recently used ones are
 * dropped once they take more than an eighth of the heap.
 */
class MemoryCache {
	private final LruCache<String, Bitmap> cache =
			new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	Bitmap get(String url) {
		return cache.get(url);
	}

	/**
	 * A failed load (null) is not kept, so the next request for the url tries again.
	 */
	void put(String url, Bitmap bitmap) {
		if (bitmap != null)
			cache.put(url, bitmap);
	}

	void clear() {
		cache.evictAll();
	}
}
