/*
 * Ranked article list. Each row shows a title cut to a length set on its CMyTextView, the article
 * time, and a rank number counted from one, with a different badge for the first three rows.
 */
package com.calbedor.listtype;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.listdata.ArticleInfo;
import com.calbedor.scga.R;
import com.calbedor.view.CMyTextView;

import java.util.List;

/**
 * 热度列表
 */
public class HotList extends BaseListType {

    /**
     * Ranked row: truncated title, time and a one-based rank badge.
     */
    @Override
    public final View getView(LayoutInflater inflater, View convertView,
            ViewGroup parent, int position, List data, int channelId) {
        ArticleInfo article = (ArticleInfo) data.get(position);
        View itemView = convertView;
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.hotlist_item_layout, parent, false);
        }
        CMyTextView titleView = (CMyTextView) itemView.findViewById(R.id.doc_title);
        TextView timeView = (TextView) itemView.findViewById(R.id.doc_release_time);
        TextView numberView = (TextView) itemView.findViewById(R.id.item_num);

        // The maximum title length comes from the title view itself, so it can differ between
        // layouts.
        int maxlen = titleView.getAttrValue();
        titleView.setText(CMyTextView.truncate(article.getName(), maxlen));
        // The view with id doc_release_time shows the time here.
        timeView.setText(article.getTime());

        // The rank is the position plus one: position 0 shows "1" and position 9 shows "10".
        numberView.setText(String.valueOf(position + 1));
        // Positions 0 to 2 get the top-three badge. Both branches set a background, so a recycled
        // row never keeps the badge of its earlier rank.
        if (position < 3) {
        	numberView.setBackgroundResource(R.drawable.hot_list_ic_topthree);
        } else {
        	numberView.setBackgroundResource(R.drawable.hot_list_ic);
        }
       
        return itemView;
    }
}
