// Stand-in for AMap Location SDK's LocationManagerProxy: hands on to Android's LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		// AMap's "lbs" provider is served here by Android's network provider, not AMap's own
		// location service.
		if ("lbs".equals(provider)) {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		LocationListener l = new LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		};
		listeners.put(listener, l);
		manager.requestLocationUpdates(provider, minTime, minDistance, l);
		Location last = manager.getLastKnownLocation(provider);
		if (last != null) {
			l.onLocationChanged(last);
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener l = listeners.remove(listener);
		if (l != null) {
			manager.removeUpdates(l);
		}
	}

	public void destory() {
		for (LocationListener l : listeners.values()) {
			manager.removeUpdates(l);
		}
		listeners.clear();
	}
}
