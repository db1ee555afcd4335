/*
 * Static helpers used across screens for network checks, image and URL handling, and menu actions.
 * The dialog helpers act only after the user confirms. The two URL helpers undo each other for
 * names like a_120.jpg.
 */
package com.calbedor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.calbedor.channel.DocumentStore;
import com.calbedor.scga.AboutActivity;
import com.calbedor.scga.ActivityManager;
import com.calbedor.scga.SettingActivity;
import com.calbedor.scga.config.CsConfigLoader;

public final class AppUtils {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and the lack of an active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		// A null bitmap or a non-positive size returns the input unchanged instead of throwing.
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 在扩展名前插入后缀：a.jpg → a_120.jpg
	 */
	public static String insertSuffixBeforeExtension(String url, String suffix) {
		if (url == null) {
			return null;
		}
		int dot = url.lastIndexOf('.');
		// A dot before the last slash belongs to a directory, so the suffix goes on the end:
		// "v1.2/pic" with "_120" gives "v1.2/pic_120".
		if (dot < 0 || dot < url.lastIndexOf('/')) {
			return url + suffix;
		}
		return url.substring(0, dot) + suffix + url.substring(dot);
	}

	/**
	 * 去掉扩展名前的下划线后缀：a_120.jpg → a.jpg
	 */
	public static String removeUnderscoreSuffix(String url) {
		if (url == null) {
			return null;
		}
		int dot = url.lastIndexOf('.');
		int underscore = url.lastIndexOf('_');
		// The URL is returned unchanged when it has no dot, when the last underscore is in a
		// directory name, or when the underscore comes after the dot; for example "img_a/pic.jpg"
		// stays as it is.
		if (dot < 0 || underscore < url.lastIndexOf('/') || underscore > dot) {
			return url;
		}
		return url.substring(0, underscore) + url.substring(dot);
	}

	public static void openSettingsActivity(Activity activity) {
		activity.startActivity(new Intent(activity, SettingActivity.class));
	}

	public static void openAboutActivity(Activity activity) {
		activity.startActivity(new Intent(activity, AboutActivity.class));
	}

	/**
	 * 确认后清除数据主目录下的缓存
	 */
	public static void showClearCacheDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("清除缓存").setMessage("确认要清除缓存数据吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// clearCache runs on the UI thread once the user confirms.
						new DocumentStore(activity).clearCache(0);
						Toast.makeText(activity, "缓存已清除", Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 确认后关闭所有界面
	 */
	public static void showExitDialog(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("退出").setMessage("确认要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Closes every activity registered with ActivityManager.
						ActivityManager.getInstance().finishAll();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 用短信分享应用的下载地址（cs.xml中的apkurl）
	 */
	public static void showShare(Activity activity) {
		// Any failure, including having no app to handle the SMS intent, is only printed.
		try {
			String apkUrl = CsConfigLoader.getValue(activity, "apkurl");
			// A missing apkurl puts a prompt into the SMS body for the user to replace.
			apkUrl = apkUrl == null ? "服务器端没有可分享的apk地址，请手动输入。" : apkUrl;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", apkUrl);
			intent.setType("vnd.android-dir/mms-sms");
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
