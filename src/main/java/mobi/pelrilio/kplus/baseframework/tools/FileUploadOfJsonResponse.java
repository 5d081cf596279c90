/*
 * Uploads one local file as a streamed, chunked POST on the shared SingletonHttpClient and returns
 * the response body as a string. Each upload method checks connectivity first, lets the
 * OperateCookieCallback prepare the client before sending and read the cookie store after a 200
 * reply, and keeps the request in mHttpReqObj for getmHttpReqObj. upload turns exceptions into a
 * "request_error" result, while upload1 lets them propagate and adds temporary JSON and gzip
 * interceptors around its single request.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import mobi.pelrilio.kplus.baseframework.bean.FileUploadCallback;
import org.apache.http.client.entity.GzipDecompressingEntity;
import mobi.pelrilio.kplus.baseframework.http.bean.OperateCookieCallback;
import mobi.pelrilio.kplus.baseframework.http.bean.SingletonHttpClient;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 文件上传类（返回json数据）
 */
public class FileUploadOfJsonResponse implements FileUploadCallback {
	private static final String TAG = FileUploadOfJsonResponse.class.getName();
	/**
	 * Used only for the connectivity check before each upload.
	 */
	private Context mContext = null;
	/**
	 * 上传文件的请求对象，用于统一管理请求对象
	 */
	private HttpUriRequest mHttpReqObj = null;

