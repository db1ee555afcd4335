/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: something drawn
 * over a MapView. The view calls the four-argument draw, which by default calls the
 * three-argument one; that draws nothing.
 */
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}
}
