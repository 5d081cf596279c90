/*
 * Turns a raw JSON response string into calls on an AsyncGetHandleCallback. The constructor parses
 * the text with StringUtils.parseJson and keeps both the text and the parsed object. run calls
 * finish first, then walks root to state and message. A "fail" state becomes handleError or
 * handleUnavailableNetwork. Any other state reads the text again through JLHttpGetResEntity and
 * ends in handleResult or handleEmpty. Every shape the walk does not expect ends in handleError
 * with "request_error".
 */
package mobi.pelrilio.kplus.qy1296324850.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.StringUtils;
import mobi.pelrilio.kplus.qy1296324850.R;
import mobi.pelrilio.kplus.qy1296324850.action.JLHttpGetResEntity;

/**
 * 异步获取数据线程类（返回JSON类型数据）
 * File: GetResponseRunnable.java
 */
public class GetResponseRunnable implements Runnable {
    /**
     * 上下文
     */
    private Context mContext = null;
    /**
     * 返回原始数据
     */
    private String mSource = null;
    /**
     * 返回结果
     */
    private Object mObject = null;
    /**
     * 执行回调
     */
    private AsyncGetHandleCallback mCallback = null;

    /**
     * @param context  上下文对象
     * @param source   JSON数据
     * @param callback 回调
     */
    public GetResponseRunnable(Context context, String source, AsyncGetHandleCallback callback) {
        mContext = context;
        mSource = source;
        // Parsing runs here, on whichever thread builds the runnable, so run only inspects the
        // stored result. A null result is reported in run as "request_error".
        mObject = StringUtils.parseJson(mSource);
        mCallback = callback;
    }

    @Override
    public void run() {
        // With a null context no callback runs at all, not even finish.
        if (mContext != null) {
            // finish runs before the result, empty or error callback, so the caller's finish
            // handling always comes before the outcome.
            mCallback.finish(mContext);
            if (mObject == null) {
                mCallback.handleError(mContext, "request_error");
            } else if (mObject != null && mObject instanceof Map) {
                Map result = (Map) mObject;
                // The parsed map must be non-empty and hold a "root" key, as in {"root":{...}}.
                // Any other map, or a root that is not itself a non-empty map, falls to one of the
                // "request_error" branches below.
                if (result != null && !result.isEmpty() && result.containsKey(Const.DEFAULT_JSON_ROOT_NAME)) {
                    Object root = result.get(Const.DEFAULT_JSON_ROOT_NAME);
                    if (root instanceof Map) {
                        Map resultRoot = (Map) root;
                        if (resultRoot != null && !resultRoot.isEmpty()) {
                            // Both keys must be present. If either is missing the response is
                            // reported as "request_error".
                            if (resultRoot.containsKey(Const.DEFAULT_JSON_STATE_NAME) && resultRoot.containsKey(Const.DEFAULT_JSON_MESSAGE_NAME)) {
                                String state = resultRoot.get(Const.DEFAULT_JSON_STATE_NAME).toString();
                                // Only the exact text "fail" counts as failure. Any other state,
                                // including an unknown one, takes the success branch.
                                if (ResponseState.FAIL.getValue().equals(state)) {
                                    String response = resultRoot.get(Const.DEFAULT_JSON_MESSAGE_NAME).toString();
                                    // An empty message, or one whose text is "null", is shown as
                                    // the time_out string resource instead.
                                    if (TextUtils.isEmpty(response) || "null".equals(response)) {
                                        mCallback.handleError(mContext, mContext.getString(R.string.time_out));
                                    } else {
                                        String network_unvailable = "network_unvailable";
                                        // The literal message "network_unvailable" goes to
                                        // handleUnavailableNetwork instead of being shown as text.
                                        if (response.equals(network_unvailable)) {
                                            mCallback.handleUnavailableNetwork(mContext);
                                        } else {
                                            mCallback.handleError(mContext, response);
                                        }
                                    }
                                } else {
                                    // The source text is parsed a second time into a
                                    // JLHttpGetResEntity. It reads message as a Gson element and
                                    // answers the multiple, empty and cache questions below.
                                    JLHttpGetResEntity entity = new JLHttpGetResEntity(mSource);
                                    JsonElement el = entity.getMessage();
                                    if (el != null) {
                                        // For a primitive message, empty text means handleEmpty.
                                        // Otherwise the text is wrapped in a one-entry map under
                                        // "message", so "ok" becomes {message=ok}.
                                        if (el.isJsonPrimitive()) {
                                            if (TextUtils.isEmpty(el.getAsString())) {
                                                mCallback.handleEmpty(mContext);
                                            } else {
                                                HashMap<String, Object> temp = new HashMap<String, Object>();
                                                temp.put(Const.DEFAULT_JSON_MESSAGE_NAME, el.getAsString());
                                                mCallback.handleResult(mContext, mSource, temp);
                                            }
                                        } else {
                                            // For a non-primitive message, the map passed on comes
                                            // from the first parse (resultRoot), not from the
                                            // entity. The entity only decides which callback
                                            // fires.
                                            if (entity.isMutipleData()) {
                                                if (entity.isEmptyData()) {
                                                    mCallback.handleEmpty(mContext);
                                                } else {
                                                    // Multiple data that is not empty still needs
                                                    // canCache to return true before it counts as a
                                                    // result. Otherwise it is reported as
                                                    // "request_error".
                                                    if (entity.canCache()) {
                                                        mCallback.handleResult(mContext, mSource, (Map) resultRoot.get(Const.DEFAULT_JSON_MESSAGE_NAME));
                                                    } else {
                                                        mCallback.handleError(mContext, "request_error");
                                                    }
                                                }
                                            } else {
                                                // Single data is passed on as the parsed message
                                                // object, cast to Map, as in
                                                // {"root":{"state":"success","message":{"id":"1"}}}.
                                                mCallback.handleResult(mContext, mSource, (Map) resultRoot.get(Const.DEFAULT_JSON_MESSAGE_NAME));
                                            }
                                        }
                                    } else {
                                        mCallback.handleError(mContext, "request_error");
                                    }
                                }
                            } else {
                                mCallback.handleError(mContext, "request_error");
                            }
                        } else {
                            mCallback.handleError(mContext, "request_error");
                        }
                    } else {
                        mCallback.handleError(mContext, "request_error");
                    }
                } else {
                    mCallback.handleError(mContext, "request_error");
                }
            } else {
                mCallback.handleError(mContext, "request_error");
            }
        }
    }
}
