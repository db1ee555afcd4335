/*
 * Plain holder for a title, a description and a url, with no checks. Each value stays null until
 * its setter is called.
 */
package com.calbedor.listdata;

/**
 * 标题、描述和地址（地图配置项）
 */
public class ShareInfo {
	/**
	 * All three fields are null until set; the setters accept any value, null included.
	 */
	private String title;
	private String description;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
