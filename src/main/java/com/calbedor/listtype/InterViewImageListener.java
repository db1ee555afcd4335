/*
 * Image load callback for InterViewList rows that passes finished bitmaps to
 * InterViewList.showFitted.
 */
package com.calbedor.listtype;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.scga.image.LoadCallback;

final class InterViewImageListener implements LoadCallback
{
    final InterViewList owner;

     InterViewImageListener(InterViewList owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onLoaded(Bitmap bitmap, View view, String imageUrl)
    {
        // The tag check drops a bitmap whose view has since been rebound to another URL.
        if (bitmap != null && imageUrl.equals(view.getTag().toString()))
            InterViewList.showFitted(owner, (ImageView)view, bitmap);
    }
}
