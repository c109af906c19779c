/*
 * Measures its height from the circle diameter, the gap and one line of title text, and takes its
 * width from the parent. onDraw splits the padded width into equal slots, one per title, and
 * centres each circle and its title in a slot; lines join neighbouring circles edge to edge.
 * setTitle changes the step count and so asks for a new layout, while setState only redraws.
 */
package com.ky.keyiwang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ky.keyiwang.R;

/**
 * Step progress bar: a numbered circle per step joined by lines, with each step's title under
 * it. Steps up to the current one (setState, counted from 1) are in the theme colour, the rest
 * grey.
 */
public class StateDiagramView extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int doneColor;
    private final int todoColor;
    /**
     * Circle radius and circle-to-title gap, converted from dp to pixels.
     */
    private final float radius;
    private final float gap;
    /**
     * The titles set the number of steps; an empty array draws nothing.
     */
    private String[] titles = new String[0];
    /**
     * Steps numbered up to this value get the done colour: 0 or less colours none, and a value
     * past the count colours all of them.
     */
    private int state = 1;

    public StateDiagramView(Context context) {
        this(context, null);
    }

    public StateDiagramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        doneColor = context.getResources().getColor(R.color.theme_color);
        todoColor = Color.rgb(0xBD, 0xBD, 0xBD);
        radius = 11 * density;
        gap = 6 * density;
        linePaint.setStrokeWidth(2 * density);
        numberPaint.setColor(Color.WHITE);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTextSize(12 * density);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(12 * density);
    }

    public void setTitle(String[] titles) {
        this.titles = titles == null ? new String[0] : titles;
        requestLayout();
        invalidate();
    }

    /**
     * @param state the current step, 1 for the first
     */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = titlePaint.getFontMetrics();
        // Top padding + diameter + gap + title line height + bottom padding, rounded; at density
        // 2, with no padding and a 30px title line, that is 44 + 12 + 30 = 86.
        int wanted = (int) (getPaddingTop() + radius * 2 + gap + (fm.descent - fm.ascent)
                + getPaddingBottom() + 0.5f);
        // The width follows the parent's spec; resolveSize caps the wanted height under an AT_MOST
        // spec and replaces it under an EXACTLY spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = titles.length;
        if (count == 0) {
            return;
        }
        // Equal slots per step: a width of 300px with three titles gives 100px slots centred at
        // 50, 150 and 250.
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float cy = getPaddingTop() + radius;
        for (int i = 1; i < count; i++) {
            // The line into step i + 1 is coloured once that step is reached, so with state 2 only
            // the first line is coloured.
            linePaint.setColor(i + 1 <= state ? doneColor : todoColor);
            // Runs from the right edge of circle i - 1 to the left edge of circle i; with 100px
            // slots and radius 22, i = 1 draws from 72 to 128.
            float fromX = getPaddingLeft() + slot * (i - 0.5f) + radius;
            float toX = getPaddingLeft() + slot * (i + 0.5f) - radius;
            canvas.drawLine(fromX, cy, toX, cy, linePaint);
        }
        Paint.FontMetrics numberMetrics = numberPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // to centre the digits on the circle.
        float numberBaseline = cy - (numberMetrics.ascent + numberMetrics.descent) / 2;
        // Places the top of the title text one gap below the circle's bottom, since ascent is
        // negative.
        float titleBaseline = cy + radius + gap - titlePaint.getFontMetrics().ascent;
        for (int i = 0; i < count; i++) {
            int color = i + 1 <= state ? doneColor : todoColor;
            float cx = getPaddingLeft() + slot * (i + 0.5f);
            circlePaint.setColor(color);
            canvas.drawCircle(cx, cy, radius, circlePaint);
            canvas.drawText(String.valueOf(i + 1), cx, numberBaseline, numberPaint);
            titlePaint.setColor(color);
            // A null title draws as empty text, but its circle still shows.
            canvas.drawText(titles[i] == null ? "" : titles[i], cx, titleBaseline, titlePaint);
        }
    }
}
