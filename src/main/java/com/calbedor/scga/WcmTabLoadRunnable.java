/*
 * Background step for WCMAppActivity: reads the full channel list and posts it to the activity's
 * handler as code 1, where WcmTabHandler builds the tabs. A failed read posts null.
 */
package com.calbedor.scga;

import android.os.Message;

import com.calbedor.channel.ChannelManager;
import com.calbedor.listdata.ChannelData;

import java.util.List;

/*
 * 频道Tab页面数据加载线程
 */
final class WcmTabLoadRunnable implements Runnable {
	
	/**
	 * WCM Tab Activity
	 */
	final WCMAppActivity wcmAppActivity;

	/**
	 * wcm app activity constructor
	 * 
	 * @param activity
	 */
	WcmTabLoadRunnable(final WCMAppActivity activity) {
		this.wcmAppActivity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// 获得所有分类
		ChannelManager channelManager = new ChannelManager(
				wcmAppActivity.getApplicationContext());

		List<ChannelData> tabChannels = null;

		try {
			tabChannels = channelManager.getChannelList();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Message msg = wcmAppActivity.handler
				.obtainMessage(101);
		// This replaces the 101 given to obtainMessage, so the handler sees code 1.
		msg.what = 1;
		msg.obj = tabChannels;
		wcmAppActivity.handler.sendMessage(msg);
	}
}
