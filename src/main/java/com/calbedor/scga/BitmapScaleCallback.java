/*
 * Receives a bitmap from the asynchronous loader, scales it to the width and height fixed at
 * construction, and puts it into the target ImageView.
 */
package com.calbedor.scga;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.scga.image.LoadCallback;
import com.calbedor.util.AppUtils;

/**
 * 图片加载完成后按指定宽高缩放图片的回调
 */
final class BitmapScaleCallback implements  LoadCallback{
    final DocumentDetailActivity activity;

    private int width;
    private int height;
    public BitmapScaleCallback(DocumentDetailActivity documentDetailActivity, int width, int height) {
        activity = documentDetailActivity;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void onLoaded(Bitmap loadedImage, View view,
                               String currentUrl) {
        if (loadedImage != null) {
            // The view's tag names the URL the view currently wants; if the view was reassigned
            // while loading, the bitmap for the old URL is dropped.
            if (currentUrl.equals(view.getTag().toString())) {

                // A null bitmap never reaches this point, so scaling always works on a loaded
                // image.
                loadedImage = AppUtils.scaleBitmap(loadedImage, width, height);
                ((ImageView) view).setImageBitmap(loadedImage);
            }
        }
    }
}
