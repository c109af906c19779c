/*
 * Finds the views of one expert row once, when the holder is made, so binding code sets the photo,
 * name, subject and city through public fields without calling findViewById again.
 */
package com.ky.keyiwang.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiimageview.CircleImageView;
import com.ky.keyiwang.R;

/**
 * Row holder for an expert in a list (layout experts_list_item): photo, name, subject and city.
 */
public class ExpertViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout llItem;
    public CircleImageView ivFacePhoto;
    public TextView tvName;
    public TextView tvSubject;
    public TextView tvCity;

    public ExpertViewHolder(View itemView) {
        super(itemView);
        // Each cast must match the view type in the layout, or the constructor throws
        // ClassCastException.
        llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
        ivFacePhoto = (CircleImageView) itemView.findViewById(R.id.iv_facephoto);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvSubject = (TextView) itemView.findViewById(R.id.tv_subject);
        tvCity = (TextView) itemView.findViewById(R.id.tv_city);
    }
}
