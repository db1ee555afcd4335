/*
 * Adapts the base image-wall adapter to the detail screen. Opening an item starts the activity's
 * image gallery, and selecting one updates the activity's title text and indicator dots. Each
 * newly inflated row shows a thumbnail scaled to a fixed box. Thumbnails come from the inherited
 * image loader, either at once when it returns a bitmap or later through BitmapScaleCallback with
 * the same target size.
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
import com.calbedor.util.AppUtils;
import com.calbedor.util.TextUtils2;

import java.util.List;

/**
 * 展现多图内容的适配器
 */
public final class TopImageAdapter extends com.calbedor.scga.adapters.TopImageAdapter {
    final DocumentDetailActivity documentDetailActivity;

    public TopImageAdapter(DocumentDetailActivity documentDetailActivity, List data,
                               Activity activity, int channelId) {
        super(data, activity, channelId);
        this.documentDetailActivity = documentDetailActivity;
    }

    @Override
    public final void openItem(int position) {
        DocumentDetailActivity.openImageGallery(documentDetailActivity, position);
    }

    /**
     * The title view belongs to the activity layout, so it shows the selected item's name.
     */
    @Override
    public final void showItem(int position) {
        ItemInfo item = (ItemInfo) this.items.get(position);
        TextView title = (TextView) documentDetailActivity.findViewById(R.id.top_text);
        title.setText(item.getName());
        // The dot index is the position taken modulo the item count; for the third of four images,
        // 2 % 4 gives dot 2.
        DocumentDetailActivity.updateGalleryPoint(documentDetailActivity, position % this.items.size());
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // Recycled views are returned as they are. All setup runs only when a view is first
        // inflated; the title and the dot follow the selection (showItem).
        if (view == null) {
            ItemInfo item = (ItemInfo) this.items.get(position);
            LayoutInflater layoutInflator = LayoutInflater.from(context);
            view = layoutInflator.inflate(R.layout.top_image_text, null);

            ImageView imageView = (ImageView) view.findViewById(R.id.top_image);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            documentDetailActivity.getWindowManager().getDefaultDisplay()
                    .getMetrics(displayMetrics);

            int screenWidth = displayMetrics.widthPixels;

            // Width is the screen width less 16 px, and height is two thirds of that with integer
            // division; a 720 px screen gives 704 by 469.
            final int width = screenWidth - 16;
            int height = 2 * width / 3;

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;

            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A placeholder shows until a thumbnail arrives; CENTER_CROP fills the fixed box
            // without distorting the image.
            imageView.setImageResource(R.drawable.imageswitcher_default);

            // The thumbnail URL is the item URL with "_300" inserted before its extension; a blank
            // result skips loading and leaves the placeholder.
            String thumbUrl = AppUtils.insertSuffixBeforeExtension(
                    item.getUrl(), "_300");
            if (!TextUtils2.isBlank(thumbUrl)) {
                // A non-null return is scaled and shown right away. Otherwise BitmapScaleCallback
                // scales and shows the bitmap later, after checking the view's tag against the
                // URL.
                Bitmap bitmap = this.imageLoader.displayImage(thumbUrl, this.channelId, imageView,
                                new BitmapScaleCallback(documentDetailActivity,width, height));
                if (bitmap != null) {
                    bitmap = AppUtils.scaleBitmap(bitmap, width, height);
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

        return view;

    }
}
