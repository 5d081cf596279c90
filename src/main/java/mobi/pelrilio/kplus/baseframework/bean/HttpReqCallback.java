package mobi.pelrilio.kplus.baseframework.bean;

import java.io.IOException;
import java.util.HashMap;

import mobi.pelrilio.kplus.baseframework.http.bean.OperateCookieCallback;

import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * @Description http请求回调方法集合
 */
public interface HttpReqCallback {
	
	/**
	 * 取得GET提交封装的请求对象
	 */
	public HttpUriRequest getmHttpReqObj();
	
	/**
	 * 使用HttpClient，以GET方式请求页面
	 * 
	 * @param url
	 *            待GET的目标网址
	 * @param mCustomCookieCallback
	 *            客户自定义Cookie处理接口
	 * 
	 * @return HTTP请求结果
	 * @throws ParseException
	 *             org.apache.http.ParseException
	 * @throws IOException
	 *             IO Exception
	 */
	public String getRequest(final String url,
			OperateCookieCallback mCustomCookieCallback) throws IOException,
			ParseException;

	/**
	 * 使用HttpClient，以POST方式请求页面
	 * 
	 * @param url
	 *            待POST的目标网址
	 * @param loginParams
	 *            参数Map
	 * @param mCustomCookieCallback
	 *            客户自定义Cookie处理接口
	 * 
	 * @return HTTP请求结果
	 * @throws ParseException
	 *             org.apache.http.ParseException
	 * @throws IOException
	 *             IOException
	 */
	public String postRequest(String url, HashMap<String, String> loginParams,
			OperateCookieCallback mCustomCookieCallback) throws IOException,
			ParseException;
}
