/*
 * Reads app mode flags from the private wcmsettings preferences, where each flag is stored as a
 * string holding 0 or 1.
 */
package com.calbedor.scga.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 实现对系统设置信息的管理
 * 
 */
public final class WcmSettings {

	/**
	 * 判断是否为离线浏览模式
	 */
	public static boolean isOffline(Context context) {
		SharedPreferences settings = context.getSharedPreferences("wcmsettings", Activity.MODE_PRIVATE);
		// Defaults to off. A stored value that is not an integer makes parseInt throw
		// NumberFormatException.
		String offline_str = settings.getString("offline", String.valueOf(0));
		int offline = Integer.parseInt(offline_str);
		return offline == 1;
	}

	/**
	 * 判断是否为自动 推送模式
	 */
	public static boolean isAutoPush(Context context) {
		SharedPreferences settings = context
				.getSharedPreferences("wcmsettings", Activity.MODE_PRIVATE);
		// Defaults to on when nothing is stored.
		String autopush_str = settings.getString("autopush", String.valueOf(1));
		int autopush = Integer.parseInt(autopush_str);
		return autopush == 1;
	}
}
