package com.ky.keyiwang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, with a highlighted dot that follows the pager as it is dragged.
 */
public class ViewPagerIndicator extends View {

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size = 0;
    private int position = 0;
    private float offset = 0f;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalPaint.setColor(Color.LTGRAY);
        selectedPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    /**
     * position is the page on the left of the drag, offset the fraction (0 to 1) toward the next.
     */
    public void setOffset(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (size <= 0) {
            return;
        }
        float radius = getHeight() / 2f;
        float gap = radius * 4;
        float start = (getWidth() - gap * (size - 1)) / 2f;
        for (int i = 0; i < size; i++) {
            canvas.drawCircle(start + gap * i, radius, radius, normalPaint);
        }
        canvas.drawCircle(start + gap * (position + offset), radius, radius, selectedPaint);
    }
}
