// Stand-in for AMap Search SDK's BusRouteResult.
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public class BusRouteResult extends RouteResult {
	private final List<BusPath> paths;

	BusRouteResult(RouteSearch.FromAndTo fromAndTo) {
		super(fromAndTo);
		// Always one path here; AMap can return several alternatives.
		paths = Collections.singletonList(new BusPath(fromAndTo));
	}

	public List<BusPath> getPaths() {
		return paths;
	}
}
