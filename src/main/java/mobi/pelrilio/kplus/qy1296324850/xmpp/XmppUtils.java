/*
 * Static helpers for the XMPP session: the login name from stored preferences, the shared
 * connection's authentication state, and cancelling a notification.
 */
package mobi.pelrilio.kplus.qy1296324850.xmpp;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import mobi.pelrilio.kplus.baseframework.tools.SharedPreferencesUtils;
import mobi.pelrilio.kplus.qy1296324850.R;

public class XmppUtils {

	public static String getUsername(SharedPreferencesUtils prefUtils) {
		String memberid = prefUtils.getData(R.string.pref_memberid, null);
		// A missing or empty member id gives null; an id of 42 gives "m42".
		return TextUtils.isEmpty(memberid) ? null : "m" + memberid;
	}

	public static boolean isAuthenticated(String host, int port) {
		// Creates the shared connection if none exists.
		return XmppConnectionManager.getXMPPConnection(host, port).isAuthenticated();
	}

	public static void closeNotification(Context context, int id) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}
}
