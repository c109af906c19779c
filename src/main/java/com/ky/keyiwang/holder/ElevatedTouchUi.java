/*
 * Touch UI that raises the row being moved above its siblings while it is active and restores the
 * elevation when it is released, then lets TranslateTouchUi move the row. The original elevation
 * is kept in a view tag between onDraw and clearView.
 */
package com.ky.keyiwang.holder;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ky.keyiwang.R;

class ElevatedTouchUi extends TranslateTouchUi {
    ElevatedTouchUi() {
        super();
    }

    /**
     * Highest elevation among the attached children other than the moved one; 0 when there are
     * none or all are at or below 0.
     */
    private float getMaxOtherElevation(RecyclerView recyclerView, View swipedView) {
        float maxElevation = 0f;
        final int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View otherView = recyclerView.getChildAt(i);
            if (otherView != swipedView) {
                final float otherElevation = ViewCompat.getElevation(otherView);
                if (otherElevation > maxElevation) {
                    maxElevation = otherElevation;
                }
            }
        }
        return maxElevation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView, View view, float finalX, float finalY, int actionState, boolean isCurrentlyActive) {
        // The tag also marks the view as already raised, so only the first active frame changes
        // its elevation. Example: siblings at 2 and 4 give the row 5, and its old value is saved
        // in the tag.
        if (isCurrentlyActive && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            final float originalElevation = ViewCompat.getElevation(view);
            final float newElevation = getMaxOtherElevation(recyclerView, view) + 1;
            ViewCompat.setElevation(view, newElevation);
            view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
        }
        super.onDraw(c, recyclerView, view, finalX, finalY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(View view) {
        final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
        if (tag != null && tag instanceof Float) {
            ViewCompat.setElevation(view, (Float) tag);
        }
        // The tag is cleared even when it held no Float, so the next gesture raises the view
        // again.
        view.setTag(R.id.item_touch_helper_previous_elevation, null);
        super.clearView(view);
    }
}
