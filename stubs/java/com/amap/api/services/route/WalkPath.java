// Stand-in for AMap Search SDK's WalkPath.
package com.amap.api.services.route;

public class WalkPath extends Path {
	WalkPath(RouteSearch.FromAndTo fromAndTo) {
		super(fromAndTo, 1.2);
	}
}
