/*
 * Small HTTP client over HttpURLConnection. open applies the shared timeouts and encode builds a
 * UTF-8 form string. request sends the parameters in the URL for GET or in the body for POST.
 * download writes through a temporary file.
 */
package com.calbedor.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * HTTP请求与文件下载
 */
public final class HttpUtil {

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Defaults.timeoutSeconds is in seconds, while both connect and read timeouts take
		// milliseconds.
		conn.setConnectTimeout(Defaults.timeoutSeconds * 1000);
		conn.setReadTimeout(Defaults.timeoutSeconds * 1000);
		return conn;
	}

	private static String encode(Map params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			// Entries with null values are dropped; keys and values are both URL-encoded, so {q:
			// "a b"} gives "q=a+b".
			if (entry.getValue() == null) continue;
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * 下载文件到本地；失败时返回false，已有的本地文件保持不变
	 */
	public static boolean download(String url, String localPath) {
		File target = new File(localPath);
		// Writing to "<path>.tmp" and renaming only after the whole body is read keeps any earlier
		// file intact when the download fails.
		File temp = new File(localPath + ".tmp");
		try {
			HttpURLConnection conn = open(url);
			// Any status other than 200, including 204, returns false.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			byte[] data = FileUtils.readAll(conn.getInputStream());
			FileUtils.makeDirs(target.getParent());
			OutputStream out = new FileOutputStream(temp);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			// renameTo may not replace an existing file, so the old target is deleted first; the
			// result of the rename is the return value.
			target.delete();
			return temp.renameTo(target);
		} catch (Exception e) {
			LogUtils.logError("HttpUtil", "download " + url + ": " + e);
			// Removes a partial temporary file.
			temp.delete();
			return false;
		}
	}

	public static String request(String url, Map params, String method) throws Exception {
		String query = encode(params);
		if ("GET".equalsIgnoreCase(method)) {
			// Adds '?' or '&' depending on whether the URL already has a query: "a?x=1" with {k:
			// v} becomes "a?x=1&k=v".
			return new String(FileUtils.readAll(open(url + (url.indexOf('?') < 0 ? "?" : "&") + query)
					.getInputStream()), "UTF-8");
		}
		// Any method other than GET, compared case-insensitively, is sent as POST.
		return post(url, params);
	}

	public static String post(String url, Map<String, String> params) throws Exception {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		try {
			out.write(encode(params).getBytes("UTF-8"));
		} finally {
			out.close();
		}
		// For an error status, getInputStream throws, so callers get an exception rather than the
		// error body.
		return new String(FileUtils.readAll(conn.getInputStream()), "UTF-8");
	}
}
