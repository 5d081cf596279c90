package mobi.pelrilio.kplus.baseframework.bean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import mobi.pelrilio.kplus.baseframework.http.bean.OperateCookieCallback;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * @Description 文件上传回调方法集合
 */
public interface FileUploadCallback {
	
	/**
	 * 取得POST提交封装的请求对象
	 */
	public HttpUriRequest getmHttpReqObj();
	
	/**
	 * 使用HttpClient，以POST请求方式上传文件
	 * <b>上传SD卡图片到目标网址</b>
	 * 
	 * @param fileObj
	 *            待上传的文件对象
	 * @param URL
	 *            要上传文件到目标网址
	 * @param mCustomCookieCallback
	 *            cookie自定义回调方法接口
	 * 
	 * @return HTTP请求结果
	 * @throws FileNotFoundException
	 * @throws IllegalArgumentException
	 * @throws IOException
	 *             文件上传过程中可能抛出的IO异常
	 */
	public String upload(File fileObj, String URL,
			OperateCookieCallback mCustomCookieCallback)
			throws FileNotFoundException, IllegalArgumentException, IOException;
}
