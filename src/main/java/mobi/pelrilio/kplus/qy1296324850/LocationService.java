/*
 * Listens to every enabled location provider and stores each fix's latitude and longitude as
 * strings in preferences. When the global EnableLocationReport flag is set, it broadcasts one
 * REPORT_LOCATION_INFO intent and clears the flag, so later fixes are only stored.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import mobi.pelrilio.kplus.qy1296324850.bean.JLFrameworkAction;
import mobi.pelrilio.kplus.qy1296324850.bean.JLGlobalStaticVariable;

/**
 * 定位服务：保存当前位置，需要时广播给会员中心
 */
public class LocationService extends BaseService implements LocationListener {
	private LocationManager mLocationManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : mLocationManager.getProviders(true)) {
				// Updates come at least 5000 ms apart with no minimum distance. The last known fix
				// is fed in at once, so preferences fill before the first update arrives.
				mLocationManager.requestLocationUpdates(provider, 5000, 0, this);
				Location last = mLocationManager.getLastKnownLocation(provider);
				if (last != null) {
					onLocationChanged(last);
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		String latitude = String.valueOf(location.getLatitude());
		String longitude = String.valueOf(location.getLongitude());
		mPrefUtils.saveData(R.string.pref_latitude, latitude);
		mPrefUtils.saveData(R.string.pref_longitude, longitude);
		if (JLGlobalStaticVariable.EnableLocationReport) {
			JLGlobalStaticVariable.EnableLocationReport = false;
			Intent intent = new Intent(JLFrameworkAction.REPORT_LOCATION_INFO);
			intent.putExtra("longitude", longitude);
			intent.putExtra("latitude", latitude);
			sendBroadcast(intent);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters this listener from every provider it was added to.
		mLocationManager.removeUpdates(this);
		super.onDestroy();
	}
}
