/*
 * Keeps at most one background daemon thread that sends an XMPP ping every mSeconds seconds and
 * tells the callback when no reply comes. getInstanceFor updates the interval and callback when
 * given the same connection object; otherwise it replaces the static instance and starts a new
 * thread. An old thread ends at its next check, because isAlive needs it to still be the static
 * instance and its connection to still be the manager's current one.
 */
package mobi.pelrilio.kplus.qy1296324850.xmpp;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;

public class JLPingManager implements Runnable {

	private static JLPingManager sInstance = null;

	private XMPPConnection mConnection;
	private int mSeconds;
	private XmppConnectionCallback mCallback;

	private JLPingManager(XMPPConnection connection, int seconds, XmppConnectionCallback callback) {
		mConnection = connection;
		mSeconds = seconds;
		mCallback = callback;
	}

	public static synchronized JLPingManager getInstanceFor(XMPPConnection connection, int seconds, XmppConnectionCallback callback) {
		if (sInstance != null && sInstance.mConnection == connection) {
			// No new thread is started for the same connection; the running loop uses the new
			// interval from its next sleep on.
			sInstance.mSeconds = seconds;
			sInstance.mCallback = callback;
		} else {
			sInstance = new JLPingManager(connection, seconds, callback);
			Thread thread = new Thread(sInstance, "JLPingManager");
			thread.setDaemon(true);
			thread.start();
		}
		return sInstance;
	}

	private boolean isAlive() {
		// This turns false once getInstanceFor replaces this instance or XmppConnectionManager
		// releases or swaps its connection, and that ends run.
		return sInstance == this && XmppConnectionManager.sConnection == mConnection;
	}

	private boolean ping() {
		if (!mConnection.isAuthenticated()) {
			return false;
		}
		IQ ping = new IQ() {
			@Override
			public String getChildElementXML() {
				return "<ping xmlns='urn:xmpp:ping'/>";
			}
		};
		ping.setTo(mConnection.getServiceName());
		PacketCollector collector = mConnection.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
		try {
			mConnection.sendPacket(ping);
			// This waits up to Smack's reply timeout for any packet carrying the ping's ID; a null
			// result means no reply.
			return collector.nextResult(SmackConfiguration.getPacketReplyTimeout()) != null;
		} catch (IllegalStateException e) {
			return false;
		} finally {
			collector.cancel();
		}
	}

	@Override
	public void run() {
		while (isAlive()) {
			try {
				Thread.sleep(mSeconds * 1000L);
			} catch (InterruptedException e) {
				return;
			}
			if (isAlive() && !ping()) {
				mCallback.XmppReconnectingIn(mSeconds);
			}
		}
	}
}
