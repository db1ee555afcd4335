/*
 * Finishes an asynchronous image load for TopImageAdapter. It scales the loaded bitmap to the
 * width and height fixed at construction and places it in the target ImageView.
 */
package com.calbedor.scga.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.scga.image.LoadCallback;
import com.calbedor.util.AppUtils;

final class TopImageCallback implements LoadCallback {

    /**
     * TopImageAdapter.
     */
    final TopImageAdapter adapter;

    /**
     * image width
     */
    private int width;

    /**
     * image height
     */
    private int height;

    /**
     * Constructor of TopImageCallback.
     * 
     * @param adapter the TopImageAdapter
     * @param width the image width
     * @param height the image height
     */
    public TopImageCallback(final TopImageAdapter adapter, final int width, final int height) {
        super();
        this.adapter = adapter;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void onLoaded(final Bitmap imageBitmap,
            final View imageView, final String imageUrl) {
        // The bitmap is used only when it is non-null and the view's tag still equals the loaded
        // URL, so an image arriving for a view that now shows another URL is dropped.
        if (imageBitmap != null && imageUrl.equals(imageView.getTag().toString())) {
            // The adapter passes the screen width and two thirds of it as the height, so a screen
            // 720 pixels wide gives 720 by 480.
            final Bitmap scaledBitmap = AppUtils.scaleBitmap(imageBitmap, width, height);
            ((ImageView) imageView).setImageBitmap(scaledBitmap);
        }
    }
}
