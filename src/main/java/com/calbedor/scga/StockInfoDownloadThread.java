/*
 * Fetches the quote for stockActivity.stockCode into stockinfo.txt in the channel cache directory
 * and parses it with StockQuote. The outcome goes to the stock handler as code 0 (parsed), 1
 * (parse failed) or 2 (file missing or exception).
 */
package com.calbedor.scga;

import com.calbedor.channel.ChannelManager;
import com.calbedor.listdata.StockQuote;
import com.calbedor.util.FileUtils;
import com.calbedor.util.HttpUtil;

import java.io.File;

final class StockInfoDownloadThread extends Thread {
	
	/**
	 * 股票Activity
	 */
	final StockActivity stockActivity;
	
	/**
	 * @param activity
	 */
	StockInfoDownloadThread(StockActivity activity) {
		this.stockActivity = activity;
	}

	@Override
	public final void run() {
		// 启动时与刷新时会有两个线程同时下载同一个行情文件，依次进行
		synchronized (StockInfoDownloadThread.class) {
			// The lock is the class object, which every instance shares, so two threads write the
			// same file one after the other, never at once.
			ChannelManager manager = new ChannelManager(stockActivity);
			try {
				// 获得频道缓存目录
				String path = manager.getChannelDir(stockActivity.channelId);

				String filePath = path + File.separator + "stockinfo.txt";
				String url = "http://hq.sinajs.cn/list=" + stockActivity.stockCode;
				// 下载股票信息到频道缓存目录
				HttpUtil.download(url, filePath);
				if (FileUtils.exists(filePath)) {
					// 初始化股票信息实例
					StockQuote stockInfoItem = StockQuote.getInstance();

					// 加载股票信息
					if (stockInfoItem.parse(filePath)) {
						// 更新股票信息UI
						stockActivity.handler.sendEmptyMessage(0);
					} else {
						// 加载股票信息数据失败
						stockActivity.handler.sendEmptyMessage(1);
					}
				} else {
					// 下载股票信息数据失败
					stockActivity.handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();

				// 下载股票信息数据失败
				stockActivity.handler.sendEmptyMessage(2);
			}
		}
	}
}
