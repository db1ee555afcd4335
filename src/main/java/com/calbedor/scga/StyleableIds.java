/*
 * Holds a one-element int array of styleable attribute ids.
 */
package com.calbedor.scga;

public final class StyleableIds
{
	public static final int[] styleableIds = { 0x7f010000 };
}
