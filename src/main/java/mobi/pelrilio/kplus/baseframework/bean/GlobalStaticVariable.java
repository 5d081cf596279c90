/*
 * Holds one public static CookieStore shared process-wide, which stays null until some caller
 * assigns it.
 */
package mobi.pelrilio.kplus.baseframework.bean;

import org.apache.http.client.CookieStore;

/**
 * @Description 全局静态变量类
 */
public class GlobalStaticVariable {

	/** Cookie Store,静态变量(直接访问) */
	public static CookieStore mCookieStore = null;
	/**
	 * 限制实例化对象:全局静态变量类
	 * 
	 */
	private GlobalStaticVariable() {
		super();
	}
}
