/*
 * Keeps one shared Smack connection with automatic reconnection turned off. getXMPPConnection
 * creates it lazily. releaseXMPPConnection clears the shared reference at once and disconnects the
 * old connection on a background thread, so the caller never waits for the disconnect.
 */
package mobi.pelrilio.kplus.qy1296324850.xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

public class XmppConnectionManager extends XMPPConnection {

	static XmppConnectionManager sConnection = null;

	private XmppConnectionManager(String host, int port) {
		super(config(host, port));
	}

	private static ConnectionConfiguration config(String host, int port) {
		ConnectionConfiguration config = new ConnectionConfiguration(host, port);
		config.setReconnectionAllowed(false);
		return config;
	}

	/**
	 * Host and port are used only when no connection is held; while one exists, later calls return
	 * it unchanged, even with other arguments.
	 */
	public static synchronized XmppConnectionManager getXMPPConnection(String host, int port) {
		if (sConnection == null) {
			sConnection = new XmppConnectionManager(host, port);
		}
		return sConnection;
	}

	public static synchronized void releaseXMPPConnection() {
		final XMPPConnection connection = sConnection;
		sConnection = null;
		if (connection != null) {
			new Thread() {
				@Override
				public void run() {
					connection.disconnect();
				}
			}.start();
		}
	}

	public void clearPacketListener() {
		recvListeners.clear();
	}
}
