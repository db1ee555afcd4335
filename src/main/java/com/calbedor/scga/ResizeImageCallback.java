/*
 * Scales a loaded bitmap to a fixed width and height and puts it into its ImageView. It does so
 * only when the view is still tagged with the loaded URL, so reused views keep their newer image.
 */
package com.calbedor.scga;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.scga.image.LoadCallback;
import com.calbedor.util.AppUtils;

final class ResizeImageCallback implements LoadCallback {

	public ResizeImageCallback(
			DocumentDetailActivityBack documentDetailActivityBack, int width,
			int height) {
		super();
		owner = documentDetailActivityBack;
		this.width = width;
		this.height = height;
	}

	final DocumentDetailActivityBack owner;

	@Override
	public final void onLoaded(Bitmap bitmap, View imageView, String imageUrl) {
		if (bitmap != null && imageUrl.equals(imageView.getTag().toString())) {
			Bitmap scaledBitmap = AppUtils.scaleBitmap(bitmap, width, height);
			((ImageView) imageView).setImageBitmap(scaledBitmap);
		}
	}

	/**
	 * Target size in pixels for the scaled bitmap, as set by the caller; TopImageAdapter2 passes
	 * its computed cell size.
	 */
	private int width;
	private int height;
}
