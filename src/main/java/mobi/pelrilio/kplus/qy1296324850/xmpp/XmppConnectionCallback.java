/*
 * JLPingManager calls this with its interval after a ping gets no reply.
 */
package mobi.pelrilio.kplus.qy1296324850.xmpp;

public interface XmppConnectionCallback {
	void XmppReconnectingIn(int seconds);
}
