/*
 * Refresh button: shows the loading bar, starts a new quote download thread and triggers the
 * minute chart button again.
 */
package com.calbedor.scga;

import android.view.View;

/**
 * 股票数据刷新按钮事件监听
 */
final class StockRefreshListener implements View.OnClickListener {
	
	/**
	 * 股票Activity对象
	 */
	final StockActivity stockActivity;

	/**
	 * @param activity
	 */
	StockRefreshListener(StockActivity activity) {
		this.stockActivity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 显示加载状态条
		stockActivity.showLoading();

		// 刷新股票数据
		new StockInfoDownloadThread(stockActivity).start();

		// 刷新股票走势图（清除已选中的周期，使分时按钮不会因重复点击而被忽略）
		stockActivity.checkedId = 0;
		// performClick runs the button's listener at once on this thread, so checkedId is already
		// 0 when that listener runs.
		stockActivity.minKButton.performClick();
	}	
}
