/*
 * Implements FileUploadCallback without behaviour: getmHttpReqObj and upload both return null and
 * ignore their arguments, so callers receive neither a request object nor a result string.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import mobi.pelrilio.kplus.baseframework.bean.FileUploadCallback;
import mobi.pelrilio.kplus.baseframework.http.bean.OperateCookieCallback;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 文件上传类（返回xml数据）
 */
public class FileUploadOfXmlResponse implements FileUploadCallback {

	/**
	 * 获取当前上传文件的请求对象，用于统一管理请求对象
	 */
	@Override
	public HttpUriRequest getmHttpReqObj() {
		return null;
	}

	/**
	 * 上传文件（返回xml数据）
	 */
	@Override
	public String upload(File objFile, String txUrl, OperateCookieCallback handler)
			throws FileNotFoundException, IllegalArgumentException, IOException {
		return null;
	}

}
