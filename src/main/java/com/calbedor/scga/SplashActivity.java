/*
 * Shows the splash layout while SplashLoadThread works in the background. initFolders creates the
 * data folders; init starts the push and cache services, opens WCMAppActivity and closes this
 * screen.
 */
package com.calbedor.scga;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.calbedor.util.FilePathHelper;
import com.calbedor.util.FileUtils;

/**
 * 启动画面：后台加载栏目和配置，然后进入主界面
 */
public class SplashActivity extends Activity {
	Context appContext;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		appContext = getApplicationContext();
		handler = new SplashHandler(this);
		new SplashLoadThread(this).start();
	}

	/**
	 * 初始化数据目录
	 */
	void initFolders() {
		// makeDirs returns true for folders that already exist, so calling this again changes
		// nothing.
		FileUtils.makeDirs(FilePathHelper.getBaseDir());
		FileUtils.makeDirs(FilePathHelper.getTempDir());
		FileUtils.makeDirs(FilePathHelper.getCommentsDir());
	}

	/**
	 * 启动后台服务和主界面
	 */
	void init() {
		startService(new Intent(appContext, PushService.class));
		startService(new Intent(appContext, ClearCacheDataService.class));
		startActivity(new Intent(this, WCMAppActivity.class));
		// finish removes the splash from the back stack, so Back from the main screen does not
		// return here.
		finish();
	}
}
