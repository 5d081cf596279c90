/*
 * A main-thread handler: on a message whose what is 1, it runs XmppService.keepAliveConn on the
 * service's retain executor and keeps the returned Future in mRetainFuture, and it only logs an
 * XMPPException.
 */
package mobi.pelrilio.kplus.qy1296324850.xmpp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import mobi.pelrilio.kplus.baseframework.tools.LogUtils;
import mobi.pelrilio.kplus.qy1296324850.XmppService;

import org.jivesoftware.smack.XMPPException;

public class RetainHandler extends Handler {

	private XmppService mService;

	public RetainHandler(XmppService service) {
		super(Looper.getMainLooper());
		mService = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages are dropped while the executor is null.
		if (msg.what == 1 && mService.mRetainExecutorService != null) {
			mService.mRetainFuture = mService.mRetainExecutorService.submit(new Runnable() {
				@Override
				public void run() {
					try {
						mService.keepAliveConn(mService);
					} catch (XMPPException e) {
						LogUtils.printLog("RetainHandler", "handleMessage", e.getMessage());
					}
				}
			});
		}
	}
}
