/*
 * Layout constants for the channel navigation bar: three channels plus a "more" cell.
 */
package com.calbedor.util;

public final class Constants {
	/** 栏目导航最多显示的栏目数（加“更多”共四格） */
	public static final int MAX_COLUMN_COUNT = 3;
	/** “更多”栏目的视图id与列表类型 */
	public static final int MORE_COLUMN_TYPE = 17;
}
