/*
 * Runs HTTP GET and POST calls through the client held by SingletonHttpClient and returns the
 * response body as a string. Each call first checks NetworkUtils.isAvaiable, builds its request
 * into mHttpReqObj, and lets the cookie callback act on the client before executing. After a 200
 * response it reads the body as UTF-8 and passes the client's cookie store back to the callback.
 * Outcomes that are not exceptions come back as the sentinel strings "request_error" or
 * "network_unvailable" instead of being thrown, and POST bodies are the parameter map rendered as
 * a form element by parseMapToXmlStr.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import mobi.pelrilio.kplus.baseframework.bean.HttpReqCallback;
import mobi.pelrilio.kplus.baseframework.http.bean.OperateCookieCallback;
import mobi.pelrilio.kplus.baseframework.http.bean.SingletonHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

/**
 * @desc TODO(http请求JSON数据处理类)
 */
public class HttpReqJsonData implements HttpReqCallback {

    private static final String TAG = HttpReqJsonData.class.getName();
    private Context mContext = null;
    /**
     * Holds the request of the most recent getRequest or postRequest call; each call replaces it,
     * and getmHttpReqObj returns whatever is stored, null before any call.
     */
    private HttpUriRequest mHttpReqObj = null;

    public HttpReqJsonData(Context context) {
        this.mContext = context;
    }
    /**
     * @param strParams
     * @return String
     * @Title: parseMapToXmlStr
     * @Description: TODO(获取xml形式的String)
     */
    private String parseMapToXmlStr(HashMap<String, String> strParams) {
        // Returns an empty string when the map is null or empty, so a POST then carries an empty
        // body; element order follows HashMap iteration and is not fixed.
        StringBuilder sb = new StringBuilder("");
        if (null != strParams && !strParams.isEmpty()) {
            sb.append("<form>");
            Set<Map.Entry<String, String>> entrySet = strParams.entrySet();
            Iterator<Map.Entry<String, String>> iterator = null;
            if (null != entrySet) {
                iterator = entrySet.iterator();
                while (null != iterator && iterator.hasNext()) {
                    Map.Entry<String, String> mapEntry = iterator.next();
                    // 拆分值中的"]]>"，避免提前结束CDATA段
                    String value = String.valueOf(mapEntry.getValue()).replace("]]>", "]]]]><![CDATA[>");
                    sb.append(String.format("<%s>%s</%s>", mapEntry.getKey(), "<![CDATA[" + value + "]]>", mapEntry.getKey()));
                }
            }
            sb.append("</form>");
        }
        LogUtils.printLog(TAG, "parseMapToXmlStr", sb.toString());
        return sb.toString();
    }
    /*
     * (non-Javadoc)
     * @see mobi.pelrilio.kplus.baseframework.bean.HttpReqCallback#getRequest(java.lang.String, mobi.pelrilio.kplus.baseframework.http.bean.OperateCookieCallback)
     */
    public String getRequest(String requestUrl, OperateCookieCallback dynamicSwitchCookieCallback) throws IOException, ParseException {
        // Stays "request_error" when the status is anything but 200; exceptions from execute or
        // from reading the body propagate as IOException instead.
        String jsonStr = "request_error";
        if (NetworkUtils.isAvaiable(mContext)) {
            mHttpReqObj = new HttpGet(requestUrl);
            LogUtils.printLog(TAG, "getRequest:url", requestUrl);
            // The callback receives the shared client before execute so it can set cookies for
            // this request; it must not be null.
            dynamicSwitchCookieCallback.requestCookieInterceptor(SingletonHttpClient.getHttpClient());
            HttpResponse response = SingletonHttpClient.getHttpClient().execute(mHttpReqObj);
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                jsonStr = StringUtils.inputStreamToString(response.getEntity().getContent(), "UTF-8");
                LogUtils.printLog(TAG, "getRequest:result", jsonStr);
                dynamicSwitchCookieCallback.responseCookieInterceptor(SingletonHttpClient.getHttpClient().getCookieStore());
            } else if (null != response.getEntity()) {
                // Consuming the entity on a non-200 response releases the connection back to the
                // shared client; the response cookie hook is skipped in this case.
                response.getEntity().consumeContent();
            }
        } else {
            jsonStr = "network_unvailable";
        }
        return jsonStr;
    }
    /*
     * (non-Javadoc)
     * @see mobi.pelrilio.kplus.baseframework.bean.HttpReqCallback#getmHttpReqObj()
     */
    public HttpUriRequest getmHttpReqObj() {
        return mHttpReqObj;
    }
    /*
     * (non-Javadoc)
     * @see mobi.pelrilio.kplus.baseframework.bean.HttpReqCallback#postRequest(java.lang.String, java.util.HashMap, mobi.pelrilio.kplus.baseframework.http.bean.OperateCookieCallback)
     */
    public String postRequest(String requestUrl, HashMap<String, String> paramsList, OperateCookieCallback dynamicSwitchCookieCallback)
        throws IOException, ParseException {
        // Starts empty, but every path below overwrites it with the body or a sentinel.
        String jsonStr = "";
        if (NetworkUtils.isAvaiable(mContext)) {
            mHttpReqObj = new HttpPost(requestUrl);
            StringEntity entity = new StringEntity(parseMapToXmlStr(paramsList), "UTF-8");
            if (mHttpReqObj instanceof HttpPost)
                ((HttpPost) mHttpReqObj).setEntity(entity);
            LogUtils.printLog(TAG, "postRequest:url", requestUrl);
            dynamicSwitchCookieCallback.requestCookieInterceptor(SingletonHttpClient.getHttpClient());
            HttpResponse response = SingletonHttpClient.getHttpClient().execute(mHttpReqObj);
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                jsonStr = StringUtils.inputStreamToString(response.getEntity().getContent(), "UTF-8");
                LogUtils.printLog(TAG, "postRequest:result", jsonStr);
                dynamicSwitchCookieCallback.responseCookieInterceptor(SingletonHttpClient.getHttpClient().getCookieStore());
            } else {
                jsonStr = "request_error";
                if (null != response.getEntity())
                    response.getEntity().consumeContent();
            }
        } else {
            jsonStr = "network_unvailable";
        }
        return jsonStr;
    }
}
