/*
 * Uses the same header and paging scheme as TopPicList, but its rows show only a shortened title
 * and the release time, with no image. createHeader puts the leading pinned run (data top "1")
 * into a gallery with indicator dots and returns its count and view. loadData strips that run from
 * pages after the first.
 */
package com.calbedor.listtype;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.listdata.ArticleInfo;
import com.calbedor.scga.R;
import com.calbedor.scga.adapters.TopImageAdapter;
import com.calbedor.util.Defaults;
import com.calbedor.view.CMyTextView;
import com.calbedor.widget.GuideGallery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 置顶滚动图加普通列表的处理类
 */
public class TopPicNormalList extends BaseListType {
	public List topItems;
	public GuideGallery galleryView;

	@Override
	public final View getView(LayoutInflater inflater, View convertView,
			ViewGroup parent, int position, List objects, int channelId) {
		ArticleInfo article = (ArticleInfo) objects.get(position);
		View view;
        // Reused rows are rebound in place, and views are looked up again on every call.
        if(convertView==null)
        {
            view = inflater.inflate(R.layout.normallist_item_layout, parent, false);
        } else
        {
            view = convertView;
        }
        CMyTextView titleTextView = (CMyTextView) view.findViewById(R.id.doc_title);
        // The title is cut to the length that CMyTextView.getAttrValue gives for this view.
        int maxlen = titleTextView.getAttrValue();
        String title = article.getName();
		TextView titleTime = (TextView)view.findViewById(R.id.doc_release_time);
		titleTextView.setText(CMyTextView.truncate(title, maxlen));
		titleTime.setText(article.getTime());
        return view;
	}
	
	@Override
	public final List loadData(int channelId, int currentPage, int limit) {
    	List result = super.loadData(channelId, currentPage, limit);
    	// The page is zero-based, so the first page keeps its pinned items.
    	if(currentPage > 0) {
    		int dSize = result.size();
    		int i = 0;
    		int count = 0;
    		// The scan ends at the first unpinned item: [top, normal, top] gives count 1.
    		while(i < dSize) {
    			ArticleInfo item = (ArticleInfo) result.get(i);
    			Map data = item.getData();
    			if("1".equals(data.get("top"))) {
    				count++;
    			} else {
    				break;
    			}
    			i++;
    		}
    		for(i = 0; i < count; i++) {
    			result.remove(0);
    		}
    	}
        return result;
    }
	
	@Override
	public final Object[] createHeader(List objects, Activity context, int channelId) {
		// 取出置顶的对象
		topItems = new ArrayList();
		int count = 0;
		// Takes at most Defaults.maxCacheEntries items, breaking early at the end of the list or
		// at the first unpinned item.
		for(int i = 0; i < Defaults.maxCacheEntries; i++) {
			if(i > (objects.size() - 1)) break;
			ArticleInfo item = (ArticleInfo) objects.get(i);
			Map data = item.getData();
			if("1".equals(data.get("top"))) {
				topItems.add(item);
				count++;
			} else {
				break;
			}
		}
		// 使用滚动图播放
		LayoutInflater _inflater = (LayoutInflater) context
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		// Inflated through the application context's inflater with no parent.
		final View imageWallView = _inflater.inflate(R.layout.imageswitcher,
				null, false);
		/** 滚动图 **/
		galleryView = (GuideGallery) imageWallView
				.findViewById(R.id.image_wall_gallery);
		TopImageAdapter galleryAdapter = new TopImageAdapter(topItems, context, channelId);
		galleryView.setAdapter(galleryAdapter);
		// 添加移动的点
		LinearLayout linearLayout = (LinearLayout) imageWallView
				.findViewById(R.id.gallery_point_linear);
		ImageView imageView;
		// One dot per gallery item; the first uses the current-dot drawable.
		for (int i = 0; i < topItems.size(); i ++) {
			imageView = new ImageView(context);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.feature_point_cur);
			} else {
				imageView.setBackgroundResource(R.drawable.feature_point);
			}
			linearLayout.addView(imageView);
		}
		// Element 0 is the boxed pinned count, and element 1 is the header view.
		return new Object[] { count, imageWallView };
	}
}
