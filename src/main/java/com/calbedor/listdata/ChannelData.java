/*
 * Holds one channel. Its id, name, url, icon and type come from the inherited attribute map, while
 * the parent id and the child list are plain fields set by the caller.
 */
package com.calbedor.listdata;

import java.util.List;

/**
 * 栏目
 */
public class ChannelData extends DataInfo {
	/** 父栏目id */
	private int parentId;
	/**
	 * Untyped list that the caller fills; it is null until setItems is called.
	 */
	private List items;

	public int getId() {
		// Gives 0 when "id" is absent or not an integer.
		return getInt("id");
	}

	public String getName() {
		return get("name");
	}

	public String getUrl() {
		return get("url");
	}

	public String getIcon() {
		return get("icon");
	}

	public String getType() {
		return get("type");
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}
}
