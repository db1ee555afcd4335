/*
 * Background step for WCMMapActivity: makes sure the channel's map.xml in its cache directory is
 * current, then parses it and posts the ShareInfo list to the handler as code 1. Offline mode or
 * no network skips the server and uses whatever file is cached. Otherwise the file is downloaded
 * when it is missing, or when the value stored in lmt.txt differs from the one LmtReader reports
 * for the channel. After a download that succeeds, lmt.txt is rewritten.
 */
package com.calbedor.scga;

import android.os.Message;

import com.calbedor.channel.ChannelManager;
import com.calbedor.listdata.ShareInfo;
import com.calbedor.scga.config.LmtReader;
import com.calbedor.scga.config.MapConfigLoader;
import com.calbedor.scga.config.WcmSettings;
import com.calbedor.util.AppUtils;
import com.calbedor.util.FileUtils;
import com.calbedor.util.HttpUtil;
import com.calbedor.util.TextUtils2;

import java.io.File;
import java.util.List;

final class WcmMapLoadRunnable implements Runnable {
	
	/**
	 * WCM Map Activity
	 */
	final WCMMapActivity wcmMapActivity;

	WcmMapLoadRunnable(WCMMapActivity activity) {
		this.wcmMapActivity = activity;
	}

	@Override
	public final void run() {
		// 获得频道信息
		ChannelManager channelManager = new ChannelManager(wcmMapActivity.getApplicationContext());
		
		try {
			channelManager.getChannel(wcmMapActivity.channelId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		List<ShareInfo> shareInfoList = null;

		try {
			String mapUrl = channelManager.getChannelUrl(wcmMapActivity.channelId);
			// The string passed to download is the channel URL with /map.xml appended.
			mapUrl += "/map.xml";
			
			String dir = channelManager.getChannelDir(wcmMapActivity.channelId);
			String xmlFile = dir + File.separator + "map.xml";
			
			String lmt = "";
			
			if (WcmSettings.isOffline(wcmMapActivity) || !AppUtils.isNetworkConnected(wcmMapActivity.getApplicationContext())) {
				// 什么都不做，只走缓存的数据
			} else {
				// 判断是否新建
				boolean isCreated = false;
				if (!FileUtils.exists(xmlFile)) {
					isCreated = true;
				} else {
					// 判断是否修改
					String oldLmt = LmtReader.readTextFile(dir + File.separator + "lmt.txt");
					lmt = LmtReader.readLmtById(wcmMapActivity.getApplicationContext(), wcmMapActivity.channelId);
					
					isCreated = LmtReader.isChanged(oldLmt, lmt);
				}
				
				if (isCreated) {
					// 新建，重新从服务器上请求数据
					if (HttpUtil.download(mapUrl, xmlFile)) {
						// lmt is still blank when the file was missing, since only the other
						// branch reads it.
						if (TextUtils2.isBlank(lmt)) {
							lmt = LmtReader.readLmtById(wcmMapActivity.getApplicationContext(), wcmMapActivity.channelId);
						}
						
						FileUtils.writeText(dir + File.separator + "lmt.txt", lmt);
					}
				}
			}
			
			// 加载本地数据
			wcmMapActivity.getApplicationContext();
			// Parsed whether or not a download happened. Any exception in this block is swallowed
			// and leaves the list null, which the handler reports as no map data.
			shareInfoList = MapConfigLoader.loadMaps(xmlFile);
		} catch (Exception e) {
		}

		Message msg = wcmMapActivity.handler.obtainMessage(101);
		msg.what = 1;
		msg.obj = shareInfoList;
		wcmMapActivity.handler.sendMessage(msg);
	}
}
