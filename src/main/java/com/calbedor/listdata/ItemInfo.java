/*
 * One attachment of a document: name, type and url, read from the attribute map.
 */
package com.calbedor.listdata;

/**
 * 文档附件
 */
public class ItemInfo extends DataInfo {

	public String getName() {
		return get("name");
	}

	public String getType() {
		return get("type");
	}

	public String getUrl() {
		return get("url");
	}
}
