/*
 * Robolectric tests opening the article, news and product detail templates from a list row through
 * ShopHelper.openDetail, checking the shown title, date and price, and the album and parameter
 * views. templatesOpenWithoutTheirMap starts four templates straight from intents without a usable
 * map and pulls and collects on each.
 */
package mobi.pelrilio.kplus.qy1296324850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The article, news and product templates opened from a list row with the backend's item. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
	@Test
	public void articleShowsItemOpensAlbumAndReloadsOnPull() {
		Activity d = ShopHelper.openDetail(AppRunner.launch(), "article", "30", "detail1");
		ShopHelper.shows(d, R.id.lbl0, "Opening day");
		ShopHelper.shows(d, R.id.lbl1, "2024-03-01 09:00:00");
		assertEquals("Opening day in a few words.", ((TextView) ((LinearLayout) d.findViewById(R.id.content)).getChildAt(0)).getText().toString());
		ViewPager pager = d.findViewById(R.id.switchgallery);
		// The slider builds its pages later, so the test waits for both.
		AppRunner.idleUntil("the slider pages", () -> pager.getChildCount() == 2);
		pager.getChildAt(0).findViewById(R.id.imgname).performClick();
		Activity album = AppRunner.open(AppRunner.nextStarted());
		assertEquals(PhotoAlbumList.class, album.getClass());
		// The album title gives the tapped photo's position, 1, out of 2.
		ShopHelper.shows(album, R.id.tv_title, "1/2");

		Map<String, Object> item = ShopHelper.item("3001");
		item.put("title", "Opening day, updated");
		// The backend item is shared, so finally puts the title back even when an assertion fails.
		try {
			// A 600 px pull-down reloads the item from the backend, which now has the new title.
			AppRunner.drag(d.findViewById(R.id.refresh_root), 10, 10, 10, 610);
			ShopHelper.shows(d, R.id.lbl0, "Opening day, updated");
		} finally {
			item.put("title", "Opening day");
		}
	}

	@Test
	public void newsShowsItem() {
		Activity d = ShopHelper.openDetail(AppRunner.launch(), "news", "41", "detail2");
		ShopHelper.shows(d, R.id.lbl0, "New tea arrived");
		ShopHelper.shows(d, R.id.lbl1, "2024-03-01 09:00:00");
	}

	@Test
	public void productShowsPriceAndParameters() {
		Activity d = ShopHelper.openDetail(AppRunner.launch(), "product", "101", "detail3");
		ShopHelper.shows(d, R.id.lbl0, "Phone X");
		// The price must match the app's own format string filled with 199.0.
		ShopHelper.shows(d, R.id.lbl1, d.getString(R.string.detail_price_format, "199.0"));
		d.findViewById(R.id.btnArgument).performClick();
		assertTrue(AppRunner.texts(d.findViewById(R.id.layoutArgument)).contains("Kplus"));
	}

	@Test
	public void articleTemplates8And9ShowItem() {
		for (String style : new String[] {"detail8", "detail9"}) {
			Activity d = ShopHelper.openDetail(AppRunner.launch(), "article", "30", style);
			ShopHelper.shows(d, R.id.lbl0, "Opening day");
			ShopHelper.shows(d, R.id.lbl1, "2024-03-01 09:00:00");
		}
	}

	/** A template started without the map extra, or with one that holds no map, which its onCreate allows, opens empty, and a pull or Collect there does not crash it. */
	@Test
	public void templatesOpenWithoutTheirMap() {
		Activity home = AppRunner.launch();
		for (Class<?> cls : new Class<?>[] {ProductDetail8.class, ProductDetail9.class, ProductDetail11.class, ProductDetail12.class}) {
			// Each template is tried with no map extra and with a SerializableCache that holds no
			// map.
			for (Intent open : new Intent[] {new Intent(home, cls), new Intent(home, cls).putExtra("map", new SerializableCache())}) {
				Activity d = AppRunner.open(open);
				AppRunner.drag(d.findViewById(R.id.refresh_root), 10, 10, 10, 610);
				d.findViewById(R.id.tab_collect).performClick();
				// Reaching this point proves the pull and Collect did not crash; the title button
				// only confirms the screen is still built.
				assertNotNull(cls.getName(), d.findViewById(R.id.btn_title_left));
			}
		}
	}
}
