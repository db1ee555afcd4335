/*
 * Keeps one process-wide login state for the account, loaded from the sina SharedPreferences file.
 * getInstance builds it once. createTimeline calls ensureValidSession, which reloads the stored
 * token when the cached one is no longer valid, and returns a SinaTimeline only for a valid
 * session.
 */
package com.calbedor.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.oauth.OAuth2Config;
import com.calbedor.oauth.TokenStore;
import com.calbedor.scga.config.CsConfigLoader;
import com.calbedor.util.TextUtils2;

/***
 * <p>Title: WeiboSession</p>
 * <p>Description: 封装微博的session实体</p>
 */
public final class WeiboSession {
	private String accessToken;
	private String platform = "sina";
	private String expiresAt;
	private boolean loggedIn = false;
	private Context context;
	private String ouid;
	private String uid;
	private WeiboSession(final Context context) {
		this.context = context;
		try {
			// When both lookups succeed, the wbtype value is overwritten with sina; an exception
			// from either skips loadSession here, leaving loggedIn false until ensureValidSession
			// reloads.
			platform = CsConfigLoader.getValue(context, "wbtype");
			ouid = CsConfigLoader.getValue(context, "wouid");
			//TODO 区分platform
			platform ="sina";
			// 首次启动程序需要读取下session
			loadSession();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	private static WeiboSession instance;
	
	/***
	 * 获取当前的session
	 * @param mContext  全局变量
	 * @return session 实例
	 */
	public static synchronized WeiboSession getInstance(final Context mContext) {
		// Only the first caller's Context is kept; later calls return the same instance whatever
		// context they pass.
		if (instance == null) {
			instance = new WeiboSession(mContext);
		}
		return instance;
	}
	
	/**
	 * 加载session
	 */
	private void loadSession() {
		String token = null;
		long expired = 0;
		if (platform.equals("sina")) {
			final SharedPreferences prefs = context
					.getSharedPreferences(
							"sina", Context.MODE_PRIVATE);
			// An absent token reads as the empty string, which counts as logged out; the stored
			// expiry is later compared as epoch milliseconds.
			token = prefs.getString("access_token", "");
			expired = prefs.getLong("expires_in", 0);
		}
		if (token != null) {
			// A blank or expired token clears loggedIn but leaves any earlier accessToken and
			// expiresAt in place; isSessionValid still fails because it checks loggedIn first.
			if (TextUtils2.isBlank(token) || TokenStore.isExpired(expired)) {
				loggedIn = false;
			} else {
				this.accessToken = token;
				this.expiresAt = Long.toString(expired);
				loggedIn = true;
			}
		} else {
			loggedIn = false;
		}
	}
	
	/***
	 * 判断当前的session是否有效
	 * @return true : session有效
	 *         false : session 失效
	 */
	private boolean isSessionValid() {
		// All four checks must pass; expiresAt holds epoch milliseconds as text.
		return loggedIn && !TextUtils2.isBlank(accessToken)
				&& !TextUtils2.isBlank(expiresAt)
				&& Long.parseLong(expiresAt) > System.currentTimeMillis();
	}
	
	/***
	 * 创建Timeline
	 * @return Timeline
	 */
	public final Timeline createTimeline() {
		Timeline timeline = null;
		// Returns null when no valid session can be loaded or the platform is not sina.
		if (ensureValidSession() && !TextUtils2.isBlank(platform)
				&& !TextUtils2.isBlank(accessToken)) { 
			if ("sina".equalsIgnoreCase(platform)) {
				// 注册我们的应用取回的 APP_KEY 和 APP_SECRET
				final OAuth2Config oauthConfig = OAuth2Config.getInstance();
				oauthConfig.loadSinaConfig(context);
				oauthConfig.getAppKey();
				oauthConfig.getAppSecret();
				timeline = new SinaTimeline(context, accessToken, expiresAt, uid,ouid);
			}
		}
		return timeline;
	}
	
	/***
	 * 确保有session有效
	 * @return session 是否有效
	 */
	public final boolean ensureValidSession() {
		OAuth2Config oauthConfig = OAuth2Config.getInstance();
		oauthConfig.setToken(platform);
		//如果session里面内容有效，直接返回，否则读取session缓存的数据。
		if (isSessionValid()) {
			return true;
		} else {
			// The cached state may be stale, so preferences are read once more before giving up,
			// which picks up a token saved after this instance was built.
			loadSession();
			if (isSessionValid()) {
				return true;
			} else {
				return false;
			}
		}
	}
	
}
