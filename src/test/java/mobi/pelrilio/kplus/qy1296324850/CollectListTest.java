package mobi.pelrilio.kplus.qy1296324850;

import static mobi.pelrilio.kplus.qy1296324850.ProductListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;

import kplus.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectListTest {
	@Before
	public void setUp() {
		Backend.reset();
	}

	/** Opens the detail screen of row n of the item list and taps its collect button. */
	private static void collect(AbsListView list, int n) {
		list.performItemClick(null, n, 0);
		GoodsDetail detail = AppRunner.open(AppRunner.nextStarted());
		detail.findViewById(R.id.imgCollection).performClick();
	}

	/** Long-presses row n of the favourites and answers the confirmation with this button. */
	private static void remove(AbsListView lv, int n, int button) {
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(n), n, 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(button).performClick();
	}

	/** The links of the favourites stored in SQLite, newest first. */
	private static List<String> stored() {
		List<String> l = new ArrayList<>();
		SQLiteDatabase db = KplusApp.mDbUtils.openDatabase();
		try (Cursor c = db.rawQuery("SELECT link FROM collections ORDER BY dataid DESC", null)) {
			while (c.moveToNext())
				l.add(c.getString(0));
		} finally {
			db.close();
		}
		return l;
	}

	@Test
	public void collectsAnItemListsOpensAndRemovesIt() {
		Activity home = AppRunner.launch();
		AbsListView shop = AppRunner.<ProductList>open(ProductListTest.openEntry(home, "Shop")).findViewById(R.id.lv_product);
		rows(shop, 3);
		collect(shop, 2);
		assertEquals(List.of("2002"), stored());

		AppRunner.open(ProductListTest.openEntry(home, "Me")).findViewById(R.id.item_mysave).performClick();
		AbsListView lv = AppRunner.<CollectList>open(AppRunner.nextStarted()).findViewById(R.id.lv_product);
		assertEquals(List.of("Tea pot"), rows(lv, 1));
		lv.performItemClick(null, 1, 0);
		Intent again = AppRunner.nextStarted();
		assertEquals(GoodsDetail.class.getName(), again.getComponent().getClassName());
		assertEquals("2002", ((SerializableCache) again.getSerializableExtra("mapB")).getMap().get("link"));

		remove(lv, 1, R.id.btnConfirm);
		assertEquals(List.of(), stored());
		rows(lv, 0);
	}

	@Test
	public void removesOnlyTheConfirmedFavourite() {
		AbsListView shop = AppRunner.<ProductList>open(ProductListTest.openEntry(AppRunner.launch(), "Shop")).findViewById(R.id.lv_product);
		rows(shop, 3);
		collect(shop, 1);
		collect(shop, 2);
		collect(shop, 3);
		assertEquals(List.of("2003", "2002", "2001"), stored());
		collect(shop, 3);
		assertEquals(List.of("2002", "2001"), stored());

		AbsListView lv = AppRunner.<CollectList>open(new Intent(RuntimeEnvironment.getApplication(), CollectList.class)).findViewById(R.id.lv_product);
		assertEquals(List.of("Tea pot", "Tea cup"), rows(lv, 2));
		remove(lv, 2, R.id.btnCancel);
		assertEquals(List.of("2002", "2001"), stored());
		remove(lv, 2, R.id.btnConfirm);
		assertEquals(List.of("2002"), stored());
		assertEquals(List.of("Tea pot"), rows(lv, 1));
	}

	@Test
	public void loadMoreShowsTheFavouritesPastTheFirstTen() {
		AbsListView shop = AppRunner.<ProductList>open(ProductListTest.openEntry(AppRunner.launch(), "Shop")).findViewById(R.id.lv_product);
		rows(shop, 3);
		collect(shop, 2);
		SQLiteDatabase db = KplusApp.mDbUtils.openDatabase();
		for (int i = 0; i < 10; i++)
			db.execSQL("INSERT INTO collections(link,userid,jsonStyle,jsonData,gid) SELECT link,userid,jsonStyle,jsonData,gid FROM collections LIMIT 1");
		db.close();
		AbsListView lv = AppRunner.<CollectList>open(new Intent(RuntimeEnvironment.getApplication(), CollectList.class)).findViewById(R.id.lv_product);
		rows(lv, 10);
		lv.findViewById(R.id.xlistview_footer_content).performClick();
		rows(lv, 11);
	}
}
