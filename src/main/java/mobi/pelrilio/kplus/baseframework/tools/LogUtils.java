package mobi.pelrilio.kplus.baseframework.tools;

import android.util.Log;

/**
 * @desc TODO(日志处理类)
 */
public class LogUtils {

	private LogUtils() {
	}
	
	/**
	 * @Title: printLog
	 * @Description: TODO(日志打印处理)
	 * @param className 类名
	 * @param methodName 方法名
	 * @param content  日志内容
	 */
	public static void printLog(String className,String methodName,String content){
		// The message is dropped silently if any argument is null. It goes to standard output, not
		// to the Android log used by printLogError.
		if(className!=null&&methodName!=null&&content!=null){
			System.out.println(String.format("%s:%s---->%s", className,methodName,content));
		}
	}
	
	/**
	 * @Title: printLogError
	 * @Description: TODO(错误日志打印处理)
	 * @param className 类名
	 * @param methodName 方法名
	 * @param content  日志内容
	 */
	public static void printLogError(String className,String methodName,String content){
		if(className!=null&&methodName!=null&&content!=null){
			Log.e(className, String.format("%s:%s", methodName,content));
		}
	}
}
