package com.ky.keyiwang.holder;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchUIUtil;
import android.view.View;

/**
 * Draws the touched row by translating the canvas. The drag state is drawn only in onDrawOver and
 * every other state only in onDraw, so a row is never drawn twice.
 */
class ChildDrawTouchUi implements ItemTouchUIUtil {
    private void drawTranslatedChild(Canvas canvas, RecyclerView recyclerView,
                                     View swipeView, float finalX, float finalY){
        // Save and restore keep the translation from carrying over into later drawing.
        canvas.save();
        canvas.translate(finalX, finalY);
        recyclerView.drawChild(canvas, swipeView, 0);
        canvas.restore();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView, final View swipedView, float finalX, float finalY, int actionState, boolean isCurrentlyActive) {
        // 2: drag state
        if(actionState != 2){
            // Every state except 2 is drawn here.
            drawTranslatedChild(c, recyclerView, swipedView, finalX, finalY);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSelected(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView recyclerView, final View swipedView,
                      float finalX, float finalY, int actionState, boolean isCurrentlyActive) {
        // Only state 2 is drawn here, which mirrors the check in onDraw.
        if(actionState == 2){
            drawTranslatedChild(c, recyclerView, swipedView, finalX, finalY);
        }
    }
}
