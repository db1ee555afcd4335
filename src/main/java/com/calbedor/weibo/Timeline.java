package com.calbedor.weibo;

import java.util.List;

/***
 * <p>Title: Timeline</p>
 * <p>Description: Timeline 接口</p>
 */
public interface Timeline {
	/**
	 * 获取微博的状态数据
	 * @return 微博状态列表
	 */
	public List fetchStatuses(final int page);
	
}
