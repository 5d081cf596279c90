// Stand-in for AMap's map controller: keeps the camera and "my location"; draws nothing.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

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

	private final View view;
	private final UiSettings uiSettings = new UiSettings();
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private Location myLocation;
	private CameraPosition cameraPosition = new CameraPosition(null, 0);

	AMap(View view) {
		this.view = view;
	}

	public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		view.post(new Runnable() {
			public void run() {
				listener.onMapLoaded();
			}
		});
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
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

	public Marker addMarker(MarkerOptions options) {
		return new Marker(options);
	}

	public void clear() {
	}
}
