// Stand-in for AMap Search SDK's WalkRouteResult.
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public class WalkRouteResult extends RouteResult {
	private final List<WalkPath> paths;

	WalkRouteResult(RouteSearch.FromAndTo fromAndTo) {
		super(fromAndTo);
		paths = Collections.singletonList(new WalkPath(fromAndTo));
	}

	public List<WalkPath> getPaths() {
		return paths;
	}
}
