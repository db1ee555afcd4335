/*
 * Caches one grid cell's views: the root, the icon and the title, all public and unset until
 * assigned.
 */
package com.calbedor.listdata;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	public View root;
	public ImageView icon;
	public TextView title;
}
