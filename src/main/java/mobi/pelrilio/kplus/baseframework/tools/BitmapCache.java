/*
 * Holds decoded bitmaps in a memory-bounded LRU cache and animated GIF drawables in a map with no
 * bound, both keyed by string.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片内存缓存
 */
public class BitmapCache {
	private final LruCache<String, Bitmap> mBitmaps = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Returns bytes so entries count against the budget of one eighth of the maximum heap;
			// e.g. a 100x100 ARGB_8888 bitmap weighs 400 * 100 = 40000.
			return value.getRowBytes() * value.getHeight();
		}
	};
	private final Map<String, AnimatedGifDrawable> mAnimatedDrawables = new HashMap<String, AnimatedGifDrawable>();

	public Bitmap getBitmapFromCache(String key) {
		return mBitmaps.get(key);
	}

	public void addDataToCache(String key, Bitmap bitmap) {
		// Null bitmaps are skipped rather than stored.
		if (bitmap != null) {
			mBitmaps.put(key, bitmap);
		}
	}

	public synchronized void addAnimatedDrawableToCache(String key, AnimatedGifDrawable drawable) {
		mAnimatedDrawables.put(key, drawable);
	}
}
