/*
 * Looks up a news row's views once per holder, so an adapter sets the title, source and picture
 * through public fields.
 */
package com.ky.keyiwang.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiwang.R;

/**
 * Row holder for a service news entry (layout service_dynamics_item_list): title, source and
 * picture.
 */
public class ServiceDynamicsViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout itemLayout;
    public TextView title;
    public TextView source;
    public ImageView image;

    public ServiceDynamicsViewHolder(View itemView) {
        super(itemView);
        // ll_item is looked up inside this row's own view, so sharing the id with
        // ExpertViewHolder's layout causes no clash.
        itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        source = (TextView) itemView.findViewById(R.id.tv_source);
        image = (ImageView) itemView.findViewById(R.id.iv_image);
    }
}
