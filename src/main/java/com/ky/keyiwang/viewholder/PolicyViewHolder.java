/*
 * Looks up the views of one policy row once per holder, so binding sets the title and source text
 * directly.
 */
package com.ky.keyiwang.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiwang.R;

/**
 * Row holder for a policy or information entry (layout policy_list_item): title and source.
 */
public class PolicyViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout itemLayout;
    public TextView title;
    public TextView source;

    public PolicyViewHolder(View itemView) {
        super(itemView);
        // Uses the same touch_helper_item id as FairViewHolder's content part, and the cast
        // requires a LinearLayout here too.
        itemLayout = (LinearLayout) itemView.findViewById(R.id.touch_helper_item);
        title = (TextView) itemView.findViewById(R.id.tv_policy_list_title);
        source = (TextView) itemView.findViewById(R.id.tv_policy_list_agency_name);
    }
}
