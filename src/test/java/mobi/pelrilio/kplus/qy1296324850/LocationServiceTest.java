package mobi.pelrilio.kplus.qy1296324850;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.List;

import mobi.pelrilio.kplus.qy1296324850.bean.JLFrameworkAction;
import mobi.pelrilio.kplus.qy1296324850.bean.JLGlobalStaticVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
	@Test
	public void savesTheLocationAndReportsItOnceWhenAsked() {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled before the service is created, so the service has a provider when it
		// starts.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Robolectric.buildService(LocationService.class).create();

		// Reporting is switched on before the first fix arrives.
		JLGlobalStaticVariable.EnableLocationReport = true;
		shadowOf(lm).simulateLocation(fix(30.25, 120.17));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		shadowOf(lm).simulateLocation(fix(30.5, 120.5));
		shadowOf(Looper.getMainLooper()).idle();

		SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.pref_name), Context.MODE_PRIVATE);
		// Every fix is saved, so the later one wins.
		assertEquals("30.5", prefs.getString(app.getString(R.string.pref_latitude), null));
		assertEquals("120.5", prefs.getString(app.getString(R.string.pref_longitude), null));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Two fixes but one broadcast, carrying the first fix: a request is reported once.
		assertEquals(1, sent.size());
		assertEquals(JLFrameworkAction.REPORT_LOCATION_INFO, sent.get(0).getAction());
		assertEquals("30.25", sent.get(0).getStringExtra("latitude"));
	}

	private static Location fix(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		// Each fix is stamped with the current wall and elapsed time.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}
}
