/*
 * Holds one parsed post with its author and, when it reposts another, a nested Status for that
 * post. Fields are written through setters; only id, text, creation time, picture addresses,
 * author and the repost can be read back.
 */
package com.calbedor.weibo;

import java.util.Date;

/***
 * <p>
 * Title: Status
 * </p>
 * <p>
 * Description: 状态封装类
 * </p>
 */
public final class Status {
	private Date createdAt;
	private long id;
	/**
	 * Both stay -1 when the post has no coordinates, since SinaTimeline sets them only after
	 * finding a geo value.
	 */
	private double latitude = -1;
	private double longitude = -1;
	private String text;
	/**
	 * Three sizes of the same attached picture; SinaTimeline stores an empty string, not null,
	 * when the post has none.
	 */
	private String thumbnailPic, bmiddlePic, originalPic;// 微博配图地址
	private String source;
	/**
	 * SinaTimeline stores -1 here and in inReplyToUserId when the post is not a reply.
	 */
	private long inReplyToStatusId;
	private long inReplyToUserId;
	private boolean favorited;
	private String inReplyToScreenName;
	private String mid;
	/**
	 * Null when the source post carried no user object.
	 */
	private User user = null;
	/**
	 * Null unless the post reposts another; hasRetweetedStatus tests exactly this.
	 */
	private Status retweetedStatus;

	/**
	 * @return the createdAt
	 */
	public final Date getCreatedAt() {
		return createdAt;
	}

	public final void setLatitude(final double latitude) {
		this.latitude = latitude;
	}

	public final void setId(final long id) {
		this.id = id;
	}

	public final void setRetweetedStatus(final Status status) {
		this.retweetedStatus = status;
	}

	public final void setUser(final User user) {
		this.user = user;
	}

	public final void setText(final String text) {
		this.text = text;
	}

	public final void setCreatedAt(final Date createdAt) {
		this.createdAt = createdAt;
	}

	public final void setFavorited(final boolean favorited) {
		this.favorited = favorited;
	}

	/**
	 * @return the id
	 */
	public final long getId() {
		return id;
	}

	public final void setLongitude(final double longitude) {
		this.longitude = longitude;
	}

	public final void setInReplyToStatusId(final long inReplyToStatusId) {
		this.inReplyToStatusId = inReplyToStatusId;
	}

	public final void setSource(final String source) {
		this.source = source;
	}

	/**
	 * @return the text
	 */
	public final String getText() {
		return text;
	}

	public final void setInReplyToUserId(final long inReplyToUserId) {
		this.inReplyToUserId = inReplyToUserId;
	}

	public final void setInReplyToScreenName(final String inReplyToScreenName) {
		this.inReplyToScreenName = inReplyToScreenName;
	}

	public final String getThumbnailPic() {
		return thumbnailPic;
	}

	public final void setThumbnailPic(String thumbnailPic) {
		this.thumbnailPic = thumbnailPic;
	}

	public final String getBmiddlePic() {
		return bmiddlePic;
	}

	public final void setBmiddlePic(String bmiddlePic) {
		this.bmiddlePic = bmiddlePic;
	}

	public final String getOriginalPic() {
		return originalPic;
	}

	public final void setOriginalPic(String originalPic) {
		this.originalPic = originalPic;
	}

	/**
	 * @return the user
	 */
	public final  User getUser() {
		return user;
	}

	/**
	 * @param mid the mid to set
	 */
	public final void setMid(String mid) {
		this.mid = mid;
	}

	/**
	 * Test if the status is retweet.
	 * @return true if the status is retweet.
	 */
	public final boolean hasRetweetedStatus() {
		return retweetedStatus != null;
	}

	/**
	 * Returns retweeted status
	 * @return retweeted status
	 */
	public final Status getRetweetedStatus() {
		return retweetedStatus;
	}

}
