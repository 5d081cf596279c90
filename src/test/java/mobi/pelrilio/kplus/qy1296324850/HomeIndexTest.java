/*
 * Robolectric tests of the home module's layout: open sets the first bar module's stylelist to
 * topN, launches the app, taps that module, and waits until the opened IndexN shows the home
 * items. Taps on an item are then checked through assertDetail against the detail intent's class,
 * map, mapB and title. listTap covers the XListView-based indexes, whose position 0 is the header.
 * restore undoes the store changes after each test.
 */
package mobi.pelrilio.kplus.qy1296324850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import kplus.backend.Backend;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.view.FancyCoverFlow;
import mobi.pelrilio.kplus.qy1296324850.view.ImageSwitchGallery;
import mobi.pelrilio.kplus.qy1296324850.view.listview.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home module with stylelist topN opens IndexN, which shows the home items; a tap opens the item's detail. */
@RunWith(RobolectricTestRunner.class)
public class HomeIndexTest {
	@SuppressWarnings("unchecked")
	private static Map<String, Object> home() {
		// The first module of the app's bar list is the home module these tests change.
		return ((List<Map<String, Object>>) Backend.store().app.get("bar")).get(0);
	}

	@After
	public void restore() {
		home().put("stylelist", "top1");
		// index7BannerListAndRefresh puts item 1102 on the home page, so it is taken off again
		// here.
		ShopHelper.item("1102").put("ishome", "0");
	}

	/** Taps the home screen's bar module, made a topN module, and returns the screen it opens once the items arrived. */
	private static <T extends Activity> T open(String top, Class<T> cls, int id) {
		// The backend is started before its store is changed.
		AppRunner.startBackend();
		home().put("stylelist", top);
		Activity metro = AppRunner.launch();
		ViewGroup main = metro.findViewById(R.id.layoutMain);
		// The bar is the last child of layoutMain.
		GridView bar = (GridView) main.getChildAt(main.getChildCount() - 1);
		AppRunner.idleUntil("the bar", () -> bar.getChildCount() > 0);
		bar.getChildAt(0).findViewById(R.id.l33).performClick();
		Intent intent = AppRunner.nextStarted();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T screen = AppRunner.open(intent);
		// The screen counts as loaded once "Phone X" appears under the given view.
		AppRunner.idleUntil("the home items", () -> AppRunner.find(screen.findViewById(id), "Phone X") != null);
		return screen;
	}

	/** The detail screen the tap started shows the item. */
	private static void assertDetail(Class<?> cls, String link, String title) {
		Intent intent = AppRunner.nextStarted();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Both the mapB and the map extras must carry the item's link.
		assertEquals(link, ((SerializableCache) intent.getSerializableExtra("mapB")).getMap().get("link"));
		assertEquals(link, ((SerializableCache) intent.getSerializableExtra("map")).getMap().get("link"));
		assertEquals(title, intent.getStringExtra("title"));
	}

	/** A list of the home items with the XListView header at position 0: a tap on position p opens item p-1. */
	private static void listTap(String top, Class<? extends Activity> cls, int position, String extra, Class<?> detail, String link, String title) {
		Activity a = open(top, cls, R.id.lv_product);
		ListView lv = a.findViewById(R.id.lv_product);
		// 5 home items plus the header and the footer.
		assertEquals(5 + 2, lv.getCount());
		assertNotNull(AppRunner.find(lv, extra));
		// Position p opens item p-1; in index2Cards, position 1 opens the first item, Phone X,
		// 1101.
		lv.performItemClick(lv.getChildAt(position), position, position);
		assertDetail(detail, link, title);
	}

	@Test
	public void index1BannerPager() {
		Index1 a = open("top1", Index1.class, R.id.switchgallery);
		ImageSwitchGallery pager = a.findViewById(R.id.switchgallery);
		assertEquals(5, pager.getAdapter().getCount());
		assertNotNull(AppRunner.find(pager, "Phone X, a fine pick."));
		pager.setCurrentItem(1);
		// Moving the pager to page 1 swaps the caption to that item's title and description.
		AppRunner.idleUntil("the caption", () -> "Tea cup".contentEquals(((TextView) a.findViewById(R.id.lbl0)).getText()));
		assertEquals("Tea cup, a fine pick.", ((TextView) a.findViewById(R.id.lbl1)).getText().toString());
		ImageView image = ((View) AppRunner.find(pager, "Tea cup").getParent().getParent()).findViewById(R.id.imgname);
		// The image is clicked only after its drawable has loaded.
		AppRunner.idleUntil("the banner image", () -> image.getDrawable() != null);
		image.performClick();
		assertDetail(GoodsDetail.class, "2001", "Tea cup");
	}

	@Test
	public void index2Cards() {
		listTap("top2", Index2.class, 1, "Phone X, a fine pick.", ProductDetail3.class, "1101", "Phone X");
	}

