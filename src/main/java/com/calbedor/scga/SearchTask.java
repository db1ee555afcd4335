package com.calbedor.scga;

import android.os.Message;

import com.calbedor.channel.DocumentStore;
import com.calbedor.util.FilePathHelper;
import com.calbedor.util.HttpUtil;
import com.calbedor.util.TextUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Runs one search and always sends exactly one what 0 message. obj is null when the URL is blank,
 * the download fails or parsing fails; otherwise it holds the parsed list.
 */
final class SearchTask implements Runnable {
	final SearchClickListener2 listener;
	private final String query;

	SearchTask(SearchClickListener2 searchclicklistener2, String s) {
		listener = searchclicklistener2;
		query = s;
	}

	public final void run() {
		String s = listener.activity.getSearchUrl();
		Message message = listener.activity.handler.obtainMessage();
		message.what = 0;
		if (TextUtils2.isBlank(s)) {
			message.obj = null;
			listener.activity.handler.sendMessage(message);
			return;
		}
		String s1 = FilePathHelper.getBaseDir();
		String s2 = (new StringBuilder(String.valueOf(TextUtils2.appendSuffix(s1, "/"))))
				.append(SearchActivity.resultFileName).toString();
		try {
			// The query is URL-encoded as UTF-8. For example, "a b" becomes "a+b".
			s = (new StringBuilder(String.valueOf(s)))
					.append("?SearchValue=")
					.append(URLEncoder.encode(query, "utf-8")).toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			// The result file is overwritten on every search.
			if (!HttpUtil.download(s, s2)) {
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
			list = DocumentStore.parseItemList(s2);
		} catch (Exception e) {
			message.obj = null;
			listener.activity.handler.sendMessage(message);
			return;
		}
		message.obj = list;
		listener.activity.handler.sendMessage(message);
		return;
	}
}
