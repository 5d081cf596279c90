// Stand-in for AMap Search SDK's BusPath.
package com.amap.api.services.route;

public class BusPath extends Path {
	BusPath(RouteSearch.FromAndTo fromAndTo) {
		super(fromAndTo, 5.5);
	}
}
