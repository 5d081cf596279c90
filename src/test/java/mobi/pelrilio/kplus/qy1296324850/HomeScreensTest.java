/*
 * Robolectric tests for the home screens, driven through AppRunner against the Backend store. Each
 * test launches a theme's home activity and checks which module a tab, slide menu, page or tile
 * opens, and with which title and link in the started intent. Other tests cover how SplashActivity
 * maps the stored theme name to a home screen, how a bar entry's default flag picks the first
 * module, the double BACK press that exits, and that unhandled keys are passed on. Static state is
 * shared between tests: CommonUtil.pd is cleared before each test, and after each test the
 * screens' loads are awaited before the store is reset.
 */
package mobi.pelrilio.kplus.qy1296324850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kplus.backend.Backend;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.view.ImageSwitchGallery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Home screens Tab, Side, Metro and the Menu module, opened from SplashActivity with the backend's theme. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
	@Before
	public void setUp() {
		// CommonUtil.pd is static, so a progress dialog left from an earlier test would otherwise
		// be seen by this test's tearDown wait.
		CommonUtil.pd = null;
	}

	@After
	public void tearDown() {
		// Waits until no load dialog is showing, so no screen is still reading the store when
		// reset clears it.
		AppRunner.idleUntil("the screens' loads", () -> CommonUtil.pd == null || !CommonUtil.pd.isShowing());
		Backend.reset();
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> stored(String key) {
		// Returns the live list from the store, not a copy, so a test that edits it in place
		// changes what screens launched afterwards see.
		return (List<Map<String, String>>) Backend.store().app.get(key);
	}

	/** Lets the slide animation run: Robolectric draws no frames, which drive its scroller. */
	private static void settle(View v) {
		// One second of main-looper time runs the posted animation steps; the draw into an
		// offscreen 320x480 bitmap then gives the views the frame they need to move on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.getRootView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
	}

	private static int shown(String menu) {
		// The decor view's visibility tells whether a slide menu hosted by Side's static
		// LocalActivityManager is open (VISIBLE) or hidden (INVISIBLE).
		return Side.activityManager.getActivity(menu).getWindow().getDecorView().getVisibility();
	}

	private static String link(Intent i) {
		// Modules receive their menu entry as a SerializableCache under "map"; its "link" value is
		// null when the entry has none.
		return ((SerializableCache) i.getSerializableExtra("map")).getMap().get("link");
	}

	private static GridView bar(Metro metro) {
		// The bottom bar is found by position, as the third child of layoutMain, so this depends
		// on the layout's child order.
		return (GridView) ((ViewGroup) metro.findViewById(R.id.layoutMain)).getChildAt(2);
	}

	private static String started(Activity a, String label) {
		AppRunner.tap(a, label);
		Intent i = AppRunner.nextStarted();
		// The tapped label must come through as the started screen's title.
		assertEquals(label, i.getStringExtra("title"));
		// Builds a short signature such as "ProductList 50": the component's short class name with
		// every dot removed, a space, then the link, where a missing link prints as "null".
		return i.getComponent().getShortClassName().replace(".", "") + " " + link(i);
	}

	@Test
	public void tabShowsDefaultModuleAndSwitchesOnTap() {
		Tab tab = AppRunner.launch("tab");
		assertEquals("Home", ((TextView) tab.findViewById(R.id.lbl0)).getText().toString());
		assertEquals("More", ((TextView) tab.findViewById(R.id.lbl4)).getText().toString());
		LocalActivityManager lam = tab.getLocalActivityManager();
		// Before any tap, the tab host shows the default module, Index1.
		assertTrue(lam.getCurrentActivity() instanceof Index1);

		tab.findViewById(R.id.tab1).performClick();
		Activity shown = lam.getCurrentActivity();
		assertTrue(shown instanceof ProductCategory);
		// The tab host's current view must be the new module's own decor view, not a stale one.
		assertEquals(shown.getWindow().getDecorView(), Tab.mTabHost.getCurrentView());
		assertEquals("tab", shown.getIntent().getStringExtra("tab"));
		assertEquals("10", link(shown.getIntent()));
		// Each switch is checked on the icons of both the tab that was left and the tab that was
		// chosen.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.img11).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.img00).getVisibility());

		tab.findViewById(R.id.tab3).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.img1).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.img11).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.img33).getVisibility());
	}

	@Test
	public void sideShowsDefaultModuleAndItsMenusSwapIt() {
		Side side = AppRunner.launch("riseside1");
		LocalActivityManager lam = Side.activityManager;
		assertTrue(lam.getActivity("ContentActivity") instanceof Index1);
		View slide = side.findViewById(R.id.slideMenu);

		// A rightward drag from x=20 to x=250 opens the primary (left) menu.
		AppRunner.drag(slide, 20, 200, 250, 200);
		settle(slide);
		assertEquals(View.VISIBLE, shown("PrimaryActivity"));
		AppRunner.tap(lam.getActivity("PrimaryActivity"), "News");
		settle(slide);
		// Choosing a menu entry replaces the activity under the "ContentActivity" id and closes
		// both menus.
		assertTrue(lam.getActivity("ContentActivity") instanceof ProductCategory);
		assertEquals("40", link(lam.getActivity("ContentActivity").getIntent()));
		assertEquals(View.INVISIBLE, shown("PrimaryActivity"));
		assertEquals(View.INVISIBLE, shown("SecondaryActivity"));

		// A leftward drag from x=300 to x=50 opens the secondary menu.
		AppRunner.drag(slide, 300, 200, 50, 200);
		settle(slide);
		assertEquals(View.VISIBLE, shown("SecondaryActivity"));
		AppRunner.tap(lam.getActivity("SecondaryActivity"), "More");
		settle(slide);
		Activity menu = lam.getActivity("ContentActivity");
		assertTrue(menu instanceof Menu);
		assertEquals(View.INVISIBLE, shown("SecondaryActivity"));
		assertEquals(View.INVISIBLE, shown("PrimaryActivity"));
		// When Menu is hosted inside Side, it shows the right title button, and its left title
		// button reopens the primary menu.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_title_right).getVisibility());
		menu.findViewById(R.id.btn_title_left).performClick();
		settle(slide);
		assertEquals(View.VISIBLE, shown("PrimaryActivity"));
	}

	@Test
	public void metroPagesMenuIconsAndOpensModules() {
		Metro metro = AppRunner.launch("metro");
		ImageSwitchGallery pager = metro.findViewById(R.id.switchgallery);
		View indicator = metro.findViewById(R.id.switchIndicator);
		assertEquals(3, pager.getAdapter().getCount());
		// The indicator's page count and current page are private fields, so they are read
		// reflectively.
		assertEquals(3, (int) ReflectionHelpers.getField(indicator, "mTotal"));
		// Passing false skips the animation, so the indicator must follow at once.
		pager.setCurrentItem(1, false);
		assertEquals(1, (int) ReflectionHelpers.getField(indicator, "mCurrent"));

		assertEquals("ProductList 50", started(metro, "Jobs"));
		bar(metro).getChildAt(1).performClick();
		Intent bar = AppRunner.nextStarted();
		assertEquals("Products", bar.getStringExtra("title"));
		assertEquals(ProductCategory.class.getName(), bar.getComponent().getClassName());
		// The pager also turns pages by itself, so the test waits for it to reach the last page.
		AppRunner.idleUntil("the pager's own turn to the last page", () -> pager.getCurrentItem() == 2);
	}

	@Test
	public void menuModuleShowsAllMenuItems() {
		Metro metro = AppRunner.launch("metro");
		bar(metro).getChildAt(4).performClick();
		Menu menu = AppRunner.open(AppRunner.nextStarted());
		assertEquals("More", ((TextView) menu.findViewById(R.id.tv_title)).getText().toString());
		GridView grid = menu.findViewById(R.id.grid);
		// The grid holds one cell for each stored menu entry.
		assertEquals(stored("menu").size(), grid.getAdapter().getCount());
		assertEquals("QrCode null", started(menu, "QR code"));
	}

	@Test
	public void themeNameChoosesHomeScreen() {
		// The backend is started once; each turn of the loop only changes the stored theme and
		// builds a new SplashActivity.
		AppRunner.startBackend();
		String[][] cases = {{"tab1", "Tab"}, {"risetab", "Tab"}, {"side", "Side"}, {"riseside1", "Side"},
				{"metro1", "Metro"}, {"risewheel1", "Wheel"}, {"nosuch", "Metro"}, {"", "Metro"}};
		for (String[] c : cases) {
			Backend.store().app.put("theme", c[0]);
			Robolectric.buildActivity(SplashActivity.class).setup();
			// The theme name is the failure message, so a failing case names itself.
			assertEquals(c[0], "." + c[1], AppRunner.nextStarted().getComponent().getShortClassName());
		}
	}

	@Test
	public void moduleChoosesScreen() {
		AppRunner.startBackend();
		List<Map<String, String>> menu = new ArrayList<>();
		for (Map<String, String> m : stored("menu")) {
			// contains is a substring test, so an entry passes when its name is any part of this
			// string.
			if ("Articles News Phone X Picks Settings".contains(m.get("name"))) {
				menu.add(m);
			}
		}
		// Copies of the first kept entry: one with an unknown module, which should start nothing,
		// and one with an empty item.
		Map<String, String> unknown = new HashMap<>(menu.get(0));
		unknown.put("name", "Nowhere");
		unknown.put("module", "nosuch");
		menu.add(unknown);
		Map<String, String> noItem = new HashMap<>(menu.get(0));
		noItem.put("name", "No item");
		noItem.put("item", "");
		menu.add(noItem);
		Backend.store().app.put("menu", menu);
		Metro metro = AppRunner.launch("metro");

		assertEquals("ProductList 30", started(metro, "Articles"));
		assertEquals("ProductCategory 40", started(metro, "News"));
		assertEquals("ProductDetail10 1101", started(metro, "Phone X"));
		assertEquals("Index8 null", started(metro, "Picks"));
		assertEquals("Set null", started(metro, "Settings"));
		// The copy with an empty item still opens the same screen with link 30.
		assertEquals("ProductList 30", started(metro, "No item"));
		AppRunner.tap(metro, "Nowhere");
		// A condition that is always true idles just once, which lets the tap's posted work run
		// before the check that no activity was started.
		AppRunner.idleUntil("the tap", () -> true);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void defaultBarOpensFirst() {
		AppRunner.startBackend();
		// The flag moves to the third bar entry, whose item is also blanked; both Tab and Side
		// must then open that entry, a ProductList.
		stored("bar").get(0).put("default", "0");
		stored("bar").get(2).put("default", "1");
		stored("bar").get(2).put("item", "");
		Tab tab = AppRunner.launch("tab");
		assertTrue(tab.getLocalActivityManager().getCurrentActivity() instanceof ProductList);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.img22).getVisibility());
		AppRunner.launch("riseside1");
		assertTrue(Side.activityManager.getActivity("ContentActivity") instanceof ProductList);
	}

	/**
	 * Security manager that allows every permission but turns System.exit into a
	 * SecurityException, recording the status; -1 means no exit was attempted.
	 */
	static class NoExit extends SecurityManager {
		int status = -1;

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			throw new SecurityException("exit");
		}
	}

	private static void back(Activity a) {
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		if (a instanceof Tab) {
			a.dispatchKeyEvent(key);
		} else {
			a.onKeyDown(KeyEvent.KEYCODE_BACK, key);
		}
	}

	/** Presses BACK once, after the previous presses' two-second window has closed. */
	private static void firstBack(Activity a) {
		// Both exit flags, CommonUtil.isExit and the private CommonUtils.isExit, must be clear;
		// otherwise this press would count as the second one and exit.
		AppRunner.idleUntil("the exit timers", () -> !CommonUtil.isExit && !(Boolean) ReflectionHelpers.getStaticField(CommonUtils.class, "isExit"));
		// Clears older toasts, so the check below sees only the toast raised by this press.
		ShadowToast.reset();
		back(a);
		// Tab uses the R.string.exit message; the other home screens use R.string.exit_msg.
		assertEquals(a.getString(a instanceof Tab ? R.string.exit : R.string.exit_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceExits() {
		Tab tab = AppRunner.launch("tab");
		NoExit noExit = new NoExit();
		// On its second BACK press Tab calls System.exit, which NoExit stops so the test JVM keeps
		// running; the finally block removes it again.
		System.setSecurityManager(noExit);
		try {
			firstBack(tab);
			assertEquals(-1, noExit.status);
			back(tab);
		} finally {
			System.setSecurityManager(null);
		}
		// Tab exits with status 0, while Side and Metro only finish their activity.
		assertEquals(0, noExit.status);

		for (String theme : new String[] {"riseside1", "metro"}) {
			Activity home = AppRunner.launch(theme);
			firstBack(home);
			assertTrue(!home.isFinishing());
			back(home);
			assertTrue(theme, home.isFinishing());
		}
	}

	@Test
	public void homeScreensLeaveOtherKeysToTheSystem() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // for Cinema, as in HomeThemesTest
		try {
			for (String theme : new String[] {"tab", "riseside1", "metro", "wheel", "mixninepatch", "ninepatch", "slide", "sidebar", "cinema", "waterfall"}) {
				Activity home = AppRunner.launch(theme);
				// Returning false for VOLUME_UP means the screen leaves the key to the system.
				assertFalse(theme, home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
				// Finished before the next theme is launched.
				home.finish();
			}
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}
}
