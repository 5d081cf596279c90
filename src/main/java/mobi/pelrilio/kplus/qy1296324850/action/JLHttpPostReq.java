/*
 * Sends HTTP POST requests with form parameters on a per-instance cached thread pool and delivers
 * the parsed result to the calling thread. handleReq runs callback.init, queues a SendRunnable and
 * keeps its Future for closeReq. Unlike the GET path there is no cache. When the context is a
 * BaseActivity, the cookie callback attaches stored cookies to the request and persists cookies
 * from the response. Failures become the same FAIL root/state/message JSON before parsing.
 */
package mobi.pelrilio.kplus.qy1296324850.action;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import mobi.pelrilio.kplus.baseframework.http.bean.OperateCookieCallback;
import mobi.pelrilio.kplus.baseframework.tools.HttpReqJsonData;
import mobi.pelrilio.kplus.baseframework.tools.LogUtils;
import mobi.pelrilio.kplus.baseframework.tools.StringUtils;
import mobi.pelrilio.kplus.qy1296324850.BaseActivity;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncPostHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.PostResponseRunnable;
import mobi.pelrilio.kplus.qy1296324850.bean.ResponseState;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 发起Post方式的Http请求
 */
public class JLHttpPostReq extends JLBaseRequest {
	private Context mContext = null;
	
	/** 线程池 */
	private ExecutorService mExecutorService = null;
	/**
	 * Only the latest submission is kept, so closeReq cancels only that request.
	 */
	private Future<?> mFuture = null;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 */
	private JLHttpPostReq(Context context){
		mContext = context;
		// Each instance made by getInstance gets its own cached pool.
		mExecutorService = Executors.newCachedThreadPool();
	}
	
	/**
	 * 获取实例
	 * @param context 上下文
	 * @return
	 */
	public static JLHttpPostReq getInstance(Context context){
		JLHttpPostReq Instance = new JLHttpPostReq(context);
		return Instance;
	}
	
	/**
	 * 关闭请求
	 */
	public void closeReq(){
		if(mFuture != null){
			mFuture.cancel(true);
		}
	}
	
	/**
	 * 获取线程池
	 * @return
	 */
	public ExecutorService getmExecutorService() {
		return mExecutorService;
	}

	/**
	 * 处理请求
	 * @param Url
	 * @param params
	 * @param callback
	 */
	public void handleReq(String Url, HashMap<String, String> params, AsyncPostHandleCallback callback){
		//初始化界面
		callback.init(mContext);
		
		//开启发送
		SendRunnable runnable = new SendRunnable(mContext, Url, params, callback);
		// callback.init has already run synchronously on the calling thread before the task is
		// queued.
		mFuture = mExecutorService.submit(runnable);
	}
	
	/**
	 * 发起请求
	 */
	private class SendRunnable implements Runnable{
		private static final String TAG = "mobi.pelrilio.kplus.qy1296324850.action.JLHttpPostReq.SendRunnable";
		private Context mContext = null;
		private HttpReqJsonData mHttpReq = null;
		private String mUrl = null;
		private HashMap<String, String> mParams = null;
		private AsyncPostHandleCallback mCallback = null;
		/**
		 * Bound to the Looper of the thread that calls handleReq, because the runnable is built
		 * there; results are posted back to that thread.
		 */
		private Handler mHandler = new Handler();
		
		/**
		 * 发起请求
		 * @param context 上下文
		 * @param url 请求地址
		 * @param params kv数组
		 * @param callback 回调方法
		 */
		public SendRunnable(Context context, String url, HashMap<String, String> params, AsyncPostHandleCallback callback){
			mContext = context;
			mHttpReq = new HttpReqJsonData(mContext);
			mUrl = url;
			mParams = params;
			mCallback = callback;
		}
		
		/**
		 * 线程执行内容
		 */
		@Override
		public void run() {
			String resultStr = "";
			try {
				resultStr = mHttpReq.postRequest(mUrl, mParams, new OperateCookieCallback() {
					
					// Saves the response's cookie store through the inherited persistentCookie;
					// this is skipped for a context that is not a BaseActivity.
					@Override
					public void responseCookieInterceptor(CookieStore cookieStore) {
						if (cookieStore != null) {
							if (mContext instanceof BaseActivity) {
								BaseActivity activity = (BaseActivity) mContext;
								persistentCookie(activity, cookieStore); //进行cookie的持久化
							}
						}
					}
					
					@Override
					public void requestCookieInterceptor(DefaultHttpClient defaultHttpClient) {
						if (defaultHttpClient != null) {
							if (mContext instanceof BaseActivity) {
								BaseActivity activity = (BaseActivity) mContext;
								setCookieStore(activity, defaultHttpClient); //为请求设置cookie
							}
						}
					}
				});
			} catch (Exception e) {
				resultStr = String.format("{\"root\":{\"state\":\"%s\",\"message\":\"%s\"}}", 
						ResponseState.FAIL.getValue(), JLCommonUtils.filterJsonKeywords(e.getMessage()));
				// The request object is aborted unless it already was; an abort that is not
				// supported is only logged.
				if (!mHttpReq.getmHttpReqObj().isAborted()) {
					try{
						mHttpReq.getmHttpReqObj().abort();
					}catch(UnsupportedOperationException uoee){
						LogUtils.printLogError(TAG, "The abort operation of HttpRequest is not supported!", uoee.getMessage());
					}
				}
			}
			
			// Bare sentinel words from the HTTP helper are wrapped into FAIL JSON so that
			// parseJson receives JSON text.
			if ("network_unvailable".equals(resultStr)) {
				resultStr = String.format("{\"root\":{\"state\":\"%s\",\"message\":\"%s\"}}", 
						ResponseState.FAIL.getValue(), resultStr);
			} 
			
			if ("request_error".equals(resultStr)) {
				resultStr = String.format("{\"root\":{\"state\":\"%s\",\"message\":\"%s\"}}", 
						ResponseState.FAIL.getValue(), resultStr);
			}
			
			// The text is parsed on the worker thread, so only the resulting object crosses to the
			// Handler's thread.
			Object result = StringUtils.parseJson(resultStr);
			mHandler.post(new PostResponseRunnable(mContext, result, mCallback)); //解析请求并进行回调
		}
		
	}
}
