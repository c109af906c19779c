// Stand-in for the rfview list library's divider (the decompiled com.sch.rfview.a.a_2, named here
// com.sch.rfview.decoration.DividerItemDecoration): a divider of a given size between the items of
// a list, drawn in a light grey.
package com.sch.rfview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int DIVIDER_COLOR = 0xFFEEEEEE;

    private final int orientation;
    private final boolean drawBeforeFirst;
    private final boolean drawAfterLast;
    private final int size;
    private final Paint paint = new Paint();

    /**
     * @param orientation   LinearLayoutManager.VERTICAL or HORIZONTAL, the list's direction
     * @param drawAfterLast also put a divider after the last item
     * @param px            divider thickness in pixels
     */
    public DividerItemDecoration(Context context, int orientation, boolean drawAfterLast, int px) {
        this(context, orientation, false, drawAfterLast, px);
    }

    protected DividerItemDecoration(Context context, int orientation, boolean drawBeforeFirst, boolean drawAfterLast,
                                    int px) {
        this.orientation = orientation;
        this.drawBeforeFirst = drawBeforeFirst;
        this.drawAfterLast = drawAfterLast;
        this.size = Math.max(0, px);
        paint.setColor(DIVIDER_COLOR);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int before = position == 0 && drawBeforeFirst ? size : 0;
        int after = position < count - 1 || drawAfterLast ? size : 0;
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (size == 0) {
            return;
        }
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            boolean before = position == 0 && drawBeforeFirst;
            boolean after = position < count - 1 || drawAfterLast;
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                if (before) {
                    int right = child.getLeft() - lp.leftMargin;
                    c.drawRect(right - size, top, right, bottom, paint);
                }
                if (after) {
                    int left = child.getRight() + lp.rightMargin;
                    c.drawRect(left, top, left + size, bottom, paint);
                }
            } else {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                if (before) {
                    int bottom = child.getTop() - lp.topMargin;
                    c.drawRect(left, bottom - size, right, bottom, paint);
                }
                if (after) {
                    int top = child.getBottom() + lp.bottomMargin;
                    c.drawRect(left, top, right, top + size, paint);
                }
            }
        }
    }
}
