/*
 * Loads one platform's OAuth2 settings from a bundled properties asset into a lazily created
 * singleton. The token field chooses the platform before loadConfig reads the keys named
 * "platform.setting". A static helper also collects the query and fragment parameters of a
 * redirect url into a Bundle.
 */
package com.calbedor.oauth;

import android.content.Context;
import android.os.Bundle;

import com.calbedor.util.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.Properties;

/**
 * 微博平台的OAuth2设置，随应用发布在assets/oauth.properties中，键名为“平台.设置名”
 */
public final class OAuth2Config {
	public static final String CONFIG_FILE = "oauth.properties";
	/**
	 * Created on the first getInstance call and shared by every later one.
	 */
	private static OAuth2Config instance;
	/**
	 * 当前平台标志：sina、qq或wangyi
	 */
	private String token;
	private String appKey;
	private String appSecret;
	private String redirectUrl;
	private String authorizeUrl;
	private String apiUrl;

	/**
	 * Synchronized so that two threads calling it at once still get the same instance.
	 */
	public static synchronized OAuth2Config getInstance() {
		if (instance == null) {
			instance = new OAuth2Config();
		}
		return instance;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	/**
	 * 读取一个平台的设置
	 */
	public void loadConfig(Context context, String platform) {
		// If the asset cannot be opened or read, props stays empty and all five settings below
		// become null, overwriting earlier values.
		Properties props = new Properties();
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			try {
				// Read as UTF-8 so that non-ASCII values load correctly.
				props.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				// Closed in finally, so the stream is released even when load throws.
				in.close();
			}
		} catch (Exception e) {
			LogUtils.logError("OAuth2Config", "load " + CONFIG_FILE + ": " + e);
		}
		// With platform "sina" this reads "sina.app_key"; a missing key gives null.
		appKey = props.getProperty(platform + ".app_key");
		appSecret = props.getProperty(platform + ".app_secret");
		redirectUrl = props.getProperty(platform + ".redirect_url");
		authorizeUrl = props.getProperty(platform + ".authorize_url");
		apiUrl = props.getProperty(platform + ".api_url");
	}

	public void loadSinaConfig(Context context) {
		loadConfig(context, "sina");
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public String getAuthorizeUrl() {
		return authorizeUrl;
	}

	public String getApiUrl() {
		return apiUrl;
	}

	/**
	 * 解析地址中查询串与片段（#之后）的参数，例如 http://a/b?x=1#y=2 得到 x=1、y=2
	 */
	public static Bundle parseUrlParams(String url) {
		Bundle params = new Bundle();
		// Split at the first '?' or '#' only. With neither present, a Bundle with no entries is
		// returned.
		String[] parts = url.split("[?#]", 2);
		if (parts.length < 2) {
			return params;
		}
		// The rest of the url is split on '&', '#' and '?', so "x=1#y=2" gives the pairs "x=1" and
		// "y=2".
		for (String pair : parts[1].split("[&#?]")) {
			int eq = pair.indexOf('=');
			// Empty pairs and pairs with no name, such as "=5", are skipped.
			if (pair.length() == 0 || eq == 0) {
				continue;
			}
			try {
				if (eq < 0) {
					// A name without '=' is stored with an empty value.
					params.putString(URLDecoder.decode(pair, "UTF-8"), "");
				} else {
					// Only the first '=' separates name and value, so "a=b=c" gives a to "b=c". A
					// repeated name keeps its last value.
					params.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			} catch (Exception e) {
				// A pair that fails to decode is logged and skipped, and parsing goes on.
				LogUtils.logError("OAuth2Config", "parseUrlParams " + pair + ": " + e);
			}
		}
		return params;
	}
}
