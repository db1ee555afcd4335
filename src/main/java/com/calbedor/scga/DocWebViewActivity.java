/*
 * Shows a document url in a WebView and starts a thread that receives this activity and the
 * channel id; a handler bound to this activity is created first.
 */
package com.calbedor.scga;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbedor.view.CMyTextView;

/**
 * 用WebView显示网页文档，标题栏显示所属频道名称
 */
public class DocWebViewActivity extends Activity {

	/**
	 * 频道名称
	 */
	CMyTextView channelNameView;

	Handler handler;

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_webview_layout);
		channelNameView = (CMyTextView) findViewById(R.id.doc_web_channel_name);
		findViewById(R.id.doc_web_return_btn).setOnClickListener(new DocWebBackListener(this));
		webView = (WebView) findViewById(R.id.doc_webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Zoom is turned on for pages that are not laid out for small screens.
		settings.setSupportZoom(true);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());

		// Assigned before the thread starts, so the field is already set when the thread runs.
		handler = new DocWebHandler(this);
		Bundle bundle = getIntent().getExtras();
		// A missing "channelid" extra gives 0. The page load below does not wait for this thread.
		new DocWebLoadThread(this, bundle.getInt("channelid")).start();
		webView.loadUrl(bundle.getString("docurl"));
	}
}
