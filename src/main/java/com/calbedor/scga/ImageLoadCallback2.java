/*
 * Shows a loaded bitmap in its ImageView through the activity's fitting method, but only when the
 * view is still tagged with the URL that was loaded.
 */
package com.calbedor.scga;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.scga.image.LoadCallback;

final class ImageLoadCallback2 implements LoadCallback {

	ImageLoadCallback2(DocumentDetailActivityBack documentDetailActivityBack) {
		owner = documentDetailActivityBack;
	}

	final DocumentDetailActivityBack owner;

	@Override
	public final void onLoaded(Bitmap bitmap, View imageView,
			String imageUrl) {
		// A view tagged with a different URL has been reused for another image, so the stale
		// bitmap is dropped.
		if (bitmap != null && imageUrl.equals(imageView.getTag().toString())) {
			owner.setImageBitmapFit((ImageView) imageView,
					bitmap);
		}
	}
}