	@Test
	public void index3CoverFlow() {
		Index3 a = open("top3", Index3.class, R.id.fancyCoverFlow);
		FancyCoverFlow flow = a.findViewById(R.id.fancyCoverFlow);
		assertEquals(5, flow.getCount());
		// FancyCoverFlow has no header, so position 2 is the third item, 3001.
		flow.performItemClick(flow.getChildAt(0), 2, 2);
		assertDetail(ProductDetail1.class, "3001", "Opening day");
	}

	@Test
	public void index4Banners() {
		listTap("top4", Index4.class, 2, "Tea cup", GoodsDetail.class, "2001", "Tea cup");
	}

	@Test
	public void index5Banners() {
		listTap("top5", Index5.class, 1, "Opening day", ProductDetail3.class, "1101", "Phone X");
	}

	@Test
	public void index6BannersWithDate() {
		listTap("top6", Index6.class, 3, "2024-03-01 10:00:00", ProductDetail1.class, "3001", "Opening day");
	}

	@Test
	public void index7BannerListAndRefresh() {
		Index7 a = open("top7", Index7.class, R.id.refresh_root);
		ListView lv = a.findViewById(R.id.lv_product);
		ImageSwitchGallery pager = a.findViewById(R.id.switchgallery);
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(pager.getChildCount() > 0);
		// The list counts 2 before the refresh and 3 once item 1102 is on the home page.
		assertEquals(2, lv.getCount());
		assertNotNull(AppRunner.find(a.findViewById(R.id.layoutTransparent), "Phone X"));
		ShopHelper.item("1102").put("ishome", "1");
		// A 230 px pull-down from inside refresh_root triggers the reload.
		AppRunner.drag(a.findViewById(R.id.refresh_root), 50, 190, 50, 420);
		AppRunner.idleUntil("the refreshed list", () -> lv.getCount() == 3);
		assertNotNull(AppRunner.find(lv, "Opening day"));
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertDetail(ProductDetail2.class, "4101", "New tea arrived");
		// Index7 started without its map must survive a pull as well.
		AppRunner.drag(AppRunner.open(new Intent(a, Index7.class)).findViewById(R.id.refresh_root), 50, 190, 50, 420); // no map extra
	}

	@Test
	public void index8Waterfall() {
		Index8 a = open("top8", Index8.class, R.id.grid);
		View card = AppRunner.find(a.findViewById(R.id.grid), "Shop photos");
		// The found view is a text inside the card; the loop walks up to the card's l33 root,
		// which takes the click.
		while (card.getId() != R.id.l33)
			card = (View) card.getParent();
		assertNotNull(AppRunner.find(a.findViewById(R.id.grid), "Tea cup"));
		card.performClick();
		assertDetail(ProductDetail6.class, "7001", "Shop photos");
	}

	/** XListView: data rows start at 1, header and footer are no items; pull-down refreshes once until stopped; the footer loads more only when enabled. */
	@Test
	public void xListViewRules() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		XListView lv = new XListView(a, null);
		// calls[0] counts refreshes and calls[1] load-mores.
		final int[] calls = new int[2];
		lv.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls[0]++;
			}

			public void onLoadMore() {
				calls[1]++;
			}
		});
		lv.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
		a.setContentView(lv);
		// The header, two rows and the footer make 4 children.
		AppRunner.idleUntil("the rows", () -> lv.getChildCount() == 4);
		assertEquals("a", lv.getItemAtPosition(1));
		assertFalse(lv.getAdapter().isEnabled(0) || lv.getAdapter().isEnabled(3));
		assertTrue(lv.getAdapter().isEnabled(1));
		lv.stopRefresh();
		lv.stopLoadMore();
		// A 40 px drag is too short to refresh.
		AppRunner.drag(lv, 50, 10, 50, 50);
		assertEquals(0, calls[0]);
		AppRunner.drag(lv, 50, 10, 50, 400);
		// A second long drag while still refreshing adds no call.
		AppRunner.drag(lv, 50, 10, 50, 400);
		assertEquals(1, calls[0]);
		lv.stopRefresh();
		// After stopRefresh a long drag refreshes again.
		AppRunner.drag(lv, 50, 10, 50, 400);
		assertEquals(2, calls[0]);
		lv.stopRefresh();
		// With pull refresh disabled, the long drag does nothing.
		lv.setPullRefreshEnable(false);
		AppRunner.drag(lv, 50, 10, 50, 400);
		assertEquals(2, calls[0]);
		View footer = lv.findViewById(R.id.xlistview_footer_content);
		// The footer ignores clicks until load-more is enabled.
		footer.performClick();
		assertEquals(0, calls[1]);
		lv.setPullLoadEnable(true);
		assertTrue(footer.isShown());
		footer.performClick();
		// The second click comes while still loading, so it adds no call until stopLoadMore.
		footer.performClick();
		assertEquals(1, calls[1]);
		lv.stopLoadMore();
		footer.performClick();
		assertEquals(2, calls[1]);
	}
}
