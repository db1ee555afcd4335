/*
 * A channel grid with larger cells whose size can be set. It fetches the child channels of a
 * channel through ChannelManager and binds each ChannelData into a cell with a name and an icon.
 * The column width comes from iconSize as read when setupListView runs, so setIconSize must be
 * called before setupListView for a new size to apply. Unlike the plain channel grid, it sets no
 * scale type on the icon, and rows are spaced 20 dp apart.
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
import com.calbedor.util.LogUtils;
import com.calbedor.util.TextUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目网格
 */
public class ChannelGridViewBigIcon extends BaseListType {

	/**
	 * Column width in dp. It starts at 72 and stays positive, because setIconSize ignores zero and
	 * negative values.
	 */
	private int iconSize = 72;
	
    @Override
    public final View getView(LayoutInflater inflater, View convertView,
            ViewGroup parent, int position, List data, int channelId) {
        // A recycled cell gets its name and icon rebound below, starting from the default
        // drawable.
        View itemView = convertView;
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.channel_gridview_bigicon_item_layout, parent, false);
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
        }
        catch (Exception e) {
            e.printStackTrace();
            // On any failure while loading the icon, the caller gets null rather than the cell.
            itemView = null;
        }
        return itemView;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    /**
     * Ignores the range arguments and returns all children of channelId, or an empty list if the
     * lookup throws.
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

    /**
     * Values of zero or below are ignored and the previous size is kept. For example,
     * setIconSize(90) followed by setupListView gives 90 dp columns, while setIconSize(0) leaves
     * 72.
     */
    public final void setIconSize(int size) {
    	if (size > 0) {
    		iconSize = size;
    	}
    }
    
    @Override
    public final void setupListView(Context context, AbsListView gridView) {
        ((GridView) gridView).setColumnWidth(DensityUtils.dipToPx(context, iconSize));
        ((GridView) gridView).setBackgroundResource(R.color.content_bg);
        ((GridView) gridView).setVerticalSpacing(DensityUtils.dipToPx(context, 20));
        LogUtils.logInfo("ChanneGridViewBigIcon", "setColumnWidth:" + iconSize);
    }

    @Override
    public final int getLimit() {
        return 101;
    }

}
