/*
 * Gallery that tilts, shrinks and fades each child according to how far the child's centre lies
 * from the gallery's centre. The constructor switches on static transformations, so the framework
 * calls getChildStaticTransformation for every child while drawing. That method builds each
 * child's matrix and alpha with one shared Camera. The reflection getters report no reflection at
 * all.
 */
package mobi.pelrilio.kplus.qy1296324850.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class FancyCoverFlow extends Gallery {

	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(int w, int h) {
			super(w, h);
		}
	}

	private static final float UNSELECTED_ALPHA = 0.5f;
	private static final float UNSELECTED_SCALE = 0.75f;
	private static final int MAX_ROTATION = 45;

	private Camera mCamera = new Camera();

	public FancyCoverFlow(Context context) {
		this(context, null);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this flag the framework never calls getChildStaticTransformation, so the
		// children would draw flat.
		setStaticTransformationsEnabled(true);
	}

	// no reflections are drawn
	public boolean isReflectionEnabled() {
		return false;
	}

	public int getReflectionGap() {
		return 0;
	}

	public float getReflectionRatio() {
		return 0f;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int w = child.getWidth();
		// Gallery centre minus child centre, measured in child widths: in a 600-wide gallery, a
		// child 200 wide at left 100 gives (300-100-100)/200 = 0.5. The result is then clamped to
		// -1..1, and Math.max avoids dividing by a zero width.
		float effect = (getWidth() / 2f - child.getLeft() - w / 2f) / Math.max(w, 1);
		effect = Math.max(-1f, Math.min(1f, effect));
		float e = Math.abs(effect);
		// Centred (e=0), scale and alpha are both 1; at the clamp (e=1), scale is 0.75 and alpha
		// is 0.5.
		float scale = 1f - e * (1f - UNSELECTED_SCALE);
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.setAlpha(1f - e * (1f - UNSELECTED_ALPHA));
		Matrix m = t.getMatrix();
		mCamera.save();
		mCamera.rotateY(effect * MAX_ROTATION);
		mCamera.getMatrix(m);
		mCamera.restore();
		m.postScale(scale, scale);
		// The pre- and post-translations move the pivot to the child's centre, so rotation and
		// scale act about its middle instead of its top-left corner.
		m.preTranslate(-w / 2f, -child.getHeight() / 2f);
		m.postTranslate(w / 2f, child.getHeight() / 2f);
		return true;
	}
}
