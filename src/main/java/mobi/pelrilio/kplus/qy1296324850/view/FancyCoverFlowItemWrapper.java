/*
 * ViewGroup that takes the measured size of its first child and places that child at its own
 * top-left corner; with no child it measures 0 by 0. Children after the first are neither measured
 * nor laid out. The position argument is not stored.
 */
package mobi.pelrilio.kplus.qy1296324850.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class FancyCoverFlowItemWrapper extends ViewGroup {

	public FancyCoverFlowItemWrapper(Context context, int position) {
		super(context);
	}

	// FancyCoverFlow draws no reflections, so these keep nothing
	public void setReflectionEnabled(boolean enabled) {
	}

	public void setReflectionGap(int gap) {
	}

	public void setReflectionRatio(float ratio) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View child = getChildAt(0);
		if (child == null) {
			setMeasuredDimension(0, 0);
			return;
		}
		measureChild(child, widthMeasureSpec, heightMeasureSpec);
		// The wrapper's size is exactly the child's measured size, with no padding added.
		setMeasuredDimension(child.getMeasuredWidth(), child.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = getChildAt(0);
		if (child != null) {
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}
}
