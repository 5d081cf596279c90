// Stand-in for AMap's BitmapDescriptorFactory.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
	/**
	 * resId is ignored here, unlike AMap, which builds the icon from that resource.
	 */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor();
	}

	public static BitmapDescriptor fromPath(String path) {
		return new BitmapDescriptor();
	}
}
