/*
 * Shows the child channels of a channel as a grid of cells, each with a name and an icon. loadData
 * fetches the children through ChannelManager and ignores the requested range. getView binds one
 * ChannelData per cell: it puts in a default drawable first, then asks the inherited imageLoader
 * for the real icon. setupListView casts its argument, so it must receive a GridView, and sets 70
 * dp columns. Cells are not clickable because isEnabled returns false.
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

import com.calbedor.channel.ChannelManager;
import com.calbedor.listdata.ChannelData;
import com.calbedor.scga.R;
import com.calbedor.scga.image.ImageViewCallback;
import com.calbedor.util.DensityUtils;
import com.calbedor.util.TextUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目网格
 */
public class ChannelGridView extends BaseListType {

    /**
     * Reuses convertView when one is given, so the name and the icon are set again on every call.
     * A bitmap that displayImage returns at once replaces the default; otherwise the default
     * drawable stays in the view handed to the loader.
     */
    @Override
    public final View getView(LayoutInflater inflater, View convertView,
            ViewGroup parent, int position, List data, int channelId) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.channel_gridview_item_layout, parent, false);
        }
        ChannelData chnl = (ChannelData) data.get(position);
        TextView txtView = (TextView) itemView.findViewById(R.id.chnl_grid_item_name);
        ImageView imgView = (ImageView) itemView.findViewById(R.id.chnl_grid_item_ic);

        txtView.setText(chnl.getName());
        try {
            imgView.setImageResource(R.drawable.channel_thumb_default);
            String imgUrl = chnl.getIcon();
            if (!TextUtils2.isBlank(imgUrl)) {
                Bitmap bitmap = imageLoader.displayImage(imgUrl, channelId, imgView, new ImageViewCallback());
                if (bitmap != null) {
                    imgView.setImageBitmap(bitmap);
                }
            }
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any failure while setting the image makes the method return null instead of a partly
            // bound cell.
            itemView = null;
        }
        return itemView;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    /**
     * Returns all children of channelId and never uses from or to. If the lookup throws, the empty
     * list created first is returned.
     */
    @Override
    public final List loadData(int channelId, int from, int to)
    {
        List<ChannelData> list = new ArrayList<ChannelData>();
        ChannelManager chnlMgr = new ChannelManager(context);
        try {
            list = chnlMgr.getChildren(channelId);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public final void setupListView(Context context, AbsListView gridView) {
        ((GridView) gridView).setColumnWidth(DensityUtils.dipToPx(context, 70));
        ((GridView) gridView).setBackgroundResource(R.color.content_bg);
    }

    /**
     * Fixed value, the same one the other channel list types here return.
     */
    @Override
    public final int getLimit() {
        return 101;
    }

}
