/*
 * Close-button handler that finishes the TabSingleDocActivity it was built with.
 */
package com.calbedor.scga;

import android.view.View;

/*
 * Tab页面关闭按钮事件监听
 */
final class TabCloseListener implements View.OnClickListener {
	
	/**
	 * Tab页面
	 */
	final TabSingleDocActivity tabDocActivity;

	/**
	 * Tab页面构造器
	 * 
	 * @param activity
	 */
	TabCloseListener(TabSingleDocActivity activity) {
		this.tabDocActivity = activity;
	}

	@Override
	public final void onClick(View view) {
		tabDocActivity.finish();
	}
}
