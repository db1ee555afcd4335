/*
 * Callback for the image load: it puts a non-null bitmap into the zoom view and always swaps the
 * loading panel for the content panel.
 */
package com.calbedor.scga.imagezoom;

import android.graphics.Bitmap;
import android.view.View;

import com.calbedor.scga.image.LoadCallback;
import com.calbedor.view.ImageZoomView;

final class ImageLoadedListener implements LoadCallback {
	
	private final ImageViewZoomActivity activity;

	ImageLoadedListener(ImageViewZoomActivity imageViewZoomActivity) {
		this.activity = imageViewZoomActivity;
	}

	@Override
	public final void onLoaded(Bitmap bitmap, View imageView, String imageUrl) {
		// On a null bitmap the activity's placeholder stays, but the panels are still swapped, so
		// a failed load shows the placeholder.
		if (null != bitmap) {
			ImageZoomView imageZoomView = (ImageZoomView) imageView;
			imageZoomView.setBitmap(bitmap);
		}
		// 更新界面
		activity.loadingLayout.setVisibility(View.GONE);
		activity.contentLayout.setVisibility(View.VISIBLE);
	}
}
