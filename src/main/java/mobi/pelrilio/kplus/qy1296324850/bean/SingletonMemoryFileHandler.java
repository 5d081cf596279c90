/*
 * Holds one shared MemoryFileUtils, created on the first call to the class-synchronized
 * getInstance.
 */
package mobi.pelrilio.kplus.qy1296324850.bean;

import android.content.Context;

import mobi.pelrilio.kplus.baseframework.tools.MemoryFileUtils;

/**
 * 单例memory文件操作类
 * File: SingletonMemoryFileHandler.java
 */
public class SingletonMemoryFileHandler {
    /**
     * 单例memory文件操作类对象
     */
    private static MemoryFileUtils mMemoryFileUtils = null;

    /**
     * 私有化的构造方法
     */
    private SingletonMemoryFileHandler() {
    }

    /**
     * 单例获取memory文件操作类实例方法
     *
     * @param context 传递上下文实例
     * @return memory文件操作类实例
     * @see android.content.Context
     */
    public synchronized static MemoryFileUtils getInstance(Context context) {
        // Only the context of the first call is used. Context arguments on later calls are
        // ignored.
        if (mMemoryFileUtils == null) {
            mMemoryFileUtils = new MemoryFileUtils(context);
        }
        return mMemoryFileUtils;
    }
}
