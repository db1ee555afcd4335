/*
 * Holds the profile fields of a post's author as SinaTimeline fills them; apart from screen name
 * and profile picture, values can be set but not read back.
 */
package com.calbedor.weibo;

import java.net.URL;
import java.util.Date;

/***
 * <p>Title: 微博用户类  </p>
 * <p>Description: 封装微博用户信息</p>
 */
public final class User  {
	private long id;
	private String name;
	private String screenName;
	private String location;
	private String description;
	/**
	 * Kept as a URL, so a malformed address is rejected while building it, before the User is
	 * stored.
	 */
	private URL profileImageUrl;
	private String url;
	private boolean allowAllActMsg;
	/**
	 * Stored as the integer the source gives, not as a name.
	 */
	private int city;
	/**
	 * Null when the source gave no creation time.
	 */
	private Date createdAt;
	private int favouritesCount;
	private int followersCount;
	private int friendsCount;
	/**
	 * Defaults to false; SinaTimeline also leaves it false when the value is absent or the text
	 * null.
	 */
	private boolean verified;
	private String domain;
	
	public final String getScreenName() {
		return screenName;
	}
	public final void setCity(final int city) {
		this.city = city;
	}
	public final void setId(final long id) {
		this.id = id;
	}
	public final void setScreenName(final String screenName) {
		this.screenName = screenName;
	}
	public final void setProfileImageUrl(final URL profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}
	public final void setCreatedAt(final Date createdAt) {
		this.createdAt = createdAt;
	}
	public final void setVerified(final boolean verified) {
		this.verified = verified;
	}
	/**
	 * @return the profileImageUrl
	 */
	public final URL getProfileImageUrl() {
		return profileImageUrl;
	}
	public final void setFollowersCount(final int followersCount) {
		this.followersCount = followersCount;
	}
	public final void setName(final String name) {
		this.name = name;
	}
	public final void setAllowAllActMsg(final boolean allowAllActMsg) {
		this.allowAllActMsg = allowAllActMsg;
	}
	public final void setFriendsCount(final int friendsCount) {
		this.friendsCount = friendsCount;
	}
	public final void setLocation(final String location) {
		this.location = location;
	}
	public final void setFavouritesCount(final int favouritesCount) {
		this.favouritesCount = favouritesCount;
	}
	public final void setDescription(final String description) {
		this.description = description;
	}
	public final void setUrl(final String url) {
		this.url = url;
	}
	public final void setDomain(final String domain) {
		this.domain = domain;
	}
	
}
