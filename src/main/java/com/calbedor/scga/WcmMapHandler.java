/*
 * Builds the map tabs of WCMMapActivity from the ShareInfo list that WcmMapLoadRunnable posts as
 * code 1. Each entry becomes a BaiduMapsActivity tab named by its title, with its description and
 * coordinates as extras. A null or empty list only shows a toast.
 */
package com.calbedor.scga;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.calbedor.channel.ChannelManager;
import com.calbedor.listdata.ShareInfo;

import java.util.List;

/*
 * 地图Tab页面消息处理
 */
final class WcmMapHandler extends Handler {
	
	/**
	 * WCM Map Activity
	 */
	final WCMMapActivity wcmMapActivity;

	WcmMapHandler(WCMMapActivity activity) {
		this.wcmMapActivity =activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			TabHost th = wcmMapActivity.getTabHost();
			
			@SuppressWarnings("unused")
			ChannelManager manager = new ChannelManager(wcmMapActivity.getApplicationContext());

			@SuppressWarnings("unchecked")
			List<ShareInfo> list = (List<ShareInfo>) msg.obj;
			if (list == null || list.size() == 0) {
				// 显示没有得到任何地图信息
				Toast.makeText(wcmMapActivity.getApplicationContext(), "没有得到任何地图信息",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					int size = list.size();

					// At most three tabs; five entries, for example, give tabs for the first
					// three.
					if (size > 3) {
						// 仅显示三个地图信息
						size = 3;
					}

					for (int i = 0; i < size; i++) {
						// 获得地图信息并添加到Tab
						ShareInfo infoData = list.get(i);
						String tabName = infoData.getTitle();

						String description = infoData.getDescription();
						String targetUrl = infoData.getUrl();

						Intent intent = new Intent().setClass(wcmMapActivity,
								BaiduMapsActivity.class);
						Bundle bundle = new Bundle();
						intent.putExtras(bundle);

						// The URL field is read as latitude and longitude split on a comma. A
						// value without a comma or a number throws, which stops adding tabs but
						// still reaches setCurrentTab.
						String[] strLocation = targetUrl.split(",");

						// 保存地图的数据
						intent.putExtra("title", description);
						intent.putExtra("latitude", Double.parseDouble(strLocation[0]));
						intent.putExtra("longitude", Double.parseDouble(strLocation[1]));

						TabHost.TabSpec spec = th
								.newTabSpec(tabName)
								.setIndicator(
										WCMMapActivity.createTabIndicator(this.wcmMapActivity,
												tabName))
								.setContent(intent);

						th.addTab(spec);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				th.setCurrentTab(0);

				// Uses the list size, not the tabs added: a single entry hides the tab bar.
				if (list.size() == 1) {
					th.getTabWidget().setVisibility(View.GONE);
				}
			}
			break;
		}

	}
}
