package com.calbedor.listtype;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one row, so they are looked up only once per inflated row.
 */
final class InterViewHolder
{

    private InterViewHolder(InterViewList paramInterViewList)
    {
        super();
        owner = paramInterViewList;
    }

    // package-visible entry to the private constructor
    InterViewHolder(InterViewList paramInterViewList, byte marker)
    {
        this(paramInterViewList);
    }
    final InterViewList owner;
    public ImageView thumbnail;
    public TextView title;
    public TextView subtitle;
    public TextView date;
}
