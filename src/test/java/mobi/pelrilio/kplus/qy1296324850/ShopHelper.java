package mobi.pelrilio.kplus.qy1296324850;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kplus.backend.Backend;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

/** Test helper for the detail, cart and order jobs: the app started afresh, a list to open details from, the shop's items and popups. */
final class ShopHelper {
	private ShopHelper() {
	}

	/** A fresh backend and the app started at SplashActivity; its home screen. */
	static Activity launch() {
		AppRunner.startBackend();
		// Starting the backend again keeps any data loaded earlier, so reset drops what earlier
		// tests stored and reloads shop.json.
		Backend.reset();
		return AppRunner.launch();
	}

	static <T extends Activity> T openDetail(Activity home, String module, String channel, String styledetail) {
		return openDetail(home, module, channel, styledetail, 1);
	}

	/** From the home screen, opens the list of the module's menu entry (channel and detail style set), as the home screen does, and taps its item in the row (from 1). */
	static <T extends Activity> T openDetail(Activity home, String module, String channel, String styledetail, int row) {
		// A copy, so the menu entries added next do not change ThemeConfig.barlist.
		List<Map<String, String>> entries = new ArrayList<>(ThemeConfig.barlist);
		entries.addAll(ThemeConfig.menulist);
		Map<String, String> entry = null;
		// Needs an entry of this module with item "0", or entry stays null and the put below
		// throws. With several such entries the last one wins. The entry is copied so the changes
		// below leave the theme's map as it was.
		for (Map<String, String> m : entries)
			if (module.equals(m.get("module")) && "0".equals(m.get("item")))
				entry = new HashMap<>(m);
		entry.put("channel", channel);
		entry.put("action", "itemlist");
		entry.put("styledetail", styledetail);
		CommonUtil.changeActivity(home, 0, Collections.singletonList(entry));
		ListView lv = AppRunner.open(AppRunner.nextStarted()).findViewById(R.id.lv_product);
		// The tap waits until the adapter counts more than two rows.
		AppRunner.idleUntil("the list", () -> lv.getAdapter().getCount() > 2);
		lv.performItemClick(null, row, row);
		return AppRunner.open(AppRunner.nextStarted());
	}

	/** The text view once it shows some text. */
	static TextView text(Activity a, int id, String what) {
		TextView v = a.findViewById(id);
		AppRunner.idleUntil(what, () -> v.getText().length() > 0);
		return v;
	}

	/** Waits until the text view shows the expected text. */
	static TextView shows(Activity a, int id, String expected) {
		TextView v = a.findViewById(id);
		AppRunner.idleUntil(expected, () -> expected.equals(v.getText().toString()));
		return v;
	}

	/** The item of the backend stand-in with this link. */
	static Map<String, Object> item(String link) {
		// Returns the store's own map, so a change to it shows in the backend's later answers.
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

	/** A view of the newest popup window showing it. */
	@SuppressWarnings("unchecked")
	static <T extends View> T popup(int id) {
		AppRunner.idleUntil("the popup", () -> true);
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		String[] names = g.getViewRootNames();
		// Goes from the last root backwards, so the newest window holding this id wins over the
		// activity and older popups.
		for (int i = names.length - 1; i >= 0; i--) {
			View v = g.getRootView(names[i]).findViewById(id);
			if (v != null)
				return (T) v;
		}
		throw new AssertionError("no popup view " + id);
	}
}
