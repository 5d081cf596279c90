/*
 * Process-wide LRU cache of drawables keyed by URL.
 */
package mobi.pelrilio.kplus.qy1296324850.urlimageviewhelper;

import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

/**
 * 按URL缓存已下载的图片
 */
public class UrlImageCache {
	private static final UrlImageCache mInstance = new UrlImageCache();
	/**
	 * Entries are counted rather than sized, so at most 64 drawables are kept before the least
	 * recently used one is evicted.
	 */
	private final LruCache<String, Drawable> mCache = new LruCache<String, Drawable>(64);

	public static UrlImageCache getInstance() {
		return mInstance;
	}

	public Drawable get(String url) {
		return mCache.get(url);
	}

	public void put(String url, Drawable drawable) {
		mCache.put(url, drawable);
	}

	public void clean() {
		mCache.evictAll();
	}
}
