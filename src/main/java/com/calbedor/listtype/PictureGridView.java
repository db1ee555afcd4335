/*
 * Lays out picture articles two per row. getCount and getItem pair the items by row position and
 * add a placeholder "more" item after the last article. getView reuses or inflates a row, caching
 * its two cells in a ViewPair tag, and bindCell fills each cell. All cells share one click
 * listener that reads the cell's tag, refresh and load-more are off, and the list has no dividers.
 */
package com.calbedor.listtype;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.channel.DocumentStore;
import com.calbedor.listdata.ArticleInfo;
import com.calbedor.listdata.ViewHolder;
import com.calbedor.listdata.ViewPair;
import com.calbedor.scga.R;
import com.calbedor.scga.image.ImageViewCallback;
import com.calbedor.util.AppUtils;
import com.calbedor.util.Defaults;
import com.calbedor.util.TextUtils2;
import com.calbedor.view.CMyTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组图处理类
 */
public class PictureGridView extends BaseListType {
	
	/**
	 * Shared by every cell; bindCell stores each cell's article in its tag for the listener to
	 * read.
	 */
	private View.OnClickListener itemClickListener = new PictureItemClickListener(this);

	@Override
	public final int getCount(List objects) {
		if (objects == null || objects.size() == 0) return 0;
		// Counts rows for the articles plus the more item: 3 articles give 2 rows, and 4 give 3,
		// with the last row holding the more item alone.
		return (objects.size() + 2) / 2;
	}

	@Override
	public final View getView(LayoutInflater inflater, View convertView,
			ViewGroup parent, int position, List objects, int channelId) {
		ViewPair viewPair = null;
		// A reused row carries its ViewPair in its tag, so the cell views are not looked up again.
		if (convertView != null) {
			viewPair = (ViewPair) convertView.getTag();
		} else {
			viewPair = new ViewPair();
			convertView = inflater.inflate(R.layout.pic_gridview_item_layout, null);
			viewPair.first.root = convertView.findViewById(R.id.picture_item1);
			viewPair.first.root.setOnClickListener(itemClickListener);
			viewPair.first.icon = (ImageView) viewPair.first.root.findViewById(R.id.grid_item_img);
			viewPair.first.title = (TextView) viewPair.first.root.findViewById(R.id.grid_item_title);
			
			viewPair.second.root = convertView.findViewById(R.id.picture_item2);
			viewPair.second.root.setOnClickListener(itemClickListener);
			viewPair.second.icon = (ImageView) viewPair.second.root.findViewById(R.id.grid_item_img);
			viewPair.second.title = (TextView) viewPair.second.root.findViewById(R.id.grid_item_title);
			convertView.setTag(viewPair);
		}
		ArticleInfo[] ds = (ArticleInfo[]) getItem(objects, position);
		// This is the article count, not the row count; bindCell shows the more cell only when it
		// reaches a full page.
		int count = objects.size();
		bindCell(ds[0], viewPair.first, channelId, count);
		bindCell(ds[1], viewPair.second, channelId, count);
		return convertView;
	}
	
	private void bindCell(ArticleInfo article, ViewHolder vh, int channelId, int count) {
		// Hidden first so that a recycled cell with no item, or a more cell on a short list, stays
		// hidden.
		vh.root.setVisibility(View.GONE);
		vh.root.setTag(article);
		if (article == null) return;
		if (article.getId() == -1) {//加载更多
			// The more cell is only made visible when the list holds at least
			// Defaults.pageSize items, a full page; otherwise it stays hidden.
			if (count >= Defaults.pageSize) {
				vh.root.setVisibility(View.VISIBLE);
				vh.title.setText("");
				vh.icon.setImageResource(R.drawable.picture_more);
				vh.icon.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		} else {
			vh.root.setVisibility(View.VISIBLE);
			CMyTextView myTextView = (CMyTextView) vh.title;
			int maxlen = myTextView.getAttrValue();
			String imgTitle = article.getName();
			myTextView.setText(CMyTextView.truncate(imgTitle, maxlen));
			ImageView imgView = vh.icon;
			// Scale type and placeholder are reset because a recycled cell may still show the more
			// icon at FIT_XY or an older picture.
			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imgView.setImageResource(R.drawable.piclist_default);
			String imgUrl = AppUtils.insertSuffixBeforeExtension(article.getIcon(), "_200");
			// A blank URL skips loading and leaves the placeholder; a non-null bitmap from the
			// loader is shown at once.
			if (!TextUtils2.isBlank(imgUrl)) {
				Bitmap bmp = imageLoader.displayImage(imgUrl, channelId, imgView, new ImageViewCallback());
				if (bmp != null) {
					imgView.setImageBitmap(bmp);
				}
			}
		}
	}

	@Override
	public final Object getItem(List objects, int position) {
		ArticleInfo ds[] = new ArticleInfo[2];
		// Row p covers items 2p and 2p + 1.
		int index = position + position;
		if (index < objects.size()) {
			ds[0] = (ArticleInfo) objects.get(index);
		} else if (index == objects.size()) {
			ds[0] = createMoreItem();
		} else {
			ds[0] = null;
			ds[1] = null;
			return ds;
		}
		index++;
		if (index < objects.size()) {
			ds[1] = (ArticleInfo) objects.get(index);
		} else if (ds[0].getId() > 0) {
			ds[1] = createMoreItem();
		} else {
			ds[1] = null;
		}
		return ds;
	}
	
	@Override
	public final List loadData(int channelId, int currentPage, int limit) {
		List result = new ArrayList();
		DocumentStore ds = new DocumentStore(context);
        try {
			result = ds.loadDocuments(channelId, currentPage, limit);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
	}
	
	@Override
	public final void setupListView(Context context, AbsListView listView) {
		ListView lv = (ListView) listView;
		// Only the divider is removed; the base selector and background are not applied.
		lv.setDivider(null);
	}
	
	@Override
	public final boolean supportsRefresh() {
		return false;
	}
	@Override
	public final boolean supportsLoadMore() {
		return false;
	}
	
	/**
	 * Builds a placeholder whose data holds only id "-1"; bindCell and PictureItemClickListener
	 * tell it apart from articles through getId().
	 */
	private static ArticleInfo createMoreItem() {
		ArticleInfo d = new ArticleInfo();
		Map data = new HashMap();
		data.put("id", "-1");
		d.setData(data);
		return d;
	}
}
