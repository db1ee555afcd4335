/*
 * Plain text list of channel names for the children of a channel. When called with the special
 * from value 100000, loadData skips the first Constants.MAX_COLUMN_COUNT children. Each row shows
 * one ChannelData name, and the list cannot be refreshed.
 */
package com.calbedor.listtype;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.channel.ChannelManager;
import com.calbedor.listdata.ChannelData;
import com.calbedor.scga.R;
import com.calbedor.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多栏目列表
 */
public class MoreChannelList extends BaseListType {

    /**
     * Only the channel name is bound, so a recycled row needs no other reset.
     */
    @Override
    public final View getView(LayoutInflater inflater, View convertView,
            ViewGroup parent, int position, List data, int channelId) {
        ChannelData chnl = (ChannelData) data.get(position);
        View container = convertView;
        if (container == null) {
            container = inflater.inflate(R.layout.morechannellist_item_layout, parent, false);
        }
        TextView textView = (TextView) container.findViewById(R.id.channel_name);
        textView.setText(chnl.getName());
        return container;
    }

    /**
     * Turns off refresh for this list type.
     */
    @Override
    public final boolean supportsRefresh() {
        return false;
    }

    /**
     * Copies the children into a new list from start onward. A failing lookup leaves chnlList
     * empty, so the result is empty too.
     */
    @Override
    public final List loadData(int channelId, int from, int to) {
        List<ChannelData> list = new ArrayList<ChannelData>();
        ChannelManager chnlMgr = new ChannelManager(context);
        List<ChannelData> chnlList = new ArrayList<ChannelData>();
        try {
            chnlList = chnlMgr.getChildren(channelId);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        int start = 0;
        // Only when from is exactly 100000 are the first MAX_COLUMN_COUNT children skipped;
        // any other from starts at 0, and to is never used. If that count is at least the child
        // count, the list is empty.
        if (from == 100000) {
            start = Constants.MAX_COLUMN_COUNT;
        }
        for (int i = start; i < chnlList.size(); i++) {
            list.add(chnlList.get(i));
        }
        return list;
    }

    /**
     * Same fixed value as the channel grids return.
     */
    @Override
    public final int getLimit() {
        return 101;
    }

}
