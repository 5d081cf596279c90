// Stand-in for AMap's MapView (the map renderer): shows the open info window and draws the route, fitted to the view.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(6);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		map.activateLocation();
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	void show(View infoWindow) {
		removeAllViews();
		if (infoWindow != null) {
			addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	/**
	 * Draws only the route, scaled to the box between its first and last points, instead of AMap's
	 * map.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (map.line == null) {
			return;
		}
		LatLng a = map.line.get(0), b = map.line.get(map.line.size() - 1);
		double w = Math.max(Math.abs(b.longitude - a.longitude), 1e-9), h = Math.max(Math.abs(b.latitude - a.latitude), 1e-9);
		float m = 40, sx = (getWidth() - 2 * m) / (float) w, sy = (getHeight() - 2 * m) / (float) h;
		double left = Math.min(a.longitude, b.longitude), top = Math.max(a.latitude, b.latitude);
		for (int i = 1; i < map.line.size(); i++) {
			LatLng p = map.line.get(i - 1), q = map.line.get(i);
			canvas.drawLine(m + (float) (p.longitude - left) * sx, m + (float) (top - p.latitude) * sy,
					m + (float) (q.longitude - left) * sx, m + (float) (top - q.latitude) * sy, paint);
		}
	}
}
