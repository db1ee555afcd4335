/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: moves a MapView's
 * centre.
 */
package com.baidu.mapapi;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}
}
