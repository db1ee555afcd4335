/*
 * Default article list. Each row shows the article name, cut to a length taken from the title
 * view, and the article time.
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
 * 默认的列表类型
 */
public class NormalList extends BaseListType {

    /**
     * Plain article row: truncated title and time.
     */
    @Override
    public final View getView(LayoutInflater inflater, View convertView,
            ViewGroup parent, int position, List data, int channelId) {
        ArticleInfo article = (ArticleInfo) data.get(position);
        View container = convertView;
        if (container == null) {
            container = inflater.inflate(R.layout.normallist_item_layout, parent, false);
        }
        CMyTextView titleView = (CMyTextView) container.findViewById(R.id.doc_title);
        // The limit is read from the CMyTextView instance, so each layout can set its own maximum.
        int maxlen = titleView.getAttrValue();
        String title = article.getName();
        TextView timeView = (TextView) container.findViewById(R.id.doc_release_time);

        // Truncation is applied on every bind, so a recycled row always shows the current
        // article's shortened name.
        titleView.setText(CMyTextView.truncate(title, maxlen));
        // The view with id doc_release_time shows the time.
        timeView.setText(article.getTime());

        return container;
    }
}
