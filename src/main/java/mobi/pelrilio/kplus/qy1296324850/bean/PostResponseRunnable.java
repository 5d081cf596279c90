/*
 * Delivers an already parsed POST response to an AsyncPostHandleCallback. Unlike the GET runnable,
 * it receives the parsed object rather than the text. It walks only root to state and message. A
 * "fail" state becomes handleFailure or handleUnavailableNetwork, and any other state passes the
 * message value unchanged to handleSuccess. finish runs first, and every unexpected shape ends in
 * handleFailure with "request_error".
 */
package mobi.pelrilio.kplus.qy1296324850.bean;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import mobi.pelrilio.kplus.qy1296324850.R;

/**
 * 发送请求数据线程处理类
 * File: PostResponseRunnable.java
 */
public class PostResponseRunnable implements Runnable {
    /**
     * 上下文对象
     */
    private Context mContext = null;
    /**
     * 请求返回结果
     */
    private Object mObject = null;
    /**
     * 请求结束回调
     */
    private AsyncPostHandleCallback mCallback = null;

    /**
     * 构造方法
     *
     * @param context 上下文对象
     * @param object  请求返回结果
     * @param handler 回调
     */
    public PostResponseRunnable(Context context, Object object, AsyncPostHandleCallback handler) {
        mContext = context;
        // The object should be the parsed map form of {"root":{"state":..,"message":..}}. Its
        // shape is not checked until run.
        mObject = object;
        mCallback = handler;
    }

    @Override
    public void run() {
        if (mContext != null) {
            // finish comes before the outcome callback. With a null context nothing runs at all.
            mCallback.finish(mContext);
            if (mObject == null) {
                mCallback.handleFailure(mContext, "request_error");
            } else if (mObject != null && mObject instanceof Map) {
                Map result = (Map) mObject;
                if (result != null && !result.isEmpty() && result.containsKey(Const.DEFAULT_JSON_ROOT_NAME)) {
                    Object root = result.get(Const.DEFAULT_JSON_ROOT_NAME);
                    if (root instanceof Map) {
                        Map resultRoot = (Map) root;
                        if (resultRoot != null && !resultRoot.isEmpty()) {
                            if (resultRoot.containsKey(Const.DEFAULT_JSON_STATE_NAME) && resultRoot.containsKey(Const.DEFAULT_JSON_MESSAGE_NAME)) {
                                String state = resultRoot.get(Const.DEFAULT_JSON_STATE_NAME).toString();
                                if (ResponseState.FAIL.getValue().equals(state)) {
                                    String response = resultRoot.get(Const.DEFAULT_JSON_MESSAGE_NAME).toString();
                                    // An empty message, or one whose text is "null", is replaced
                                    // by the time_out resource string.
                                    if (TextUtils.isEmpty(response) || "null".equals(response)) {
                                        mCallback.handleFailure(mContext, mContext.getString(R.string.time_out));
                                    } else {
                                        String network_unvailable = "network_unvailable";
                                        if (response.equals(network_unvailable)) {
                                            mCallback.handleUnavailableNetwork(mContext);
                                        } else {
                                            mCallback.handleFailure(mContext, response);
                                        }
                                    }
                                } else {
                                    // Any state other than "fail", such as "success" or an unknown
                                    // value, counts as success. The message may be a string, a map
                                    // or another parsed value, and it is passed on without
                                    // conversion.
                                    mCallback.handleSuccess(mContext, resultRoot.get(Const.DEFAULT_JSON_MESSAGE_NAME));
                                }
                            } else {
                                mCallback.handleFailure(mContext, "request_error");
                            }
                        } else {
                            mCallback.handleFailure(mContext, "request_error");
                        }
                    } else {
                        mCallback.handleFailure(mContext, "request_error");
                    }
                } else {
                    mCallback.handleFailure(mContext, "request_error");
                }
            } else {
                mCallback.handleFailure(mContext, "request_error");
            }
        }
    }
}
