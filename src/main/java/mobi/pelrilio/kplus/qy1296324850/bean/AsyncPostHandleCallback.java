package mobi.pelrilio.kplus.qy1296324850.bean;

import android.content.Context;
import android.widget.Toast;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;

/**
 * 发送请求处理回调
 * File: AsyncPostHandleCallback.java
 */
public abstract class AsyncPostHandleCallback {
    /**
     * 请求成功
     *
     * @param context 上下文
     * @param object  请求返回的message内容
     */
    public abstract void handleSuccess(Context context, Object object);

    /**
     * 请求失败
     *
     * @param context 上下文
     * @param message 错误信息
     */
    public void handleFailure(Context context, String message) {
        // By default the message is shown as given, so "request_error" is shown verbatim unless
        // overridden.
        CommonUtils.showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 网络处理
     *
     * @param context 上下文
     */
    public void handleUnavailableNetwork(Context context) {
        // This is fixed English text, not a string resource.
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
