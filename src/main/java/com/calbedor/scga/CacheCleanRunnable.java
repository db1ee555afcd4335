/*
 * Background loop that, every ten minutes, reads the time of the last cache clearing from a file
 * and clears the document cache when that time is missing, unparsable or more than a day old. The
 * service passed in supplies the date format used both to parse and to write that time, the file
 * name and the context for DocumentStore. After a clearing the current time is written back to the
 * same file, so the next day is counted from then.
 */
package com.calbedor.scga;

import com.calbedor.channel.DocumentStore;
import com.calbedor.util.FilePathHelper;
import com.calbedor.util.FileUtils;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

/*
 * 清除缓存数据线程
 */
final class CacheCleanRunnable implements Runnable {
	
	/**
	 * 清除缓存数据服务
	 */
	final ClearCacheDataService clearCacheService;

	/**
	 * 构造器
	 * 
	 * @param service
	 */
	CacheCleanRunnable(ClearCacheDataService service) {
		this.clearCacheService = service;
	}

	/**
	 * 判断缓存是否过期
	 * 
	 * @param path
	 *            文件路径
	 * @return true/过期，false/未过期
	 */
	private boolean isCacheExpired(String path) {
		// 判断是否过期的标志
		boolean isExpired = true;

		// A missing file leaves isExpired true, which makes the caller clear the cache.
		if (FileUtils.exists(path)) {
			// 读取文件内容
			String time = "";
			try {
				time = FileUtils.readFile(path, "utf-8");
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			Date lastTime = null;

			try {
				// Only a parse that succeeds clears the flag; a ParseException keeps the file
				// counted as expired.
				lastTime = clearCacheService.dateFormat.parse(time);
				isExpired = false;
			} catch (ParseException e) {
				isExpired = true;
			}

			if (!isExpired) {
				long lastTimeLong = lastTime.getTime();
				long currentTimelong = System.currentTimeMillis();
				// The limit 24 * 3600 * 1000 is 86,400,000 ms, which fits in an int; since the
				// test is strictly greater, a gap of exactly one day is not yet expired.
				long timeSub = currentTimelong - lastTimeLong;

				// 一天为24*3600*1000ms
				if (timeSub > 24 * 3600 * 1000) {
					isExpired = true;
				}
			}
		}

		return isExpired;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		while (true) {
			try {
				// Waits 600,000 ms (ten minutes) before every check, including the first.
				Thread.sleep(10 * 60 * 1000);

				// 获取当前日期
				long currentTimelong = System.currentTimeMillis();
				Date currentDate = new Date(currentTimelong);
				clearCacheService.dateFormat.format(currentDate);

				// 读取最后清除日期
				String basePath = FilePathHelper.getBaseDir();
				String checkFilePath = basePath + File.separator
						+ clearCacheService.lastClearTimeFileName;

				boolean isExpired = isCacheExpired(checkFilePath);

				if (isExpired) {
					// 清空缓存数据
					DocumentStore ds = new DocumentStore(clearCacheService
							.getApplicationContext());
					ds.clearCache(1);

					// 设置最后清空缓存时间
					currentTimelong = System.currentTimeMillis();
					currentDate = new Date(currentTimelong);
					String dateString = clearCacheService.dateFormat
							.format(currentDate);

					try {
						// The time is taken after clearCache returns, so the next day is counted
						// from the end of this clearing.
						FileUtils.writeText(checkFilePath, dateString);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	}
}
