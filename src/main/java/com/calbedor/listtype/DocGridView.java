/*
 * Shows articles as a grid of cells, each with a name and a thumbnail. getView binds one
 * ArticleInfo per cell: it puts in the default thumbnail first, then asks the inherited
 * imageLoader for the article icon, keeping the default if no bitmap comes back at once. This type
 * reports that more items can be loaded and leaves its cells disabled. setupListView casts its
 * argument, so it must be handed a GridView, and sets 100 dp columns.
 */
package com.calbedor.listtype;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.listdata.ArticleInfo;
import com.calbedor.scga.R;
import com.calbedor.scga.image.ImageViewCallback;
import com.calbedor.util.DensityUtils;
import com.calbedor.util.TextUtils2;

import java.util.List;

/**
 * 文档网格
 */
public class DocGridView extends BaseListType {

    @Override
    public final View getView(LayoutInflater inflater, View convertView,
            ViewGroup parent, int position, List data, int channelId) {
        // A recycled cell is rebound in full below, so it never keeps the previous article's name
        // or picture.
        View container = convertView;
        if (container == null) {
            container = inflater.inflate(R.layout.doc_gridview_item_layout, parent, false);
        }
        ArticleInfo article = (ArticleInfo) data.get(position);

        TextView txtView = (TextView) container.findViewById(R.id.doc_grid_item_name);
        ImageView imgView = (ImageView) container.findViewById(R.id.doc_grid_item_ic);

        txtView.setText(article.getName());

        try {
            imgView.setImageResource(R.drawable.channel_thumb_default);
            String imgUrl = article.getIcon();
            if (!TextUtils2.isBlank(imgUrl)) {
                Bitmap bitmap = imageLoader.displayImage(imgUrl, channelId, imgView, new ImageViewCallback());
                if (bitmap != null) {
                    imgView.setImageBitmap(bitmap);
                }
            }
            // CENTER_CROP fills the cell and trims whichever side overflows.
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any exception while binding the image turns the result into null.
            container = null;
        }
        return container;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }
    
    /**
     * Reports that this grid can load items beyond the first batch.
     */
    @Override
    public final boolean supportsLoadMore() {
        return true;
    }

    @Override
    public final void setupListView(Context context, AbsListView gridView) {
        ((GridView) gridView).setColumnWidth(DensityUtils.dipToPx(context, 100));
        ((GridView) gridView).setBackgroundResource(R.color.content_bg);
    }
}
