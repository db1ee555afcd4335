/*
 * Binds ArticleInfo rows from the caller's list, kept by reference, to normallist_item_layout and
 * reuses recycled row views. Each call sets both the title, cut to the length the title view
 * reports, and the release time, so a reused row never keeps old text.
 */
package com.calbedor.scga.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.listdata.ArticleInfo;
import com.calbedor.scga.R;
import com.calbedor.view.CMyTextView;

import java.util.List;

/**
 * Shows ArticleInfo titles and times. Every item must be an ArticleInfo, or getView throws
 * ClassCastException.
 */
public final class NormalListAdapter extends BaseAdapter {

    /**
     * inflater.
     */
    private LayoutInflater inflater;

    /**
     * dataList.
     */
    private List items;

    /**
     * Constructor of NormalListAdapter.
     * 
     * @param context list context
     * @param data data
     */
    public NormalListAdapter(final Context context, final List data) {
        this.inflater = (LayoutInflater) context.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = data;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(final int pos) {
        return items.get(pos);
    }

    @Override
    public final long getItemId(final int pos) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return pos;
    }

    @Override
    public final View getView(final int pos, final View convertView, final ViewGroup parent) {
        final ArticleInfo article = (ArticleInfo) this.items.get(pos);
        String title = null;
        String time = null;
        View v = convertView;
        // Only a missing convertView triggers inflation; a recycled row must already hold
        // doc_title as a CMyTextView for the cast below.
        if (v == null) {
            v = inflater.inflate(R.layout.normallist_item_layout, parent, false);
        }

        title = article.getName();
        CMyTextView titleTextView = (CMyTextView) v.findViewById(R.id.doc_title);
        // getAttrValue supplies the maximum title length that truncate applies when the text is
        // set.
        int titleMaxLength = titleTextView.getAttrValue();
        time = article.getTime();

        // The time is shown in the doc_release_time view.
        TextView timeText = (TextView) v.findViewById(R.id.doc_release_time);

        // The title is truncated to that length before it is displayed.
        titleTextView.setText(CMyTextView.truncate(title, titleMaxLength));
        timeText.setText(time);
        return v;
    }
}
