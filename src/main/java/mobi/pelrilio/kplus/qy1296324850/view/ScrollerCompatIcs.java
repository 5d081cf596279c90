package mobi.pelrilio.kplus.qy1296324850.view;

import android.annotation.TargetApi;
import android.widget.Scroller;

/**
 * 
 * 获取Scroller当前Velocity
 * 
 */
class ScrollerCompatIcs {

	/**
	 * Returns the current velocity. The initial value of this field is the
	 * velocity of the original start() method call. The value of this field is
	 * adjusted for fling/spline operations invoked by
	 * notifyHorizontalEdgeReached/notifyVerticalEdgeReached.
	 */
	@TargetApi(14)
	public static float getCurrVelocity(Scroller scroller) {
		return scroller.getCurrVelocity();
	}

}
