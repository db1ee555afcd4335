package com.calbedor.scga;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.text.SimpleDateFormat;

/**
 * 清除缓存数据服务
 */
public class ClearCacheDataService extends Service {

	/**
	 * 最后清除时间的格式
	 */
	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 记录最后清除时间的文件名（在数据主目录下）
	 */
	final String lastClearTimeFileName = "lastcleartime.txt";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		new Thread(new CacheCleanRunnable(this)).start();
	}
}
