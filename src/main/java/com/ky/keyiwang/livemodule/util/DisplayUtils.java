/*
 * Returns the screen width and height in pixels, caching each in a static field on the first
 * successful read. It also converts dp values to pixels using the display density.
 */
package com.ky.keyiwang.livemodule.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 计算屏幕的长度和宽度
 */
public class DisplayUtils {

	public static int cachedWidth = -1;
	public static int cachedHeight = -1;

	/**
	 * A cached value of -1 or 0 triggers a fresh read from the default display. Once the value is
	 * positive, later calls return it without using ctx.
	 */
	public static int getScreenWidth(Context ctx) {
		Context ct = ctx;
		if (cachedWidth <= 0) {
			WindowManager wm = (WindowManager) ct.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			cachedWidth = dm.widthPixels;
		}

		return cachedWidth;
	}

	public static int getScreenHeight(Context ctx) {
		Context ct = ctx;
		if (cachedHeight <= 0) {
			WindowManager wm = (WindowManager) ct.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			cachedHeight = dm.heightPixels;
		}

		return cachedHeight;
	}
	
	
	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel for positive values. For example, 3
	 * dp at density 1.5 is 4.5, and adding 0.5 truncates to 5.
	 */
	public static int dpToPx(Context context,float dpValue) {
	    float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	} 

}
