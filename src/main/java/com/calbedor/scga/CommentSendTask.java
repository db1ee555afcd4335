/*
 * Runs on a worker thread to post one comment. It finds a city name for the poster, sends the form
 * to the comment url, and hands the reply to the activity's handler.
 */
package com.calbedor.scga;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.calbedor.util.HttpUtil;
import com.calbedor.util.TextUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交评论线程 (DocumentDetailActivityBack 用，同 CommentSubmitRunnable)
 * 评论人为"来自<城市>的用户"，结果以消息 4 交给 handler
 */
final class CommentSendTask implements Runnable {
	final DocumentDetailActivityBack activity;
	/**
	 * The text as passed in; the submit listener has already trimmed it.
	 */
	private final String content;

	CommentSendTask(DocumentDetailActivityBack activity, String text) {
		this.activity = activity;
		this.content = text;
	}

	@Override
	public final void run() {
		// 城市先取 "localinfo" 中缓存的，没有且已定位时向地理编码服务查询第一条结果的第四个地址成分
		SharedPreferences localPrefs = activity.getSharedPreferences("localinfo", Context.MODE_PRIVATE);
		// The cached city is read first, so the network lookup happens only when nothing is cached
		// yet.
		String city = localPrefs.getString("city", "");
		if (TextUtils2.isBlank(city) && activity.lastLocation != null) {
			try {
				String url = "http://maps.google.com/maps/api/geocode/json" +
						"?latlng=" + activity.lastLocation.getLatitude() + "," + activity.lastLocation.getLongitude() +
						"&language=zh_CN" +
						"&sensor=false";
				// Uses the public geocoding service with the last known location, asking for
				// Chinese names.
				JSONArray results = new JSONObject(HttpUtil.request(url, new HashMap(), "GET")).getJSONArray("results");
				if (results.length() > 0) {
					// Takes the fourth address component of the first result. A missing index
					// throws and is caught, leaving the city empty.
					city = results.getJSONObject(0).getJSONArray("address_components").getJSONObject(3).getString("long_name");
					// The city is cached only when the lookup succeeds, so an empty result set
					// means the next send tries again.
					localPrefs.edit().putString("city", city).commit();
				}
			} catch (Exception e) {
				// 查询或解析失败时城市为空
				e.printStackTrace();
			}
		}

		// commentUrl 为 cmturl 加 "comment"，读取配置失败时不提交
		if (!TextUtils2.isBlank(activity.commentUrl)) {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("newsid", Integer.toString(activity.docId));
			parameters.put("data", activity.extraInfo);
			parameters.put("content", content);
			// An empty city gives the name "来自的用户".
			parameters.put("username", "来自" + city + "的用户");
			parameters.put("FromMobile", "1");
			parameters.put("referer", "");

			// The message is obtained before the post, so a result or the error text is always
			// sent once the url is present.
			Message msg = activity.handler.obtainMessage(4);
			try {
				msg.obj = HttpUtil.post(activity.commentUrl, parameters);
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the handler gets the fixed error text in place of the server reply.
				msg.obj = "网络出错";
			}
			activity.handler.sendMessage(msg);
		}
	}
}
