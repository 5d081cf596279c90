/*
 * Draws the current frame of an AnimatedGifDrawable inside text, and every access casts the held
 * drawable to that type. A Handler on the constructing thread's looper advances the frame, then
 * reposts itself after that frame's duration, with no end.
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

	public AnimatedImageSpan(Drawable dr) {
		mDrawable = dr;

		// 注册一个一直运行的Handler
		final Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				((AnimatedGifDrawable) mDrawable).nextFrame();
				mHandler.postDelayed(this,
						((AnimatedGifDrawable) mDrawable).getFrameDuration());
			}
		});
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();
		// Sits the frame's bottom on the line bottom; baseline alignment lifts it by the font
		// descent.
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
			// The frame's full height goes above the baseline with no descent, so the line grows
			// to fit it.
			fm.ascent = -rect.bottom;
			fm.descent = 0;
			fm.top = fm.ascent;
			fm.bottom = 0;
		}
		return rect.right;
	}

}
