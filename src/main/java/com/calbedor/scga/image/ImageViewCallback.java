/*
 * Sets a loaded bitmap on an ImageView, skipping null results and views whose tag has since been
 * set to another URL.
 */
package com.calbedor.scga.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片控件的回调处理器
 * 
 */
public final class ImageViewCallback implements LoadCallback {
	@Override
	public final void onLoaded(Bitmap bitmap, View view, String url) {
		if (bitmap == null) {
			return;
		}
		if (url.equals(view.getTag().toString())) {

			((ImageView) view).setImageBitmap(bitmap);
		}
	}
}
