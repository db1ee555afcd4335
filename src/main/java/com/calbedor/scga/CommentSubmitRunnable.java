/*
 * Submits a comment from a background thread and reports the outcome to the activity's handler as
 * message 4. run reads the comment service base URL from config, builds a display name around the
 * commenter's city, posts the form, and puts either the server's reply or a network-error text
 * into the message. The city comes from the "localinfo" preferences. When that value is blank and
 * a last location is known, it comes from a reverse-geocoding request instead, and the answer is
 * cached back into those preferences. Because it does network I/O, run must not be called on the
 * UI thread.
 */
package com.calbedor.scga;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.calbedor.scga.config.CsConfigLoader;
import com.calbedor.util.HttpUtil;
import com.calbedor.util.LogUtils;
import com.calbedor.util.TextUtils2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交评论线程
 * 评论时，根据用户所在的城市信息，传入评论人的信息
 */
final class CommentSubmitRunnable implements Runnable {
	final DocumentDetailActivity activity;
	private String commentUrl;
	private String username;
	private String content;

	public CommentSubmitRunnable(DocumentDetailActivity activity, String text) {
		this.activity = activity;
		this.content = text;
	}
	
	/**
	 * Returns the cached city, or looks it up from the last known location. The result is blank
	 * when nothing is cached and no location exists, when the geocoder returns no results, or when
	 * its reply cannot be parsed.
	 */
	private String resolveCity() {
		String city = "";
		SharedPreferences localPrefs = activity.getSharedPreferences("localinfo", Context.MODE_PRIVATE);
		city = localPrefs.getString("city", "");
		
		if(TextUtils2.isBlank(city)) {
			if(activity.lastLocation != null) {
			    String url = "http://maps.google.com/maps/api/geocode/json" +
			  		"?latlng=" + activity.lastLocation.getLatitude() + "," + activity.lastLocation.getLongitude() + 
			  		"&language=zh_CN" +
			  		"&sensor=false";
                // A fresh client is used for each lookup; its connection manager is shut down in
                // finally whether or not the request succeeded.
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                String resultValue = "";

                StringBuilder sb = new StringBuilder();
                try {
                    HttpResponse response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    client.getConnectionManager().shutdown();
                }

                // If the request failed, sb is empty and parsing it throws JSONException, so the
                // city stays blank.
                try {
                	resultValue = sb.toString();
                	JSONObject jsonObject = new JSONObject(resultValue);
                    JSONArray jsonArray= jsonObject.getJSONArray("results");
                    if (jsonArray.length() > 0) {
                        JSONObject firstResult = (JSONObject) jsonArray.get(0); // 只取第一条记录
                        JSONArray components = firstResult.getJSONArray("address_components");
                        // Takes the fourth address component as the city; with fewer than four
                        // components, get throws JSONException and the city stays blank.
                        JSONObject level3 = (JSONObject) components.get(3);
                        city = level3.getString("long_name");
                        // Caches the city so later comments skip the network lookup; commit writes
                        // synchronously on this background thread.
                        localPrefs.edit().putString("city", city).commit();
                    } else {
                        return "";
                    }
                    
                }catch (JSONException e) {
					// 解析失败时保留原有城市信息
        		}
			}
		}
		
		return city;
	}

    @Override
    public final void run() {
        try {
            // If either step throws, the exception is only printed. When the URL was never read,
            // no post is made and no message is sent; when the failure comes later, username stays
            // null.
            commentUrl = CsConfigLoader.getValue(this.activity, "cmturl");
            username = "来自" + resolveCity() + "的用户";
            LogUtils.logInfo("City",username);
        }catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils2.isBlank(commentUrl)) {
            commentUrl = TextUtils2.appendSuffix(commentUrl, "/");
            commentUrl += "comment";

            // Form fields: the document id, the activity's commentData, the text given to the
            // constructor, the built display name, a mobile flag of "1" and an empty referer.
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("newsid", Integer.toString(activity.docId));
            parameters.put("data", activity.commentData);
            parameters.put("content", content);
            parameters.put("username", username);
            parameters.put("FromMobile", "1");
            parameters.put("referer", "");

            // DocumentDetailHandler treats the reply "1" as success and shows any other string,
            // including the network-error text, as the failure reason.
            Message msg = activity.handler.obtainMessage(4);
            try {
            	String result = HttpUtil.post(commentUrl, parameters);
            	LogUtils.logInfo("DDA", "评论结果：" + result);
            	msg.obj = result;
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = "网络出错";
            }
            activity.handler.sendMessage(msg);
        }
    }
}
