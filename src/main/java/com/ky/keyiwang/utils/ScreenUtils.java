/*
 * Converts dp and sp to pixels, measures text bounds with a fresh TextPaint, and reads the screen
 * size through WindowManager, caching width and height in public static fields. The overloads
 * without a Context read the application instance's display metrics.
 */
package com.ky.keyiwang.utils;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ky.keyiwang.app.MyApplication;

public class ScreenUtils {
    
    /**
     * The dp size is converted with dpToPx before measuring; getTextBounds gives the tight box of
     * the drawn glyphs, which can be narrower than the text's advance width.
     */
    public static float getScaledTextWidth(Context context, String str, float textsize_dp) {
        TextPaint mPaint = new TextPaint();
        mPaint.setTextSize(dpToPx(context, textsize_dp));
        Rect bound = new Rect();
        mPaint.getTextBounds(str, 0, str.length(), bound);
        float width = bound.width();
        return width;
    }
    
    public static float getTextWidth(Context context, String str, float textsize_px) {
        TextPaint mPaint = new TextPaint();
        mPaint.setTextSize(textsize_px);
        Rect bound = new Rect();
        mPaint.getTextBounds(str, 0, str.length(), bound);
        float width = bound.width();
        return width;
    }
    
    /**
     * This is the height of this string's own glyphs, so text with or without descenders measures
     * differently at the same size.
     */
    public static float getTextHeight(Context context, String str, float textsize_px) {
        TextPaint mPaint = new TextPaint();
        mPaint.setTextSize(textsize_px);
        Rect bound = new Rect();
        mPaint.getTextBounds(str, 0, str.length(), bound);
        float height = bound.height();
        return height;
    }
    
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75 is
     * 27.5, plus 0.5 gives 28.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    
    /**
     * Uses scaledDensity, which includes the user's font scale, with the same round-to-nearest
     * step.
     */
    public static int spToPx(float dp) {
        float scale2 = MyApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int) (dp * scale2 + 0.5f);
    }

    public static int dpToPx(float dp) {
        float scale = MyApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    
    /**
     * -1 means not yet read; the getters re-read only while the value is 0 or less.
     */
    public static int screenWidth = -1;
    public static int screenHeight = -1;
    
    /**
     * After the first positive read, later calls return the cached value without reading the
     * display again.
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        if (screenWidth <= 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
        }
        return screenWidth;
    }
    
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        if (screenHeight <= 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            screenHeight = outMetrics.heightPixels;
        }
        return screenHeight;
    }
    

    /**
     * Design width, in dp, that layout values are given for.
     */
    private static final float DESIGN_WIDTH_DP = 375f;

    /**
     * Scales a dp value given for the design width to this screen's width in dp, so gaps keep
     * their share of the screen, e.g. 15 on a 360 dp wide screen gives 14.4.
     */
    public static float scaleValue(float dp) {
        DisplayMetrics metrics = MyApplication.getInstance().getResources().getDisplayMetrics();
        return dp * (metrics.widthPixels / metrics.density) / DESIGN_WIDTH_DP;
    }
}
