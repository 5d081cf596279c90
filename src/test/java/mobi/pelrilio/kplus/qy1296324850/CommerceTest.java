/*
 * Robolectric tests of the cart, checkout, payment and My Orders screens. Goods are added through
 * GoodsDetail's Buy popup with add, the cart is opened with cart, and rows are ticked with tick.
 * confirmOrder fills in payment way and address and returns the confirmation screen. Orders are
 * either posted by the app and read back from Backend.store(), or written straight into the store
 * by order and then shown through myOrders. The PayTask stub's result status decides whether an
 * Alipay payment counts as paid; unpaid resets it to the unpaid value after each test.
 */
package mobi.pelrilio.kplus.qy1296324850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import java.util.List;
import java.util.Map;

import kplus.backend.Backend;
import mobi.pelrilio.kplus.qy1296324850.database.DataCacheUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cart, order confirmation and payment, and My Orders against the backend stand-in and the Alipay stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommerceTest {

	@After
	public void unpaid() {
		// paymentOutcomes sets "9000" to make Alipay report success; resetting keeps that from
		// leaking into later tests.
		PayTask.setResultStatus("6001");
	}

	/** Adds count pieces of the goods shown in GoodsDetail to the cart through its Buy popup. */
	private static void add(Activity goods, String count) {
		ShopHelper.text(goods, R.id.tvDesc, "the goods");
		goods.findViewById(R.id.btnBuy).performClick();
		((EditText) ShopHelper.popup(R.id.etInput)).setText(count);
		// btnNum confirms the count typed into the popup and puts the goods in the cart.
		ShopHelper.popup(R.id.btnNum).performClick();
	}

	/** Opens the cart by tapping GoodsDetail's cart bubble. */
	private static Activity cart(Activity goods) {
		AppRunner.tap(goods.findViewById(R.id.layoutShopCar));
		// The cart screen is whatever activity the tap started, opened from its intent.
		return AppRunner.open(AppRunner.nextStarted());
	}

	/** The texts of the row views of list (through its adapter) and, last, of the screen's total. */
	private static String rows(Activity a, ListView list) {
		// Rows are joined with " | " and followed by " = " and the total text; one unticked row
		// gives for example "... Price: 25.0 yuan = Total: 0.0".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(i == 0 ? "" : " | ").append(AppRunner.texts(list.getAdapter().getView(i, null, list)));
		// The total is looked up under btnBuy's parent rather than the whole screen.
		TextView total = ((View) a.findViewById(R.id.btnBuy).getParent()).findViewById(R.id.tvPrice);
		return sb.append(" = ").append(total.getText()).toString();
	}

	@Test
	public void cartCountsAndRemoval() {
		Activity goods = ShopHelper.openDetail(ShopHelper.launch(), "goods", "20", "detail18");
		add(goods, "2");
		Activity car = cart(goods);
		ListView list = car.findViewById(R.id.listView);
		// The row shows 2 pieces at 12.5 as 25.0, but unticked rows add nothing to the total.
		assertEquals("Tea cup, a fine pick. Qty: 2 Price: 25.0 yuan = Total: 0.0", rows(car, list));
		list.performItemClick(null, 0, 0);
		assertEquals("Tea cup, a fine pick. Qty: 2 Price: 25.0 yuan = Total: 25.0", rows(car, list));
		// The title's right button removes the ticked rows from both the list and the cart table.
		car.findViewById(R.id.btn_title_right).performClick();
		assertEquals(" = Total: 0.0", rows(car, list));
		assertTrue(DataCacheUtils.selectShopCar().isEmpty());
	}
	@Test
	public void cartPricesAreRoundedToTheCent() {
		Activity home = ShopHelper.launch();
		// 3 × 19.9 in double is 59.699999999999996, so the expected 59.7 on both the cart and the
		// confirmation screen proves the price is rounded to the cent.
		ShopHelper.item("2001").put("price", "19.9");
		Activity goods = ShopHelper.openDetail(home, "goods", "20", "detail18");
		add(goods, "3");
		Activity car = cart(goods);
		tick(car, 0);
		assertEquals("Tea cup, a fine pick. Qty: 3 Price: 59.7 yuan = Total: 59.7", rows(car, car.findViewById(R.id.listView)));
		String texts = AppRunner.texts(confirmOrder(car, false).findViewById(R.id.layoutMain));
		assertTrue(texts, texts.contains("Tea cup x3 ¥59.7 "));
	}

	/** Ticks the cart row i. */
	private static void tick(Activity car, int i) {
		((ListView) car.findViewById(R.id.listView)).performItemClick(null, i, i);
	}

	/** From a cart with ticked rows: Buy, name, phone and address, the payment way (Alipay or not) and the confirmed order. */
	private static Activity confirmOrder(Activity car, boolean alipay) {
		// Buy needs at least one ticked row; cartTotalRule shows the toast given otherwise.
		car.findViewById(R.id.btnBuy).performClick();
		Activity pay = AppRunner.open(AppRunner.nextStarted());
		View way = pay.findViewById(R.id.layoutPay);
		// The payment way has no click listener until the Alipay keys have loaded, so it is
		// clicked only after that.
		AppRunner.idleUntil("the Alipay keys", way::hasOnClickListeners);
		way.performClick();
		// tvArrivePay is the non-Alipay way; paymentOutcomes shows it stored as payment_type 0.
		ShopHelper.popup(alipay ? R.id.tvAlipay : R.id.tvArrivePay).performClick();
		pay.findViewById(R.id.layoutAddress).performClick();
		((EditText) ShopHelper.popup(R.id.etPersonName)).setText("Li Lei");
		((EditText) ShopHelper.popup(R.id.etPhone)).setText("13800000000");
		((EditText) ShopHelper.popup(R.id.etAddress)).setText("1 Tea Street");
		ShopHelper.popup(R.id.btnSave).performClick();
		pay.findViewById(R.id.btnConfirm).performClick();
		return AppRunner.open(AppRunner.nextStarted());
	}

	@Test
	public void orderPostedAndShownUnpaid() {
		Activity goods = ShopHelper.openDetail(ShopHelper.launch(), "goods", "20", "detail18");
		add(goods, "2");
		Activity car = cart(goods);
		tick(car, 0);
		Activity confirm = confirmOrder(car, true);
		String texts = AppRunner.texts(confirm.findViewById(R.id.layoutMain));
		assertTrue(texts, texts.contains("Tea cup x2 ¥25.0 Address Li Lei 13800000000 1 Tea Street Payment Total: 25.0"));
		confirm.findViewById(R.id.btnConfirm).performClick();
		// The order counts as posted once the "Submit ok" toast is shown.
		AppRunner.idleUntil("the order", () -> "Submit ok".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> o = Backend.store().orders.get(0);
		// Alipay is stored as payment_type 1 and state 0, with the total of 2 × 12.5 and the
		// per-piece price in goods.
		assertEquals("1 0 25.0 [{link=2001, title=Tea cup, count=2, price=12.5, image=images/a1.jpg}] Li Lei", o.get("payment_type") + " " + o.get("state") + " "
				+ o.get("total") + " " + o.get("goods") + " " + ((Map<?, ?>) ((List<?>) o.get("address")).get(0)).get("name"));
		ListView list = myOrders();
		// The stub still answers "6001", so the order stays unpaid.
		assertEquals("Wait pay / Pay", state(list, 0));
		// The cart keeps the ordered row after an unpaid Alipay order, unlike the cash and paid
		// orders in paymentOutcomes.
		assertEquals(1, DataCacheUtils.selectShopCar().size());
	}

	/** My Orders opened from UserCenter, its orders loaded. */
	private static ListView myOrders() {
		// UserCenter needs the member module map wrapped in a SerializableCache, plus a title.
		java.util.HashMap<String, String> m = new java.util.HashMap<>();
		m.put("module", "member");
		m.put("stylelist", "member1");
		mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache map = new mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache();
		map.setMap(m);
		Activity center = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), UserCenter.class).putExtra("map", map).putExtra("title", "Member"));
		center.findViewById(R.id.item_myorder).performClick();
		ListView list = AppRunner.open(AppRunner.nextStarted()).findViewById(R.id.listView);
		// The adapter also counts the list's header and footer, so more than 2 means at least one
		// order row.
		AppRunner.idleUntil("the orders", () -> list.getAdapter().getCount() > 2);
		return list;
	}

	private static View row(ListView list, int i) {
		// Unwrapping the header adapter makes index 0 the first order rather than the header.
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}

	/** The state text of order row i and its action button when shown. */
	private static String state(ListView list, int i) {
		View r = row(list, i).findViewById(R.id.layoutStatus);
		TextView button = r.findViewById(R.id.btnStatus);
		return ((TextView) r.findViewById(R.id.tvStatus)).getText() + (button.getVisibility() == View.VISIBLE ? " / " + button.getText() : "");
	}

	/** An order of the member of this device as the backend stores it. */
	private static Map<String, Object> order(String payType, String state, String isexamine) {
		Map<String, Object> o = new java.util.HashMap<>();
		// Links count up with the store, so successive calls give 70001, 70002 and so on; _owner
		// ties the order to the first session, the member of this device.
		Object[] kv = {"link", String.valueOf(70001 + Backend.store().orders.size()), "pubdate", "2024-03-05 10:00:00", "state", state,
				"payment_type", payType, "ordertype", "0", "isexamine", isexamine, "title", "Tea cup", "content", "Parcel 42", "total", "25.0",
				"_owner", "m" + Backend.store().sessions.values().iterator().next(),
				"address", List.of(Map.of("name", "Li Lei", "phone", "13800000000", "address", "1 Tea Street", "email", "")),
				"goods", List.of(Map.of("link", "2001", "title", "Tea cup", "count", "2", "price", "12.5", "image", "images/a1.jpg"))};
		// Even indexes are keys and odd ones their values.
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		Backend.store().orders.add(o);
		return o;
	}

	@Test
	public void myOrdersPayAndCancel() {
		ShopHelper.launch();
		// payment_type "1" is Alipay and "0" cash; the cash order is shown as waiting for shipping
		// with a Cancel button.
		order("1", "0", "0");
		Map<String, Object> cash = order("0", "0", "0");
		ListView list = myOrders();
		assertEquals("Wait pay / Pay", state(list, 0));
		assertEquals("Wait send goods / Cancel order", state(list, 1));
		// The current dialog is kept so the wait below ends only when a newer dialog, the
		// reload's, has closed.
		Dialog loading = ShadowDialog.getLatestDialog();
		row(list, 0).findViewById(R.id.btnStatus).performClick();
		AppRunner.idleUntil("the reload after the payment answer", () -> ShadowDialog.getLatestDialog() != loading && !ShadowDialog.getLatestDialog().isShowing());
		// The stub answered unpaid, so after the reload row 0 still offers Pay.
		assertEquals("Wait pay / Pay", state(list, 0));
		row(list, 1).findViewById(R.id.btnStatus).performClick();
		AppRunner.idleUntil("the cancel", () -> "Order cancel".equals(state(list, 1)));
		// Cancelling sets isexamine to -1 in the backend's order.
		assertEquals("-1", cash.get("isexamine"));
	}

	@Test
	public void orderListTakesOrdersWithoutAddressOrGoods() {
		ShopHelper.launch();
		// The first order has no address and the second no goods; row 0 then shows only goods and
		// row 1 only the address.
		order("1", "0", "0").put("address", List.of());
		order("1", "0", "0").put("goods", List.of());
		ListView list = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), OrderList.class)).findViewById(R.id.lv_product);
		// With header and footer counted, more than 3 means both orders are loaded.
		AppRunner.idleUntil("the orders", () -> list.getAdapter().getCount() > 3);
		assertEquals("70001 2024-03-05 10:00:00 Tea cup 2 12.5 | 70002 2024-03-05 10:00:00 Li Lei 13800000000 1 Tea Street", AppRunner.texts(row(list, 0)) + " | " + AppRunner.texts(row(list, 1)));
	}

	@Test
	public void orderStateRule() {
		ShopHelper.launch();
		// State codes: Alipay 1 shows Refund, 2 Confirm take it, 3 complete, 14 refund success;
		// cash 2 behaves like Alipay 2; isexamine -1 shows cancelled whatever the state.
		Map<String, Object> paid = order("1", "1", "0"), sent = order("1", "2", "0");
		order("1", "3", "0");
		order("1", "14", "0");
		Map<String, Object> cashSent = order("0", "2", "0");
		order("0", "1", "-1");
		ListView list = myOrders();
		String[] shown = {"Pay wait send goods / Refund", "Already send / Confirm take it", "Trade complete", "Refund success", "Already send / Confirm take it", "Order cancel"};
		for (int i = 0; i < shown.length; i++)
			assertEquals(shown[i], state(list, i));
		// The shipping row shows the order's content text as its goods status.
		assertEquals("Parcel 42", ((TextView) row(list, 1).findViewById(R.id.tvGoodsStatus)).getText().toString());
		// Each pair is a row index and the state that row must show after its button is tapped.
		String[][] actions = {{"0", "Wait refund"}, {"1", "Trade complete"}, {"4", "Trade complete"}};
		for (String[] a : actions) {
			row(list, Integer.parseInt(a[0])).findViewById(R.id.btnStatus).performClick();
			AppRunner.idleUntil(a[1], () -> a[1].equals(state(list, Integer.parseInt(a[0]))));
		}
		// Refund sets state 10, and confirming receipt sets 3 for Alipay and cash alike.
		assertEquals("10 3 3", paid.get("state") + " " + sent.get("state") + " " + cashSent.get("state"));
	}

	@Test
	public void cartTotalRule() throws Exception {
		Activity home = ShopHelper.launch();
		Activity goods = ShopHelper.openDetail(home, "goods", "20", "detail18");
		add(goods, "2");
		// Adding the same goods twice makes two rows, of 2 and 3 pieces, instead of one row of 5.
		add(goods, "3");
		Activity pot = ShopHelper.openDetail(home, "goods", "20", "detail18", 2);
		add(pot, "1");
		Activity car = cart(pot);
		ListView list = car.findViewById(R.id.listView);
		tick(car, 2);
		// Rows 2 and 1 give 30.0 + 37.5 = 67.5; unticking row 2 leaves 37.5.
		tick(car, 1);
		assertTrue(rows(car, list), rows(car, list).endsWith("= Total: 67.5"));
		tick(car, 2);
		assertTrue(rows(car, list).endsWith("= Total: 37.5"));
		// Choose-all ticks every row, giving 25.0 + 37.5 + 30.0 = 92.5; a second tap unticks them
		// all, giving 0.0.
		car.findViewById(R.id.layoutAllChoose).performClick();
		assertTrue(rows(car, list), rows(car, list).endsWith("Qty: 2 Price: 25.0 yuan | Tea cup, a fine pick. Qty: 3 Price: 37.5 yuan | Tea pot, a fine pick. Qty: 1 Price: 30.0 yuan = Total: 92.5"));
		car.findViewById(R.id.layoutAllChoose).performClick();
		assertTrue(rows(car, list).endsWith("= Total: 0.0"));
		car.findViewById(R.id.btnBuy).performClick();
		assertEquals("Plase choose pay goods", ShadowToast.getTextOfLatestToast());

		// With "number" removed from the second row's stored json, that row shows an empty Qty and
		// counts as one piece at 12.5.
		Map<String, String> row = DataCacheUtils.selectShopCar().get(1);
		JSONObject json = new JSONObject(row.get("json"));
		json.remove("number");
		DataCacheUtils.updateShopCar(row.get("link"), row.get("id"), json.toString());
		// The cart is reopened so it reloads the changed row from the table.
		car = cart(pot);
		list = car.findViewById(R.id.listView);
		tick(car, 1);
		assertTrue(rows(car, list), rows(car, list).endsWith("= Total: 12.5"));
		assertTrue(rows(car, list), rows(car, list).contains("| Tea cup, a fine pick. Qty: Price: 12.5 yuan |"));
	}

	@Test
	public void paymentOutcomes() throws Exception {
		Activity goods = ShopHelper.openDetail(ShopHelper.launch(), "goods", "20", "detail18");
		add(goods, "1");
		add(goods, "2");
		// Three rows of 1, 2 and 4 pieces; row 0, 1 piece, is then ordered cash on delivery.
		add(goods, "4");
		Activity car = cart(goods);
		tick(car, 0);
		confirmOrder(car, false).findViewById(R.id.btnConfirm).performClick();
		// A cash order removes its row at once, leaving 2.
		AppRunner.idleUntil("the cash order", () -> DataCacheUtils.selectShopCar().size() == 2);
		Map<String, Object> o = Backend.store().orders.get(0);
		assertEquals("0 1", o.get("payment_type") + " " + ((Map<?, ?>) ((List<?>) o.get("goods")).get(0)).get("count"));
		Intent back = AppRunner.nextStarted();
		assertEquals(GoodsDetail.class.getName(), back.getComponent().getClassName());
		// After the order the app returns to GoodsDetail, which is declared singleTask.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, goods.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
		// A 600 px pull-down on the reopened GoodsDetail reloads it.
		AppRunner.drag(AppRunner.open(back).findViewById(R.id.refresh_root), 10, 10, 10, 610);
		car = cart(goods);
		// With the 1-piece row gone, row 1 is the 4-piece row.
		tick(car, 1);
		// "9000" makes the PayTask stub report the payment as made, so the paid row leaves the
		// cart and the 2-piece row remains.
		PayTask.setResultStatus("9000");
		confirmOrder(car, true).findViewById(R.id.btnConfirm).performClick();
		AppRunner.idleUntil("the paid order", () -> DataCacheUtils.selectShopCar().size() == 1);
		assertEquals(GoodsDetail.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
		assertTrue(DataCacheUtils.selectShopCar().get(0).get("json").contains("\"number\":\"2\""));
	}
}
