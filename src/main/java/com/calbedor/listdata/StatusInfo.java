/*
 * One comment: user, time and content, each read as text from the attribute map and null when
 * absent.
 */
package com.calbedor.listdata;

/**
 * 一条评论
 */
public class StatusInfo extends DataInfo {

	public String getUser() {
		return get("user");
	}

	public String getTime() {
		return get("time");
	}

	/** 评论内容 */
	public String getContent() {
		return get("content");
	}
}
