/*
 * Sets a view's background from a URL. A cache hit is applied at once. Otherwise an optional
 * placeholder is set, and a new thread downloads and decodes the image, then posts to the main
 * thread to apply it and optionally cache it.
 */
package mobi.pelrilio.kplus.qy1296324850.urlimageviewhelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.InputStream;
import java.net.URL;

/**
 * 后台下载URL图片并设为View的背景
 */
public class UrlRelativeLayoutHelper2 {
	/**
	 * Bound to the main looper so that posted work can touch views.
	 */
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param defaultDrawable 下载完成前的背景，可为null
	 * @param cache           是否放入UrlImageCache
	 */
	public static void setUrlDrawable(final View view, final String url, Drawable defaultDrawable,
			final boolean cache) {
		Drawable cached = UrlImageCache.getInstance().get(url);
		if (cached != null) {
			view.setBackgroundDrawable(cached);
			return;
		}
		if (defaultDrawable != null) {
			view.setBackgroundDrawable(defaultDrawable);
		}
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// A response that cannot be decoded leaves the current background in place.
					if (bitmap == null) {
						return;
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
							if (cache) {
								UrlImageCache.getInstance().put(url, drawable);
							}
							// Nothing ties the view to this URL, so if several downloads target
							// one view, the one that finishes last sets the background.
							view.setBackgroundDrawable(drawable);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
