/*
 * Gallery adapter for the detail screen's top images, built on TopImageAdapter with the same
 * items, activity and channel. Opening an item goes to the activity's full image gallery.
 * Selecting one updates the title text and the position dot. New cells are sized from the screen
 * width and filled from the image loader.
 */
package com.calbedor.scga;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.listdata.ItemInfo;
import com.calbedor.scga.adapters.TopImageAdapter;
import com.calbedor.util.AppUtils;
import com.calbedor.util.TextUtils2;

import java.util.List;

public final class TopImageAdapter2 extends TopImageAdapter {
	public TopImageAdapter2(
			DocumentDetailActivityBack documentDetailActivityBack,
			List items, Activity activity, int channelId) {
		super(items, activity, channelId);
		owner = documentDetailActivityBack;
	}

	final DocumentDetailActivityBack owner;

	@Override
	public final void openItem(int position) {
		owner.openImageGallery(position);
	}

	/**
	 * Shows the selected item's name in the activity's title view and moves the dot to it.
	 */
	@Override
	public final void showItem(int position) {
		ItemInfo item = (ItemInfo) items.get(position);
		((TextView) owner.findViewById(R.id.top_text)).setText(item.getName());
		// The modulo keeps the dot index within the item count, even if the position passed in is
		// past the end.
		owner.updateGalleryPoint(position % items.size());
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Only newly inflated views are filled; a recycled convertView is returned as is. The
		// title and the dot follow the selection (showItem).
		if (convertView == null) {
			ItemInfo item = (ItemInfo) items.get(position);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.top_image_text, null);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.top_image);
			DisplayMetrics metrics = new DisplayMetrics();
			owner.getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			// Width is the screen width less 16 px, and height is two thirds of that. For example,
			// a 480 px screen gives 464 × 309 px, since 928 / 3 rounds down.
			int width = metrics.widthPixels - 16;
			int height = (width * 2) / 3;
			android.view.ViewGroup.LayoutParams params = imageView
					.getLayoutParams();
			params.width = width;
			params.height = height;
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The default drawable shows until a bitmap is available.
			imageView.setImageResource(R.drawable.imageswitcher_default);
			String imageUrl = AppUtils.insertSuffixBeforeExtension(
					item.getUrl(), "_300");
			if (!TextUtils2.isBlank(imageUrl)) {
				// A bitmap returned right away is scaled and shown here. The ResizeImageCallback
				// gets the same size for a bitmap delivered through the callback.
				Bitmap bitmap = imageLoader.displayImage(imageUrl, channelId,
						imageView, new ResizeImageCallback(owner,
								width, height));
				if (bitmap != null) {
					imageView.setImageBitmap(AppUtils.scaleBitmap(bitmap,
							width, height));
				}
			}
		}
		return convertView;
	}

}
