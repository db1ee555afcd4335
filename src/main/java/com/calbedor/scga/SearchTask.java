/*
 * Performs one search off the UI thread. It appends the URL-encoded query to the activity's search
 * URL as a SearchValue parameter and downloads the response to a fixed file under the base
 * directory. It then parses that file with DocumentStore.parseItemList. Every outcome goes to the
 * activity's handler as message 0, and a null obj means failure.
 */
package com.calbedor.scga;

import android.os.Message;

import com.calbedor.channel.DocumentStore;
import com.calbedor.util.FilePathHelper;
import com.calbedor.util.HttpUtil;
import com.calbedor.util.TextUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

final class SearchTask implements Runnable {
	final SearchClickListener2 listener;
	private final String query;

	SearchTask(SearchClickListener2 clickListener, String query) {
		listener = clickListener;
		this.query = query;
	}

	public final void run() {
		String url = listener.activity.getSearchUrl();
		// One message is obtained up front and sent exactly once on each of the five return paths.
		Message message = listener.activity.handler.obtainMessage();
		message.what = 0;
		if (TextUtils2.isBlank(url)) {
			message.obj = null;
			listener.activity.handler.sendMessage(message);
			return;
		}
		String baseDir = FilePathHelper.getBaseDir();
		String resultPath = (new StringBuilder(String.valueOf(TextUtils2.appendSuffix(baseDir, "/"))))
				.append(SearchActivity.resultFileName).toString();
		try {
			// For example, the query "a b" becomes "?SearchValue=a+b" under URLEncoder's form
			// encoding.
			url = (new StringBuilder(String.valueOf(url)))
					.append("?SearchValue=")
					.append(URLEncoder.encode(query, "utf-8")).toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			if (!HttpUtil.download(url, resultPath)) {
				message.obj = null;
				listener.activity.handler.sendMessage(message);
				return;
			}
		} catch (Exception e) {
			message.obj = null;
			listener.activity.handler.sendMessage(message);
			return;
		}
		new DocumentStore(listener.activity.getApplicationContext());
		List list;
		try {
			list = DocumentStore.parseItemList(resultPath);
		} catch (Exception e) {
			message.obj = null;
			listener.activity.handler.sendMessage(message);
			return;
		}
		message.obj = list;
		listener.activity.handler.sendMessage(message);
	}
}
