// Stand-in for the AMap route overlays (drawing is the renderer's job: nothing is drawn).
package com.amap.api.maps.overlay;

public class RouteOverlay {
	public void removeFromMap() {
	}

	public void addToMap() {
	}

	public void zoomToSpan() {
	}
}
