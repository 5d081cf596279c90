/*
 * String constants for HTTP handling: a UTF-8 charset name plus two error marker values.
 */
package mobi.pelrilio.kplus.baseframework.http.bean;

/**
 * @Description http请求常量类
 */
public class HttpReqConst {

	public static final String CHARSET = "UTF-8";
	/** 网络不可连接 */
	public static final String NETWORK_UNAVAIABLE = "network_unvailable";
	/** 请求错误代码 */
	public static final String REQUEST_ERROR = "request_error";

}
