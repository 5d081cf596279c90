// Stand-in for AMap's CameraPosition.
package com.amap.api.maps.model;

public class CameraPosition {
	public final LatLng target;
	public final float bearing;

	public CameraPosition(LatLng target, float bearing) {
		this.target = target;
		this.bearing = bearing;
	}
}
