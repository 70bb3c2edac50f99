/*
 * Converts a value in the given unit to pixels with the screen's display metrics; for example, 10
 * dip at density 1.5 gives 15.0f, with no rounding.
 */
package com.midavik.campus.android.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸单位换算
 */
public class DimensionPixelUtil {

	/**
	 * 按当前屏幕把 value（单位 unit，如 TypedValue.COMPLEX_UNIT_DIP）换算为像素
	 */
	public static float getDimensionPixelSize(int unit, float value, Context context) {
		return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
	}
}
