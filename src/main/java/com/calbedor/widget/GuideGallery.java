/*
 * A Gallery that passes its item events to its TopImageAdapter: a click asks the adapter to open
 * that position, and a change of selection asks it to show that position. Both listeners cast the
 * adapter, so the gallery must hold a TopImageAdapter before any item is clicked or selected.
 */
package com.calbedor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.calbedor.scga.adapters.TopImageAdapter;

/**
 * 滚动图：点击时由适配器打开该项
 */
public class GuideGallery extends Gallery {

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				((TopImageAdapter) parent.getAdapter()).openItem(position);
			}
		});
		// 标题和圆点跟随选中的图片，而不是最后创建的那张
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView parent, View view, int position, long id) {
				((TopImageAdapter) parent.getAdapter()).showItem(position);
			}

			public void onNothingSelected(AdapterView parent) {
			}
		});
	}
}
