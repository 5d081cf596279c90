/*
 * A Gallery that turns each fling into a single arrow-key step, so a swipe steps through items
 * through onKeyDown and does not scroll freely.
 */
package mobi.pelrilio.kplus.qy1296324850.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SingleGallery extends Gallery {

	public SingleGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SingleGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SingleGallery(Context context) {
		super(context);
	}

	/**
	 * 判断是否是向左滚动
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// 向左移动
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A finger moving right (end X greater than start X) maps to DPAD_LEFT. An equal or
		// smaller end X maps to DPAD_RIGHT.
		int kEvent;
		// 获取是移动轨迹向左还是向右
		if (isScrollingLeft(e1, e2)) {
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(kEvent, null);
		// The base onFling is never called, so no momentum scroll follows the key step.
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

}
