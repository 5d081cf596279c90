/*
 * Shows an animated drawable inside text and advances its frames on a Handler loop. The loop steps
 * one frame per frame duration and ends once nothing was drawn since the previous step. Drawing
 * the span marks it drawn and restarts an ended loop.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.style.DynamicDrawableSpan;

public class AnimatedImageSpan extends DynamicDrawableSpan {

	private Drawable mDrawable;

	private Handler mHandler;

	private Runnable mNextFrame;

	private boolean mDrawn = true;

	private boolean mStopped = false;

	public AnimatedImageSpan(Drawable dr) {
		mDrawable = dr;

		// 注册一个运行到不再绘制为止的Handler,draw时重新开始
		mHandler = new Handler();
		mHandler.post(mNextFrame = new Runnable() {
			@Override
			public void run() {
				// With no draw since the last step the loop ends here, and mStopped lets draw
				// repost it.
				if (!mDrawn) {
					mStopped = true;
					return;
				}
				mDrawn = false;
				((AnimatedGifDrawable) mDrawable).nextFrame();
				mHandler.postDelayed(this,
						((AnimatedGifDrawable) mDrawable).getFrameDuration());
			}
		});
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		mDrawn = true;
		if (mStopped) {
			mStopped = false;
			mHandler.post(mNextFrame);
		}
		Drawable b = getDrawable();
		canvas.save();
		// E.g. bottom 40 with frame bounds bottom 30 gives transY 10, aligning the image to the
		// line bottom.
		int transY = bottom - b.getBounds().bottom;
		if (mVerticalAlignment == ALIGN_BASELINE) {
			transY -= paint.getFontMetricsInt().descent;
		}
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}

	@Override
	public Drawable getDrawable() {
		return ((AnimatedGifDrawable) mDrawable).getDrawable();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		if (fm != null) {
			// Reserves the frame height above the baseline and nothing below.
			fm.ascent = -rect.bottom;
			fm.descent = 0;
			fm.top = fm.ascent;
			fm.bottom = 0;
		}
		return rect.right;
	}

}
