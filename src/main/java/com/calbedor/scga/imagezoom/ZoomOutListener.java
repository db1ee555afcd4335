/*
 * Zoom-out button handler: it lowers the shared zoom by 0.25 per press. ZoomState clamps at 1.0,
 * so 1.25 goes to 1.0 and the pan returns to the centre.
 */
package com.calbedor.scga.imagezoom;

import android.view.View;

final class ZoomOutListener implements View.OnClickListener {
	
	private final ImageViewZoomActivity activity;

	ZoomOutListener(ImageViewZoomActivity imageViewZoomActivity) {
		this.activity = imageViewZoomActivity;
	}

	@Override
	public final void onClick(View view) {
		float zoom = activity.zoomState.getZoom();
		zoom -= 0.25f;
		activity.zoomState.setZoom(zoom);
		activity.zoomState.notifyObservers();
	}
}
