/*
 * Wraps one android.util.LruCache of bitmaps keyed by url. get returns null for a url that was
 * never put or has already been evicted.
 */
package co.evrinia.lanuevaprovincia;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps kept in memory by url; the least recently used go first once they pass a quarter of the
 * heap.
 */
public class MemoryCache {

	/**
	 * The limit and sizeOf are both in bytes: with a 256 MB heap, the cache holds up to 64 MB of
	 * pixels.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 4)) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	public Bitmap get(String url) {
		return cache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}

	public void clear() {
		cache.evictAll();
	}
}
