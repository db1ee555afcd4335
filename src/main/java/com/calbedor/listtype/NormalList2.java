/*
 * Article list without a time field. Each row inflates its own layout and shows only the name, cut
 * to the maximum length set on the CMyTextView title.
 */
package com.calbedor.listtype;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.listdata.ArticleInfo;
import com.calbedor.scga.R;
import com.calbedor.view.CMyTextView;

import java.util.List;

/**
 * 默认的列表类型 不带时间
 */
public class NormalList2 extends BaseListType {

    /**
     * Same as NormalList without the time field, using its own layout.
     */
    @Override
    public final View getView(LayoutInflater inflater, View convertView,
            ViewGroup parent, int position, List data, int channelId) {
        ArticleInfo article = (ArticleInfo) data.get(position);
        View container = convertView;
        if (container == null) {
            container = inflater.inflate(R.layout.normallist_withouttime_item_layout, parent, false);
        }

        CMyTextView titleView = (CMyTextView) container.findViewById(R.id.doc_title);

        // The truncation length comes from the view's getAttrValue, so it follows whatever the
        // view is configured with rather than a value in this class.
        int maxlen = titleView.getAttrValue();
        String title = article.getName();

        titleView.setText(CMyTextView.truncate(title, maxlen));

        return container;
    }
}
