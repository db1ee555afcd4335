/*
 * Lets the user edit a short status and post it to the chosen microblog platform after checking
 * its length. onCreate takes the platform from OAuth2Config, falling back to "sina", and loads
 * that platform's saved token into the shared TokenStore. It then wires up the text watcher, the
 * login toggle and the send button, and starts worker threads that load the account name and build
 * the first message text. Network work (posting, shortening links, reading the screen name) runs
 * off the UI thread and reports back through ShareHandler messages. The static helpers take the
 * activity as a parameter and read its fields directly.
 */
package com.calbedor.scga;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.oauth.OAuth2Config;
import com.calbedor.oauth.TokenStore;
import com.calbedor.util.HttpUtil;
import com.calbedor.util.LogUtils;
import com.calbedor.util.TextUtils2;
import com.calbedor.weibo.ErrorMessages;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分享到微博：内容为【标题】摘要...短链接，可编辑，发送前需登录（绑定）对应平台的帐号
 */
public class ShareActivity extends Activity {
	/**
	 * 微博字数上限
	 */
	static final int MAX_LENGTH = 140;
	/**
	 * 标题、摘要各自最多保留的字数
	 */
	static final int PART_LENGTH = 40;
	private static final String TAG = "ShareActivity";

	/**
	 * True only while a non-blank, unexpired access token is held; refreshLoginViews sets it and
	 * resetLoginState clears it.
	 */
	boolean bound = false;
	Context appContext;
	ProgressDialog progressDialog;
	EditText contentView;
	TextView accountView;
	TextView countView;
	/**
	 * Account text for the screen; refreshLoginViews puts a not-bound notice here when there is no
	 * valid token, and resetLoginState empties it.
	 */
	String userName = "";
	ImageView loginView;
	ShareHandler handler;
	String platform;
	TokenStore tokenHolder;
	/**
	 * Stays null for any platform other than sina, wangyi or qq, and then no saved token is
	 * loaded.
	 */
	SharedPreferences preferences;
	/**
	 * Base API address for the current platform; each endpoint path such as "statuses/update.json"
	 * is appended to it directly.
	 */
	private String apiUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		appContext = getApplicationContext();
		handler = new ShareHandler(this);
		// 平台由分享对话框设置到OAuth2Config，未设置时按新浪处理
		platform = OAuth2Config.getInstance().getToken();
		if (TextUtils2.isBlank(platform)) {
			platform = "sina";
		}
		// loadConfig runs before getApiUrl so that apiUrl belongs to this platform.
		OAuth2Config.getInstance().loadConfig(this, platform);
		apiUrl = OAuth2Config.getInstance().getApiUrl();
		if (platform.equals("sina") || platform.equals("wangyi") || platform.equals("qq")) {
			preferences = getSharedPreferences(platform, MODE_PRIVATE);
		}
		// 读取已保存的授权信息
		tokenHolder = TokenStore.getInstance();
		// TokenStore is a shared singleton, so it is cleared first; otherwise values from another
		// platform would remain when this one has nothing saved.
		tokenHolder.clear();
		if (preferences != null) {
			// Saved keys map onto TokenStore fields as stored: "uid" goes into scope and "openkey"
			// into userName, and fetchScreenName reads scope back as the uid. A missing expires_in
			// reads as 0.
			tokenHolder.setAccessToken(preferences.getString("access_token", null));
			tokenHolder.setExpireTime(preferences.getLong("expires_in", 0));
			tokenHolder.setScope(preferences.getString("uid", null));
			tokenHolder.setOpenId(preferences.getString("openid", null));
			tokenHolder.setUserName(preferences.getString("openkey", null));
		}
		// Computes bound from the token just loaded, which decides below whether the account
		// loader thread starts.
		refreshLoginViews(this);

		((TextView) findViewById(R.id.share_title)).setText(platform.equals("qq") ? R.string.share_to_qq
				: R.string.share_to_sina);
		contentView = (EditText) findViewById(R.id.share_content);
		accountView = (TextView) findViewById(R.id.share_account);
		countView = (TextView) findViewById(R.id.share_count);
		loginView = (ImageView) findViewById(R.id.share_login);
		contentView.addTextChangedListener(new ShareTextWatcher(this));
		loginView.setOnClickListener(new AuthToggleListener(this));
		findViewById(R.id.share_send).setOnClickListener(new ShareClickListener(this));
		// Shows 140 before any text is filled in.
		updateRemainingCount(this);
		// Message what 1 asks ShareHandler to bring the views in line with bound and userName.
		handler.sendEmptyMessage(1);
		if (bound) {
			new Thread(new UserInfoLoader(this)).start();
		}

