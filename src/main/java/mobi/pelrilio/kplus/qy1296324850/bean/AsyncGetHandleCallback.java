package mobi.pelrilio.kplus.qy1296324850.bean;

import android.content.Context;
import android.widget.Toast;

import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;

/**
 * 请求数据处理回调
 * File: AsyncGetHandleCallback.java
 */
public abstract class AsyncGetHandleCallback {
    /**
     * 请求成功
     *
     * @param context 上下文对象
     * @param source  原始数据
     * @param result  结果
     */
    public abstract void handleResult(Context context, String source, Map<String, Object> result);

    /**
     * 请求数据为空
     *
     * @param context 上下文对象
     */
    public abstract void handleEmpty(Context context);

    /**
     * 错误处理
     *
     * @param context 上下文对象
     * @param message 错误信息
     */
    public void handleError(Context context, String message) {
        // By default the message is shown as given, so a raw key such as "request_error" reaches
        // the user unless a subclass overrides this.
        CommonUtils.showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 网络处理
     *
     * @param context 上下文
     */
    public void handleUnavailableNetwork(Context context) {
        // This is fixed English text rather than a string resource; override to show anything
        // else.
        CommonUtils.showToast(context, "The network is unavailable!", Toast.LENGTH_SHORT);
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public abstract void init(Context context);

    /**
     * 请求结束
     *
     * @param context 上下文
     */
    public abstract void finish(Context context);
}
