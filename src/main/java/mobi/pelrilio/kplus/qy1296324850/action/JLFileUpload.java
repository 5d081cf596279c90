/*
 * Uploads a file with FileUploadOfJsonResponse and returns the "root" object of the JSON reply as
 * a Map. Before the request goes out, the callback restores the cookies saved earlier, through the
 * inherited setCookieStore. Failures are turned into the same root/state/message shape with the
 * FAIL state, so callers read one format.
 */
package mobi.pelrilio.kplus.qy1296324850.action;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.http.bean.OperateCookieCallback;
import mobi.pelrilio.kplus.baseframework.tools.FileUploadOfJsonResponse;
import mobi.pelrilio.kplus.baseframework.tools.LogUtils;
import mobi.pelrilio.kplus.qy1296324850.BaseActivity;
import mobi.pelrilio.kplus.qy1296324850.bean.ResponseState;

import org.apache.http.impl.client.DefaultHttpClient;

public class JLFileUpload extends JLBaseRequest
{
	private static final String TAG = "action.JLFileUpload";
	
	private Context mContext = null;
	private FileUploadOfJsonResponse mFileUpload = null;
	
	public JLFileUpload(Context context)
	{
		this.mContext = context;
		this.mFileUpload = new FileUploadOfJsonResponse(this.mContext);
	}
	
	public Map<String, Object> upload(File paramFile, String paramString)
	{
		String str = null;
		try
		{
			// Cookies are restored only when the context is a BaseActivity, which owns the
			// preference store.
			str = this.mFileUpload.upload(paramFile, paramString, new OperateCookieCallback()
			{
				public void requestCookieInterceptor(DefaultHttpClient paramDefaultHttpClient)
				{
					if (paramDefaultHttpClient != null && mContext instanceof BaseActivity)
					{
						BaseActivity activity = (BaseActivity)mContext;
						setCookieStore(activity, paramDefaultHttpClient);
					}
				}
			});
		}
		catch (Exception e)
		{
			// The exception message is escaped so that quotes in it keep the JSON valid, and the
			// pending request is then aborted if it is still running.
			str = String.format("{\"root\":{\"state\":\"%s\",\"message\":\"%s\"}}", 
					ResponseState.FAIL.getValue(), JLCommonUtils.filterJsonKeywords(e.getMessage()));
			if (!this.mFileUpload.getmHttpReqObj().isAborted())
				try
				{
					this.mFileUpload.getmHttpReqObj().abort();
				}
				catch (UnsupportedOperationException localUnsupportedOperationException)
				{
					LogUtils.printLogError(TAG, 
							"The abort operation of HttpRequest is not supported!", 
							localUnsupportedOperationException.getMessage());
				}
		}
		
		// These sentinel strings are wrapped too, e.g. "request_error" becomes a root object with
		// the FAIL state and the message request_error.
		if ("network_unvailable".equals(str))
			str = String.format("{\"root\":{\"state\":\"%s\",\"message\":\"%s\"}}", 
					ResponseState.FAIL.getValue(), str);
		
		if ("request_error".equals(str))
			str = String.format("{\"root\":{\"state\":\"%s\",\"message\":\"%s\"}}", 
					ResponseState.FAIL.getValue(), str);
		
		Map result = null;
		if (!TextUtils.isEmpty(str))
		{
			Gson localGson = new Gson();
			result = (Map)localGson.fromJson(str, new TypeToken<Map<String, Object>>(){
        	}.getType());
			
			// An empty reply gives null; otherwise the caller gets the inner root map, not the
			// outer one.
			if (result != null && !result.isEmpty())
				return (Map)result.get("root");
		}
		return result;
	}
}
