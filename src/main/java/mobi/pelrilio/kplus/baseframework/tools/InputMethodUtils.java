package mobi.pelrilio.kplus.baseframework.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * @desc TODO(输入控件键盘工具类)
 */
public class InputMethodUtils {

	private InputMethodUtils() {
		// Utility class, not meant to be instantiated
	}

	/**
	 * Hide soft keyboard
	 */
	public static void hideSoftKeyboard(Context ctx, View view) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only while the input method is active. The view's window token
		// identifies which window to hide it from.
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Display soft keyboard
	 */
	public static void showSoftKeyboard(Context ctx, View view) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && imm.isActive()) {
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * @Title: toggleSoftKeyboard
	 * @Description: TODO(toggle soft keyboard)   
	 * @param ctx
	 */
	public static void toggleSoftKeyboard(Context ctx) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Toggling with SHOW_FORCED shows the keyboard if it is hidden and hides it if it is
			// shown.
			imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
		}
	}
}
