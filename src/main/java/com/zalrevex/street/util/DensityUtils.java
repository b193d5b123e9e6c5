/*
 * Converts pixels to dp or sp by dividing by the display density or the font-scaled density. For
 * example, 30 px at density 3 is 10 dp.
 */
package com.zalrevex.street.util;

import android.content.Context;

/** Pixel to dp / sp conversion. */
public class DensityUtils {
	public static float px2dp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().density;
	}

	public static float px2sp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}
}
