/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: turns a map point
 * into view pixels.
 */
package com.baidu.mapapi;

import android.graphics.Point;

public interface Projection {
	Point toPixels(GeoPoint point, Point out);
}
