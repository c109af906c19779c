package com.ky.keyiwang.holder;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Swipe-to-reveal-delete for the collect lists. Attach it with attachToRecyclerView; the
 * SwipeCallback lets a SwipeViewHolder row slide left only as far as its action container, so the
 * row stays open on its delete action instead of leaving the list.
 */
public class CollectPresenter extends ItemTouchHelper {

    public CollectPresenter(SwipeCallback callback) {
        super(callback);
    }
}
