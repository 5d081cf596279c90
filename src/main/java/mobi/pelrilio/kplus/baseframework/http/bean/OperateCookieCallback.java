package mobi.pelrilio.kplus.baseframework.http.bean;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 自定义处理请求及响应状态的Cookie的处理方法接口
 */
public abstract class OperateCookieCallback {
	/**
	 * 自定义API内封装的请求cookie的方法接口，用于业务使用API
	 * 
	 * @param mHttpClient
	 *            HttpClient对象
	 */
	public abstract void requestCookieInterceptor(DefaultHttpClient mHttpClient);

	/**
	 * 自定义API内封装的对响应cookie的方法接口，用于业务使用API
	 * 
	 * @param mCookieStore
	 *            Cookie Store对象
	 */
	public void responseCookieInterceptor(CookieStore mCookieStore) {

	};
}
