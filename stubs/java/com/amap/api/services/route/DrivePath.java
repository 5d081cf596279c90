// Stand-in for AMap Search SDK's DrivePath.
package com.amap.api.services.route;

public class DrivePath extends Path {
	DrivePath(RouteSearch.FromAndTo fromAndTo) {
		super(fromAndTo, 11);
	}
}
