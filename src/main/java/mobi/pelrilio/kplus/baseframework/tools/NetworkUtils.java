/*
 * Reports whether the device's active network is connected, treating a missing ConnectivityManager
 * or no active network as offline.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络的相关操作类<br>
 */
public class NetworkUtils {
	/**
	 * 禁止实例化
	 */
	private NetworkUtils() {
		
	}
	
	/**
	 * 网络是否已连接<br>
	 * @param _context
	 * @return 已连接则为true，否则false
	 */
	public static boolean isAvaiable(Context _context) {
		boolean result = false;
		ConnectivityManager connManager = (ConnectivityManager) _context.
				getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo networkInfo = null;
			networkInfo = connManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				// isConnected checks for a usable connection, not merely that an interface is
				// present.
				result = networkInfo.isConnected();
			}
		}
		return result;
	}
}
