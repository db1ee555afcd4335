/*
 * Downloads the XML at a fixed service URL into a named file under the base data directory,
 * raising IOException when the download fails.
 */
package com.calbedor.scga;

import android.content.Context;

import com.calbedor.util.FilePathHelper;
import com.calbedor.util.FileUtils;
import com.calbedor.util.HttpUtil;
import com.calbedor.util.TextUtils2;

import java.io.IOException;

/**
 * 下载服务地址返回的XML到数据主目录
 */
public class WebServiceUtil {
	private final String url;

	public WebServiceUtil(Context context, String url) {
		this.url = url;
	}

	/**
	 * @param fileName 保存在数据主目录下的文件名；下载失败时该文件不存在
	 */
	public void downloadXml(String fileName) throws IOException {
		// appendSuffix avoids a double slash when the base directory already ends with one.
		String path = TextUtils2.appendSuffix(FilePathHelper.getBaseDir(), "/") + fileName;
		// Deleting first means a failed download leaves no file rather than an old one.
		FileUtils.delete(path);
		if (!HttpUtil.download(url, path)) {
			throw new IOException("下载失败：" + url);
		}
	}
}
