/*
 * Keeps one process-wide stack of weakly held components. popAllComponent drains it newest first,
 * finishing each Activity and stopping each Service; cleared references and other types are simply
 * discarded.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import android.app.Activity;
import android.app.Service;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * 运行中的Activity/Service栈
 */
public class ComponentsManager {
	private static final ComponentsManager mInstance = new ComponentsManager();
	private final Stack<WeakReference<Object>> mComponents = new Stack<WeakReference<Object>>();

	public static ComponentsManager getComponentManager() {
		return mInstance;
	}

	public void pushComponent(Object component) {
		// A weak reference lets a pushed component be garbage-collected without being removed
		// here.
		mComponents.push(new WeakReference<Object>(component));
	}

	public void popAllComponent() {
		while (!mComponents.isEmpty()) {
			Object component = mComponents.pop().get();
			if (component instanceof Activity) {
				((Activity) component).finish();
			} else if (component instanceof Service) {
				((Service) component).stopSelf();
			}
		}
	}
}
