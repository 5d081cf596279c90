package mobi.pelrilio.kplus.qy1296324850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kplus.backend.Backend;
import kplus.backend.Store;
import mobi.pelrilio.kplus.baseframework.http.bean.OperateCookieCallback;
import mobi.pelrilio.kplus.baseframework.http.bean.SingletonHttpClient;
import mobi.pelrilio.kplus.baseframework.tools.HttpReqJsonData;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void firstLaunchRegistersCachesTheConfigAndOpensTheHomeScreen() {
		Backend.reset();
		Store store = Backend.store();
		// A fresh backend with its stock theme gives Metro; this first launch registers the
		// device.
		Activity home = AppRunner.launch();

		assertEquals(Metro.class, home.getClass());
		SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.pref_name), Context.MODE_PRIVATE);
		String sn = prefs.getString(app.getString(R.string.pref_sn), null);
		String member = store.sessions.get(sn);
		// Registration saves the session's sn, member id and password in the app's preferences.
		assertEquals(store.member(member).get("password"), prefs.getString(app.getString(R.string.pref_password), null));
		assertEquals(member, prefs.getString(app.getString(R.string.pref_memberid), null));
		// The cached config on disk carries the store's date.
		assertTrue(JLCommonUtils.readJsonData(app).contains(store.app.get("date").toString()));

		int devices = store.devices.size();
		// A second launch reuses the saved sn: no new device is registered and the sn stays the
		// same.
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(Metro.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
		assertEquals(devices, store.devices.size());
		assertEquals(sn, prefs.getString(app.getString(R.string.pref_sn), null));
	}

	@Test
	public void launchWithoutNetworkClosesWithItsMessage() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network is the offline case.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppRunner.idleUntil("the splash to close", splash::isFinishing);
		assertEquals(app.getString(R.string.network_unavaiable), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "mcc999")
	public void launchWithoutDataFileClosesWithItsMessage() {
		AppRunner.startBackend();
		Backend.reset();
		// An sn already saved and the store date at init_request_time set up the launch whose data
		// file cannot be read.
		Backend.store().app.put("date", app.getString(R.string.init_request_time));
		app.getSharedPreferences(app.getString(R.string.pref_name), Context.MODE_PRIVATE).edit()
				.putString(app.getString(R.string.pref_sn), "1").commit();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppRunner.idleUntil("the splash to close", splash::isFinishing);
		assertEquals(app.getString(R.string.error_parse_msg), ShadowToast.getTextOfLatestToast());
		// The splash ends with the parse message and starts no home screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The shared client has 20 connections to the host: each error answer must give its own back. */
	@Test
	public void errorAnswersGiveTheirConnectionBack() throws Exception {
		AppRunner.startBackend();
		HttpReqJsonData http = new HttpReqJsonData(app);
		OperateCookieCallback noCookies = new OperateCookieCallback() {
			@Override
			public void requestCookieInterceptor(org.apache.http.impl.client.DefaultHttpClient client) {
			}
		};
		// Requests run off the main thread. A 5-second limit per call turns a blocked pool into a
		// failure instead of a hang.
		ExecutorService thread = Executors.newSingleThreadExecutor();
		try {
			// 25 requests exceed the 20 connections, so a single connection not given back makes a
			// later request block.
			for (int i = 0; i < 25; i++)
				assertEquals("request_error", thread.submit(() -> http.getRequest("http://qy1296324850.kplus.test:18080/files/none.jpg", noCookies)).get(5, TimeUnit.SECONDS));
		} finally {
			thread.shutdownNow();
			// Closes the shared client so its pool does not carry over into other tests.
			SingletonHttpClient.closeConnection();
		}
	}
}
