/*
 * Receives share platform callbacks and forwards each one through a Handler as a Message, so the
 * notification work runs on the Handler's thread. Every listener method packs the outcome type
 * into arg1, the action code into arg2 and the platform into obj. handleMessage unpacks these,
 * shows a notification for a few outcome and action combinations, and then cancels the
 * notification for every platform except email.
 */
package mobi.pelrilio.kplus.qy1296324850.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import mobi.pelrilio.kplus.qy1296324850.R;
import mobi.pelrilio.kplus.qy1296324850.view.ShareView;

/**
 * 发送第三方分享回调实体类。
 * 回调结果经Handler转到主线程后给出通知提示。
 * File: SharePlatformAction.java
 */
public class SharePlatformAction implements PlatformActionListener, Handler.Callback {
    /**
     * 回调消息类型：执行成功
     */
    private static final int RETURN_TYPE_COMPLETE = 1;
    /**
     * 回调消息类型：执行错误
     */
    private static final int RETURN_TYPE_ERROR = 2;
    /**
     * 回调消息类型：取消执行
     */
    private static final int RETURN_TYPE_CANCEL = 3;
    /**
     * 上下文
     */
    private Context mContext = null;
    /**
     * Handler
     */
    private Handler mHandler = null;

    /**
     * 构造方法
     *
     * @param context 上下文对象
     */
    public SharePlatformAction(Context context) {
        mContext = context;
        // new Handler(this) binds to the Looper of the constructing thread. The object must
        // therefore be created on a thread that has a Looper, and handleMessage runs on that
        // thread.
        mHandler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages from a platform named "email", compared without regard to case, skip both the
        // notification and its cancellation.
        if (!"email".equalsIgnoreCase(((Platform) msg.obj).getName())) {//email类型的分享不参与消息响应处理
            // Only action code 9 produces a notification for complete and error outcomes, and only
            // code 1 for cancel. Other codes show nothing.
            switch (msg.arg1) {
                case RETURN_TYPE_COMPLETE: {// 成功
                    switch (msg.arg2) {
                        case 9: {// 分享
                            ShareView.showNotification(mContext, mContext.getString(R.string.send_share_ok));
                        }
                        break;
                    }
                }
                break;
                case RETURN_TYPE_ERROR: {// 失败
                    switch (msg.arg2) {
                        case 9: {// 分享
                            ShareView.showNotification(mContext, mContext.getString(R.string.send_share_error));
                        }
                        break;
                    }
                }
                break;
                case RETURN_TYPE_CANCEL: {// 取消
                    switch (msg.arg2) {
                        case 1: {// 取消授权
                            ShareView.showNotification(mContext, mContext.getString(R.string.cancel_authorizing));
                        }
                        break;
                    }
                }
                break;
            }
            // Runs for every non-email message, whatever the outcome type or action code.
            ShareView.cancelNotification(mContext);
        }
        // Returning false lets the Handler go on to its own handleMessage. A plain Handler does
        // nothing further there.
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {// 取消分享
        // A new Message is built for each callback. onComplete and onError below use the same
        // layout and differ only in arg1.
        Message msg = new Message();
        msg.arg1 = RETURN_TYPE_CANCEL;
        msg.arg2 = action;
        msg.obj = platform;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {// 分享完成
        Message msg = new Message();
        msg.arg1 = RETURN_TYPE_COMPLETE;
        msg.arg2 = action;
        msg.obj = platform;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {// 分享出错
        Message msg = new Message();
        msg.arg1 = RETURN_TYPE_ERROR;
        msg.arg2 = action;
        msg.obj = platform;
        mHandler.sendMessage(msg);
    }
}
