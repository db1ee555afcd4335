/*
 * Builds the tabs of TabSingleDocActivity from the child channel list that TabDocLoadRunnable
 * posts as code 1. Each channel becomes a tab showing, in DocumentDetailActivity, the first entry
 * that loadDocuments returns for it. A null or empty list only shows a toast.
 */
package com.calbedor.scga;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TabHost;
import android.widget.Toast;

import com.calbedor.channel.DocumentStore;
import com.calbedor.listdata.ArticleInfo;
import com.calbedor.listdata.ChannelData;

import java.util.List;

/*
 * 文档列表Tab页面Handler
 */
final class TabDocHandler extends Handler {

	/**
	 * Tab文档列表页面
	 */
	final TabSingleDocActivity tabDocActivity;

	/**
	 * 构造器
	 *
	 * @param activity
	 */
	TabDocHandler(TabSingleDocActivity activity) {
		this.tabDocActivity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				TabHost th = tabDocActivity.getTabHost();

				@SuppressWarnings("unchecked")
				List<ChannelData> tabChannelsList = (List<ChannelData>) msg.obj;

				if (tabChannelsList == null || tabChannelsList.size() == 0) {
					// 显示没有得到任何分类信息
					Toast.makeText(tabDocActivity.getApplicationContext(),
							"没有得到任何分类信息", Toast.LENGTH_SHORT).show();
				} else {
					DocumentStore store = new DocumentStore(
							tabDocActivity.getApplicationContext());

					try {
						// The bound is on the list index, not on tabs added: indices 0 to 4 are
						// tried, so there are at most five tabs, and a channel skipped for having
						// no documents still uses up a slot.
						for (int i = 0; i < tabChannelsList.size()
								&& i <= 4; i++) {
							// 获得分类信息并添加到Tab
							ChannelData data = tabChannelsList.get(i);

							// A channel for which this returns an empty list gets no tab.
							List<ArticleInfo> articleList = store.loadDocuments(data.getId(), 0, 1);
							if (articleList.size() != 0) {
								ArticleInfo info = articleList.get(0);

								String tabName = data.getName();

								Intent intent = new Intent().setClass(
										tabDocActivity,
										DocumentDetailActivity.class);

								Bundle bundle = new Bundle();
								bundle.putInt("channelid",
										data.getId());
								bundle.putInt("docid", info.getId());
								bundle.putString("docurl",
										info.getUrl());
								bundle.putBoolean("showotherinfo", false);

								intent.putExtras(bundle);

								TabHost.TabSpec spec = th
										.newTabSpec(tabName)
										.setIndicator(
												TabSingleDocActivity.createTabIndicator(
														tabDocActivity, tabName))
										.setContent(intent);

								th.addTab(spec);
							}
						}
					} catch (Exception e) {
						Toast.makeText(
								tabDocActivity.getApplicationContext(), "加载信息失败",
								Toast.LENGTH_SHORT).show();
						// This break leaves the switch, so setCurrentTab(0) is skipped; tabs added
						// before the failure stay.
						break;
					}

					th.setCurrentTab(0);
				}
				break;
		}

	}
}
