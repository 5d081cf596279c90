package mobi.pelrilio.kplus.qy1296324850;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kplus.backend.Backend;
import mobi.pelrilio.kplus.qy1296324850.view.ShareView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

/** The share panel of a detail screen and the platforms it hands the item's text to. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareTest.Notifications.class)
public class ShareTest {
	/** Keeps the ticker of every notification posted, also of those cancelled at once. */
	@Implements(NotificationManager.class)
	public static class Notifications extends ShadowNotificationManager {
		/**
		 * Static and shared by every test. Only the Weibo test clears it; the others check with
		 * contains.
		 */
		static final List<String> tickers = new ArrayList<>();

		@Implementation
		protected void notify(int id, Notification notification) {
			// Recorded before the call through, so a notice cancelled right after posting is still
			// kept.
			tickers.add(String.valueOf(notification.tickerText));
			super.notify(id, notification);
		}
	}

	private final Map<String, String> saved = new HashMap<>();

	/**
	 * Takes key/value pairs and keeps each key's earlier value, null when absent, for restore().
	 */
	private void config(String... kv) {
		for (int i = 0; i < kv.length; i += 2)
			saved.put(kv[i], Backend.store().config.put(kv[i], kv[i + 1]));
	}

	@After
	public void restore() {
		Backend.store().config.putAll(saved);
	}

	private static GridView openPanel(Activity d) {
		// Waits until the detail shows its title before opening the panel.
		ShopHelper.shows(d, R.id.lbl0, "Opening day");
		d.findViewById(R.id.tab_share).performClick();
		ShareView panel = d.findViewById(R.id.shareView);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// The platform grid is the first child of the panel's first child.
		return (GridView) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
	}

	@SuppressWarnings("unchecked")
	private static List<String> tiles(GridView grid) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			l.add(((Map<String, String>) grid.getAdapter().getItem(i)).get("itemText"));
		return l;
	}

	private static Intent tap(GridView grid, String tile) {
		grid.performItemClick(null, tiles(grid).indexOf(tile), 0);
		return AppRunner.nextStarted();
	}

	@Test
	public void emailHandsTheItemTextToTheMailApp() {
		GridView grid = openPanel(ShopHelper.openDetail(AppRunner.launch(), "article", "30", "detail1"));
		// With no platform keys configured, only Email and SMS are offered.
		assertEquals(Arrays.asList("Email", "SMS"), tiles(grid));
		Intent mail = tap(grid, "Email");
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertEquals("About Opening day.", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void smsHandsTheItemTextToTheMessagingApp() {
		Activity d = ShopHelper.openDetail(AppRunner.launch(), "article", "30", "detail1");
		Intent sms = tap(openPanel(d), "SMS");
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("About Opening day.", sms.getStringExtra("sms_body"));
		AppRunner.idleUntil("the result notice", () -> Notifications.tickers.contains(d.getString(R.string.send_share_ok)));
	}

	@Test
	public void offeredTargetsFollowTheConfigKeys() {
		config("sinaweibo_appkey", "k", "sinaweibo_appsecret", "s", "sinaweibo_redirecturl", "http://r",
				"tencentweibo_appkey", "k", "tencentweibo_appsecret", "s", "wechat_appid", "w", "qq_appid", "q");
		GridView grid = openPanel(ShopHelper.openDetail(AppRunner.launch(), "article", "30", "detail1"));
		// The Sina keys add one tile and wechat_appid adds both WeChat and Moments. The Tencent
		// and QQ keys add none, and Email and SMS always come last.
		assertEquals(Arrays.asList("Sina Weibo", "WeChat", "Moments", "Email", "SMS"), tiles(grid));
	}

	@Test
	public void weiboShareReportsThatItFailed() {
		config("sinaweibo_appkey", "k", "sinaweibo_appsecret", "s", "sinaweibo_redirecturl", "http://r");
		Intent edit = tap(openPanel(ShopHelper.openDetail(AppRunner.launch(), "article", "30", "detail1")), "Sina Weibo");
		Activity share = AppRunner.open(edit);
		assertEquals("About Opening day.", ((EditText) share.findViewById(R.id.et_content)).getText().toString());
		// Cleared before sending, so exactly this send's two notices are counted: first loading,
		// then the error.
		Notifications.tickers.clear();
		share.findViewById(R.id.btn_title_right).performClick();
		AppRunner.idleUntil("the result notice", () -> Notifications.tickers.size() == 2);
		assertEquals(Arrays.asList(share.getString(R.string.share_loading_msg), share.getString(R.string.send_share_error)), Notifications.tickers);
	}
}
