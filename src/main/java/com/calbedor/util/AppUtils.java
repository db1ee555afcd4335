package com.calbedor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class AppUtils {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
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
		if (dot < 0 || underscore < url.lastIndexOf('/') || underscore > dot) {
			return url;
		}
		return url.substring(0, underscore) + url.substring(dot);
	}
}
