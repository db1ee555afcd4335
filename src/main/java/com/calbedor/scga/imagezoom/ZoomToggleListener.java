/*
 * Tap handler that toggles the zoom buttons: visible buttons are hidden and gone buttons are
 * shown, while any other visibility, such as invisible, is left unchanged.
 */
package com.calbedor.scga.imagezoom;

import android.view.View;

final class ZoomToggleListener implements View.OnClickListener {
	
	private final ImageViewZoomActivity activity;

	ZoomToggleListener(ImageViewZoomActivity imageViewZoomActivity) {
		this.activity = imageViewZoomActivity;
	}
	
	@Override
	public final void onClick(View view) {
		if (activity.zoomControls != null) {
			if (activity.zoomControls.getVisibility() == View.VISIBLE) {
				activity.zoomControls.hide();
			} else if (activity.zoomControls.getVisibility() == View.GONE) {
				activity.zoomControls.show();
			}
		}
	}
}
