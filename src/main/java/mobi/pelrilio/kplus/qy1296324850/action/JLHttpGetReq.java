/*
 * Runs HTTP GET requests on a per-instance cached thread pool and posts the JSON text back through
 * a Handler. handleReq calls the callback's init, queues a runnable and keeps its Future for
 * closeReq. The cached variant builds a cache key (global value, apicode, pid, page index) from
 * the URL and reads the cache for INIT and PULL_UP. It goes to the network on PULL_DOWN or on a
 * cache miss, and stores successful non-empty pages. Errors are turned into a FAIL
 * root/state/message JSON string before posting.
 */
package mobi.pelrilio.kplus.qy1296324850.action;

import android.content.Context;
import android.database.SQLException;
import android.os.Handler;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.pelrilio.kplus.baseframework.http.bean.OperateCookieCallback;
import mobi.pelrilio.kplus.baseframework.tools.HttpReqJsonData;
import mobi.pelrilio.kplus.baseframework.tools.LogUtils;
import mobi.pelrilio.kplus.baseframework.tools.StringUtils;
import mobi.pelrilio.kplus.qy1296324850.BaseActivity;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.GetResponseRunnable;
import mobi.pelrilio.kplus.qy1296324850.bean.OperateType;
import mobi.pelrilio.kplus.qy1296324850.bean.ResponseState;
import mobi.pelrilio.kplus.qy1296324850.database.DataCacheEntity;
import mobi.pelrilio.kplus.qy1296324850.database.DataCacheUtils;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 发起Get方式的Http请求
 */
public class JLHttpGetReq extends JLBaseRequest {
	/**
	 * Passed to every runnable and to callback.init; a BaseActivity context also turns on cookie
	 * handling.
	 */
	private Context mContext = null;
	
	/** 线程池 */
	private ExecutorService mExecutorService = null;
	/**
	 * Only the latest submission is kept, so closeReq cancels that request and not earlier ones
	 * that are still running.
	 */
	private Future<?> mFuture = null;
	
	private JLHttpGetReq(Context context){
		mContext = context;
		// A cached pool starts threads on demand and reuses idle ones.
		mExecutorService = Executors.newCachedThreadPool();
	}
	
