package mobi.pelrilio.kplus.qy1296324850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import kplus.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback (Message, module message) and comments (Review, from a detail screen). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackReviewTest {
	private Activity home;

	@Before
	public void launch() {
		// A fresh backend makes feedback.get(0) this test's entry and keeps the empty-store checks
		// valid.
		Backend.reset();
		home = AppRunner.launch();
	}

	private <T extends Activity> T open(Activity from, String text) {
		AppRunner.tap(from, text);
		// The tap only records the start; the screen is built from that intent.
		return AppRunner.open(AppRunner.nextStarted());
	}

	@Test
	public void feedbackReachesTheShop() {
		Message form = open(home, "Feedback");
		// On this form et_title holds the phone number.
		AppRunner.type(form, R.id.et_title, "13800000000");
		AppRunner.type(form, R.id.et_content, "Please open on Sundays too.");
		form.findViewById(R.id.bt_send).performClick();
		AppRunner.toast(form.getString(R.string.success));
		Map<String, String> f = Backend.store().feedback.get(0);
		assertEquals("13800000000", f.get("telephone"));
		assertEquals("Please open on Sundays too.", f.get("content"));
		// The title is the first 10 characters of the content: "Please open on Sundays too." gives
		// "Please ope".
		assertEquals("Please ope", f.get("title"));
		assertEquals("message", f.get("module"));
	}

	@Test
	public void feedbackNeedsAPhoneNumberAndText() {
		Message form = open(home, "Feedback");
		// "12345" fails the phone check before the content is looked at.
		AppRunner.type(form, R.id.et_title, "12345");
		AppRunner.type(form, R.id.et_content, "Hello");
		form.findViewById(R.id.bt_send).performClick();
		AppRunner.toast(form.getString(R.string.plase_input_phone_num));
		AppRunner.type(form, R.id.et_title, "13800000000");
		// Content of only spaces counts as empty.
		AppRunner.type(form, R.id.et_content, "  ");
		form.findViewById(R.id.bt_send).performClick();
		AppRunner.toast(form.getString(R.string.vip_check_content_hint));
		assertTrue(Backend.store().feedback.isEmpty());
	}

	@Test
	public void commentPostedOnAnItemShowsInItsList() {
		Activity detail = open(home, "Phone X");
		detail.findViewById(R.id.tab_review).performClick();
		Review review = AppRunner.open(AppRunner.nextStarted());
		// An empty comment is refused with input_nodata.
		review.findViewById(R.id.btn_ser).performClick();
		AppRunner.toast(review.getString(R.string.input_nodata));
		AppRunner.type(review, R.id.txtcont, "Great phone, fast delivery.");
		review.findViewById(R.id.btn_ser).performClick();
		AppRunner.toast(review.getString(R.string.submit_ok));

		// Reopening the review screen lists the comments again, now with the new one.
		detail.findViewById(R.id.tab_review).performClick();
		ListView list = AppRunner.<Review>open(AppRunner.nextStarted()).findViewById(R.id.lv_product);
		AppRunner.idleUntil("the comment listed", () -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Great phone, fast delivery.", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
		// The row names the store's second member as author.
		assertEquals(Backend.store().members.get(1).get("username"), ((TextView) row.findViewById(R.id.lbl0)).getText().toString());
	}
}
