// Stand-in for the AMap route overlays: the route is drawn as a line from the start to the target.
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

public class RouteOverlay {
	private final AMap map;
	private final LatLonPoint start, target;

	RouteOverlay(AMap map, LatLonPoint start, LatLonPoint target) {
		this.map = map;
		this.start = start;
		this.target = target;
	}

	public void removeFromMap() {
	}

	public void addToMap() {
		map.addPolyline(new PolylineOptions().add(new LatLng(start.getLatitude(), start.getLongitude()),
				new LatLng(target.getLatitude(), target.getLongitude())));
	}

	public void zoomToSpan() {
	}
}
