// Stand-in for AMap Search SDK's DriveRouteResult.
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public class DriveRouteResult extends RouteResult {
	private final List<DrivePath> paths;

	DriveRouteResult(RouteSearch.FromAndTo fromAndTo) {
		super(fromAndTo);
		// Always one path here; AMap can return several alternatives.
		paths = Collections.singletonList(new DrivePath(fromAndTo));
	}

	public List<DrivePath> getPaths() {
		return paths;
	}
}
