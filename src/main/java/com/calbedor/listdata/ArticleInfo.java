/*
 * Wraps one document row of a list as a map of lowercase attribute names, and reads its fields by
 * key through the DataInfo helpers.
 */
package com.calbedor.listdata;

/**
 * 文档列表中的一条文档
 */
public class ArticleInfo extends DataInfo {

	public int getId() {
		// A missing or non-numeric "id" gives 0 rather than an exception.
		return getInt("id");
	}

	public String getName() {
		// The display name is read from the "title" key, not from "name".
		return get("title");
	}

	public String getUrl() {
		return get("url");
	}

	public String getIcon() {
		return get("icon");
	}

	public String getAbstract() {
		return get("abstract");
	}

	/** 列表中显示的时间 */
	public String getTime() {
		return get("time");
	}
}
