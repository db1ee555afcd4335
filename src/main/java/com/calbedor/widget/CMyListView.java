/*
 * ListView subclass with only the standard constructors; CMyRefreshListView creates it in code,
 * and screens cast to it to add headers.
 */
package com.calbedor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CMyListView extends ListView {

	public CMyListView(Context context) {
		super(context);
	}

	public CMyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