		// 标题、摘要、链接可能缺少
		Bundle extras = getIntent().getExtras();
		String title = extras == null ? null : extras.getString("title");
		String docAbstract = extras == null ? null : extras.getString("abstract");
		String url = extras == null ? null : extras.getString("url");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.show();
		// Any of the three extras may be null when passed to the thread; the loading dialog is
		// already showing while it runs.
		new ShareMessageThread(this, title, docAbstract, url).start();
	}

	/**
	 * 授权页面返回后重新读取帐号信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK reloads the account; any other result leaves the
		// current state.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			new Thread(new UserInfoLoaderAlt(this)).start();
		}
	}

	/**
	 * 内容为空或超过字数上限时提示并返回false
	 */
	static boolean isContentValid(ShareActivity activity) {
		String text = activity.contentView.getText().toString();
		if (TextUtils2.isBlank(text)) {
			Toast.makeText(activity.appContext, "分享内容不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Exactly 140 characters passes; 141 is rejected.
		if (text.length() > MAX_LENGTH) {
			Toast.makeText(activity.appContext, "分享内容不能超过" + MAX_LENGTH + "字", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 分享到腾讯微博，结果以what 2发给ShareHandler
	 */
	static void shareToQq(ShareActivity activity) {
		// arg1 starts at 0 and becomes 1 only when the reply has neither error nor error_code. An
		// exception leaves arg1 at 0 and obj null, so the handler gets no error text.
		Message message = activity.handler.obtainMessage(2);
		message.arg1 = 0;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("access_token", activity.tokenHolder.getAccessToken());
			params.put("openid", activity.tokenHolder.getOpenId());
			params.put("status", activity.contentView.getText().toString());
			// Uses the local post rather than HttpUtil so that the body of an HTTP error reply is
			// still parsed for its error fields.
			JSONObject reply = new JSONObject(post(activity.apiUrl + "statuses/update.json", params));
			String error = reply.optString("error");
			String errorCode = reply.optString("error_code");
			if (TextUtils2.isBlank(error) && TextUtils2.isBlank(errorCode)) {
				message.arg1 = 1;
			} else {
				// A known error code is turned into text by ErrorMessages; when it has none, the
				// raw error string is passed instead.
				String text = new ErrorMessages().getMessage(errorCode);
				message.obj = text != null ? text : error;
			}
		} catch (Exception e) {
			LogUtils.logError(TAG, "shareToQq: " + e);
		}
		activity.handler.sendMessage(message);
	}

	/**
	 * 剩余字数，超出时为负数
	 */
	static void updateRemainingCount(ShareActivity activity) {
		// Example: 150 characters shows -10.
		activity.countView.setText(String.valueOf(MAX_LENGTH - activity.contentView.getText().length()));
	}

	/**
	 * 注销后的登录状态
	 */
	static void resetLoginState(ShareActivity activity) {
		activity.bound = false;
		activity.userName = "";
	}

	/**
	 * 按当前授权信息更新登录状态；在工作线程中调用，视图由ShareHandler的what 1更新
	 */
	static void refreshLoginViews(ShareActivity activity) {
		// Both conditions must hold; a blank token, or one whose expire time has passed, leaves
		// bound false.
		activity.bound = !TextUtils2.isBlank(activity.tokenHolder.getAccessToken())
				&& !TokenStore.isExpired(activity.tokenHolder.getExpireTime());
		if (!activity.bound) {
			activity.userName = "未绑定到微博帐号";
		}
	}

	/**
	 * 去掉首尾空白，超过PART_LENGTH的部分截去；null得到空串
	 */
	static String truncate(String text) {
		if (text == null) {
			return "";
		}
		String trimmed = text.trim();
		// Example: a trimmed 50-character title keeps its first 40 characters; null gives "", so
		// callers can concatenate without checks.
		return trimmed.length() > PART_LENGTH ? trimmed.substring(0, PART_LENGTH) : trimmed;
	}

	/**
	 * 用微博的短链接服务缩短链接，失败时返回原链接
	 */
	String shortenUrl(String url) {
		// Blank input returns "" rather than the input, so a missing link adds nothing to the
		// text.
		if (TextUtils2.isBlank(url)) {
			return "";
		}
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("url_long", url);
			JSONObject reply = new JSONObject(HttpUtil.request(apiUrl + "short_url/shorten.json", params, "GET"));
			// Takes url_short from the first entry of the urls array; a missing array or an empty
			// short link falls back to the long URL.
			String shortUrl = reply.getJSONArray("urls").getJSONObject(0).optString("url_short");
			if (!TextUtils2.isBlank(shortUrl)) {
				return shortUrl;
			}
		} catch (Exception e) {
			LogUtils.logError(TAG, "shortenUrl: " + e);
		}
		return url;
	}

	/**
	 * 读取当前帐号的昵称，失败时返回null
	 */
	String fetchScreenName() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("access_token", tokenHolder.getAccessToken());
			// For qq the user is identified by openid; other platforms use the uid saved earlier
			// in the scope field.
			params.put("uid", platform.equals("qq") ? tokenHolder.getOpenId() : tokenHolder.getScope());
			// optString with a null default returns null when screen_name is absent, the same
			// result as a failed request.
			return new JSONObject(HttpUtil.request(apiUrl + "users/show.json", params, "GET"))
					.optString("screen_name", null);
		} catch (Exception e) {
			LogUtils.logError(TAG, "fetchScreenName: " + e);
			return null;
		}
	}

	/**
	 * 提交表单，出错时也读出服务返回的内容
	 */
	private static String post(String url, Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Entries with null values are skipped; keys are written as given and only values are
			// URL-encoded in UTF-8.
			if (entry.getValue() == null) continue;
			if (form.length() > 0) form.append('&');
			form.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		try {
			out.write(form.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
		// A status of 400 or above reads the error stream, so the JSON error body reaches
		// shareToQq instead of an exception.
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			// Reads until read returns 0 or -1.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return body.toString("UTF-8");
	}
}
