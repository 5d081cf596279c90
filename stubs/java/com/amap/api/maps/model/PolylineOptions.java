// Stand-in for AMap's PolylineOptions.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PolylineOptions {
	private final List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions add(LatLng... latLngs) {
		points.addAll(Arrays.asList(latLngs));
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
