/*
 * Turns a Gallery into a cover-flow. Because static transformations are enabled, the Gallery asks
 * getChildStaticTransformation for each child as it draws. That method turns the child's distance
 * from the gallery centre into a Y-axis rotation and a depth shift, done through a shared Camera.
 * The centre is cached in onSizeChanged. A fling moves the selection by one item through a
 * directional key press, in place of a free scroll.
 */
package mobi.pelrilio.kplus.qy1296324850.gallery;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.LinearLayout;

public class GalleryFlow extends Gallery
{
	private Camera mCamera;
	private int mMaxRotationAngle;
	private int mMaxZoom;
	/**
	 * This is the horizontal centre inside the padding. It stays 0 until the first onSizeChanged.
	 */
	private int mCoveflowCenter;

	public GalleryFlow(Context context)
	{
		super(context);
		mCamera = new Camera();
		mMaxRotationAngle = 45; //旋转的角度
		mMaxZoom = -120;  //缩放
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mCamera = new Camera();
		mMaxRotationAngle = 45;
		mMaxZoom = -120;
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mCamera = new Camera();
		mMaxRotationAngle = 45;
		mMaxZoom = -120;
		setStaticTransformationsEnabled(true);
	}

	private int getCenterOfCoverflow()
	{
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private static int getCenterOfView(View view)
	{
		return view.getLeft() + view.getWidth() / 2;
	}

	private boolean isScrollingLeft(MotionEvent motionevent, MotionEvent motionevent1)
	{
		return motionevent1.getX() > motionevent.getX();
	}

	/**
	 * The Camera is saved and restored, so each child starts from the same camera state. The
	 * child's layout params must hold exact pixel sizes, because they set the pivot for the
	 * rotation.
	 */
	private void transformImageBitmap(LinearLayout layout, Transformation transformation, int rotationAngle)
	{
		mCamera.save();
		Matrix imageMatrix = transformation.getMatrix();
		int imageHeight = layout.getLayoutParams().height;
		int imageWidth = layout.getLayoutParams().width;
		int abRotationAngle = Math.abs(rotationAngle);
		mCamera.translate(0.0F, 0.0F, -20F);
		if (abRotationAngle < mMaxRotationAngle)
		{
			// Example: angle 0 gives a depth of -120 and angle 30 gives -90. At or beyond the
			// maximum angle, this shift is skipped.
			float zoomAmount = (float)((double)mMaxZoom + (double)abRotationAngle * 1.0D);
			mCamera.translate(0.0F, 0.0F, zoomAmount);
		}
		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(imageMatrix);
		// The pre- and post-translation move the pivot from the top-left corner to the child's
		// centre.
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postTranslate(imageWidth / 2, imageHeight / 2);
		mCamera.restore();
	}

	protected boolean getChildStaticTransformation(View child, Transformation transformation)
	{
		int childCenter = getCenterOfView(child);
		int childWidth = child.getWidth();
		transformation.clear();
		transformation.setTransformationType(Transformation.TYPE_BOTH);
		if (childCenter == mCoveflowCenter)
		{
			// The cast requires every child to be a LinearLayout.
			transformImageBitmap((LinearLayout)child, transformation, 0);
		}
		else
		{
			// Example: centre 360, child centre 573 and width 213 give (360-573)/213*45 = -45. A
			// child half a width away gets about ±22. The result is then clamped to
			// ±mMaxRotationAngle.
			int rotationAngle = (int)((float)(mCoveflowCenter - childCenter) / childWidth * mMaxRotationAngle);
			if (Math.abs(rotationAngle) > mMaxRotationAngle)
			{
				rotationAngle = rotationAngle >= 0 ? mMaxRotationAngle : -mMaxRotationAngle;
			}
			transformImageBitmap((LinearLayout)child, transformation, rotationAngle);
		}
		return true;
	}

	public int getMaxRotationAngle()
	{
		return mMaxRotationAngle;
	}

	public int getMaxZoom()
	{
		return mMaxZoom;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// 21 and 22 are KeyEvent.KEYCODE_DPAD_LEFT and KEYCODE_DPAD_RIGHT. A finger moving right
		// selects the previous item, and moving left selects the next one. Returning false leaves
		// no fling running.
		int direction = 21;
		if (!isScrollingLeft(e1, e2))
		{
			direction = 22;
		}
		onKeyDown(direction, null);
		return false;
	}

	public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
	{
		return super.onScroll(motionevent, motionevent1, f, f1);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// The centre is updated before super, so any relayout inside super already rotates
		// children against the new centre.
		mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setMaxRotationAngle(int maxRotationAngle)
	{
		mMaxRotationAngle = maxRotationAngle;
	}

	public void setMaxZoom(int maxZoom)
	{
		mMaxZoom = maxZoom;
	}
}
