/*
 * Sheet of three buttons (camera, gallery, cancel) that fetches an image and passes its path to a
 * FetchImageCallback. A tap starts the camera, writing into a fresh file, or the system picker,
 * through startActivityForResult on the host Activity. The host must forward its onActivityResult
 * here. Matching results hide the sheet, copy a picked image to a local file, and optionally
 * centre-crop and scale it as set by setmIsCrop. The callback gets the absolute path, or an empty
 * string when nothing usable was produced. mIsRendered is set from outside and decides whether the
 * back key and the delayed hide treat the sheet as shown.
 */
package mobi.pelrilio.kplus.qy1296324850.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.qy1296324850.KplusApp;
import mobi.pelrilio.kplus.qy1296324850.R;
import mobi.pelrilio.kplus.qy1296324850.bean.PhotoOptionsViewCallback;

public class PhotoOptionsView extends LinearLayout implements PhotoOptionsViewCallback, View.OnClickListener {

	public interface FetchImageCallback {
		void handleResult(String path);
	}

	/**
	 * These request codes let onActivityResult ignore results meant for other callers in the same
	 * Activity.
	 */
	private static final int REQUEST_CAMERA = 0x7f01;
	private static final int REQUEST_ALBUM = 0x7f02;

	private FetchImageCallback mCallback = null;
	private boolean mIsRendered = false;
	private boolean mIsCrop = false;
	private String mOutPath = null;
	private int mOutWidth, mOutHeight;
	private File mCameraFile = null;

	public PhotoOptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The side and bottom padding and the cancel button's top margin all use the one size that
		// CommonUtils derives from 10.
		int margin = CommonUtils.getCalculatedSize(context, 10);
		setPadding(margin, 0, margin, margin);
		addButton(R.string.photo_option_take_camera, R.drawable.pov_top_button, 0);
		addButton(R.string.photo_option_fetch_photo, R.drawable.pov_bottom_button, 0);
		addButton(R.string.photo_option_cancel, R.drawable.pov_center_button, margin);
	}

	private void addButton(int text, int background, int topMargin) {
		Button button = new Button(getContext());
		button.setText(text);
		// The label's string resource id doubles as the tag that onClick compares, so the label
		// alone identifies the button's action.
		button.setTag(text);
		button.setBackgroundResource(background);
		button.setOnClickListener(this);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.getCalculatedSize(getContext(), 44));
		lp.topMargin = topMargin;
		addView(button, lp);
	}

	public void setFetchImageCallback(FetchImageCallback callback) {
		mCallback = callback;
	}

	/**
	 * The relative path is resolved through KplusApp.mFileOperate.getFile only when cropping.
	 * Width and height give the exact pixel size of the cropped JPEG.
	 */
	public void setmIsCrop(boolean crop, String relativeOutPath, int outWidth, int outHeight) {
		mIsCrop = crop;
		mOutPath = relativeOutPath;
		mOutWidth = outWidth;
		mOutHeight = outHeight;
	}

	public boolean ismIsRendered() {
		return mIsRendered;
	}

	public void setmIsRendered(boolean rendered) {
		mIsRendered = rendered;
	}

	public void slideUp(Context c) {
		setVisibility(VISIBLE);
		startAnimation(AnimationUtils.loadAnimation(c, R.anim.slideup));
	}

	/**
	 * mIsRendered is cleared first, so the delayed check below hides the view unless
	 * setmIsRendered(true) is called again while the slide-down runs.
	 */
	private void hide() {
		mIsRendered = false;
		Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.slidedown);
		startAnimation(a);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!mIsRendered) {
					setVisibility(GONE);
				}
			}
		}, a.getDuration());
	}

	@Override
	public void onClick(View v) {
		int text = (Integer) v.getTag();
		if (text == R.string.photo_option_cancel) {
			hide();
		} else if (text == R.string.photo_option_take_camera) {
			// The capture file is kept in a field because onActivityResult reads it back to learn
			// where the camera wrote.
			mCameraFile = newFile();
			if (mCameraFile == null) {
				Toast.makeText(getContext(), R.string.photo_options_view_no_output, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT set, the camera writes the full image into this file.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
			((Activity) getContext()).startActivityForResult(intent, REQUEST_CAMERA);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			((Activity) getContext()).startActivityForResult(intent, REQUEST_ALBUM);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
			return;
		}
		// Every matching result hides the sheet, including a cancelled one, before success is
		// checked.
		hide();
		// A non-OK result returns without calling the callback.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// The path stays empty after any exception or a zero-length file; the toast and the
		// callback both receive that as failure.
		String path = "";
		try {
			// A gallery pick is copied into a local file, so crop and the callback always work
			// with a filesystem path.
			File file = requestCode == REQUEST_CAMERA ? mCameraFile : copy(data.getData());
			if (file.length() > 0) {
				path = mIsCrop ? crop(file) : file.getAbsolutePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (path.isEmpty()) {
			Toast.makeText(getContext(), R.string.photo_options_view_no_output, Toast.LENGTH_SHORT).show();
		}
		if (mCallback != null) {
			mCallback.handleResult(path);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mIsRendered) {
			hide();
			return true;
		}
		return false;
	}

	private File newFile() {
		// A millisecond timestamp gives each file its own name; a null path from mFileOperate
		// means there is nowhere to write, and newFile returns null.
		String path = KplusApp.mFileOperate.getAbsolutePath(String.format("pov_%d.jpg", System.currentTimeMillis()));
		return path == null ? null : new File(path);
	}

	private File copy(Uri uri) throws IOException {
		File file = newFile();
		InputStream in = getContext().getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[8192];
		// Copies in 8192-byte chunks until read returns 0 or less.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
		return file;
	}

	// centre crop to the asked size, written to the asked relative path
	private String crop(File src) throws IOException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src.getAbsolutePath(), o);
		o.inJustDecodeBounds = false;
		// The first decode only reads the bounds. The sample size is the smaller whole ratio of
		// source to output, at least 1, so a 1600x1200 source cropped to 800x600 decodes at 2,
		// giving 800x600.
		o.inSampleSize = Math.max(1, Math.min(o.outWidth / mOutWidth, o.outHeight / mOutHeight));
		Bitmap b = BitmapFactory.decodeFile(src.getAbsolutePath(), o);
		// s is the scale at which the bitmap covers the target on both axes, and the crop window
		// is the target size divided by s. Example: a 1000x600 bitmap with a 500x500 target gives
		// s = max(0.5, 0.833), a window of 600x600, cut from x = 200, y = 0.
		float s = Math.max((float) mOutWidth / b.getWidth(), (float) mOutHeight / b.getHeight());
		int w = Math.min(b.getWidth(), Math.round(mOutWidth / s));
		int h = Math.min(b.getHeight(), Math.round(mOutHeight / s));
		b = Bitmap.createBitmap(b, (b.getWidth() - w) / 2, (b.getHeight() - h) / 2, w, h);
		b = Bitmap.createScaledBitmap(b, mOutWidth, mOutHeight, true);
		File out = KplusApp.mFileOperate.getFile(mOutPath);
		// Missing parent directories are created first so the FileOutputStream can open the file.
		out.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(out);
		b.compress(Bitmap.CompressFormat.JPEG, 90, os);
		os.close();
		return out.getAbsolutePath();
	}
}
