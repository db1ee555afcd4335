/*
 * Zoom-in button handler: it raises the shared zoom by 0.25 per press (for example 1.0 to 1.25)
 * and notifies observers so the image view redraws.
 */
package com.calbedor.scga.imagezoom;

import android.view.View;

final class ZoomInListener implements View.OnClickListener {
	
	private final ImageViewZoomActivity activity;

	ZoomInListener(ImageViewZoomActivity imageViewZoomActivity) {
		this.activity = imageViewZoomActivity;
	}
	
	@Override
	public final void onClick(View view) {
		float zoom = activity.zoomState.getZoom();
		zoom += 0.25f;
		activity.zoomState.setZoom(zoom);
		activity.zoomState.notifyObservers();
	}
}
