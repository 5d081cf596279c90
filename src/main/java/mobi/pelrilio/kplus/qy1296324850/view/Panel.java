/*
 * Vertical LinearLayout that opens and closes a content child when its handle child is tapped,
 * sliding the content down from above or back up. onFinishInflate looks up both children by id, so
 * the inflated layout must contain panelContent and panelHandle; the content starts hidden.
 * setOpen stores the new state and runs the slide. After the duration, it sets the final
 * visibility and notifies the listener.
 */
package mobi.pelrilio.kplus.qy1296324850.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import mobi.pelrilio.kplus.qy1296324850.R;

public class Panel extends LinearLayout {

	public interface OnPanelListener {
		void onPanelClosed(Panel panel);

		void onPanelOpened(Panel panel);
	}

	private static final int DURATION = 300;

	private View mContent = null;
	private OnPanelListener mListener = null;
	private boolean mOpen = false;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContent = findViewById(R.id.panelContent);
		mContent.setVisibility(GONE);
		findViewById(R.id.panelHandle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(!mOpen, true);
			}
		});
	}

	public void setOnPanelListener(OnPanelListener listener) {
		mListener = listener;
	}

	public void setOpen(final boolean open, boolean animate) {
		// A call that asks for the current state does nothing, so the listener only hears about
		// real changes.
		if (open == mOpen) {
			return;
		}
		mOpen = open;
		// The content must be visible while it slides, even when closing; the end runnable hides
		// it afterwards.
		mContent.setVisibility(VISIBLE);
		Runnable end = new Runnable() {
			@Override
			public void run() {
				mContent.setVisibility(open ? VISIBLE : GONE);
				if (mListener != null) {
					if (open) {
						mListener.onPanelOpened(Panel.this);
					} else {
						mListener.onPanelClosed(Panel.this);
					}
				}
			}
		};
		if (animate) {
			Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, open ? -1 : 0, Animation.RELATIVE_TO_SELF, open ? 0 : -1);
			a.setDuration(DURATION);
			// When closing, fill-after holds the content at its slid-up end position until the
			// runnable sets it to GONE.
			a.setFillAfter(!open);
			mContent.startAnimation(a);
			// The end step is timed with postDelayed for the same 300 ms, not with an animation
			// listener.
			postDelayed(end, DURATION);
		} else {
			end.run();
		}
	}
}
