/*
 * Base for the map-backed list items: subclasses read string or integer attributes by key.
 */
package com.calbedor.listdata;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据项：保存XML属性（属性名小写）构成的Map
 */
public class DataInfo {
	/**
	 * Raw map; values may be any object and are turned into text through toString().
	 */
	protected Map data = new HashMap();

	public void setData(Map data) {
		this.data = data;
	}

	public Map getData() {
		return data;
	}

	protected String get(String key) {
		// A missing key gives null, not an empty string.
		Object value = data.get(key);
		return value == null ? null : value.toString();
	}

	protected int getInt(String key) {
		try {
			// A missing key makes get return null, so trim throws and the catch returns 0; " 12 "
			// gives 12 and "abc" gives 0.
			return Integer.parseInt(get(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
