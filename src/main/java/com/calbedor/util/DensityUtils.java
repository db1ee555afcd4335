/*
 * Converts dip values to pixels for the current screen.
 */
package com.calbedor.util;

import android.content.Context;

public final class DensityUtils {

	public static int dipToPx(Context context, float dip) {
		// Adds 0.5 to round: 3dip at density 1.5 is 4.5 + 0.5, which gives 5px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
