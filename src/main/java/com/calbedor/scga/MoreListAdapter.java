/*
 * List adapter for the "more" screen. It reads the titles and icons arrays from the activity and
 * shows each entry as one text view with a left icon.
 */
package com.calbedor.scga;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * “更多”列表：每行一个图标和标题
 */
public class MoreListAdapter extends BaseAdapter {
	private final Context context;
	private final MoreActivity activity;

	public MoreListAdapter(Context context, MoreActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	public int getCount() {
		// The row count comes from titles alone, so icons must have at least as many entries.
		return activity.titles.length;
	}

	public Object getItem(int position) {
		return activity.titles[position];
	}

	public long getItemId(int position) {
		// The position doubles as the id, because the rows have no ids of their own.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as a TextView; it must be one built by this adapter.
		TextView row = (TextView) convertView;
		if (row == null) {
			// Styling happens only when a new row is made; recycled rows keep theirs.
			row = new TextView(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(20, 20, 20, 20);
			row.setCompoundDrawablePadding(20);
			row.setTextSize(18);
		}
		// Text and icon are set on every call, so a recycled row never keeps the previous entry's
		// content.
		row.setText(activity.titles[position]);
		// The icon is a drawable resource id, placed on the left with no other drawables.
		row.setCompoundDrawablesWithIntrinsicBounds(activity.icons[position], 0, 0, 0);
		return row;
	}
}
