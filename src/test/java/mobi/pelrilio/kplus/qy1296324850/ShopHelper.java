package mobi.pelrilio.kplus.qy1296324850;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import kplus.backend.Backend;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;

import org.robolectric.RuntimeEnvironment;

/** Test helper for the detail, cart and order jobs: the app started afresh, a list to open details from, taps and popups. */
final class ShopHelper {
	private ShopHelper() {
	}

	/** A fresh backend and the app started at SplashActivity. */
	static void launch() {
		AppRunner.startBackend();
		Backend.reset();
		AppRunner.launch();
	}

	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	static <T extends Activity> T openDetail(String module, String channel, String styledetail) {
		return openDetail(module, channel, styledetail, 1);
	}

	/** Opens ProductList as a menu item (module, channel, styledetail) opens it and taps its item in the row (from 1). */
	static <T extends Activity> T openDetail(String module, String channel, String styledetail, int row) {
		Map<String, String> m = new HashMap<>();
		String[] kv = {"module", module, "channel", channel, "link", channel, "gid", "9", "action", "itemlist", "stylelist", "item1",
				"styledetail", styledetail, "item", "0", "name", module};
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		SerializableCache map = new SerializableCache();
		map.setMap(m);
		Activity list = AppRunner.open(intent(ProductList.class).putExtra("map", map).putExtra("title", module));
		ListView lv = list.findViewById(R.id.lv_product);
		AppRunner.idleUntil("the list", () -> lv.getAdapter().getCount() > 2);
		lv.performItemClick(null, row, row);
		return AppRunner.open(AppRunner.nextStarted());
	}

	static TextView text(Activity a, int id, String what) {
		TextView v = a.findViewById(id);
		AppRunner.idleUntil(what, () -> v.getText().length() > 0);
		return v;
	}

	/** The item of the backend stand-in with this link. */
	static Map<String, Object> item(String link) {
		for (Map<String, Object> i : Backend.store().items)
			if (link.equals(i.get("link")))
				return i;
		throw new AssertionError("no item " + link);
	}

	/** Taps the first page of the item's image pager: PhotoAlbumList opens on the first of the item's two images. */
	static void tapPager(Activity a) {
		((ViewGroup) a.findViewById(R.id.switchgallery)).getChildAt(0).findViewById(R.id.imgname).performClick();
		Activity album = AppRunner.open(AppRunner.nextStarted());
		assertEquals("PhotoAlbumList 1/2", album.getClass().getSimpleName() + " " + ((TextView) album.findViewById(R.id.tv_title)).getText());
	}

	/** Pulls the refreshable view down with the finger and lets go. */
	static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 1260; y += 300)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 10, 1260, 0));
	}

	private static long lastTap;

	/** Taps with the finger (for views that only listen to touches); taps are a second apart, never a double tap. */
	static void tap(View v) {
		long t = lastTap = Math.max(SystemClock.uptimeMillis(), lastTap + 1000);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** A view of the newest popup window showing it. */
	@SuppressWarnings("unchecked")
	static <T extends View> T popup(int id) {
		AppRunner.idleUntil("the popup", () -> true);
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		String[] names = g.getViewRootNames();
		for (int i = names.length - 1; i >= 0; i--) {
			View v = g.getRootView(names[i]).findViewById(id);
			if (v != null)
				return (T) v;
		}
		throw new AssertionError("no popup view " + id);
	}
}
