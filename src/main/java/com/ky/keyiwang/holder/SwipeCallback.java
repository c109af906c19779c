/*
 * ItemTouchHelper callback that allows swiping rows toward the start but never moving them, and
 * draws a horizontal swipe by only translating the row's content view so the action area behind it
 * is revealed.
 */
package com.ky.keyiwang.holder;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SwipeCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // No drag directions; 16 is ItemTouchHelper.START, the only swipe direction.
        return makeMovementFlags(0, 16);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The default drawing runs only for purely vertical offsets; horizontal swipes are drawn
        // below by moving contentView instead.
        if (dY != 0 && dX == 0) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        if (viewHolder instanceof SwipeViewHolder) {
            SwipeViewHolder swipeViewHolder = (SwipeViewHolder) viewHolder;
            // dX is clamped at minus the action container's width, so the content stops once the
            // actions are fully shown; a 200 px container turns a dX of -350 into -200.
            if (dX < -swipeViewHolder.actionContainer.getWidth()) {
                dX = -swipeViewHolder.actionContainer.getWidth();
            }
            swipeViewHolder.contentView.setTranslationX(dX);
        }
    }

}
