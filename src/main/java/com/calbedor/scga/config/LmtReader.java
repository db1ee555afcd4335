/*
 * Fetches small last-modified marker texts from the server so callers can tell whether channels,
 * articles or files have changed. Each read builds a URL, downloads it to one fixed temp file,
 * reads it as UTF-8 and deletes it. Any failure yields an empty string, which isChanged treats as
 * a change.
 */
package com.calbedor.scga.config;

import android.content.Context;

import com.calbedor.channel.ChannelManager;
import com.calbedor.util.FileUtils;
import com.calbedor.util.FilePathHelper;
import com.calbedor.util.HttpUtil;
import com.calbedor.util.TextUtils2;

import java.io.File;

/**
 * 实现读取频道和文章最后修改时间标识的功能
 * 
 */
public final class LmtReader {
	public static String readLmt() {
		final String baseUrl = TextUtils2.appendSuffix("http://www.portal.example:9000/pub/mobileapp",
				File.separator);
		return downloadLmt(baseUrl + "lmt.txt");
	}

	/**
	 * Returns an empty string without attempting a download when the channel URL lookup throws.
	 */
	public static String readLmtById(Context context, int channelId) {
		String lmt = "";
		ChannelManager mgr = new ChannelManager(context);
		String channelUrl;
		try {
			channelUrl = mgr.getChannelUrl(channelId);
		} catch (Exception e) {
			return lmt;
		}
		channelUrl = TextUtils2.appendSuffix(channelUrl, File.separator);
		lmt = downloadLmt(channelUrl + "lmt.txt");
		return lmt;
	}

	/**
	 * Strips the extension and adds _lmt.txt in the same directory. For example, .../news/a.html
	 * gives parent .../news/, name a.html, ext html, idx 1, and the URL .../news/a_lmt.txt.
	 */
	public static String readLmtOfFile(String url) {
		String parentDir = FileUtils.getParentDir(url);
		parentDir = TextUtils2.appendSuffix(parentDir, "/");
		String fileName = FileUtils.getFileName(url, "/");
		String ext = FileUtils.getExtension(fileName);
		int idx = fileName.indexOf("." + ext);
		fileName = fileName.substring(0, idx);
		return downloadLmt(parentDir + fileName + "_lmt.txt");
	}

	/**
	 * The comparison ignores case, and a blank value on either side counts as changed, so a failed
	 * read forces a refresh.
	 */
	public static boolean isChanged(String oldValue, String newValue) {
		if (TextUtils2.isBlank(oldValue) || TextUtils2.isBlank(newValue)) {
			return true;
		}
		if (!oldValue.equalsIgnoreCase(newValue)) {
			return true;
		}
		return false;
	}

	public static String readCLmtById(Context context, int channelId) {
		String lmt = "";
		ChannelManager mgr = new ChannelManager(context);
		String channelUrl;
		try {
			channelUrl = mgr.getChannelUrl(channelId);
		} catch (Exception e) {
			return lmt;
		}
		channelUrl = TextUtils2.appendSuffix(channelUrl, File.separator);
		lmt = downloadLmt(channelUrl + "clmt.txt");
		return lmt;
	}
	
	public static String readTextFile(String path) {
		String text = "";
		if (!FileUtils.exists(path)) {
			return text;
		}
		try {
			text = FileUtils.readFile(path, "UTF-8");
		} catch (Exception e) {
		}
		return text;
	}

	/**
	 * Every call shares the same temp path, and the finally block deletes it whether the read
	 * succeeded or not.
	 */
	private static String downloadLmt(String url) {
		String lmt = "";
		final String lmtFilePath = FilePathHelper.getTempDir()
				+ File.separator + "lmt.txt";
		try {
			HttpUtil.download(url, lmtFilePath);
			if (!FileUtils.exists(lmtFilePath)) {
				return lmt;
			}
			lmt = FileUtils.readFile(lmtFilePath, "utf-8");
		} catch (Exception e) {
		} finally {
			FileUtils.delete(lmtFilePath);
		}
		return lmt;
	}

}
