package mobi.pelrilio.kplus.qy1296324850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import java.util.List;
import java.util.Map;

import kplus.backend.Backend;
import mobi.pelrilio.kplus.qy1296324850.database.DataCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** ProductDetail3: the like and the order form reach the backend. */
@RunWith(RobolectricTestRunner.class)
public class DetailActionsTest {
	@Test
	public void likeNeedsAMemberIsCountedOnceAndKeptInTheCache() {
		// Drop any like left on 1101 so the count of one below is this test's own like.
		Backend.store().likes.remove("1101");
		Activity d = ShopHelper.openDetail(AppRunner.launch(), "product", "101", "detail3");
		ShopHelper.shows(d, R.id.lbl0, "Phone X");
		SharedPreferences prefs = d.getSharedPreferences(d.getString(R.string.pref_name), 0);
		String member = prefs.getString(d.getString(R.string.pref_memberid), null);
		try {
			// With no member id the tap must only toast the login message; the saved id is put
			// back at once so the next tap likes as that member.
			prefs.edit().remove(d.getString(R.string.pref_memberid)).commit();
			d.findViewById(R.id.tab_priase).performClick();
			assertEquals(d.getString(R.string.error_unlogin_msg), ShadowToast.getTextOfLatestToast());
			prefs.edit().putString(d.getString(R.string.pref_memberid), member).commit();

			d.findViewById(R.id.tab_priase).performClick();
			// The like completes later, so idle until its success toast instead of asserting at
			// once.
			AppRunner.idleUntil("the like", () -> d.getString(R.string.submit_ok).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(1, Backend.store().likes.get("1101").size());
			assertEquals(View.VISIBLE, d.findViewById(R.id.img2_priase).getVisibility());
			// The cached list row for 1101 must already carry praise 1 and action_count 1, so a
			// reopened screen shows it liked.
			String cached = DataCacheUtils.query("2", "itemlist", "1101", 0);
			assertTrue(cached, cached.contains("\"praise\": \"1\"") && cached.contains("\"action_count\": \"1\""));

			Activity again = AppRunner.open(d.getIntent());
			ShopHelper.shows(again, R.id.lbl0, "Phone X");
			assertEquals(View.VISIBLE, again.findViewById(R.id.img2_priase).getVisibility());
			ShadowToast.reset();
			again.findViewById(R.id.tab_priase).performClick();
			// The condition is true at once and only gives queued work a chance to run; no toast
			// afterwards means the second like was not posted.
			AppRunner.idleUntil("nothing posted", () -> true);
			assertEquals(0, ShadowToast.shownToastCount());
		} finally {
			// Remove the like even on failure so other tests start without it.
			Backend.store().likes.remove("1101");
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void orderFormChecksNameAndPhoneThenPostsTheOrder() {
		Activity d = ShopHelper.openDetail(AppRunner.launch(), "product", "101", "detail3");
		ShopHelper.shows(d, R.id.lbl0, "Phone X");
		d.findViewById(R.id.tab_order).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_order).getVisibility());
		((EditText) d.findViewById(R.id.et_email)).setText("li@kplus.test");
		((EditText) d.findViewById(R.id.et_address)).setText("1 Tea Street");
		((EditText) d.findViewById(R.id.et_tel)).setText("13800000000");
		// Every field but the name is valid, so the only toast can be the name message.
		d.findViewById(R.id.btn_ok).performClick();
		assertEquals(d.getString(R.string.plase_input_user_name), ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.et_person)).setText("Li Lei");
		// Empty, starting with 12, and ten digits must each be rejected; the number is the
		// assertion message to show which case failed.
		for (String phone : new String[] {"", "12800000000", "1380000000"}) {
			((EditText) d.findViewById(R.id.et_tel)).setText(phone);
			d.findViewById(R.id.btn_ok).performClick();
			assertEquals(phone, d.getString(R.string.plase_input_user_phone), ShadowToast.getTextOfLatestToast());
		}
		((EditText) d.findViewById(R.id.et_tel)).setText("13800000000");
		// One plus raises the count to 2, checked below as "1101 2".
		d.findViewById(R.id.btn_plus).performClick();
		int before = Backend.store().orders.size();
		d.findViewById(R.id.btn_ok).performClick();
		AppRunner.idleUntil("the order", () -> d.getString(R.string.submit_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, d.findViewById(R.id.ll_order).getVisibility());
		// Taking the order out leaves the store as it was; the size check proves exactly one order
		// was added.
		Map<String, Object> order = Backend.store().orders.remove(0);
		assertEquals(before, Backend.store().orders.size());
		Map<String, Object> line = ((List<Map<String, Object>>) order.get("goods")).get(0);
		assertEquals("1101 2", line.get("link") + " " + line.get("count"));
		assertEquals("Li Lei", ((List<Map<String, Object>>) order.get("address")).get(0).get("name"));
	}
}
