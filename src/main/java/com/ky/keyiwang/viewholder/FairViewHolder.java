/*
 * Looks up a fair row's views once per holder, so an adapter can bind each field directly while
 * the swipe-to-delete list recycles rows.
 */
package com.ky.keyiwang.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiwang.R;

/**
 * Row holder for a fair (layout fair_list_with_delete_item): logo, name, sponsor, time, counts and
 * status. llItem is the row's content part.
 */
public class FairViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout llItem;
    public ImageView ivLogo;
    public TextView tvName;
    public TextView tvSponsor;
    public TextView tvTime;
    public TextView tvJoinNum;
    public TextView tvFlowerNum;
    public TextView tvCongratulationNum;
    public TextView tvStatus;

    public FairViewHolder(View itemView) {
        super(itemView);
        // Found by touch_helper_item, the same id that PolicyViewHolder uses for its row content,
        // and it must be a LinearLayout in this layout.
        llItem = (LinearLayout) itemView.findViewById(R.id.touch_helper_item);
        ivLogo = (ImageView) itemView.findViewById(R.id.iv_fair_img);
        tvName = (TextView) itemView.findViewById(R.id.tv_fair_title);
        // Field names differ from the ids: tvName reads tv_fair_title and tvSponsor reads
        // tv_fair_unit, so search by id when editing the layout.
        tvSponsor = (TextView) itemView.findViewById(R.id.tv_fair_unit);
        tvTime = (TextView) itemView.findViewById(R.id.tv_fair_time);
        // The three counts are separate TextViews, so the adapter sets each number on its own.
        tvJoinNum = (TextView) itemView.findViewById(R.id.tv_fair_join_number);
        tvFlowerNum = (TextView) itemView.findViewById(R.id.tv_fair_flovers);
        tvCongratulationNum = (TextView) itemView.findViewById(R.id.tv_fair_congratulations);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_fair_status);
    }
}
