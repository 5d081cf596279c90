/*
 * Horizontal pager that lays its children side by side at full width and moves between them by
 * scrolling the group itself. The touch code intercepts a mostly horizontal drag past the touch
 * slop, follows the finger with scrollBy, and on release picks the previous, next or nearest page
 * from fling velocity and position. snapToScreen clamps the index, starts a Scroller that
 * computeScroll advances frame by frame, and reports a changed page to the PageListener.
 * mCurScreen is the page index shared by layout resizing and snapping.
 */
package mobi.pelrilio.kplus.qy1296324850.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollLayout extends ViewGroup {

	public interface PageListener {
		void page(int page);
	}

	private Scroller mScroller;
	/**
	 * One tracker serves the view's whole life and is cleared at each ACTION_DOWN.
	 */
	private VelocityTracker mVelocityTracker = VelocityTracker.obtain();
	private PageListener mPageListener;
	private int mCurScreen = 0;
	private int mTouchSlop, mMinFling;
	private float mLastX, mDownX, mDownY;
	private boolean mDragging;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFling = vc.getScaledMinimumFlingVelocity();
	}

	public void setPageListener(PageListener listener) {
		mPageListener = listener;
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured to exactly the group's own size, so every page fills the view.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Page i spans x from i*w to (i+1)*w: with width 480, page 2 runs from 960 to 1440.
			getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// After a resize, any running snap is stopped and the view jumps to the current page at
		// the new width, because old scroll offsets assume the old width.
		mScroller.forceFinished(true);
		scrollTo(mCurScreen * w, 0);
	}

	public void snapToScreen(int which) {
		// Out-of-range targets are clamped, so -1 becomes 0 and anything past the last child
		// becomes the last index.
		which = Math.max(0, Math.min(which, getChildCount() - 1));
		int dx = which * getWidth() - getScrollX();
		// The duration in ms equals the pixel distance, capped at 500, so short snaps end quickly.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 500));
		invalidate();
		// The listener fires only when the index changes, not when the view snaps back to the same
		// page.
		if (which != mCurScreen) {
			mCurScreen = which;
			if (mPageListener != null) {
				mPageListener.page(which);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's current x and asks for another frame until the
		// Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mVelocityTracker.clear();
			mVelocityTracker.addMovement(ev);
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			// A touch that lands during a snap is taken at once, so the user can catch the moving
			// pages.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			// Horizontal movement must exceed both the slop and the vertical movement, which
			// leaves vertical scrolling to the children.
			if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				// Resets the reference x so the first scrollBy does not jump by the slop distance.
				mLastX = ev.getX();
			}
			break;
		default:
			// Up, cancel and any other action end the drag.
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// The content moves with the finger by scrolling the opposite way: a finger moving
			// left by 20px scrolls right by 20.
			scrollBy((int) (mLastX - x), 0);
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float v = mVelocityTracker.getXVelocity();
			// A rightward fling (positive velocity) goes back a page only if the view already sits
			// left of the current page, and a leftward fling mirrors that. Otherwise the nearest
			// page wins by rounding: width 480 and scrollX 700 give (700+240)/480 = 1, and
			// Math.max avoids dividing by zero.
			if (v > mMinFling && getScrollX() < mCurScreen * getWidth()) {
				snapToScreen(mCurScreen - 1);
			} else if (v < -mMinFling && getScrollX() > mCurScreen * getWidth()) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
			}
			mDragging = false;
			break;
		}
		return true;
	}
}
