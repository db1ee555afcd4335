/*
 * Thin wrappers over android.util.Log at debug, info, error and warn levels; each one drops the
 * call when either the tag or the message is blank according to TextUtils2.isBlank.
 */
package com.calbedor.util;

import android.util.Log;

public final class LogUtils {

	public static void logDebug(String tag, String msg) {
		if (!TextUtils2.isBlank(tag) && !TextUtils2.isBlank(msg)) {
			Log.d(tag, msg);
		}
	}

	public static void logInfo(String tag, String msg) {
		if (!TextUtils2.isBlank(tag) && !TextUtils2.isBlank(msg)) {
			Log.i(tag, msg);
		}
	}

	public static void logError(String tag, String msg) {
		if (!TextUtils2.isBlank(tag) && !TextUtils2.isBlank(msg)) {
			Log.e(tag, msg);
		}
	}

	public static void logWarn(String tag, String msg) {
		if (!TextUtils2.isBlank(tag) && !TextUtils2.isBlank(msg)) {
			Log.w(tag, msg);
		}
	}
}
