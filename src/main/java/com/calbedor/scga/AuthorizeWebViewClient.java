/*
 * Drives the OAuth authorization page in a WebView and captures the redirect that carries the
 * token. When a page starts loading at the configured redirect URL, the URL's parameters are
 * parsed. If they hold no error, the token fields go into the shared TokenStore and into a
 * per-platform SharedPreferences file, and the activity finishes with RESULT_OK. Otherwise it
 * finishes with RESULT_CANCELED. Every link is loaded in this same WebView, so each redirect comes
 * back through onPageStarted.
 */
package com.calbedor.scga;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbedor.oauth.OAuth2Config;
import com.calbedor.oauth.TokenStore;
import com.calbedor.util.LogUtils;
import com.calbedor.util.TextUtils2;

final class AuthorizeWebViewClient extends WebViewClient
{
	AuthorizeWebViewClient(Authorize2Activity activity)
	{
		this.activity = activity;
	}

	final Authorize2Activity activity;

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url,
			Bitmap favicon)
	{
		LogUtils.logDebug("Authorize2Activity", "onPageStarted url = " + url);
		// Only the redirect URL is handled; every other page loads normally.
		if (url.startsWith(OAuth2Config.getInstance().getRedirectUrl())) {
			Bundle params = OAuth2Config.parseUrlParams(url);
			String error = params.getString("error");
			String errorCode = params.getString("error_code");
			if ((error == null) && (errorCode == null)) {

				TokenStore ts = TokenStore.getInstance();
				// Clearing first means fields absent from this redirect do not keep values from an
				// earlier login.
				ts.clear();
				ts.setAccessToken(params.getString("access_token"));
				String expiresIn = params.getString("expires_in");
				if ((expiresIn != null) && (!expiresIn.equals("0")))
				{
					// expires_in is in seconds and becomes an absolute time in milliseconds:
					// "3600" gives now + 3,600,000. An absent value or "0" leaves the expire time
					// as clear() left it.
					ts.setExpireTime(System.currentTimeMillis() + 1000L * Integer.parseInt(expiresIn));
				}
				String refreshToken = params.getString("refresh_token");
				String openId = params.getString("openid");
				String openKey = params.getString("openkey");
				String uid = params.getString("uid");
				// Optional fields are stored only when present and non-blank. Note the mapping:
				// openkey goes into the user-name slot and uid into the scope slot.
				if (!TextUtils2.isBlank(refreshToken))
					ts.setRefreshToken(refreshToken);
				if (!TextUtils2.isBlank(openId))
					ts.setOpenId(openId);
				if (!TextUtils2.isBlank(openKey)) {
					ts.setUserName(openKey);
				}
				if (!TextUtils2.isBlank(uid)) {
					ts.setScope(uid);
				}
				SharedPreferences settings = null;
				String platform = OAuth2Config.getInstance().getToken();
				// The platform picks the preferences file, and each platform stores a different
				// subset of fields.
				if (platform.equals("sina")) {
					settings = activity.getSharedPreferences("sina", Context.MODE_PRIVATE);
				} else if (platform.equals("wangyi")) {
					settings = activity.getSharedPreferences("wangyi", Context.MODE_PRIVATE);
				} else if (platform.equals("qq")) {
					settings = activity.getSharedPreferences("qq", Context.MODE_PRIVATE);
				}
				SharedPreferences.Editor prefsEditor = settings.edit();
				prefsEditor.putString("access_token",
						ts.getAccessToken());
				// Each platform writes the access token and expiry. Only "qq" adds openid and
				// openkey, only "sina" adds uid, and "wangyi" writes nothing more.
				prefsEditor.putLong("expires_in", ts.getExpireTime());
				if (platform.equals("qq")) {
					prefsEditor.putString("openid", ts.getOpenId());
					prefsEditor.putString("openkey", ts.getUserName());
				}
				if (platform.equals("sina")) {
					prefsEditor.putString("uid", ts.getScope());
				}
				prefsEditor.commit();

				activity.setResult(Activity.RESULT_OK);
			} else {
				activity.setResult(Activity.RESULT_CANCELED);
			}
			activity.finish();
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onReceivedSslError(WebView view,
			SslErrorHandler handler, SslError error)
	{
		// Any certificate error cancels the load rather than proceeding.
		handler.cancel();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Returning true after loadUrl keeps navigation inside this WebView, so redirects reach
		// onPageStarted.
		view.loadUrl(url);
		return true;
	}
}
