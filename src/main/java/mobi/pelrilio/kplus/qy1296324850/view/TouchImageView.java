/*
 * ImageView with pinch zoom, double-tap zoom and drag panning through its own image matrix.
 * Whenever the drawable or the size changes, fit resets the matrix to show the whole image centred
 * and sets mScale back to 1. zoom scales relative to that fit, kept between 1 and 4. move applies
 * a translation, then corrects it so the image is centred on an axis it does not fill and leaves
 * no gap on an axis it overfills. canScrollHorizontally reports whether the image reaches past the
 * left or right edge.
 */
package mobi.pelrilio.kplus.qy1296324850.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

	private Matrix mMatrix = new Matrix();
	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With the MATRIX scale type, the view draws through whatever matrix setImageMatrix
		// supplies.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A single tap becomes a normal click only once a double tap is ruled out.
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Double tap toggles: when zoomed, the factor 1/mScale returns to scale 1,
				// otherwise the image doubles, centred on the tap.
				zoom(mScale > 1f ? 1f / mScale : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Scroll distances are the old position minus the new one, so they are negated to
				// move the image with the finger.
				move(-dx, -dy);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private boolean hasImage() {
		Drawable d = getDrawable();
		// Guards every matrix calculation against a view not yet sized and against drawables with
		// no intrinsic size.
		return getWidth() > 0 && d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0;
	}

	private RectF imageRect() {
		RectF r = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		// Maps the drawable's bounds through the current matrix to get the image's rectangle in
		// view coordinates.
		mMatrix.mapRect(r);
		return r;
	}

	private void fit() {
		if (hasImage()) {
			mMatrix.reset();
			// Right after the reset, imageRect is the raw drawable size, so this maps the image to
			// fit centred in the view.
			mMatrix.setRectToRect(imageRect(), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
			mScale = 1f;
			setImageMatrix(mMatrix);
		}
	}

	private void zoom(float factor, float fx, float fy) {
		// The target scale is clamped to 1..4, and the matrix is scaled by the ratio: a pinch
		// factor of 3 at scale 2 ends at 4, applying only 2.
		float s = Math.max(1f, Math.min(4f, mScale * factor));
		mMatrix.postScale(s / mScale, s / mScale, fx, fy);
		mScale = s;
		// move(0, 0) reapplies the edge correction after scaling about the focal point.
		move(0, 0);
	}

	private void move(float dx, float dy) {
		if (!hasImage()) {
			return;
		}
		mMatrix.postTranslate(dx, dy);
		RectF r = imageRect();
		mMatrix.postTranslate(fix(r.left, r.right, getWidth()), fix(r.top, r.bottom, getHeight()));
		setImageMatrix(mMatrix);
	}

	private static float fix(float start, float end, int size) {
		if (end - start <= size) {
			// An image no larger than the view on this axis is centred: a span of 100..300 in a
			// 500px view shifts by (500-300-100)/2 = 50, ending at 150..350.
			return (size - end - start) / 2;
		}
		// A larger image may not show a gap: a positive start is pulled back to 0, an end short of
		// the edge is pushed out to it, and otherwise nothing moves.
		return start > 0 ? -start : end < size ? size - end : 0;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (!hasImage()) {
			return false;
		}
		RectF r = imageRect();
		// The one-pixel margin absorbs rounding, so a fitted image reports no room to scroll.
		return direction > 0 ? r.right > getWidth() + 1 : r.left < -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first. Tap, double-tap and scroll handling is
		// skipped while a pinch is in progress, so a pinch does not also pan.
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
