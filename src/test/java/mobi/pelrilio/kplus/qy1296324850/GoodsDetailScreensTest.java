package mobi.pelrilio.kplus.qy1296324850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import kplus.backend.Backend;
import mobi.pelrilio.kplus.qy1296324850.database.DataCacheUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Detail templates ProductDetail10 to 17 opened from a list: their fields, image pager, pull to refresh, likes and orders. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailScreensTest {

	/** Shows the item's title in titleId, opens PhotoAlbumList from the pager and shows a changed title after a pull. */
	private static void showsAndReloads(Activity d, int titleId, String link) {
		TextView title = ShopHelper.text(d, titleId, "the item");
		assertEquals(ShopHelper.item(link).get("title"), title.getText().toString());
		ShopHelper.tapPager(d);
		// Changing the backend's item means the new title can only come from a reload.
		ShopHelper.item(link).put("title", "Renamed");
		// A 600 pixel downward drag on the refresh root sets off the reload.
		AppRunner.drag(d.findViewById(R.id.refresh_root), 10, 10, 10, 610);
		AppRunner.idleUntil("the reloaded item", () -> title.getText().toString().equals("Renamed"));
	}

	private static void likes(Activity d, String link) {
		d.findViewById(R.id.tab_priase).performClick();
		// The toast is compared as literal text, not through a string resource.
		AppRunner.idleUntil("the like", () -> "Submit ok".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Backend.store().likes.containsKey(link));
	}

	private static void orders(Activity d, String link) {
		d.findViewById(R.id.tab_order).performClick();
		View form = d.findViewById(R.id.ll_order);
		assertEquals(View.VISIBLE, form.getVisibility());
		((EditText) d.findViewById(R.id.et_person)).setText("Li Lei");
		((EditText) d.findViewById(R.id.et_tel)).setText("13800000000");
		((EditText) d.findViewById(R.id.et_email)).setText("li@kplus.test");
		((EditText) d.findViewById(R.id.et_address)).setText("1 Tea Street");
		// One plus raises the count to 2, checked below as link + " 2".
		d.findViewById(R.id.btn_plus).performClick();
		d.findViewById(R.id.btn_ok).performClick();
		// Wait for both the stored order and the hidden form.
		AppRunner.idleUntil("the order", () -> !Backend.store().orders.isEmpty() && form.getVisibility() == View.GONE);
		Map<?, ?> good = (Map<?, ?>) ((List<?>) Backend.store().orders.get(0).get("goods")).get(0);
		assertEquals(link + " 2", good.get("link") + " " + good.get("count"));
	}

	@Test
	public void productDetail10() {
		Activity d = ShopHelper.openDetail(ShopHelper.launch(), "product", "101", "detail10");
		showsAndReloads(d, R.id.lbl0, "1101");
		// The price is checked as the literal text the format gives for 199.0.
		assertEquals("Detail price format: 199.0", ((TextView) d.findViewById(R.id.lbl1)).getText().toString());
		likes(d, "1101");
		orders(d, "1101");
	}
	@Test
	public void productDetail11() {
		Activity d = ShopHelper.openDetail(ShopHelper.launch(), "news", "41", "detail11");
		showsAndReloads(d, R.id.lbl0, "4101");
		assertEquals("2024-03-01 09:00:00", ((TextView) d.findViewById(R.id.lbl1)).getText().toString());
	}

	@Test
	public void productDetail12() {
		Activity d = ShopHelper.openDetail(ShopHelper.launch(), "news", "41", "detail12");
		showsAndReloads(d, R.id.lbl0, "4101");
		assertEquals("2024-03-01 09:00:00", ((TextView) d.findViewById(R.id.lbl1)).getText().toString());
	}

	@Test
	public void productDetail13() {
		Activity d = ShopHelper.openDetail(ShopHelper.launch(), "product", "101", "detail13");
		showsAndReloads(d, R.id.lbl0, "1101");
		assertEquals("Detail price format: 199.0", ((TextView) d.findViewById(R.id.lbl1)).getText().toString());
		likes(d, "1101");
		orders(d, "1101");
	}

	@Test
	public void productDetail14() {
		Activity d = ShopHelper.openDetail(ShopHelper.launch(), "article", "30", "detail14");
		showsAndReloads(d, R.id.lbl0, "3001");
		assertEquals("2024-03-01 09:00:00", ((TextView) d.findViewById(R.id.lbl1)).getText().toString());
	}

	@Test
	public void productDetail15() {
		Activity d = ShopHelper.openDetail(ShopHelper.launch(), "article", "30", "detail15");
		showsAndReloads(d, R.id.lbl0, "3001");
		assertEquals("2024-03-01 09:00:00", ((TextView) d.findViewById(R.id.lbl1)).getText().toString());
	}

	@Test
	public void productDetail16() {
		Activity d = ShopHelper.openDetail(ShopHelper.launch(), "product", "101", "detail16");
		showsAndReloads(d, R.id.lbl0, "1101");
		assertEquals("Detail price format: 199.0", ((TextView) d.findViewById(R.id.lbl1)).getText().toString());
		likes(d, "1101");
		orders(d, "1101");
	}

	@Test
	public void productDetail17() {
		Activity d = ShopHelper.openDetail(ShopHelper.launch(), "imagepic", "70", "detail17");
		assertEquals("Front", ShopHelper.text(d, R.id.itemTitle, "the album").getText().toString());
		// The first page shows pointer "(1/3)" with its description.
		assertEquals("(1/3) The shop front.", ((TextView) d.findViewById(R.id.itemPointer)).getText() + " " + ((TextView) d.findViewById(R.id.itemDes)).getText());
		((android.support.v4.view.ViewPager) d.findViewById(R.id.viewpager)).setCurrentItem(1);
		assertEquals("Shelves (2/3)", ((TextView) d.findViewById(R.id.itemTitle)).getText() + " " + ((TextView) d.findViewById(R.id.itemPointer)).getText());
		d.findViewById(R.id.btn_down).performClick();
		// The save ends later; wait for any toast, then require the success text.
		AppRunner.idleUntil("the download", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Save ok", ShadowToast.getTextOfLatestToast());
	}
	@Test
	public void goodsDetail() {
		Activity d = ShopHelper.openDetail(ShopHelper.launch(), "goods", "20", "detail18");
		TextView desc = ShopHelper.text(d, R.id.tvDesc, "the goods");
		// Title, description, price and sell price are joined into one string to check all four at
		// once.
		assertEquals("Tea cup: Tea cup, a fine pick. Detail price format: 12.5 Detail sell price formatted: 15.0", ((TextView) d.findViewById(R.id.tv_title)).getText()
				+ ": " + desc.getText() + " " + ((TextView) d.findViewById(R.id.tvPrice)).getText() + " " + ((TextView) d.findViewById(R.id.tvSales)).getText());
		ShopHelper.tapPager(d);
		ShopHelper.item("2001").put("description", "Renamed");
		AppRunner.drag(d.findViewById(R.id.refresh_root), 10, 10, 10, 610);
		AppRunner.idleUntil("the reloaded goods", () -> desc.getText().toString().equals("Renamed"));
		d.findViewById(R.id.imgFavorite).performClick();
		AppRunner.idleUntil("the like", () -> "Submit ok".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Backend.store().likes.containsKey("2001"));
		d.findViewById(R.id.btnBuy).performClick();
		// Increase takes the count from 1 to 2 before adding, so the cart row holds 2.
		ShopHelper.popup(R.id.tvIncrease).performClick();
		ShopHelper.popup(R.id.btnNum).performClick();
		assertEquals("Add success", ShadowToast.getTextOfLatestToast());
		// The badge counts cart rows, here one.
		assertEquals("1", ((TextView) d.findViewById(R.id.tvShopCarNum)).getText().toString());
		assertEquals("2001 2", cart(0));
	}

	/** Product id and count of the cart row i in SQLite. */
	static String cart(int i) {
		Map<String, String> row = DataCacheUtils.selectShopCar().get(i);
		return row.get("id") + " " + CommonUtil.getJsonData(row.get("json")).get("number");
	}

	@Test
	public void addToCartCountRule() {
		Activity d = ShopHelper.openDetail(ShopHelper.launch(), "goods", "20", "detail18");
		ShopHelper.text(d, R.id.tvDesc, "the goods");
		d.findViewById(R.id.btnBuy).performClick();
		EditText count = ShopHelper.popup(R.id.etInput);
		// An empty count read by reduce gives 1, not 0.
		count.setText("");
		ShopHelper.popup(R.id.tvReduce).performClick();
		assertEquals("1", count.getText().toString());
		ShopHelper.popup(R.id.tvIncrease).performClick();
		ShopHelper.popup(R.id.tvIncrease).performClick();
		ShopHelper.popup(R.id.tvReduce).performClick();
		// Count 1, increased twice to 3, reduced once to 2.
		assertEquals("2", count.getText().toString());
		// Adding with "0" stores 1 and adding with "" stores 1; "7" stores 7.
		count.setText("0");
		ShopHelper.popup(R.id.btnNum).performClick();
		d.findViewById(R.id.btnBuy).performClick();
		count.setText("");
		ShopHelper.popup(R.id.btnNum).performClick();
		d.findViewById(R.id.btnBuy).performClick();
		count.setText("7");
		ShopHelper.popup(R.id.btnNum).performClick();
		// Each add makes its own row, so the same product appears three times and the badge shows
		// 3.
		assertEquals("2001 1, 2001 1, 2001 7", cart(0) + ", " + cart(1) + ", " + cart(2));
		assertEquals("3", ((TextView) d.findViewById(R.id.tvShopCarNum)).getText().toString());
	}

	@Test
	public void orderFormChecks() {
		Activity d = ShopHelper.openDetail(ShopHelper.launch(), "product", "101", "detail10");
		ShopHelper.text(d, R.id.lbl0, "the item");
		d.findViewById(R.id.tab_order).performClick();
		// Minus at count 1 leaves it at 1.
		d.findViewById(R.id.btn_minus).performClick();
		assertEquals("1", ((TextView) d.findViewById(R.id.et_num)).getText().toString());
		String[][] steps = {{"et_person", "", "plase_input_user_name"}, {"et_person", "Li Lei", null}, {"et_tel", "12800000000", "plase_input_user_phone"},
				{"et_tel", "14700000000", null}, {"et_email", "li@kplus", "plase_input_user_email"}, {"et_email", "li@kplus.test", null},
				{"et_address", " ", "plase_input_user_address"}};
		android.content.res.Resources res = d.getResources();
		for (String[] s : steps) {
			((EditText) d.findViewById(res.getIdentifier(s[0], "id", d.getPackageName()))).setText(s[1]);
			if (s[2] != null) {
				d.findViewById(R.id.btn_ok).performClick();
				// The resource name is the assertion message, to show which step failed.
				assertEquals(s[2], d.getString(res.getIdentifier(s[2], "string", d.getPackageName())), ShadowToast.getTextOfLatestToast());
			}
		}
		// After only failed checks the form stays open and no order exists.
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_order).getVisibility());
		assertTrue(Backend.store().orders.isEmpty());
	}
}
