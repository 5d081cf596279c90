// Stand-in for AMap's map controller: keeps the camera, "my location", the open info window and the route for the MapView.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

public class AMap {
	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private Location myLocation;
	private CameraPosition cameraPosition = new CameraPosition(null, 0);

	private InfoWindowAdapter infoWindowAdapter;
	List<LatLng> line;

	AMap(MapView view) {
		this.view = view;
	}

	public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		view.post(new Runnable() {
			public void run() {
				listener.onMapLoaded();
			}
		});
	}

	/**
	 * This is ignored here, so taps never reach the listener, unlike AMap, which calls it when a
	 * marker is tapped.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setMyLocationRotateAngle(float angle) {
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		activateLocation();
	}

	void activateLocation() {
		if (myLocationEnabled && locationSource != null) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				public void onLocationChanged(Location location) {
					myLocation = location;
				}
			});
		}
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = new CameraPosition(update.target, cameraPosition.bearing);
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/**
	 * Markers are not drawn here; only showInfoWindow acts, placing the adapter's view at the
	 * MapView's center instead of above the marker as AMap does.
	 */
	public Marker addMarker(MarkerOptions options) {
		return new Marker(options) {
			@Override
			public void showInfoWindow() {
				super.showInfoWindow();
				view.show(infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(this));
			}
		};
	}

	public void addPolyline(PolylineOptions options) {
		line = options.getPoints();
		StringBuilder sb = new StringBuilder("route");
		for (LatLng p : line) {
			sb.append(' ').append(p.latitude).append(',').append(p.longitude);
		}
		view.setContentDescription(sb);
		view.invalidate();
	}

	public void clear() {
		line = null;
		view.show(null);
		view.setContentDescription(null);
		view.invalidate();
	}
}
