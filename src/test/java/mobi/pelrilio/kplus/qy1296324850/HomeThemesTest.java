/*
 * Robolectric tests that launch each of the remaining home themes (wheel, nine-patch grids, slide,
 * sidebar, cinema, waterfall, graycontracted) from the Backend store. They check how the stored
 * menu entries are laid out, how paging moves the switch indicator, and which module each tap
 * starts. opened consumes the next started intent and checks its activity class and title; loaded
 * and idle wait on the main looper for images and posted work. Several tests edit the store, so it
 * is reset after each test.
 */
package mobi.pelrilio.kplus.qy1296324850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kplus.backend.Backend;

import mobi.pelrilio.kplus.qy1296324850.view.ScrollLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class HomeThemesTest {
	@After
	public void restore() {
		Backend.reset();
	}

	private static void opened(Class<?> screen, String title) {
		Intent i = AppRunner.nextStarted();
		// Compares full class names, so a same-named class in another package would fail.
		assertEquals(screen.getName(), i.getComponent().getClassName());
		assertEquals(title, i.getStringExtra("title"));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void loaded(View v, int id) {
		// Images load asynchronously; a BitmapDrawable on the view means the load has finished.
		AppRunner.idleUntil("image", () -> ((ImageView) v.findViewById(id)).getDrawable() instanceof BitmapDrawable);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static int indicator(Activity a, String field) {
		// mTotal and mCurrent are private to the indicator view, so they are read reflectively.
		return (Integer) ReflectionHelpers.getField(a.findViewById(R.id.switchIndicator), field);
	}

	@Test
	public void wheel() {
		Wheel w = AppRunner.launch("wheel");
		ViewGroup round = w.findViewById(R.id.absRoundView);
		// The wheel has one child per stored menu entry; the store holds 15, and the tests that
		// add one entry see 16.
		assertEquals(15, round.getChildCount());
		assertEquals("Articles", text(round.getChildAt(0), R.id.item_tv_title));
		round.getChildAt(6).performClick();
		// The click's activity start is posted, so the looper must run before the intent can be
		// checked.
		idle();
		opened(ProductDetail10.class, "Phone X");
		w.findViewById(R.id.btn_title_right).performClick();
		opened(ProductCategory.class, "Products");
		// Without the bg_wheel_center config the wheel still lays out all 15 items.
		Backend.store().config.remove("bg_wheel_center");
		assertEquals(15, ((ViewGroup) AppRunner.launch("wheel").findViewById(R.id.absRoundView)).getChildCount());
	}

	@Test
	public void mixninepatch() {
		Mixninepatch m = AppRunner.launch("mixninepatch");
		ScrollLayout pages = m.findViewById(R.id.scrollLayout);
		// Pages hold 8 entries each, so 15 entries give pages of 8 and 7.
		assertEquals(2, pages.getChildCount());
		AdapterView<?> page1 = (AdapterView<?>) pages.getChildAt(0), page2 = (AdapterView<?>) pages.getChildAt(1);
		assertEquals(8, page1.getCount());
		assertEquals(7, page2.getCount());
		assertEquals(2, indicator(m, "mTotal"));
		assertEquals(0, indicator(m, "mCurrent"));
		// A right-to-left drag from width-10 to 10 turns to the next page.
		AppRunner.drag(pages, pages.getWidth() - 10, 10, 10, 10);
		assertEquals(1, indicator(m, "mCurrent"));
		// Position 1 on the second page is the tenth menu entry, Card.
		page2.performItemClick(null, 1, 1);
		opened(Bizcard.class, "Card");
		assertEquals("Products", text(m.getWindow().getDecorView(), R.id.textView1));
		AppRunner.tap(m.findViewById(R.id.layoutSetting));
		opened(Index1.class, "Home");
	}

	@Test
	public void fullPagesMakeNoEmptyPage() {
		List<Object> menu = (List<Object>) Backend.store().app.get("menu");
		// Duplicating an entry makes 16, which fills both pages of 8 exactly.
		menu.add(menu.get(0));
		Mixninepatch m = AppRunner.launch("mixninepatch");
		ScrollLayout pages = m.findViewById(R.id.scrollLayout);
		assertEquals(2, pages.getChildCount());
		assertEquals(8, ((AdapterView<?>) pages.getChildAt(1)).getCount());
		AppRunner.drag(pages, pages.getWidth() - 10, 10, 10, 10);
		AppRunner.drag(pages, pages.getWidth() - 10, 10, 10, 10);
		// The second drag finds no third page, so the indicator stays on page 1.
		assertEquals(1, indicator(m, "mCurrent"));
	}

	@Test
	public void ninepatch() {
		Ninepatch n = AppRunner.launch("ninepatch");
		ScrollLayout pages = n.findViewById(R.id.scrollLayout);
		assertEquals(2, pages.getChildCount());
		// Ninepatch pages hold 9 entries, so 15 split into 9 and 6.
		assertEquals(9, ((AdapterView<?>) pages.getChildAt(0)).getCount());
		assertEquals(6, ((AdapterView<?>) pages.getChildAt(1)).getCount());
		AppRunner.drag(pages, pages.getWidth() - 10, 10, 10, 10);
		assertEquals(1, indicator(n, "mCurrent"));
		AppRunner.drag(pages, 10, 10, pages.getWidth() - 10, 10);
		assertEquals(0, indicator(n, "mCurrent"));
		((AdapterView<?>) pages.getChildAt(1)).performItemClick(null, 1, 1);
		// Position 1 on the second page is the eleventh entry, QR code.
		opened(QrCode.class, "QR code");
		AppRunner.tap(n.findViewById(R.id.layout3));
		opened(UserCenter.class, "Me");
	}

	@Test
	public void slide() {
		Slide s = AppRunner.launch("slide");
		ViewGroup rows = (ViewGroup) ((ViewGroup) s.findViewById(R.id.scrollview)).getChildAt(0);
		assertEquals(15, rows.getChildCount());
		assertEquals("News", text(rows.getChildAt(1), R.id.tv_list_title));
		loaded(rows.getChildAt(1), R.id.iv_list_image);
		rows.getChildAt(1).performClick();
		opened(ProductCategory.class, "News");
		assertEquals("Products", text(s.getWindow().getDecorView(), R.id.textView1));
		s.findViewById(R.id.textView2).performClick();
		opened(ProductList.class, "Shop");
		View track = s.findViewById(R.id.relativelayout);
		// A move on the track at half its height scrolls the list, which shows as scrollY above 0.
		track.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, track.getHeight() / 2, 0));
		assertTrue(s.findViewById(R.id.scrollview).getScrollY() > 0);
		s.finish();
	}

	@Test
	public void sidebar() {
		Sidebar s = AppRunner.launch("sidebar");
		ViewGroup column = s.findViewById(R.id.layout);
		// The sidebar column holds 5 entries, with More last.
		assertEquals(5, column.getChildCount());
		assertEquals("More", text(column.getChildAt(4), R.id.tvName));
		AppRunner.tap(column.getChildAt(4));
		opened(Menu.class, "More");
		ViewGroup list = s.findViewById(R.id.listView);
		assertEquals("Jobs", text(list.getChildAt(2), R.id.tv_list_title));
		loaded(list.getChildAt(2), R.id.iv_list_image);
		list.getChildAt(2).performClick();
		opened(ProductList.class, "Jobs");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void cinema() {
		// the galleries select each other: Robolectric's default re-enters onItemSelected without end
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			AppRunner.startBackend();
			((List<Map<String, String>>) Backend.store().app.get("menu")).add(new HashMap<>());
			Cinema c = AppRunner.launch("cinema");
			AdapterView<?> center = c.findViewById(R.id.gallery_center), top = c.findViewById(R.id.gallery_top);
			assertEquals(16, center.getCount());
			assertEquals("Articles", text(c.getWindow().getDecorView(), R.id.tv_name));
			c.findViewById(R.id.panelHandle).performClick();
			idle();
			assertEquals(View.VISIBLE, c.findViewById(R.id.iv_mark).getVisibility());
			top.setSelection(15); // the empty menu item gets a view of its own, without another item's image
			idle();
			assertEquals(null, ((ImageView) center.getSelectedView()).getDrawable());
			// Selecting in the top gallery moves the center gallery to the same position and
			// updates the name label.
			top.setSelection(3);
			idle();
			assertEquals(3, center.getSelectedItemPosition());
			assertEquals("Contact", text(c.getWindow().getDecorView(), R.id.tv_name));
			center.performItemClick(center.getSelectedView(), 3, 3);
			opened(ProductList.class, "Contact");
			// Tapping the mark shown by the panel handle hides it again.
			c.findViewById(R.id.iv_mark).performClick();
			idle();
			assertEquals(View.GONE, c.findViewById(R.id.iv_mark).getVisibility());
			AppRunner.tap(c.findViewById(R.id.layout2));
			opened(ProductList.class, "Shop");
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void waterfall() {
		AppRunner.startBackend();
		((List<Map<String, String>>) Backend.store().app.get("menu")).get(0).put("item", "");
		Waterfall w = AppRunner.launch("waterfall");
		ViewGroup left = w.findViewById(R.id.layout_left), right = w.findViewById(R.id.layout_right);
		// Entries alternate between the columns: 15 give 8 on the left and 7 on the right, with
		// the second entry, News, heading the right column.
		assertEquals(8, left.getChildCount());
		assertEquals(7, right.getChildCount());
		assertEquals("News", text(right.getChildAt(0), R.id.item_tv_title));
		View icon = right.getChildAt(0).findViewById(R.id.iv_icon);
		// The icon's height is set once its image has loaded, and only after that is the tap made.
		AppRunner.idleUntil("the image to set its height", () -> icon.getLayoutParams().height > 0);
		icon.performClick();
		opened(ProductCategory.class, "News");
		AppRunner.tap(w.findViewById(R.id.btn_title_right));
		opened(Index1.class, "Home");
		left.getChildAt(0).findViewById(R.id.iv_icon).performClick();
		opened(ProductList.class, "Articles");
	}

	@Test
	public void graycontracted() {
		assertEquals(Graycontracted.class, AppRunner.launch("graycontracted").getClass());
	}
}