	/**
	 * 构造函数（配置参数）
	 * 
	 * @param mContext
	 */
	public FileUploadOfJsonResponse(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * 获取当前上传文件的请求对象，用于统一管理请求对象
	 */
	@Override
	public HttpUriRequest getmHttpReqObj() {
		// Returns the request from the latest upload call, or null before any call; each call
		// replaces it.
		return mHttpReqObj;
	}
	
	/**
	 * 上传文件的实现（返回json数据）
	 */
	@Override
	public String upload(File objFile, String txUrl, OperateCookieCallback handler)
			throws FileNotFoundException, IllegalArgumentException, IOException {
		String txResult = "";
		
		try {
			// Results are the body on HTTP 200, "request_error" on any other status or any
			// Exception, and "network_unvailable" when NetworkUtils reports no connection.
			if (NetworkUtils.isAvaiable(mContext)) {
				DefaultHttpClient httpClient = SingletonHttpClient.getHttpClient();
				
				/* 拦截请求拦截器执行 */
				handler.requestCookieInterceptor(httpClient);
				
				InputStream objInputStream;
				InputStreamEntity objInputStreamEntity;
				// 读取本地文件到输入流  
				objInputStream = new FileInputStream(objFile);  
				// 把文件放到实体里  
				objInputStreamEntity = new InputStreamEntity(objInputStream, -1);  
				// The length -1 marks the size as unknown, so with chunking on, the body is
				// streamed without a Content-Length; the real size travels in the URL instead.
				objInputStreamEntity.setContentType("binary/octet-stream");  
				objInputStreamEntity.setChunked(true);
				
				// The size is appended with "&", so txUrl must already carry a query string:
				// "…/up?id=7" becomes "…/up?id=7&length=2048" for a 2048-byte file.
				mHttpReqObj = new HttpPost(String.format("%s&length=%s", txUrl, objFile.length()));
				if (mHttpReqObj instanceof HttpPost) {
					// 把实体置入到请求头里  
					((HttpPost) mHttpReqObj).setEntity(objInputStreamEntity);
				} 
				
				HttpResponse httpResponse = httpClient.execute(mHttpReqObj);
				if (HttpStatus.SC_OK == httpResponse.getStatusLine()
						.getStatusCode()) {
					InputStream is = httpResponse.getEntity().getContent();
					// The body is decoded as UTF-8. The logging, cookie callback and stream close
					// that follow have their exceptions swallowed, so the body is still returned.
					txResult = StringUtils.inputStreamToString(is, "UTF-8");
					
					try {
						LogUtils.printLog(TAG, "upload:result", txResult);
						
						/* 响应拦截器执行 */
						handler.responseCookieInterceptor(httpClient.getCookieStore());
						
						is.close();
						is = null;
					} catch (Exception e) {
						/* do nothing */
					}
				} else {
					txResult = "request_error";
					// On a non-200 reply the entity is consumed so the shared client's connection
					// is freed.
					if (null != httpResponse.getEntity())
						httpResponse.getEntity().consumeContent();
				}
			} else {
				txResult = "network_unvailable";
			}
		} catch (Exception e) {
			// Any Exception, including a missing file, becomes "request_error"; only Errors reach
			// the rethrow below.
			txResult = "request_error";
		} catch (Throwable e) {
			throw e;
		}
		
		return txResult;
	}
	
	/**
	 * Performs the same upload as upload but without the catch-all, so file, network and HTTP
	 * exceptions reach the caller.
	 */
	public String upload1(File objFile, String txUrl, OperateCookieCallback handler)
			throws FileNotFoundException, IllegalArgumentException, IOException {
		String txResult = "";
		if (NetworkUtils.isAvaiable(mContext)) {
			/* 拦截请求拦截器执行 */
			handler.requestCookieInterceptor(SingletonHttpClient.getHttpClient());
			
			InputStream objInputStream;
			InputStreamEntity objInputStreamEntity;
			// 读取本地文件到输入流  
			objInputStream = new FileInputStream(objFile);  
			// 把文件放到实体里  
			objInputStreamEntity = new InputStreamEntity(objInputStream, -1);  
			objInputStreamEntity.setContentType("binary/octet-stream");  
			objInputStreamEntity.setChunked(true);
			
			mHttpReqObj = new HttpPost(String.format("%s&length=%s", txUrl, objFile.length()));
			if (mHttpReqObj instanceof HttpPost) {
				// 把实体置入到请求头里  
				((HttpPost) mHttpReqObj).setEntity(objInputStreamEntity);
			} 
			
			/* 添加请求拦截器 */
			HttpRequestInterceptor objReqInterceptor = new HttpRequestInterceptor() {
				
				@Override
				public void process(final HttpRequest request, final HttpContext context)
						throws HttpException, IOException {
					// Forces Content-Type to text/json, replacing any existing value, and asks for
					// gzip unless Accept-Encoding is already set.
					if(request.containsHeader("Content-Type")) {
						request.setHeader("Content-Type", "text/json");
					} else {
						request.addHeader("Content-Type", "text/json");
					}
					
					if(!request.containsHeader("Accept-Encoding")) {
						request.addHeader("Accept-Encoding", "gzip");
					}
				}
				
			};
			SingletonHttpClient.getHttpClient().addRequestInterceptor(objReqInterceptor);
			/* 添加响应拦截器（gzip解压） */
			HttpResponseInterceptor objRespInterceptor =
					new HttpResponseInterceptor() {

						@Override
						public void process(HttpResponse response,
								HttpContext context) throws HttpException,
								IOException {
							final HttpEntity entity = response.getEntity();
							final Header encoding = entity.getContentEncoding();
							if (null != encoding) {
								HeaderElement[] codecs = encoding.getElements();
								for (HeaderElement codec : codecs) {
									// The first gzip element in the content encoding wraps the
									// entity in GzipDecompressingEntity, so later reads get plain
									// bytes.
									if (codec.getName().equalsIgnoreCase("gzip")) {
										response.setEntity(new GzipDecompressingEntity(
														entity));
										return;
									}
								}
							}
						}

					};
			SingletonHttpClient.getHttpClient().addResponseInterceptor(objRespInterceptor);
			HttpResponse httpResponse;
			try {
				httpResponse = SingletonHttpClient.getHttpClient().execute(mHttpReqObj);
			} finally {
				// Removal happens in finally, so the interceptors go away even if execute throws.
				// Because each anonymous class is distinct, removal by class drops only these two.
				// Decompression has already happened inside execute.
				SingletonHttpClient.getHttpClient().removeRequestInterceptorByClass(objReqInterceptor.getClass());
				SingletonHttpClient.getHttpClient().removeResponseInterceptorByClass(objRespInterceptor.getClass());
			}
			if (HttpStatus.SC_OK == httpResponse.getStatusLine()
					.getStatusCode()) {
				txResult = StringUtils.inputStreamToString(httpResponse.getEntity().getContent(), "UTF-8");
				LogUtils.printLog(TAG, "upload:result", txResult);
				
				/* 响应拦截器执行 */
				handler.responseCookieInterceptor(SingletonHttpClient.getHttpClient().getCookieStore());
			} else {
				// Non-200 replies become "request_error" without reading the entity.
				txResult = "request_error";
			}
		} else {
			txResult = "network_unvailable";
		}
		
		return txResult;
	}
}
