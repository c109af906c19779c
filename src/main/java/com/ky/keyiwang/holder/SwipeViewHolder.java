/*
 * Row holder that finds the content view and the action container with its delete action by id,
 * for SwipeCallback to slide; its swipe width is the content view's current width, which is 0
 * before layout.
 */
package com.ky.keyiwang.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ky.keyiwang.R;

public class SwipeViewHolder extends RecyclerView.ViewHolder implements SwipeWidthProvider {
    public View contentView;
    public View actionContainer;
    public View deleteAction;

    public SwipeViewHolder(View itemView) {
        super(itemView);
        actionContainer = itemView.findViewById(R.id.view_list_repo_action_container);
        deleteAction = itemView.findViewById(R.id.view_list_repo_action_delete);
        contentView = itemView.findViewById(R.id.touch_helper_item);

    }

    @Override
    public float getSwipeWidth() {
        return contentView.getWidth();
    }
}
