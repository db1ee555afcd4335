/*
 * List handler that shows pinned articles, those whose data has top "1", in a header gallery, and
 * the rest as rows with title, date, shortened abstract and thumbnail. createHeader collects the
 * leading run of pinned items, builds the gallery with one indicator dot per item and returns the
 * count with the header view. loadData removes that leading pinned run from every page after the
 * first.
 */
package com.calbedor.listtype;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.listdata.ArticleInfo;
import com.calbedor.scga.R;
import com.calbedor.scga.adapters.TopImageAdapter;
import com.calbedor.scga.image.ImageViewCallback;
import com.calbedor.util.AppUtils;
import com.calbedor.util.Defaults;
import com.calbedor.util.TextUtils2;
import com.calbedor.view.CMyTextView;
import com.calbedor.widget.GuideGallery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopPicList extends BaseListType
{
	/**
	 * Filled by createHeader with the pinned articles shown in the gallery.
	 */
	public List topItems;
	public GuideGallery galleryView;

    @Override
    public final View getView(LayoutInflater inflater, View convertView, ViewGroup parent, int position, List objects, int channelId)
    {
        ArticleInfo article =  (ArticleInfo) objects.get(position);
        View view;
        // Rows are reused without a holder, so each bind looks up its views again.
        if(convertView==null)
        {
            view = inflater.inflate(R.layout.textpiclist_item_layout, parent, false);
        } else
        {
            view = convertView;
        }
        String docTitle = article.getName();
        TextView title = (TextView)view.findViewById(R.id.doc_title);
		title.setText(docTitle);
		String docTime = article.getTime();
		TextView titleTime = (TextView)view.findViewById(R.id.doc_date);
		titleTime.setText(docTime);

        String docDesc = article.getAbstract();
        CMyTextView titleDesc = (CMyTextView)view.findViewById(R.id.desc_title);
        int maxlen = titleDesc.getAttrValue();
		titleDesc.setText(CMyTextView.truncate(docDesc, maxlen));
		
        ImageView imgView = (ImageView) view.findViewById(R.id.doc_img);
        // The placeholder is set first so a reused row never keeps an older thumbnail while its
        // own image loads.
        imgView.setImageResource(R.drawable.piclistview_default);
        String imgUrl = article.getIcon();
        imgUrl = AppUtils.insertSuffixBeforeExtension(imgUrl, "_120");
        // The thumbnail URL takes the "_120" suffix; when it is blank no load starts.
        if (!TextUtils2.isBlank(imgUrl))
        {
            Bitmap bmp = imageLoader.displayImage(imgUrl , channelId, imgView, new ImageViewCallback());
            if (bmp != null)
                imgView.setImageBitmap(bmp);
        }
        return view;
    }
    
    @Override
    public final List loadData(int channelId, int currentPage, int limit) {
    	List result = super.loadData(channelId, currentPage, limit);
    	// currentPage is zero-based (createListData passes page - 1), so only the first page is
    	// skipped; the more-column value 100000 also gets stripped.
    	if(currentPage > 0) {
    		int dSize = result.size();
    		int i = 0;
    		int count = 0;
    		// Only the leading run counts: with [top, top, normal, top], count is 2 and the result
    		// becomes [normal, top].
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
    			// Removing index 0 count times drops exactly that leading run.
    			result.remove(0);
    		}
    	}
        return result;
    }
    
    /**
     * 加载头部处理
     */
    @Override
    public final Object[] createHeader(List objects, Activity context, int channelId) {
		// 取出置顶的对象
		topItems = new ArrayList();
		int count = 0;
		for(int i = 0; i < Defaults.maxCacheEntries; i++) {
			// Stops at the end of the list, so an empty list or one shorter than
			// Defaults.maxCacheEntries is handled; at most that many items are taken.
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
		for (int i = 0; i < topItems.size(); i ++) {
			imageView = new ImageView(context);
			// The first dot starts with the current-dot drawable.
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.feature_point_cur);
			} else {
				imageView.setBackgroundResource(R.drawable.feature_point);
			}
			linearLayout.addView(imageView);
		}
		// count is boxed as an Integer and equals topItems.size().
		return new Object[] { count, imageWallView };
	}
}
