/*
 * Runs in the background. On creation it gets the notification manager, opens the private "push"
 * preferences and starts a PushPoller, given this service, on its own thread. showNotification
 * turns a pushed document into a status bar notification that opens the matching detail screen.
 * Every notification uses the same notifyId, so a new one replaces the last. Binding is not
 * supported, since onBind returns null.
 */
package com.calbedor.scga;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.calbedor.util.LogUtils;
import com.calbedor.util.TextUtils2;

/**
 * 推送服务
 */
public class PushService extends Service {
	SharedPreferences prefs;
	NotificationManager notificationManager = null;
	/**
	 * Poll period in milliseconds; PushPoller sets it to 10000 ms before each sleep.
	 */
	Long interval = 10000L;
	int notifyId = 1;

	/**
	 * 将推送消息显示到状态栏
	 * 
	 * @param docId 文档ID
	 * @param channelId 栏目ID
	 * @param message 消息
	 * @param docUrl 文档链接
	 */
	void showNotification(String docId, String channelId, String message,
			String docUrl) {
		Notification notification = new Notification(R.drawable.ic_state,
				message, System.currentTimeMillis());
		// The previous notification is cancelled before the input checks, so even a message that
		// is then rejected clears the one on screen.
		notificationManager.cancel(notifyId);
		notification.defaults = Notification.DEFAULT_ALL;
		if (TextUtils2.isBlank(docUrl) || TextUtils2.isBlank(message)) {
			return;
		}
		Intent intent;
		// ".xml" opens DocumentDetailActivity, where docId and channelId must be numeric strings
		// or parseInt throws. ".html" and ".htm" open DocWebViewActivity, and any other URL is
		// logged and dropped.
		if (docUrl.endsWith(".xml")) {
			intent = new Intent();
			intent.setClass(this, DocumentDetailActivity.class);
			// A service context can only start an activity in a new task, hence
			// FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle b = new Bundle();
			b.putInt("docid", Integer.parseInt(docId));
			b.putString("docurl", docUrl);
			b.putInt("channelid", Integer.parseInt(channelId));
			b.putBoolean("showotherinfo", true);
			b.putBoolean("ispush", true);
			intent.putExtras(b);
		} else if (docUrl.endsWith(".html") || docUrl.endsWith(".htm")) {
			intent = new Intent();
			Bundle b = new Bundle();
			intent.setClass(this, DocWebViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			b.putString("docurl", docUrl);
			b.putInt("channelid", Integer.parseInt(channelId));
			b.putBoolean("ispush", true);
			intent.putExtras(b);
		} else {
			LogUtils.logWarn("PushService", "不支持docUrl：" + docUrl);
			return;
		}
		// Request code 2 with FLAG_CANCEL_CURRENT replaces any earlier pending intent. From
		// Android 12, a pending intent must declare its mutability, hence FLAG_IMMUTABLE there.
		notification.setLatestEventInfo(this, "推送通知", message,
				PendingIntent.getActivity(this, 2, intent,
						PendingIntent.FLAG_CANCEL_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0)));
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Android 8.0 起通知必须属于一个通知渠道
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel("push", "推送通知", NotificationManager.IMPORTANCE_DEFAULT));
			// Creating a channel with an existing id does not add a second channel. recoverBuilder
			// rebuilds the notification so it can carry the "push" channel id.
			notification = Notification.Builder.recoverBuilder(this, notification).setChannelId("push").build();
		}
		notificationManager.notify(notifyId, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private Thread workerThread;

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		prefs = getSharedPreferences("push", Context.MODE_PRIVATE);

		workerThread = new Thread(new PushPoller(this));
		workerThread.start();
	}
}
