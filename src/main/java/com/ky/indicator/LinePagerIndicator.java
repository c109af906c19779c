/*
 * Draws a rounded bar along the bottom edge that slides from the current title toward the next
 * one. onPageScrolled only stores the position and offset and asks for a redraw. onDraw reads the
 * title views given to setTitleViews, works out both ends from their laid-out positions, and
 * blends the colours of the two pages from the repeating colour list. The start and end of the bar
 * move independently, each through its own interpolator.
 */
package com.ky.indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A line along the bottom of the tab strip under the selected title. While the pager is dragged
 * the line's start and end move to the next title, each eased by its own interpolator, and its
 * colour blends between the colours of the two pages.
 */
public class LinePagerIndicator extends View implements PagerIndicator {

    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line is lineWidth long, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    /**
     * One paint, reused on every draw; only its colour changes.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private int mode = MODE_MATCH_EDGE;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    /**
     * Defaults to a single black entry, so the modulo in onDraw always has a non-zero size.
     */
    private List<Integer> colors = Arrays.asList(Color.BLACK);
    private List<View> titleViews = new ArrayList<>();
    /**
     * The last page position and its 0..1 offset toward position + 1, as passed to onPageScrolled.
     */
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        // Sizes are in dp scaled to pixels: at density 2 the line is 6 px high and, in
        // MODE_EXACTLY, 20 px long.
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = 3 * density;
        lineWidth = 10 * density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setStartInterpolator(Interpolator interpolator) {
        // A null interpolator falls back to linear, so onDraw never calls getInterpolation on
        // null.
        startInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        endInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    /**
     * One colour per page, repeating when there are more pages than colours.
     */
    public void setColors(Integer... colors) {
        // A null or empty argument is ignored and the previous colours stay, which keeps the
        // colour list from ever being empty.
        if (colors != null && colors.length > 0) {
            this.colors = Arrays.asList(colors);
            invalidate();
        }
    }

    @Override
    public void setTitleViews(List<View> titleViews) {
        this.titleViews = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titleViews == null || titleViews.isEmpty()) {
            return;
        }
        // Clamps the page index into the title list: -1 becomes 0, and an index past the end
        // becomes the last title.
        int current = Math.min(Math.max(position, 0), titleViews.size() - 1);
        // On the last title, next equals current, so the bar stays put whatever the offset.
        int next = Math.min(current + 1, titleViews.size() - 1);
        View currentTitle = titleViews.get(current);
        View nextTitle = titleViews.get(next);
        // A zero width means the titles are not laid out yet, and nothing is drawn.
        if (currentTitle.getWidth() == 0) {
            return;
        }
        float currentLeft = lineLeft(currentTitle);
        float nextLeft = lineLeft(nextTitle);
        float currentRight = lineRight(currentTitle);
        float nextRight = lineRight(nextTitle);
        // Linear example: currentLeft 0, nextLeft 100, offset 0.5 gives left 50. Different start
        // and end interpolators let the bar stretch and then shrink while it moves.
        float left = currentLeft + (nextLeft - currentLeft) * startInterpolator.getInterpolation(positionOffset);
        float right = currentRight + (nextRight - currentRight) * endInterpolator.getInterpolation(positionOffset);
        lineRect.set(left, getHeight() - lineHeight, right, getHeight());

        // Colours repeat by page index: with three colours, page 4 takes colour 1.
        int currentColor = colors.get(current % colors.size());
        int nextColor = colors.get(next % colors.size());
        paint.setColor((Integer) argbEvaluator.evaluate(positionOffset, currentColor, nextColor));
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    private float lineLeft(View title) {
        if (mode == MODE_EXACTLY) {
            // MODE_EXACTLY example: a title at x 40, 80 wide, with lineWidth 20, gives left 40 +
            // 30 = 70 and right 40 + 50 = 90. Any other mode spans the whole title.
            return titleLeft(title) + (title.getWidth() - lineWidth) / 2;
        }
        return titleLeft(title);
    }

    private float lineRight(View title) {
        if (mode == MODE_EXACTLY) {
            return titleLeft(title) + (title.getWidth() + lineWidth) / 2;
        }
        return titleLeft(title) + title.getWidth();
    }

    /**
     * The title's left edge in this view's coordinates (the title row and this view share a
     * parent).
     */
    private float titleLeft(View title) {
        View row = (View) title.getParent();
        // The title's left is relative to its row, and the row's left is relative to the parent it
        // shares with this view; subtracting this view's left moves the value into this view's
        // space. Title at 120, row at 0 and this view at 0 gives 120.
        return title.getLeft() + (row == null ? 0 : row.getLeft()) - getLeft();
    }
}
