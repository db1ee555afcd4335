/*
 * One row made of two cells. Both holders are created with the row but their views stay null until
 * assigned.
 */
package com.calbedor.listdata;

/**
 * 一行中的两个格子
 */
public class ViewPair {
	public ViewHolder first = new ViewHolder();
	public ViewHolder second = new ViewHolder();
}
