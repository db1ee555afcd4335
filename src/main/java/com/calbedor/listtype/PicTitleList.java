/*
 * Article list of pictures and text. Each row shows the name, the time, an abstract cut to the
 * length set on its CMyTextView, and a thumbnail. The thumbnail first shows a default drawable.
 * The inherited imageLoader is then asked for a "_120" variant of the icon URL, and a bitmap
 * returned at once replaces the default.
 */
package com.calbedor.listtype;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.listdata.ArticleInfo;
import com.calbedor.scga.R;
import com.calbedor.scga.image.ImageViewCallback;
import com.calbedor.util.AppUtils;
import com.calbedor.util.TextUtils2;
import com.calbedor.view.CMyTextView;

import java.util.List;

/**
 * 图文列表
 */
public class PicTitleList extends BaseListType {

    /**
     * Article row with title, time, truncated abstract and a thumbnail.
     */
    @Override
    public final View getView(LayoutInflater inflater, View convertView,
            ViewGroup parent, int position, List data, int channelId) {        
        ArticleInfo article = (ArticleInfo) data.get(position);        
        View container = convertView;
        if (container == null) {
            container = inflater.inflate(R.layout.textpiclist_item_layout, parent, false);
        }
        TextView docTitleView = (TextView) container.findViewById(R.id.doc_title);        
        TextView docDateView = (TextView) container.findViewById(R.id.doc_date);        
        CMyTextView txtView = (CMyTextView) container.findViewById(R.id.desc_title);

        docTitleView.setText(article.getName());
        
        // The view with id doc_date shows the time here.
        docDateView.setText(article.getTime());
        
        // The abstract's maximum length is read from the description view.
        int maxlen = txtView.getAttrValue();
        String desc = article.getAbstract();
        
        txtView.setText(CMyTextView.truncate(desc, maxlen));
        
        ImageView imgView = (ImageView) container.findViewById(R.id.doc_img);                
        // Set on every bind, so a recycled row does not show the previous article's picture while
        // the new one loads.
        imgView.setImageResource(R.drawable.piclistview_default);
        // The suffix is placed before the file extension of the icon URL, and the blank check
        // below runs on this derived value.
        String imgIcon = AppUtils.insertSuffixBeforeExtension(article.getIcon(), "_120");
        if (!TextUtils2.isBlank(imgIcon)) {        						                    
        	Bitmap bitmap = imageLoader.displayImage(imgIcon, channelId, imgView, new ImageViewCallback());
        	if (bitmap != null) {
        		imgView.setImageBitmap(bitmap);
        	}
        }        

        return container;
    }
    
}
