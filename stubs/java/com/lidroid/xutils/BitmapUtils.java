// Stand-in for xUtils' BitmapUtils: loads an image (URL, file or assets/ path) off the main thread and shows it.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {
	private static final Map<View, String> pending = new WeakHashMap<View, String>();
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}
	});
	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * size is ignored; loads always share a fixed pool of three daemon threads, unlike xUtils,
	 * which resizes its pool.
	 */
	public BitmapUtils configThreadPoolSize(int size) {
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
		display(container, uri, config, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	public <T extends View> void display(final T container, final String uri, final BitmapDisplayConfig config, final BitmapLoadCallBack<T> callBack) {
		if (container == null) {
			return;
		}
		pending.put(container, uri);
		if (config != null && config.getLoadingDrawable() != null) {
			setDrawable(container, config.getLoadingDrawable());
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(uri);
				handler.post(new Runnable() {
					public void run() {
						if (uri == null || !uri.equals(pending.get(container))) {
							return;
						}
						pending.remove(container);
						Drawable failed = config == null ? null : config.getLoadFailedDrawable();
						if (callBack != null) {
							if (bitmap != null) {
								callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
							} else {
								callBack.onLoadFailed(container, uri, failed);
							}
						} else if (bitmap != null) {
							setDrawable(container, new BitmapDrawable(container.getResources(), bitmap));
						} else if (failed != null) {
							setDrawable(container, failed);
						}
					}
				});
			}
		});
	}

	private void setDrawable(View container, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackgroundDrawable(drawable);
		}
	}

	private Bitmap load(String uri) {
		InputStream in = null;
		try {
			if (uri.startsWith("assets/")) {
				in = context.getAssets().open(uri.substring(7));
			} else if (uri.startsWith("/")) {
				in = new FileInputStream(uri);
			} else {
				HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				in = conn.getInputStream();
			}
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Nothing is cached here, so this and the cache and task calls below do nothing, unlike
	 * xUtils.
	 */
	public void clearCache(String uri) {
	}

	public void closeCache() {
	}

	public void pauseTasks() {
	}

	public void resumeTasks() {
	}

	public void stopTasks() {
	}
}
