/*
 * Adapter for search results. It parses the downloaded result file once, in the constructor, and
 * shows each ArticleInfo's title in a one-line list item.
 */
package com.calbedor.scga;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.channel.DocumentStore;
import com.calbedor.listdata.ArticleInfo;
import com.calbedor.util.FilePathHelper;
import com.calbedor.util.TextUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索结果列表：读取下载的检索结果文件，显示每条文档的标题
 */
public class SearchListAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, so a failed parse leaves the list empty rather than null.
	 */
	List listData = new ArrayList();
	private final LayoutInflater inflater;

	public SearchListAdapter(SearchActivity activity) {
		inflater = LayoutInflater.from(activity);
		try {
			// The path joins the base directory and the result file name, with
			// TextUtils2.appendSuffix adding the "/" separator.
			listData = DocumentStore.parseItemList(TextUtils2.appendSuffix(FilePathHelper.getBaseDir(),
					"/") + SearchActivity.resultFileName);
		} catch (Exception e) {
			// A parse error is only printed, and the adapter then shows an empty list.
			e.printStackTrace();
		}
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		// Raw list; elements are expected to be ArticleInfo, and getView casts them.
		return listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The platform's simple_list_item_1 layout has a TextView as its root, which makes the
			// cast below valid.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(((ArticleInfo) listData.get(position)).getName());
		return convertView;
	}
}
