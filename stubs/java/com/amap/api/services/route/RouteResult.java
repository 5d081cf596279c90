// Stand-in for AMap Search SDK's RouteResult.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteResult {
	private final RouteSearch.FromAndTo fromAndTo;

	RouteResult(RouteSearch.FromAndTo fromAndTo) {
		this.fromAndTo = fromAndTo;
	}

	public LatLonPoint getStartPos() {
		return fromAndTo.getFrom();
	}

	public LatLonPoint getTargetPos() {
		return fromAndTo.getTo();
	}
}
