package com.calbedor.scga.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.listtype.BaseListType;
import com.calbedor.listtype.ListTypeRegistry;
import com.calbedor.util.LogUtils;

import java.util.List;

/**
 * Delegates counting, items and views to a BaseListType looked up by name. It falls back to the
 * raw list where it can.
 */
public final class ListTypeAdapter extends BaseAdapter {

	/**
	 * context.
	 */
	private Context context;

	/**
	 * inflater.
	 */
	private LayoutInflater inflater;

	/**
	 * dataList.
	 */
	private List items;

	/**
	 * listType name.
	 */
	private String listTypeName;

	/**
	 * listType.
	 */
	private BaseListType listType;

	/**
	 * channel id, passed on to the list type's getView.
	 */
	private int channelId;

	/**
	 * Constructor of the ListTypeAdapter.
	 * 
	 * @param context
	 *            the context
	 * @param data
	 *            the data
	 * @param listTypeStr
	 *            the listType
	 * @param channelId
	 *            the channel id
	 */
	public ListTypeAdapter(final Context context, final List data,
			final String listTypeStr, final int channelId) {
		this.context = context;
		this.items = data;
		this.listTypeName = listTypeStr;
		this.channelId = channelId;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// If creation fails, the error is logged and listType stays null.
		try {
			listType = ListTypeRegistry.createList(this.context,
					this.listTypeName);
		} catch (final Exception e) {
			e.printStackTrace();
			LogUtils.logError("loadListType", e.getMessage());
		}
	}

	/**
	 * The underlying list size.
	 * @return the list size
	 */
	public final int getSize() {
	    // Raw list size, which can differ from getCount when the list type reports its own count.
	    return items.size();
	}

	/**
	 * Add an item.
	 * 
	 * @param item
	 *            item
	 */
	public final void addItem(final Object item) {
		this.items.add(item);
	}

	@Override
	public final int getCount() {
		int result = 0;
		if (listType != null) {
			result = listType.getCount(items);
		}
		// A list type count of 0 is treated as "no count". For example, 0 with 5 items gives 5, so
		// a list type cannot show zero rows over a non-empty list. Without a list type there are no
		// rows, since getView has nothing to build them with.
		if (result == 0 && items != null && listType != null) {
			result = items.size();
		}
		return result;
	}

	@Override
	public final Object getItem(final int pos) {
		Object item = null;
		if (listType != null) {
			item = listType.getItem(items, pos);
		}
		// A null from the list type falls back to items.get(pos). This throws when pos is past the
		// raw list.
		if (item == null) {
			item = items.get(pos);
		}
		return item;
	}

	@Override
	public final long getItemId(final int pos) {
		return pos;
	}

	@Override
	public final View getView(final int pos, final View convertView,
			final ViewGroup parent) {
		View v = null;
		if (listType != null) {
			// The list type handles recycling and inflation.
			v = listType.getView(inflater, convertView, parent, pos, items,
					channelId);
		}
		return v;
	}
}
