/*
 * Lazily builds one process-wide DefaultHttpClient on a pooled connection manager with up to 20
 * connections per route. closeConnection shuts the pool down and clears the field, so the next
 * getHttpClient call builds a new client; both methods lock the class.
 */
package mobi.pelrilio.kplus.baseframework.http.bean;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * 全局共享的HttpClient（线程安全的连接管理）
 */
public class SingletonHttpClient {
	private static DefaultHttpClient mHttpClient = null;

	public synchronized static DefaultHttpClient getHttpClient() {
		if (mHttpClient == null) {
			PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
			manager.setDefaultMaxPerRoute(20);
			mHttpClient = new DefaultHttpClient(manager);
		}
		return mHttpClient;
	}

	public synchronized static void closeConnection() {
		if (mHttpClient != null) {
			mHttpClient.getConnectionManager().shutdown();
			mHttpClient = null;
		}
	}
}
