/*
 * Keeps every link inside the same WebView: each requested URL is loaded there and true is
 * returned, so the system does not hand it to another app.
 */
package com.calbedor.scga;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WeiboWebViewClient extends WebViewClient {
	
	/**
	 * 微博Activity
	 */
	final WeiboActivity weiboActivity;

	/**
	 * 供外部创建使用的构造器
	 * 
	 * @param activity
	 */
	WeiboWebViewClient(WeiboActivity activity) {
		this.weiboActivity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
