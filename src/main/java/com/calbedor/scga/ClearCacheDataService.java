/*
 * A service that cannot be bound; on creation it starts one background thread that runs the cache
 * clean-up task.
 */
package com.calbedor.scga;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.text.SimpleDateFormat;

/**
 * 定期清除过期缓存的服务
 */
public class ClearCacheDataService extends Service {
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String lastClearTimeFileName = "lastcleartime.txt";

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start it, not bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Started in onCreate, so it runs once per service instance and not once per start
		// request.
		new Thread(new CacheCleanRunnable(this)).start();
	}
}
