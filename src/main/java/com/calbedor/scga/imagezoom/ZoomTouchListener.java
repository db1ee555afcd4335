/*
 * Turns touches on the image into ZoomState changes: one finger pans and two fingers pinch-zoom.
 * lastX, lastY and pinchDistance carry positions from one event to the next, and each change is
 * followed by notifyObservers. A one-finger press and an unmoved release return false, which lets
 * the view's own click handling, and with it the button toggle, run.
 */
package com.calbedor.scga.imagezoom;

import android.view.MotionEvent;
import android.view.View;

/**
 * Handles pinch-zoom and panning. Maintains zoom level and zoom center point in
 * the associated {@link ZoomState} object.
 */
public final class ZoomTouchListener implements View.OnTouchListener {
	private ZoomState zoomState;

	private float pinchDistance;

	private final float dragFactor = 0.8f;

	private float lastX;

	private float lastY;
	
	// 兼容单手点击的变量
	private float downX;
	private float downY;

	public final void setZoomState(ZoomState zoomState) {
		this.zoomState = zoomState;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		try {
			int action = event.getAction();
			int pointerCount = event.getPointerCount();
			if (pointerCount == 1) {
				float x = event.getX();
				float y = event.getY();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					this.downX = x;
					this.downY = y;
					
					lastX = x;
					lastY = y;
					// 不消费按下事件，以便触发点击
					return false;
				case MotionEvent.ACTION_MOVE:
					// A drag is scaled to a fraction of the view: 100 px on a 500 px wide view
					// gives dx 0.2 and moves the pan 0.16 the opposite way. ZoomState ignores pan
					// changes at zoom 1.
					float dx = (x - lastX) / view.getWidth();
					float dy = (y - lastY) / view.getHeight();
					zoomState.setPanX(zoomState.getPanX() - dx * dragFactor);
					zoomState.setPanY(zoomState.getPanY() - dy * dragFactor);
					zoomState.notifyObservers();
					lastX = x;
					lastY = y;
					break;
				case MotionEvent.ACTION_UP:
					if(event.getX() == downX && event.getY() == downY){
						// 未移动时交给点击处理
						return false;
					}
					break;
				}
			}
			if (pointerCount == 2) {
				float x0 = event.getX(0);
				float y0 = event.getY(0);
				float x1 = event.getX(1);
				float y1 = event.getY(1);
				float pinchDistance = (float) Math.pow(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2), 0.5);
				switch (action) {
				case MotionEvent.ACTION_POINTER_2_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					this.pinchDistance = pinchDistance;
					break;
				case MotionEvent.ACTION_MOVE:
					// The zoom scales by the ratio of the new finger spread to the previous one: a
					// spread growing from 200 px to 300 px multiplies the zoom by 1.5.
					zoomState.setZoom(zoomState.getZoom() * pinchDistance
							/ this.pinchDistance);
					zoomState.notifyObservers();
					this.pinchDistance = pinchDistance;
					break;
				// When one finger lifts, the remaining finger becomes the drag origin, so the next
				// one-finger move does not jump.
				case MotionEvent.ACTION_POINTER_1_UP:
					lastX = x1;
					lastY = y1;
					break;
				case MotionEvent.ACTION_POINTER_2_UP:
					lastX = x0;
					lastY = y0;
					break;
				}
			}
		} catch (IllegalArgumentException iae) {
		}
		return true;
	}
}
