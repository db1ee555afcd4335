/*
 * Builds the main screen's tabs from the channel list that WcmTabLoadRunnable posts as code 1.
 * Each channel becomes a tab whose activity class ListTypeRegistry picks by channel type, tagged
 * with the channel id and showing an icon file from the channel manager. Search and more tabs are
 * then added after the channel tabs.
 */
package com.calbedor.scga;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TabHost;

import com.calbedor.channel.ChannelManager;
import com.calbedor.listdata.ChannelData;
import com.calbedor.listtype.ListTypeRegistry;
import com.calbedor.util.Defaults;

import java.util.List;

/*
 * 主页面频道Tab的消息处理
 */
final class WcmTabHandler extends Handler {
	
	/**
	 * WCM App Activity
	 */
	final WCMAppActivity wcmAppActivity;

	/**
	 * wcm app handler class constructor
	 * 
	 * @param activity
	 */
	WcmTabHandler(final WCMAppActivity activity) {
		this.wcmAppActivity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			TabHost th = wcmAppActivity.getTabHost();

			@SuppressWarnings("unchecked")
			List<ChannelData> tabChannelsList = (List<ChannelData>) msg.obj;
			ChannelManager manager = new ChannelManager(wcmAppActivity.getApplicationContext());

			try {
				// Defaults.threadCount caps the number of channel tabs. A null list throws here
				// and is caught, as is any failure inside the loop, so only the tabs added so far
				// plus search and more appear.
				for (int i = 0; i < tabChannelsList.size()
						&& i < Defaults.threadCount; i++) {
					// 获得分类信息并添加到Tab
					ChannelData data = tabChannelsList.get(i);
					String channelName = data.getName();
					String type = data.getType();
					int channelId = data.getId();

					// 获取频道对应的Activity类型
					Class<?> activityClass = ListTypeRegistry.getActivityClass(
							wcmAppActivity.getApplicationContext(), type);

					Intent intent = new Intent().setClass(wcmAppActivity,
							activityClass);
					Bundle bundle = new Bundle();
					bundle.putInt("ChannelId", channelId);
					bundle.putBoolean("HostPage", true);
					intent.putExtras(bundle);

					// 设置Tab的图标和文字
					String iconPath = manager.cacheFile(data);

					TabHost.TabSpec spec = th
							.newTabSpec(channelId + "")
							.setIndicator(
									WCMAppActivity.createTabIndicatorFromFile(wcmAppActivity, channelName,
											iconPath)).setContent(intent);

					th.addTab(spec);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 加载搜索和更多页面
			Intent searchIntent = new Intent().setClass(wcmAppActivity, SearchActivity.class);
			// Search and more take the tags -1 and -2; channel tabs are tagged with their ids as
			// text.
			th.addTab(th
					.newTabSpec("-1")
					.setIndicator(
							WCMAppActivity.createTabIndicator(wcmAppActivity, "搜索", R.drawable.tab_ic_search))
					.setContent(searchIntent));

			Intent moreIntent = new Intent().setClass(wcmAppActivity, MoreActivity.class);
			th.addTab(th
					.newTabSpec("-2")
					.setIndicator(
							WCMAppActivity.createTabIndicator(wcmAppActivity, "更多", R.drawable.tab_ic_more))
					.setContent(moreIntent));

			// Index 0 is the first channel tab, or the search tab when no channel tab was added.
			th.setCurrentTab(0);
			break;
		}

	}
}
