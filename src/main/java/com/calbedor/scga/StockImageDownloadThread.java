/*
 * Downloads one trend chart image into the current channel's cache directory under the given file
 * name. It then reports to the stock handler: code 3 with the file path on success, code 4 on
 * failure or on any exception.
 */
package com.calbedor.scga;

import android.os.Message;

import com.calbedor.channel.ChannelManager;
import com.calbedor.util.FileUtils;
import com.calbedor.util.HttpUtil;

import java.io.File;

/**
 * 股票走势图片下载线程
 */
final class StockImageDownloadThread extends Thread {
	
	/**
	 * 股票Activity对象
	 */
	final StockActivity stockActivity;

	/**
	 * 默认文件名
	 */
	private String fileName;

	/**
	 * 图片URL
	 */
	private String url;

	/**
	 * @param activity
	 * @param saveFileName
	 * @param imageURL
	 */
	public StockImageDownloadThread(StockActivity activity,
			String saveFileName, String imageURL) {
		this.stockActivity = activity;
		
		this.fileName = saveFileName;
		this.url = imageURL;
	}

	@Override
	public final void run() {
		ChannelManager manager = new ChannelManager(stockActivity);
		try {
			// 获得频道缓存目录
			String path = manager.getChannelDir(stockActivity.channelId);
			String filePath = path + File.separator + fileName;

			// 将图像下载到频道缓存目录
			HttpUtil.download(url, filePath);
			// Success is judged only by the file existing after the call, not by what download
			// returns, so a file left from an earlier download also counts.
			if (FileUtils.exists(filePath)) {
				// 下载图像成功
				Message msg = stockActivity.handler.obtainMessage();
				msg.what = 3;
				msg.obj = filePath;
				stockActivity.handler.sendMessage(msg);
			} else {
				// 下载走势图像失败
				stockActivity.handler.sendEmptyMessage(4);
			}
		} catch (Exception e) {
			e.printStackTrace();

			// 下载走势图像失败
			stockActivity.handler.sendEmptyMessage(4);
		}
	}
}
