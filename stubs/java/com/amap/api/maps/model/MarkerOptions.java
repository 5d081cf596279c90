// Stand-in for AMap's MarkerOptions.
package com.amap.api.maps.model;

public class MarkerOptions {
	String title;
	String snippet;

	/**
	 * The position is dropped here, unlike AMap, which places the marker there.
	 */
	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}
}
