/*
 * Vertical LinearLayout that adds pull-to-refresh above, and optionally pull-to-load below, the
 * content view at child index 1, which comes right after the header added in the constructor. The
 * header sits out of sight on a negative top margin equal to its height. A drag shifts that margin
 * by half the finger distance. Releasing beyond one bar height marks the view busy, parks the bar
 * in view and calls the listener. The footer bar exists only once a footer listener is set.
 * Callers end the work with onHeaderRefreshComplete or onFooterRefreshComplete, which clear the
 * busy flag and tuck the header away again.
 */
package mobi.pelrilio.kplus.qy1296324850.view;

import mobi.pelrilio.kplus.qy1296324850.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;
	private final LinearLayout mHeader;
	private LinearLayout mFooter;
	private final int mBarHeight, mSlop;
	private String mTime;
	private float mDownY;
	private int mPull;
	private boolean mBusy;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The bar height is 60dp in pixels. It is both the bar's height and the offset a pull must
		// pass to trigger.
		mBarHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = newBar();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		// A negative top margin equal to the bar height keeps the header just above the visible
		// area.
		lp.topMargin = -mBarHeight;
		addView(mHeader, lp);
		show(mHeader, R.string.pull_to_refresh_pull_label, false);
	}

	private LinearLayout newBar() {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setGravity(Gravity.CENTER);
		ProgressBar progress = new ProgressBar(getContext());
		progress.setVisibility(GONE);
		// Bar children are fixed by position, index 0 the spinner and index 1 the label, and show
		// relies on that order.
		bar.addView(progress, new LayoutParams(mBarHeight / 2, mBarHeight / 2));
		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER);
		bar.addView(text);
		return bar;
	}

	/**
	 * Sets the spinner's visibility and the label text; only the header appends the refresh time
	 * on a second line.
	 */
	private void show(LinearLayout bar, int textId, boolean busy) {
		bar.getChildAt(0).setVisibility(busy ? VISIBLE : GONE);
		String text = getContext().getString(textId);
		((TextView) bar.getChildAt(1)).setText(bar == mHeader && mTime != null ? text + "\n" + mTime : text);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mFooterListener = listener;
		// Only the first listener creates the footer, which lands after the content. Later calls
		// just replace the listener.
		if (mFooter == null) {
			mFooter = newBar();
			addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
			show(mFooter, R.string.pull_to_refresh_footer_pull_label, false);
		}
	}

	public void onHeaderRefreshComplete() {
		mBusy = false;
		setOffset(0);
		show(mHeader, R.string.pull_to_refresh_pull_label, false);
	}

	public void onFooterRefreshComplete() {
		// Footer completion reuses header completion, because both pull directions move the
		// header's margin.
		onHeaderRefreshComplete();
		if (mFooter != null)
			show(mFooter, R.string.pull_to_refresh_footer_pull_label, false);
	}

	public void setRefreshTime(String time) {
		mTime = time;
		// While busy, the refreshing label stays; the new time appears at the next reset.
		if (!mBusy)
			show(mHeader, R.string.pull_to_refresh_pull_label, false);
	}

	private void setOffset(int offset) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		// Offset 0 hides the header, a positive offset reveals it from above, and a negative
		// offset pushes the content up to reveal the footer.
		lp.topMargin = offset - mBarHeight;
		mHeader.setLayoutParams(lp);
	}

	/**
	 * The check recurses through the children, so a nested scrollable child blocks the pull until
	 * it reaches its end.
	 */
	private static boolean canScroll(View v, int direction) {
		if (v.canScrollVertically(direction))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (canScroll(((ViewGroup) v).getChildAt(i), direction))
					return true;
		return false;
	}

	private boolean startPull(float dy) {
		mPull = 0;
		// No new pull starts while a refresh is running or before the content child exists.
		if (mBusy || getChildCount() < 2)
			return false;
		// A downward drag past the slop, with the content at its top, starts a header pull. An
		// upward drag with the content at its bottom starts a footer pull, and only if that pull
		// has a listener.
		if (dy > mSlop && mHeaderListener != null && !canScroll(getChildAt(1), -1))
			mPull = 1;
		else if (dy < -mSlop && mFooterListener != null && !canScroll(getChildAt(1), 1))
			mPull = -1;
		return mPull != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When a move starts a pull, returning true takes the gesture from the content, and the
		// rest of it arrives in onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPull = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE)
			return startPull(ev.getY() - mDownY);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPull == 0 && !startPull(dy))
				break;
			// The offset is half the finger distance, clamped to the pull's direction: a 300px
			// drag down on a header pull gives 150, and dragging back above the start point gives
			// 0.
			int offset = (int) (mPull > 0 ? Math.max(dy, 0) : Math.min(dy, 0)) / 2;
			setOffset(offset);
			// Past one bar height the label switches to release; at density 2 that is 120px of
			// offset, or 240px of drag.
			boolean ready = Math.abs(offset) > mBarHeight;
			if (mPull > 0)
				show(mHeader, ready ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label, false);
			else
				show(mFooter, ready ? R.string.pull_to_refresh_footer_release_label : R.string.pull_to_refresh_footer_pull_label, false);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
			// topMargin plus the bar height gives back the current offset; releasing beyond one
			// bar height triggers the refresh, and a shorter pull springs back unless a refresh is
			// already running.
			if (mPull != 0 && Math.abs(lp.topMargin + mBarHeight) > mBarHeight) {
				mBusy = true;
				// Parks the revealed bar fully in view while the refresh runs.
				setOffset(mPull * mBarHeight);
				if (mPull > 0) {
					show(mHeader, R.string.pull_to_refresh_refreshing_label, true);
					mHeaderListener.onHeaderRefresh(this);
				} else {
					show(mFooter, R.string.pull_to_refresh_footer_refreshing_label, true);
					mFooterListener.onFooterRefresh(this);
				}
			} else if (!mBusy)
				setOffset(0);
			mPull = 0;
			break;
		}
		// Always returns true, so the view keeps receiving the rest of the gesture.
		return true;
	}
}
