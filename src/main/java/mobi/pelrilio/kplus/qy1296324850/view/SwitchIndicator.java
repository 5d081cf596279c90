/*
 * Page indicator that draws mTotal dots in a centred row. The dot at mCurrent uses the selected
 * drawable and the rest use the common one. Each dot is 8dp square inside a 16dp slot, so the
 * wanted size is total times 16dp wide by 16dp high.
 */
package mobi.pelrilio.kplus.qy1296324850.view;

import mobi.pelrilio.kplus.qy1296324850.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class SwitchIndicator extends View {

	private Drawable mCommonIco, mSelectIco;
	private int mTotal, mCurrent;
	private final int mDot;

	public SwitchIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCommonIco = getResources().getDrawable(R.drawable.indicator_n);
		mSelectIco = getResources().getDrawable(R.drawable.indicator_s);
		mDot = (int) (8 * getResources().getDisplayMetrics().density);
	}

	public void setTotal(int total) {
		mTotal = total;
		// The count changes the wanted width, so layout is requested as well as a redraw.
		requestLayout();
		invalidate();
	}

	public void setCurrentIndex(int index) {
		mCurrent = index;
		invalidate();
	}

	public void setmCommonIcoAndmSelectIco(Drawable commonIco, Drawable selectIco) {
		// A null argument keeps the current drawable for that state.
		if (commonIco != null)
			mCommonIco = commonIco;
		if (selectIco != null)
			mSelectIco = selectIco;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(mTotal * mDot * 2, widthMeasureSpec), resolveSize(mDot * 2, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Centres the row, then adds half a dot so each dot sits in the middle of its slot.
		// Example: 3 dots of 8px in a 100px view start at (100-48)/2 + 4 = 30, then 46 and 62. An
		// index outside 0..mTotal-1 leaves every dot unselected.
		int left = (getWidth() - mTotal * mDot * 2) / 2 + mDot / 2;
		int top = (getHeight() - mDot) / 2;
		for (int i = 0; i < mTotal; i++) {
			Drawable d = i == mCurrent ? mSelectIco : mCommonIco;
			d.setBounds(left, top, left + mDot, top + mDot);
			d.draw(canvas);
			left += mDot * 2;
		}
	}
}
