/*
 * Null-safe string checks used by the other helpers.
 */
package com.calbedor.util;

public final class TextUtils2 {

	/**
	 * 字符串为null或只含空白字符
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 在字符串末尾补上后缀（已有则不补）
	 */
	public static String appendSuffix(String str, String suffix) {
		if (str == null) {
			// Null input yields just the suffix, so appendSuffix(null, "/") is "/".
			return suffix;
		}
		// "a/" stays "a/", while "a" becomes "a/".
		return str.endsWith(suffix) ? str : str + suffix;
	}
}
