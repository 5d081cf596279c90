/*
 * Thin layer over PullToRefreshView that exposes header refresh as a RefreshListener and
 * finishRefresh. It sets no footer listener itself, so it creates no footer bar.
 */
package mobi.pelrilio.kplus.qy1296324850.view;

import android.content.Context;
import android.util.AttributeSet;

public class RefreshableView extends PullToRefreshView {

	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRefreshListener(final RefreshListener listener) {
		setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Passes this subclass instance to the listener instead of the base-typed
				// argument.
				listener.onRefresh(RefreshableView.this);
			}
		});
	}

	public void finishRefresh() {
		onHeaderRefreshComplete();
	}
}
