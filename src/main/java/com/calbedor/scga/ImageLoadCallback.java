/*
 * Receives a bitmap from the asynchronous loader and hands it to the activity for scaling and
 * display. It does so only while the view's tag still names the URL that was loaded, so a reused
 * view never shows an image meant for another URL.
 */
package com.calbedor.scga;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.scga.image.LoadCallback;

/**
 * 在图片异步加载完成时使用的回调函数
 */
final class ImageLoadCallback implements LoadCallback {

    final DocumentDetailActivity activity;

    ImageLoadCallback(DocumentDetailActivity documentDetailActivity) {
        activity = documentDetailActivity;
    }

    @Override
    public final void onLoaded(Bitmap loadedImage, View view, String currentUrl) {
        if (loadedImage != null) {
            if (currentUrl.equals(view.getTag().toString())) {
                activity.showScaledBitmap((ImageView) view, loadedImage);
            }
        }
    }

}
