/*
 * Opens the platform's OAuth2 authorize page in a WebView. It first picks the platform, defaulting
 * to "sina", then loads that platform's settings, then builds the request url from them. The
 * WebView client gets the activity so it can act on the redirect.
 */
package com.calbedor.scga;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.calbedor.oauth.IAuthClient;
import com.calbedor.oauth.OAuth2Config;
import com.calbedor.util.TextUtils2;

/**
 * 微博授权页面：在WebView中打开当前平台的授权页，AuthorizeWebViewClient在跳转到回调地址时保存授权信息并关闭页面
 */
public class Authorize2Activity extends Activity {

	/**
	 * Built after loadConfig, because its url is read from the config fields at call time.
	 */
	IAuthClient authService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authorize_layout);
		final OAuth2Config config = OAuth2Config.getInstance();
		// 未指定平台时按新浪处理
		if (TextUtils2.isBlank(config.getToken())) {
			config.setToken("sina");
		}
		// Must run before getAuthorizeUrl, or the url would use null or stale settings.
		config.loadConfig(this, config.getToken());
		authService = new IAuthClient() {
			@Override
			public String getAuthorizeUrl() {
				// Adds client_id, redirect_uri, response_type=token and display=mobile as query
				// parameters. Under standard OAuth2, response_type=token asks for the token to
				// come back in the redirect url's fragment.
				return Uri.parse(config.getAuthorizeUrl()).buildUpon()
						.appendQueryParameter("client_id", config.getAppKey())
						.appendQueryParameter("redirect_uri", config.getRedirectUrl())
						.appendQueryParameter("response_type", "token")
						.appendQueryParameter("display", "mobile").build().toString();
			}
		};
		WebView webView = (WebView) findViewById(R.id.authorize_webview);
		// JavaScript is enabled so that the authorize page can run its own scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AuthorizeWebViewClient(this));
		webView.loadUrl(authService.getAuthorizeUrl());
	}
}
