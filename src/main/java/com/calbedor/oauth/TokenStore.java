/*
 * Holds the current sign-in credentials in one lazily created, shared instance. The setters store
 * raw values, clear resets every field, and the static isExpired checks an expiry time given in
 * epoch milliseconds.
 */
package com.calbedor.oauth;

/**
 * 当前登录微博平台的授权信息
 */
public final class TokenStore {
	/**
	 * Created on the first getInstance call; getInstance is synchronized so concurrent callers
	 * share it.
	 */
	private static TokenStore instance;
	private String accessToken;
	/**
	 * 过期时间（毫秒，绝对时间），0表示未设置
	 */
	private long expireTime;
	private String refreshToken;
	private String openId;
	private String userName;
	private String scope;

	public static synchronized TokenStore getInstance() {
		if (instance == null) {
			instance = new TokenStore();
		}
		return instance;
	}

	/**
	 * 清空全部授权信息
	 */
	public void clear() {
		accessToken = null;
		// Zero also marks "unset", so isExpired reports false after clear.
		expireTime = 0;
		refreshToken = null;
		openId = null;
		userName = null;
		scope = null;
	}

	/**
	 * 过期时间为0（未设置）时不算过期
	 */
	public static boolean isExpired(long expireTime) {
		// 0 gives false. Any time at or before now gives true, including exactly now. A future
		// time gives false.
		return expireTime != 0 && expireTime <= System.currentTimeMillis();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getExpireTime() {
		return expireTime;
	}

	/**
	 * Takes an absolute millisecond time, not a duration from now.
	 */
	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}
}
