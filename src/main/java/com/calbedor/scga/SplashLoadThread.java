/*
 * Startup work for the splash screen, run off the UI thread. After a short pause it prepares
 * folders, deletes two old cache directories from external storage, and loads list-type
 * configuration, channel data and client configuration before calling the activity's init. Each
 * loading step catches its own exceptions, so a failure there does not stop the later steps. Only
 * a channel-loading failure is reported to the user, by a message to the activity's handler.
 */
package com.calbedor.scga;

import android.content.Context;
import android.os.Environment;
import android.os.Message;

import com.calbedor.channel.ChannelManager;
import com.calbedor.listtype.ListTypeRegistry;
import com.calbedor.scga.config.CsConfigLoader;
import com.calbedor.util.FileUtils;
import com.calbedor.util.LogUtils;

import java.io.File;

/*
 * 首次载入线程 
 */
final class SplashLoadThread extends Thread {

	/**
	 * splash screen activity
	 */
	final SplashActivity splashActivity;

	/**
	 * 供外部创建线程使用的构造器
	 * 
	 * @param activity
	 */
	SplashLoadThread(SplashActivity activity) {
		this.splashActivity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
		// 稍作延时
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// 初始化相关目录
		splashActivity.initFolders();

		// 清除原有的缓存目录
		try {
			Context context = splashActivity.appContext;
			// The trs and wjb directories sit directly under the external storage root; each is
			// deleted only if it exists.
			String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

			String oldTrsCachePath = sdcardPath + File.separator + "trs";
			LogUtils.logInfo("###", "old path:" + oldTrsCachePath);
			if (FileUtils.exists(oldTrsCachePath)) {
				FileUtils.deleteDir(new File(oldTrsCachePath));
			}
			String oldWjbCachePath = sdcardPath + File.separator + "wjb";
			if (FileUtils.exists(oldWjbCachePath)) {
				FileUtils.deleteDir(new File(oldWjbCachePath));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 获取列表类型配置
		try {
			ListTypeRegistry.loadConfig(splashActivity.appContext);
		} catch (Exception e) {

			e.printStackTrace();
		}

		// 加载频道数据
		ChannelManager manager = new ChannelManager(splashActivity.appContext);

		try {
			manager.loadChannels();
		} catch (Exception ex) {
			ex.printStackTrace();
			// The message carries only the error text in obj and sets no what. Loading then still
			// goes on to the client config and init.
			Message msg = splashActivity.handler.obtainMessage();
			msg.obj = "网络连接错误";
			splashActivity.handler.sendMessage(msg);
		}

		try {
			// 加载客户端配置文件
			CsConfigLoader.load(splashActivity);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		splashActivity.init();
	}
}
