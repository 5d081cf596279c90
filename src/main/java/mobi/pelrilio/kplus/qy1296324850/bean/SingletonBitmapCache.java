/*
 * Lazily creates one shared BitmapCache on the first getInstance call and returns that same object
 * afterwards. Because the method is synchronized on the class, concurrent first calls cannot
 * create two caches.
 */
package mobi.pelrilio.kplus.qy1296324850.bean;

import mobi.pelrilio.kplus.baseframework.tools.BitmapCache;

/**
 * 单例异步缓存图片类
 * File: SingletonBitmapCache.java
 */
public class SingletonBitmapCache {
    /**
     * 单例位图缓存对象
     */
    private static BitmapCache mBitmapCache = null;

     /**
     * 私有化的构造方法
     */
    private SingletonBitmapCache() {
    }

    /**
     * 单例获取异步缓存图片类实例方法
     *
     * @return 异步缓存图片类实例
     * @see mobi.pelrilio.kplus.baseframework.tools.BitmapCache
     */
    public synchronized static BitmapCache getInstance() {
        if (mBitmapCache == null) {
            mBitmapCache = new BitmapCache();
        }
        return mBitmapCache;
    }
}
