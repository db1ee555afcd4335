/*
 * Backs a comment list: each row shows a StatusInfo's user, time and content. Rows are inflated
 * from commentlist_item_layout only when no recycled view is offered. The list passed in is kept
 * by reference, so the caller and addItem change the same data.
 */
package com.calbedor.scga.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.listdata.StatusInfo;
import com.calbedor.scga.R;

import java.util.List;

public final class CommentAdapter extends BaseAdapter {

    /**
     * inflater.
     */
    private LayoutInflater inflater;

    /**
     * dataList.
     */
    private List items;

    /**
     * Constructor of CommentAdapter.
     * 
     * @param context comment context
     * @param data data
     */
    public CommentAdapter(final Context context, final List data) {
        this.inflater = (LayoutInflater) context.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = data;
    }

    /**
     * Add a comment.
     * 
     * @param comment comment
     */
    public final void addItem(final Object comment) {
        // Appending alone does not refresh an attached list view; notifyDataSetChanged must follow
        // before the new row can appear.
        this.items.add(comment);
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
        // The id is simply the position, so ids are not stable when items are inserted or removed.
        return pos;
    }

    @Override
    public final View getView(final int pos, final View convertView, final ViewGroup parent) {
        View v = convertView;
        // A recycled view already has the row layout, so only its texts are replaced below. All
        // three fields are set on every call, so no text from an earlier comment remains.
        if (v == null) {
            v = inflater.inflate(R.layout.commentlist_item_layout, parent, false);
        }
        // Every item must be a StatusInfo, or this cast throws ClassCastException.
        final StatusInfo comment = (StatusInfo) items.get(pos);
        final TextView user = (TextView) v.findViewById(R.id.comment_user);
        user.setText(comment.getUser());
        final TextView time = (TextView) v.findViewById(R.id.comment_time);
        time.setText(comment.getTime());

        final TextView content = (TextView) v.findViewById(R.id.comment_content);
        content.setText(comment.getContent());
        return v;
    }
}
