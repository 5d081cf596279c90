package mobi.pelrilio.kplus.qy1296324850;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;

import kplus.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {
	@Before
	public void setUp() {
		Backend.reset();
	}

	/** Taps the entry with this name on the home screen (Metro: menu pages and bar grid, whose cells show only icons). */
	static Intent openEntry(Activity home, String name) {
		// Searches the whole window, since the entry may sit on a menu page or in the bar grid.
		click(home.getWindow().getDecorView(), name);
		return AppRunner.nextStarted();
	}

	/**
	 * Depth-first search that stops at the first match, so only one entry is tapped. Grid cells
	 * are matched by their adapter item's "name", because they show only icons. The click goes to
	 * R.id.l33 of a freshly built cell view.
	 */
	@SuppressWarnings("unchecked")
	private static boolean click(View v, String name) {
		if (v instanceof GridView) {
			GridView g = (GridView) v;
			for (int i = 0; i < g.getAdapter().getCount(); i++)
				if (name.equals(((Map<String, String>) g.getAdapter().getItem(i)).get("name"))) {
					g.getAdapter().getView(i, null, g).findViewById(R.id.l33).performClick();
					return true;
				}
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (click(((ViewGroup) v).getChildAt(i), name))
					return true;
		return false;
	}

	/** The intent the home screen builds for the bar/menu entry of the backend's config with this name. */
	@SuppressWarnings("unchecked")
	static Intent entry(Class<?> cls, String name) {
		// A copy, so that adding the menu entries leaves the store's bar list as it is. Bar
		// entries come first, so a bar entry wins a name shared with a menu entry.
		List<Map<String, String>> all = new ArrayList<>((List<Map<String, String>>) Backend.store().app.get("bar"));
		all.addAll((List<Map<String, String>>) Backend.store().app.get("menu"));
		for (Map<String, String> e : all)
			if (name.equals(e.get("name"))) {
				SerializableCache map = new SerializableCache();
				// The entry is copied so that overwriting "link" leaves the store's entry
				// unchanged.
				map.setMap(new HashMap<>(e));
				// The screen is handed the entry's channel under "link".
				map.getMap().put("link", e.get("channel"));
				return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("map", map).putExtra("title", name);
			}
		throw new AssertionError(name);
	}

	/** The title texts of the list's rows, once it has n of them. */
	static List<String> rows(AbsListView lv, int n) {
		// Rows load in the background, so this waits. The count comes from the unwrapped adapter,
		// so header and footer views are not counted.
		AppRunner.idleUntil(n + " rows", () -> data(lv).getCount() == n);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < n; i++)
			l.add(((TextView) data(lv).getView(i, null, lv).findViewById(R.id.title)).getText().toString());
		return l;
	}

	static Adapter data(AbsListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Test
	public void listsTheShopItemsAndOpensOne() {
		Intent list = openEntry(AppRunner.launch(), "Shop");
		assertEquals(ProductList.class.getName(), list.getComponent().getClassName());
		AbsListView lv = AppRunner.<ProductList>open(list).findViewById(R.id.lv_product);
		assertEquals(List.of("Tea cup", "Tea pot", "Tea leaves"), rows(lv, 3));
		// The position counts the header view, so this opens the second data row.
		lv.performItemClick(null, 2, 0);
		Intent detail = AppRunner.nextStarted();
		assertEquals(GoodsDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("2002", ((SerializableCache) detail.getSerializableExtra("mapB")).getMap().get("link"));
		assertEquals("2002", ((SerializableCache) detail.getSerializableExtra("map")).getMap().get("link"));
	}

	@Test
	public void pagesBySidServesTheCacheAndRefreshesOnPullDown() {
		AppRunner.startBackend();
		// With the three default shop items this makes 15. The first page shows 10 (the three plus
		// Item 1 to 7), and the footer loads Item 8 to 12.
		for (int i = 1; i <= 12; i++) {
			Map<String, Object> it = new LinkedHashMap<>();
			it.put("link", String.valueOf(9100 + i));
			it.put("module", "goods");
			it.put("channel", "20");
			it.put("title", "Item " + i);
			Backend.store().items.add(it);
		}
		Intent shop = entry(ProductList.class, "Shop");
		AbsListView lv = AppRunner.<ProductList>open(shop).findViewById(R.id.lv_product);
		assertEquals("Tea cup", rows(lv, 10).get(0));
		lv.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals(List.of("Item 8", "Item 9", "Item 10", "Item 11", "Item 12"), rows(lv, 15).subList(10, 15));
		// One datacache row per page, as "lastid#previd". Page one ends at 9107 with nothing
		// before it, and page two ends at 9112 after 9107.
		assertEquals(List.of("9107#", "9112#9107"), cache("3"));

		// The store changes after both pages are cached. On reopening, both pages still show the
		// old titles, so they come from datacache.
		Backend.store().items.get(3).put("title", "Tea mug");
		Backend.store().items.get(Backend.store().items.size() - 1).put("title", "Item twelve");
		AbsListView again = AppRunner.<ProductList>open(shop).findViewById(R.id.lv_product);
		assertEquals("Tea cup", rows(again, 10).get(0));
		again.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals("Item 12", rows(again, 15).get(14));

		// A pull down from the top fetches page one again. The list falls back to 10 rows and the
		// cache to the first page's row alone.
		AppRunner.drag(again, 10, 10, 10, 400);
		AppRunner.idleUntil("the refreshed list", () -> data(again).getCount() == 10 && "Tea mug".equals(((Map<?, ?>) data(again).getItem(0)).get("title")));
		assertEquals(List.of("9107#"), cache("3"));
	}

	/** The datacache rows of the list of this gid: "lastid#previd". */
	static List<String> cache(String gid) {
		List<String> l = new ArrayList<>();
		SQLiteDatabase db = KplusApp.mDbUtils.openDatabase();
		// Ordered by dataid, so rows come in the order the pages were stored.
		try (Cursor c = db.rawQuery("SELECT lastid, previd FROM datacache WHERE gid=? ORDER BY dataid", new String[] {gid})) {
			while (c.moveToNext())
				l.add(c.getString(0) + "#" + c.getString(1));
		} finally {
			// This handle is opened here, so it is closed here as well.
			db.close();
		}
		return l;
	}
}
