/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: a plain view with
 * no map tiles that draws its overlays. A point is placed by its offset from the view's centre
 * point at a fixed scale of ten millionths of a degree per pixel, north up.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	static final int E6_PER_PIXEL = 10;

	GeoPoint center = new GeoPoint(0, 0);
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context) {
		super(context);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return new Projection() {
			public Point toPixels(GeoPoint point, Point out) {
				if (out == null) {
					out = new Point();
				}
				out.x = getWidth() / 2 + (point.getLongitudeE6() - center.getLongitudeE6()) / E6_PER_PIXEL;
				out.y = getHeight() / 2 - (point.getLatitudeE6() - center.getLatitudeE6()) / E6_PER_PIXEL;
				return out;
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false, getDrawingTime());
		}
	}
}
