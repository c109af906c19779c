package com.ky.keyiwang.holder;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchUIUtil;
import android.view.View;

/**
 * Passes the offsets to ViewCompat on every frame. The b() overloads deliberately do nothing.
 */
class TranslateTouchUi implements ItemTouchUIUtil {
    TranslateTouchUi() {

    }

    @Override
    public void a(Canvas c, RecyclerView recyclerView, View view, float finalX, float finalY, int actionState, boolean isCurrentlyActive) {
        ViewCompat.e(view, finalX);
        ViewCompat.f(view, finalY);
    }

    @Override
    public void a(View view) {
        // Passes 0 for both offsets, undoing the values that a() applied.
        ViewCompat.e(view, 0f);
        ViewCompat.f(view, 0f);
    }

    @Override
    public void b(Canvas c, RecyclerView recyclerView, final View swipedView, float finalX, float finalY, int actionState, boolean isCurrentlyActive) { }

    @Override
    public void b(View view) { }

}
