// Stand-in for AMap's MyLocationStyle.
package com.amap.api.maps.model;

public class MyLocationStyle {
	/**
	 * Settings are discarded here; AMap's style keeps them for the location marker.
	 */
	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		return this;
	}
}
