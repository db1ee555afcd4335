/*
 * Background step for TabSingleDocActivity: reads the child channels of its channelId and posts
 * them to its handler as code 1. A failed read posts null, which TabDocHandler shows as a
 * no-categories toast.
 */
package com.calbedor.scga;

import android.os.Message;

import com.calbedor.channel.ChannelManager;
import com.calbedor.listdata.ChannelData;

import java.util.List;

/*
 * 文档Tab页面数据下载线程
 */
final class TabDocLoadRunnable implements Runnable {

	/**
	 * Tab文档列表页面
	 */
	final TabSingleDocActivity tabDocActivity;

	/**
	 * 构造器
	 *
	 * @param activity
	 */
	TabDocLoadRunnable(TabSingleDocActivity activity) {
		this.tabDocActivity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// 获得所有分类
		ChannelManager channelManager = new ChannelManager(
				tabDocActivity.getApplicationContext());

		List<ChannelData> tabChannels = null;

		try {
			tabChannels = channelManager.getChildren(tabDocActivity.channelId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Message msg = tabDocActivity.handler
				.obtainMessage(101);
		// This replaces the 101 given to obtainMessage, so the handler sees code 1.
		msg.what = 1;
		msg.obj = tabChannels;
		tabDocActivity.handler.sendMessage(msg);

	}
}
