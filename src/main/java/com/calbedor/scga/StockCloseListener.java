/*
 * Close-button handler for the stock screen; a click finishes the StockActivity it was built with.
 */
package com.calbedor.scga;

import android.view.View;

/*
 * 股票页面关闭按钮事件监听
 */
final class StockCloseListener implements View.OnClickListener {
	
	/**
	 * 股票Activity对象
	 */
	final StockActivity stockActivity;

	StockCloseListener(StockActivity activity) {
		this.stockActivity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 结束股票Activity
		stockActivity.finish();
	}
}
