/*
 * Callbacks for pull-to-refresh: run a refresh, redraw the pull header when its state changes, and
 * check the network.
 */
package com.calbedor.widget;

import android.view.View;

/**
 * 下拉刷新监听：状态0初始，1下拉中，2松开可刷新，3刷新中
 */
public interface OnRefreshListener {

	void onRefresh();

	void updatePullHeader(View pullToRefreshView, int lastState, int state);

	boolean checkNetwork();
}
