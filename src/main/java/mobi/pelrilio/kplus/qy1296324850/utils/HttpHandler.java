/*
 * Sends GET and POST requests with Apache HttpClient and returns a String rather than throwing: on
 * HTTP 200 this is the response body, and otherwise it is RESULT_FORMAT filled with a short
 * message. Each request first checks connectivity through CommonUtil.networkIsAvaiable with the
 * stored Context. It then builds a fresh DefaultHttpClient whose connect and read timeouts are
 * both TIME milliseconds. POST bodies come from parseXMLStr, which wraps the parameter map in a
 * from element, and the flag set by setEnableDebugMode only adds logging.
 */
package mobi.pelrilio.kplus.qy1296324850.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.LogUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * http业务处理
 */
public class HttpHandler {

	// 日志标签
	private static final String TAG = HttpHandler.class.getName();

	// 超时时间
	public static final int TIME = 20000;

	// 网络断开
	public static final String DISCONNECTION = "disconnected";

	// 请求超时信息
	public static final String TIMEOUT = "timeout";

	// 格式返回错误字符串
	public static final String RESULT_FORMAT = "<channel runtime=\"00.1718750\" allcount=\"1\" singlepage=\"10\" nowpage=\"1\" titlekey=\"\" limit=\"\"><item><systemMessage>%s</systemMessage></item></channel>";

	// 相关字符信息
	public static final String CHARSET = "UTF-8";

	// 开启调试模式
	private boolean mDebugMode = false;

	// 上下文对象
	private Context mContext = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public HttpHandler(Context context) {
		// The context is used only for the connectivity check made before each request.
		mContext = context;
	}

	/**
	 * 将HASHMAP参数转化为XML字符串
	 * 
	 * @param params
	 * @return String
	 */
	private String parseXMLStr(HashMap<String, String> params) {
		// Example: {id=7} gives <from><id>7</id></from>; keys and values are inserted verbatim, in
		// the HashMap's iteration order.
		StringBuilder paramStr = new StringBuilder("");
		try {
			// A null or empty map yields an empty string rather than an empty from element, so the
			// POST goes out with an empty body.
			if (params != null && !params.isEmpty()) {
				paramStr.append("<from>");
				for (Map.Entry<String, String> entry : params.entrySet()) {
					paramStr.append(String.format("<%s>%s</%s>",
							entry.getKey(), entry.getValue(), entry.getKey()));
				}
				paramStr.append("</from>");
			}

			if (mDebugMode) {
				LogUtils.printLog(TAG, "parseXMLStr", paramStr.toString());
			}

			return paramStr.toString();
		} catch (Exception e) {
			LogUtils.printLog(TAG, "parseXMLStr", e.getMessage());
			// A null here reaches the StringEntity constructor in httpPostRequest, whose exception
			// that method turns into an error result.
			return null;
		} finally {
			// Runs on every call and prints the built body to standard output, whatever mDebugMode
			// is set to.
			System.out.println(paramStr.toString());
		}
	}

	/**
	 * 请求一个get请求
	 * 
	 * @param url
	 */
	public String httpGetRequest(String url) {
		HttpGet request = null;
		String requestResultStr = "";
		try {
			// 无网络状态时
			if (!CommonUtil.networkIsAvaiable(mContext)) {
				// Offline, this returns the channel wrapper with systemMessage set to disconnected
				// and never creates a client.
				requestResultStr = String.format(RESULT_FORMAT, DISCONNECTION);
				if (mDebugMode) {
					LogUtils.printLog(TAG, "httpGetRequest", requestResultStr);
				}
				return requestResultStr;

			}

			request = new HttpGet(url);

			// 得到httpclient对象，我们这里需要一个支持超时的httpClient对象
			BasicHttpParams httpParameters = new BasicHttpParams();
			// Both the connect timeout and the socket read timeout are 20000 ms, so each phase can
			// stall for about 20 seconds before an exception ends up in the catch below.
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIME);
			HttpConnectionParams.setSoTimeout(httpParameters, TIME);
			// A new client is built per call, so no connection is shared between requests.
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpClient.execute(request);

			// 得到服务器端的反馈信息
			if (response.getStatusLine().getStatusCode() == 200) {

				// 得到字符串结果
				requestResultStr = EntityUtils.toString(response.getEntity(),
						CHARSET);
			} else {
				// Any status other than 200, such as 404 or 500, is reported with the same timeout
				// text.
				requestResultStr = String.format(RESULT_FORMAT, TIMEOUT);
			}

			if (mDebugMode) {
				LogUtils.printLog(TAG, "httpGetRequest", requestResultStr);
			}

		} catch (Exception e) {
			LogUtils.printLog(TAG, "httpGetRequest", e.getMessage());
			// The exception message becomes the systemMessage; a null message is formatted as the
			// text null.
			requestResultStr = String.format(RESULT_FORMAT, e.getMessage());
		} finally {
			// This releases the connection once the body has been read or the request has failed;
			// on the offline return the request is still null, so it is skipped.
			if (request != null && !request.isAborted()) {
				request.abort();
			}
		}

		return requestResultStr;
	}

	/**
	 * post请求业务
	 * 
	 * @param url
	 * @param params
	 * @return string
	 */
	public String httpPostRequest(String url, HashMap<String, String> params) {

		HttpPost request = null;
		String responseResultStr = "";

		try {

			// 无网络状态时
			if (!CommonUtil.networkIsAvaiable(mContext)) {
				responseResultStr = String.format(RESULT_FORMAT, DISCONNECTION);
				if (mDebugMode) {
					LogUtils.printLog(TAG, "httpPostRequest", responseResultStr);
				}
				return responseResultStr;

			}

			request = new HttpPost(url);

			// 设置请求实体以及参数
			StringEntity requestEntity = new StringEntity(parseXMLStr(params),
					CHARSET);
			// The body is the XML from parseXMLStr, encoded as UTF-8.
			request.setEntity(requestEntity);

			// 得到httpclient对象，我们这里需要一个支持超时的httpClient对象
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIME);
			HttpConnectionParams.setSoTimeout(httpParameters, TIME);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpClient.execute(request);

			// 得到服务器端的反馈信息
			if (response.getStatusLine().getStatusCode() == 200) {

				// 得到字符串结果
				responseResultStr = EntityUtils.toString(response.getEntity(),
						CHARSET);
			} else {
				// As in the GET path, any non-200 status is reported as timeout.
				responseResultStr = String.format(RESULT_FORMAT, TIMEOUT);
			}

			if (mDebugMode) {
				LogUtils.printLog(TAG, "httpPostRequest", responseResultStr);
			}

		} catch (Exception e) {
			LogUtils.printLog(TAG, "httpPostRequest", e.getMessage());
			responseResultStr = String.format(RESULT_FORMAT, e.getMessage());
		} finally {
			if (request != null && !request.isAborted()) {
				request.abort();
			}
		}

		return responseResultStr;
	}

	/**
	 * 设置调试模式
	 * 
	 * @param flag
	 *            是否开启
	 */
	public void setEnableDebugMode(boolean flag) {
		// The flag is read on each request, so a change takes effect on the next call.
		mDebugMode = flag;
	}
}
