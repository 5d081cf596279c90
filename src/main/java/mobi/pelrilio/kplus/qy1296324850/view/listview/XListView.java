/*
 * ListView with a pull-down refresh header and a load-more footer, both inflated from layouts and
 * added as non-selectable rows. Pulling while the top is visible grows the header content with the
 * drag. Releasing beyond one 60dp bar height sets mRefreshing, holds the header open and calls
 * onRefresh until stopRefresh. Load-more runs when the footer is tapped or a scroll reaches the
 * last row, only while enabled, not already loading and with a listener set, and it ends with
 * stopLoadMore.
 */
package mobi.pelrilio.kplus.qy1296324850.view.listview;

import mobi.pelrilio.kplus.qy1296324850.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private final View mHeaderContent, mHeaderProgress, mFooterContent, mFooterProgress, mFooterHint;
	private final TextView mHeaderHint, mHeaderTime;
	private final int mBarHeight, mSlop;
	/**
	 * Pull-to-refresh is on by default; load-more stays off until setPullLoadEnable(true) shows
	 * the footer.
	 */
	private boolean mPullRefresh = true, mPullLoad, mRefreshing, mLoading;
	private int mScrollState;
	/**
	 * -1 means no pull baseline has been recorded yet.
	 */
	private float mDownY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBarHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Null data and false keep the header row from being selected or clicked as a list item.
		addHeaderView(header, null, false);
		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(this);
		mFooterContent.setVisibility(GONE);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
		// Toggling also resets any load display that is still showing.
		stopLoadMore();
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderProgress.setVisibility(GONE);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(GONE);
		mFooterHint.setVisibility(VISIBLE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// The height is written only when it changes, because this runs on every move event.
		if (lp.height != height) {
			lp.height = height;
			mHeaderContent.setLayoutParams(lp);
		}
	}

	private void loadMore() {
		// These guards keep onLoadMore from being called again while a load is running.
		if (mPullLoad && !mLoading && mListener != null) {
			mLoading = true;
			mFooterProgress.setVisibility(VISIBLE);
			mFooterHint.setVisibility(GONE);
			mListener.onLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		loadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		// Reruns the end-of-list check with the current positions, because onScroll only loads
		// while the state is not idle.
		onScroll(view, getFirstVisiblePosition(), getChildCount(), getCount());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loading needs a non-idle scroll state. The end counts as reached once the last row, the
		// footer included, is visible.
		if (mScrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount)
			loadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// While the first visible row is past the header, the baseline follows the finger, so
			// a pull counts only from when the top is reached. The -1 check seeds it when no
			// ACTION_DOWN was seen.
			if (mDownY < 0 || getFirstVisiblePosition() > 0)
				mDownY = y;
			// The height is half the drag minus the touch slop: a 200px drag with a 16px slop
			// gives 84.
			int height = (int) (y - mDownY) / 2 - mSlop;
			if (mPullRefresh && !mRefreshing && height > 0) {
				setHeaderHeight(height);
				mHeaderHint.setText(height > mBarHeight ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				// Turning the event into a cancel keeps ListView from scrolling its rows while the
				// header is pulled.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			} else if (!mRefreshing)
				setHeaderHeight(0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			// A release beyond one bar height with a listener set starts a refresh; anything
			// shorter collapses the header unless a refresh is already running.
			if (!mRefreshing && mHeaderContent.getLayoutParams().height > mBarHeight && mListener != null) {
				mRefreshing = true;
				setHeaderHeight(mBarHeight);
				mHeaderProgress.setVisibility(VISIBLE);
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				mListener.onRefresh();
			} else if (!mRefreshing)
				setHeaderHeight(0);
			break;
		}
		// The event, possibly rewritten above, still goes to ListView for normal scrolling and
		// clicks.
		return super.onTouchEvent(ev);
	}
}
