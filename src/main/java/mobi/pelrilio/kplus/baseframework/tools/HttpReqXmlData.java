/*
 * Implements HttpReqCallback with methods that each return null at once, sending no request and
 * ignoring the URL, the parameters and the cookie callback, so callers receive no sentinel string
 * and must handle null themselves.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import java.io.IOException;
import java.util.HashMap;

import mobi.pelrilio.kplus.baseframework.bean.HttpReqCallback;
import mobi.pelrilio.kplus.baseframework.http.bean.OperateCookieCallback;

import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * @desc TODO(http请求XML数据处理类)
 */
public class HttpReqXmlData implements HttpReqCallback {

    /*
     * (non-Javadoc)
     * @see mobi.pelrilio.kplus.baseframework.bean.HttpReqCallback#getRequest(java.lang.String, mobi.pelrilio.kplus.baseframework.http.bean.OperateCookieCallback)
     */
    public String getRequest(String requestUrl, OperateCookieCallback dynamicSwitchCookieCallback) throws IOException, ParseException {
        // Returns null even when the network is down; nothing here checks NetworkUtils or touches
        // SingletonHttpClient.
        return null;
    }
    /*
     * (non-Javadoc)
     * @see mobi.pelrilio.kplus.baseframework.bean.HttpReqCallback#getmHttpReqObj()
     */
    public HttpUriRequest getmHttpReqObj() {
        return null;
    }
    /*
     * (non-Javadoc)
     * @see mobi.pelrilio.kplus.baseframework.bean.HttpReqCallback#postRequest(java.lang.String, java.util.HashMap, mobi.pelrilio.kplus.baseframework.http.bean.OperateCookieCallback)
     */
    public String postRequest(String requestUrl, HashMap<String, String> paramsList, OperateCookieCallback dynamicSwitchCookieCallback)
        throws IOException, ParseException {
        return null;
    }
}
