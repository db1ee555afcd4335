package com.calbedor.listtype;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.scga.image.LoadCallback;

/**
 * Applies a loaded bitmap only if the view's tag still names the same url. A recycled view that
 * has moved on to another row is left alone.
 */
final class InterViewImageListener implements LoadCallback
{
    final InterViewList owner;

     InterViewImageListener(InterViewList listview)
    {
        owner = listview;
    }

    @Override
    public final void onLoaded(Bitmap bmp, View parent, String imageUrl)
    {
        // Assumes the view's tag is non-null.
        if (bmp != null && imageUrl.equals(parent.getTag().toString()))
            InterViewList.access$200(owner, (ImageView)parent, bmp);
    }
}
