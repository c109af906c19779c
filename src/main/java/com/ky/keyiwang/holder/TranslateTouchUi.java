package com.ky.keyiwang.holder;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchUIUtil;
import android.view.View;

/**
 * Passes the offsets to ViewCompat on every frame. onDrawOver and onSelected deliberately do
 * nothing.
 */
class TranslateTouchUi implements ItemTouchUIUtil {
    TranslateTouchUi() {

    }

    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView, View view, float finalX, float finalY, int actionState, boolean isCurrentlyActive) {
        ViewCompat.setTranslationX(view, finalX);
        ViewCompat.setTranslationY(view, finalY);
    }

    @Override
    public void clearView(View view) {
        // Passes 0 for both offsets, undoing the values that onDraw applied.
        ViewCompat.setTranslationX(view, 0f);
        ViewCompat.setTranslationY(view, 0f);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView recyclerView, final View swipedView, float finalX, float finalY, int actionState, boolean isCurrentlyActive) { }

    @Override
    public void onSelected(View view) { }

}
