/*
 * Holds the thumbnail, title, subtitle and date views of one InterViewList row, with a link to
 * that list.
 */
package com.calbedor.listtype;

import android.widget.ImageView;
import android.widget.TextView;

final class InterViewHolder
{

    InterViewHolder(InterViewList owner)
    {
        super();
        this.owner = owner;
    }
    final InterViewList owner;
    public ImageView thumbnail;
    public TextView title;
    public TextView subtitle;
    public TextView date;
}
