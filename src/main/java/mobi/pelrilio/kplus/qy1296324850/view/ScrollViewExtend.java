/*
 * A vertical ScrollView that passes mostly sideways drags on to its children. Since the last
 * press, it adds up how far the finger has moved on X and on Y, and it stops intercepting while
 * the X total is larger.
 */
package mobi.pelrilio.kplus.qy1296324850.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView 拦截Touch
 * 
 */
public class ScrollViewExtend extends ScrollView {

	private float xDistance, yDistance, xLast, yLast;

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();

			// Each move adds the absolute step since the previous event. For example, moves of
			// (+5,-2) then (-4,+1) give xDistance 9 and yDistance 3, so this view returns false
			// and does not take the gesture.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;

			if (xDistance > yDistance) {
				return false;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}
	
	

}
