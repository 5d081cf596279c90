/*
 * Lazily picks one shared FileHandleCallback. The first getInstance call chooses SdcardFileUtils
 * when SdcardFileUtils.isAvaiable returns true, and MemoryFileUtils otherwise. Later calls return
 * that same instance.
 */
package mobi.pelrilio.kplus.qy1296324850.bean;

import android.content.Context;

import mobi.pelrilio.kplus.baseframework.bean.FileHandleCallback;
import mobi.pelrilio.kplus.baseframework.tools.MemoryFileUtils;
import mobi.pelrilio.kplus.baseframework.tools.SdcardFileUtils;

/**
 * 单例双模式文件操作类（sdcard、memory）
 * File: SingletonFileHandler.java
 */
public final class SingletonFileHandler {
    /**
     * 单例文件操作类对象
     */
    private static FileHandleCallback mFileHandler = null;

    /**
     * 私有化的构造方法
     */
    private SingletonFileHandler() {
    }

    /**
     * 单例获取文件操作类实例方法
     *
     * @param context 传递上下文实例
     * @return sdcard文件操作类实例或memory文件操作类实例
     * @see android.content.Context
     */
    public synchronized static FileHandleCallback getInstance(Context context) {
        // The choice is made once. If storage availability changes later, or another context is
        // passed, the first instance is still returned.
        if (mFileHandler == null) {
            //如果sdcard可用返回sdcard文件操作实例，否则返回memory文件操作实例
            if (SdcardFileUtils.isAvaiable()) {
                mFileHandler = new SdcardFileUtils(context);
            } else {
                mFileHandler = new MemoryFileUtils(context);
            }
        }
        return mFileHandler;
    }
}
