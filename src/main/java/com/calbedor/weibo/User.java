package com.calbedor.weibo;

import java.net.URL;
import java.util.Date;

/***
 * <p>Title: 微博用户类  </p>
 * <p>Description: 封装微博用户信息</p>
 */
public final class User  {
	/**
	 * Only screenName and profileImageUrl can be read back; the other fields are written during
	 * parsing and have no getter.
	 */
	private long id;
	private String name;
	private String screenName;
	private String location;
	private String description;
	/**
	 * Built with new URL during parsing, so a malformed profile_image_url makes fetchStatuses
	 * return an empty list rather than leave this null.
	 */
	private URL profileImageUrl;
	private String url;
	private boolean allowAllActMsg;
	private int city;
	private Date createdAt;
	private int favouritesCount;
	private int followersCount;
	private int friendsCount;
	private boolean verified;
	private String domain;
	
	public final String getScreenName() {
		return screenName;
	}
	public final void setCity(final int i) {
		city = i;
	}
	public final void setId(final long l) {
		id = l;
	}
	public final void setScreenName(final String string) {
		screenName = string;
	}
	public final void setProfileImageUrl(final URL u) {
		profileImageUrl = u;
	}
	public final void setCreatedAt(final Date d) {
		createdAt= d;
	}
	public final void setVerified(final boolean b) {
		verified = b;
	}
	/**
	 * @return the profileImageUrl
	 */
	public final URL getProfileImageUrl() {
		return profileImageUrl;
	}
	public final void setFollowersCount(final int i) {
		followersCount = i;
	}
	public final void setName(final String t) {
		name = t;
	}
	public final void setAllowAllActMsg(final boolean b) {
		allowAllActMsg = b;
	}
	public final void setFriendsCount(final int i) {
		friendsCount = i;
	}
	public final void setLocation(final String s) {
		location = s;
	}
	public final void setFavouritesCount(final int i) {
		favouritesCount = i;
	}
	public final void setDescription(final String s) {
		description=s;
	}
	public final void setUrl(final String t) {
		url = t;
	}
	public final void setDomain(final String s) {
		domain = s;
	}
	
}
