// Stand-in for AMap's BitmapDescriptor (a marker image for the renderer).
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
