// Stand-in for AMap's BusRouteOverlay.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

public class BusRouteOverlay extends RouteOverlay {
	public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint target) {
		super(map, start, target);
	}
}
