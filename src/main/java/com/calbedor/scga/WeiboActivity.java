/*
 * Shows the page named by the official_weibo string resource in a WebView, after clearing its
 * cache, with JavaScript and zoom enabled. Links open inside the same WebView. The back key steps
 * back through the WebView's history before leaving the screen, and the return button is wired to
 * WeiboCloseListener.
 */
package com.calbedor.scga;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class WeiboActivity extends Activity {

	private WebView webView;
	private ImageButton returnButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.official_weibo_layout);
		returnButton = (ImageButton) findViewById(R.id.return_btn);
		webView = (WebView) findViewById(R.id.webview);
		webView.clearCache(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new WeiboWebViewClient());
		webView.loadUrl(getResources().getString(R.string.official_weibo));
		webView.requestFocus();

		returnButton.setOnClickListener(new WeiboCloseListener(
				WeiboActivity.this));
	}

	private class WeiboWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves the screen only when the WebView has no earlier page to return to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
