/*
 * Decodes a GIF, from a stream or an assets file, into an AnimationDrawable holding one
 * BitmapDrawable per decoded image, each with that image's delay. Besides the inherited playback,
 * it keeps its own frame cursor. nextFrame advances the cursor and notifies the listener, while
 * getDrawable and getFrameDuration read the frame and delay at that cursor, so a caller can drive
 * the animation by hand.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class AnimatedGifDrawable extends AnimationDrawable {

	public interface UpdateListener {
		public void update();
	}

	/**
	 * Estimated pixel memory of all frames, summed during decoding.
	 */
	private int mByteCount;

	private int mCurrentIndex = 0;

	private GifDecoder mGifDecoder;

	private UpdateListener mListener;

	public AnimatedGifDrawable(Context context, InputStream inputStream,
			UpdateListener listener) {
		this(context, listener);
		readInputStream(context, inputStream);
	}

	public AnimatedGifDrawable(Context context, String fileName,
			UpdateListener listener) {
		this(context, listener);
		readInputStream(context, openAssetsFile(context, fileName));
	}

	public AnimatedGifDrawable(Context context, UpdateListener listener) {
		mListener = listener;
		mGifDecoder = new GifDecoder();
	}

	private InputStream openAssetsFile(Context context, String fileName) {
		InputStream localInputStream = null;
		try {
			localInputStream = context.getAssets().open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return localInputStream;
	}

	private void readInputStream(Context context, InputStream inputStream) {
		mGifDecoder.read(inputStream);
		for (int i = 0; i < mGifDecoder.getFrameCount(); i++) {
			Bitmap bitmap = mGifDecoder.getFrame(i);
			// Each frame adds rowBytes times height; for example, 400 bytes per row over 100 rows
			// adds 40000.
			mByteCount += bitmap.getRowBytes() * bitmap.getHeight();
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
			drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			addFrame(drawable, mGifDecoder.getDelay(i));
			if (i == 0) {
				// The first frame's size becomes this drawable's bounds.
				setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			}
		}
	}

	public int getByteCount() {
		return mByteCount;
	}

	public Drawable getDrawable() {
		return getFrame(mCurrentIndex);
	}

	public int getFrameDuration() {
		return getDuration(mCurrentIndex);
	}

	public void nextFrame() {
		// Wraps past the last frame, so with 4 frames index 3 goes back to 0.
		mCurrentIndex = (mCurrentIndex + 1) % getNumberOfFrames();
		if (mListener != null)
			mListener.update();
	}

}