	/** 
	 * 获取apicode值
	 * @param urlStr
	 * @return
	 */
	private String getApicode(String urlStr){
		String result = "";
		
		if (!TextUtils.isEmpty(urlStr) && urlStr.contains("ver5")) {
			String apiStr = urlStr.substring(urlStr.lastIndexOf("ver5"));
			if (apiStr.contains("/")) {
				apiStr = apiStr.substring(apiStr.indexOf("/") + 1);
				if (apiStr.contains("/")) {
					apiStr = apiStr.substring(0, apiStr.indexOf("/"));
					result = apiStr;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 解析infolink
	 * @param content
	 * @return
	 */
	private String getInfoLink(String content){
		// Returns the digits of the first "i=<digits>", or "0" when there is none; e.g.
		// "a=1&i=345" gives "345", with the second pattern dropping the "i=".
		String result = "0";
		
		Pattern patternParam = null;
		Matcher matcherParam = null;
		Pattern patternLastSeg = null;
		Matcher matcherLastSeg = null;
		patternParam = Pattern.compile("i=\\d+");
		matcherParam = patternParam.matcher(content);
		
		if (matcherParam.find()) {
			patternLastSeg = Pattern.compile("\\d+");
			matcherLastSeg = patternLastSeg.matcher(matcherParam.group());
			
			if (matcherLastSeg.find()) {
				result = matcherLastSeg.group();
			}
		}
      
		return result;
	}
	
	/**
	 * 获取实例
	 * @param context 上下文
	 * @return
	 */
	public static JLHttpGetReq getInstance(Context context){
		JLHttpGetReq Instance = new JLHttpGetReq(context);
		return Instance;
	}
	
	/**
	 * 解析pid路由数据
	 * @param urlStr 传入url
	 * @return
	 */
	private String parseLinkFromUrl(String urlStr){
		// Splits the last path segment at "?". A numeric head is the pid; otherwise the i= value
		// is used. E.g. ".../list/123?count=20" gives "123", ".../a.html?i=77" gives "77", and a
		// segment without "?" gives "0".
		String result = "0";
		
		if (TextUtils.isEmpty(urlStr) || urlStr.equals("/") || !urlStr.contains("/")) {
			return result;
		} else {
			urlStr = urlStr.substring(urlStr.lastIndexOf("/") + 1);
		}
		
		String[] arrs = urlStr.split("\\?");
		if (arrs == null || arrs.length <= 1 || TextUtils.isEmpty(arrs[0])) {
			return result;
		} else {
			if (StringUtils.validInput(arrs[0], "^\\d+$")) { //信息id
				result = arrs[0];
			} else { //文章id
				result = getInfoLink(arrs[1]);
			}
		}
		return result;
	}
	
	/**
	 * 解析pageindex值
	 * @param urlStr 传入url
	 * @return
	 */
	private int parsePageIndexFromUrl(String urlStr){
		// Returns the first "page=<digits>" value, or 0 when there is none; "...&page=3" gives 3.
		// A digit run past the int range makes Integer.parseInt throw NumberFormatException.
		int result = 0;
		
		Pattern patternParam = null;
		Matcher matcherParam = null;
		Pattern patternLastSeg = null;
		Matcher matcherLastSeg = null;
		patternParam = Pattern.compile("page=\\d+");
		matcherParam = patternParam.matcher(urlStr);
		
		if (matcherParam.find()) {
			patternLastSeg = Pattern.compile("\\d+");
			matcherLastSeg = patternLastSeg.matcher(matcherParam.group());
			
			if (matcherLastSeg.find()) {
				int val = Integer.parseInt(matcherLastSeg.group());
				result = val;
			}
		}
		
		return result;
	}
	
	/**
	 * 关闭请求
	 */
	public void closeReq(){
		if(mFuture != null){
			// cancel(true) interrupts a started task, stops a queued one from running, and does
			// nothing once the task has finished.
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
	 * 处理缓存
	 * @param urlStr 请求地址
	 * @param globalValue 栏目global值
	 * @param oType 操作类型
	 * @param callback 回调方法
	 */
	public void handleReq(String urlStr, String globalValue, OperateType oType, AsyncGetHandleCallback callback){
		//初始化界面
		callback.init(mContext);
		
		//开启发送
		SendCacheRunnable runnable = new SendCacheRunnable(mContext, globalValue, urlStr, oType, callback);
		// callback.init has already run on the calling thread. The runnable built here binds its
		// Handler to that same thread.
		mFuture = mExecutorService.submit(runnable);
	}
	
	/**
	 * 处理请求
	 * @param urlStr
	 * @param callback
	 */
	public void handleReq(String urlStr, AsyncGetHandleCallback callback){
		//初始化界面
		callback.init(mContext);
		
		//开启发送
		SendRunnable runnable = new SendRunnable(mContext, urlStr, callback);
		mFuture = mExecutorService.submit(runnable);
	}
	
	/**
	 * 获取每页请求的信息条数
	 * @param urlStr 传入url
	 * @return
	 */
	public int parsePageCountFromUrl(String urlStr){
		// Defaults to 20 when there is no "count=<digits>"; "...&count=50" gives 50.
		int result = 20; //每页请求的信息条数
		
		Pattern patternParam = null;
		Matcher matcherParam = null;
		Pattern patternLastSeg = null;
		Matcher matcherLastSeg = null;
		patternParam = Pattern.compile("count=\\d+");
		matcherParam = patternParam.matcher(urlStr);
		
		if (matcherParam.find()) {
			patternLastSeg = Pattern.compile("\\d+");
			matcherLastSeg = patternLastSeg.matcher(matcherParam.group());
			
			if (matcherLastSeg.find()) {
				int val = Integer.parseInt(matcherLastSeg.group());
				result = val;
			}
		}
		
		return result;
	}
	
	/**
	 * 发起带缓存操作的请求
	 */
	private class SendCacheRunnable implements Runnable{
		private static final String TAG = "mobi.pelrilio.kplus.qy1296324850.action.JLHttpGetReq.SendCacheRunnable";
		private Context mContext = null;
		private HttpReqJsonData mHttpReq = null;
		private String mGid = null;
		private String mApicode = null;
		private String mPid = null;
		private int mPageIndex;
		private String mUrl = null;
		private OperateType mOType = null;
		private AsyncGetHandleCallback mCallback = null;
		/**
		 * new Handler() takes the Looper of the thread that builds this runnable, which is the
		 * handleReq caller. That thread therefore needs a Looper, and it receives the result.
		 */
		private Handler mHandler = new Handler();
		
		/**
		 * 发起请求
		 * @param context 上下文
		 * @param globalValue 栏目global值
		 * @param url 请求地址
		 * @param oType 操作类型
		 * @param callback 回调方法
		 */
		public SendCacheRunnable(Context context, String globalValue, String url, OperateType oType, AsyncGetHandleCallback callback){
			mContext = context;
			mHttpReq = new HttpReqJsonData(mContext);
			mGid = globalValue;
			mUrl = url;
			// The key parts are read before the page parameter is stripped below; otherwise the
			// page index would be lost.
			mPid = parseLinkFromUrl(mUrl);
			mPageIndex = parsePageIndexFromUrl(mUrl);
			mApicode = getApicode(mUrl);
			// Only "&page=N" is removed, because the page serves as a cache key and is not sent;
			// PULL_UP sends "&sid=" instead. A leading "?page=N" would stay.
			mUrl = mUrl.replaceAll("&page=\\d+", "");
			mOType = oType;
			mCallback = callback;
		}
		
		/**
		 * 线程执行内容
		 */
		@Override
		public void run() {
			String resultStr = "";
			// If the operation type is null or is none of INIT, PULL_UP or PULL_DOWN, this
			// non-empty failure skips the network branch and is posted as it is.
			resultStr = String.format("{\"root\":{\"state\":\"%s\",\"message\":\"%s\"}}", 
					ResponseState.FAIL.getValue(), "request_error");
			
			if(OperateType.INIT.equals(mOType)){ //初始化
				// INIT reads page index 0, whatever page the URL named.
				mPageIndex = 0;
				resultStr = DataCacheUtils.query(mGid, mApicode, mPid, mPageIndex);
			}else if (OperateType.PULL_UP.equals(mOType)) { //加载更多
				resultStr = DataCacheUtils.query(mGid, mApicode, mPid, mPageIndex);
			}
			
			//下拉刷新或缓存读取不到数据才发送
			if (OperateType.PULL_DOWN.equals(mOType) || TextUtils.isEmpty(resultStr)) {
				if (TextUtils.isEmpty(resultStr)) {
					
				}
				
				if (OperateType.PULL_UP.equals(mOType)) {
					// A last cached id of "981" appends "&sid=981"; an empty id leaves the URL
					// unchanged.
					String lastId = DataCacheUtils.queryLastId(mGid, mApicode, mPid);
					lastId = "".equals(lastId) ? "" : String.format("&sid=%s", lastId);
					mUrl = String.format("%s%s", mUrl, lastId);
				} 
				
				try {
					// Stored cookies are attached through the inherited setCookieStore, and only
					// for a BaseActivity context.
					resultStr = mHttpReq.getRequest(mUrl, new OperateCookieCallback() {
						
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
					// The request object is aborted unless it already was; an abort that the
					// request does not support is only logged.
					if (!mHttpReq.getmHttpReqObj().isAborted()) {
						try{
							mHttpReq.getmHttpReqObj().abort();
						}catch(UnsupportedOperationException uoee){
							LogUtils.printLogError(TAG, "The abort operation of HttpRequest is not supported!", uoee.getMessage());
						}
					}
				}
				
				// The HTTP helper can return these bare words instead of JSON; wrapping them gives
				// the FAIL shape that JLHttpGetResEntity and the callback read.
				if ("network_unvailable".equals(resultStr)) {
					resultStr = String.format("{\"root\":{\"state\":\"%s\",\"message\":\"%s\"}}", 
							ResponseState.FAIL.getValue(), resultStr);
				} 
				
				if ("request_error".equals(resultStr)) {
					resultStr = String.format("{\"root\":{\"state\":\"%s\",\"message\":\"%s\"}}", 
							ResponseState.FAIL.getValue(), resultStr);
				}
				
				JLHttpGetResEntity entity = new JLHttpGetResEntity(resultStr);
				// canCache needs a non-FAIL state and a non-empty message.item array, so failures
				// and empty pages are not stored.
				if (entity.canCache()) {
					try {
						// INIT and PULL_DOWN call DataCacheUtils.delete for this gid/apicode/pid
						// before inserting; PULL_UP only inserts.
						if (OperateType.INIT.equals(mOType) || OperateType.PULL_DOWN.equals(mOType)) {
							DataCacheUtils.delete(mGid, mApicode, mPid);
						}
						DataCacheUtils.insert(new DataCacheEntity(mGid, mApicode, mPid, resultStr));
					}catch(SQLException sqle){
						LogUtils.printLog(TAG, "run:cacheData", sqle.getMessage());
					}
				}
			}
			
			// Cache text, network text and failure text all go the same way, to
			// GetResponseRunnable on the Handler's thread.
			mHandler.post(new GetResponseRunnable(mContext, resultStr, mCallback)); //解析请求并进行回调
		}
	}
	
	/**
	 * 发起请求
	 */
	private class SendRunnable implements Runnable{
		private static final String TAG = "mobi.pelrilio.kplus.qy1296324850.action.JLHttpGetReq.SendRunnable";
		private Context mContext = null;
		private HttpReqJsonData mHttpReq = null;
		private String mUrl = null;
		private AsyncGetHandleCallback mCallback = null;
		private Handler mHandler = new Handler();
		
		/**
		 * 发起请求
		 * @param context 上下文
		 * @param url 请求地址
		 * @param callback 回调方法
		 */
		public SendRunnable(Context context, String url, AsyncGetHandleCallback callback){
			mContext = context;
			mHttpReq = new HttpReqJsonData(mContext);
			mUrl = url;
			mCallback = callback;
		}
		
		/**
		 * 线程执行内容
		 */
		@Override
		public void run() {
			String resultStr = "";
			try {
				resultStr = mHttpReq.getRequest(mUrl, new OperateCookieCallback() {
					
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
				if (!mHttpReq.getmHttpReqObj().isAborted()) {
					try{
						mHttpReq.getmHttpReqObj().abort();
					}catch(UnsupportedOperationException uoee){
						LogUtils.printLogError(TAG, "The abort operation of HttpRequest is not supported!", uoee.getMessage());
					}
				}
			}
			
			// Same wrapping as the cached path; this runnable never reads or writes the cache.
			if ("network_unvailable".equals(resultStr)) {
				resultStr = String.format("{\"root\":{\"state\":\"%s\",\"message\":\"%s\"}}", 
						ResponseState.FAIL.getValue(), resultStr);
			} 
			
			if ("request_error".equals(resultStr)) {
				resultStr = String.format("{\"root\":{\"state\":\"%s\",\"message\":\"%s\"}}", 
						ResponseState.FAIL.getValue(), resultStr);
			}
			
			mHandler.post(new GetResponseRunnable(mContext, resultStr, mCallback)); //解析请求并进行回调
		}
	}
}
