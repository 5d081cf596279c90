/*
 * Declares one hook that implementers run before the app exits.
 */
package mobi.pelrilio.kplus.baseframework.bean;

/**
 * 返回键双击执行回调接口
 */
public interface DoubleClickExitCallback {
	public void execBeforeExit();
}
