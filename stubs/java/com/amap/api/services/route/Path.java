// Stand-in for AMap Search SDK's route path: the straight line between the two points, timed at a fixed speed.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class Path {
	private final float distance;
	private final long duration;

	Path(RouteSearch.FromAndTo fromAndTo, double metresPerSecond) {
		LatLonPoint a = fromAndTo.getFrom();
		LatLonPoint b = fromAndTo.getTo();
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
				* Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLon / 2), 2);
		// Great-circle metres, not road distance as AMap reports.
		distance = (float) (2 * 6371000 * Math.asin(Math.sqrt(h)));
		duration = (long) (distance / metresPerSecond);
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}
}
