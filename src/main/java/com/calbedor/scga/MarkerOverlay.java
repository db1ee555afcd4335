/*
 * Map overlay that marks the activity's geoPoint with a marker bitmap and labels it with the
 * activity's title. Each draw projects the geo point to screen pixels again, so the marker follows
 * panning and zooming.
 */
package com.calbedor.scga;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Typeface;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

final class MarkerOverlay extends Overlay
{

    final BaiduMapsActivity activity;

    MarkerOverlay(BaiduMapsActivity baiduMapsActivity)
    {
        activity = baiduMapsActivity;
    }

    public final boolean draw(Canvas canvas, MapView mapview, boolean shadow, long when)
    {
        super.draw(canvas, mapview, shadow);
        Paint paint = new Paint();
        Point point = new Point();
        mapview.getProjection().toPixels(activity.geoPoint, point);
        paint.setStrokeWidth(0.0F);
        paint.setARGB(255, 255, 0, 0);
        paint.setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(24F);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Set bits 3 combine the anti-alias flag (1) and the bitmap-filter flag (2) for every draw
        // on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        // The bitmap's top-left corner sits on the projected point. The text baseline starts at
        // the same point, so the title appears just above the marker, aligned with its left edge.
        canvas.drawBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.marker), point.x, point.y, paint);
        canvas.drawText(activity.title, point.x, point.y, paint);
        return true;
    }
}
