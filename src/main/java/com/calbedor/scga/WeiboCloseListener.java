/*
 * Close-button handler that finishes the WeiboActivity it was built with.
 */
package com.calbedor.scga;

import android.view.View;

/**
 * 微博关闭按钮事件监听
 */
final class WeiboCloseListener implements View.OnClickListener {

	/**
	 * 微博Activity
	 */
	final WeiboActivity weiboActivity;

	/**
	 * 构造器
	 * 
	 * @param activity
	 */
	WeiboCloseListener(WeiboActivity activity) {
		this.weiboActivity = activity;
	}

	@Override
	public final void onClick(View v) {
		weiboActivity.finish();
	}

}
