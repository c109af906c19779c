/*
 * Shows the current user's collected policy items in a swipe-to-delete list. Each row shows the
 * title with a fixed policy icon and the source. Tapping the content opens
 * InformationDetailActivity, and tapping delete passes the row position to the hosting context
 * through CollectDeleteCallbackInterface. The selection pairs "type" with "5" and "userId" with
 * the current user id.
 */
package com.ky.keyiwang.a.collect;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.InformationDetailActivity;
import com.ky.keyiwang.holder.SwipeViewHolder;
import com.ky.keyiwang.myInterface.CollectDeleteCallbackInterface;
import com.ky.keyiwang.protocol.data.mode.PolicyInfor;
import com.ky.keyiwang.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.utils.UserUtil;

public class PolicyCollectAdapter extends RefreshRecyclerWithDeleteBaseAdapter{
    private Context context;
    private CollectDeleteCallbackInterface deleteCallback;

    public PolicyCollectAdapter(Context context) {
        super(context,context.getString(R.string.no_data_tip));
        this.context = context;
        // The hosting context must implement CollectDeleteCallbackInterface, or this cast fails at
        // construction.
        deleteCallback = (CollectDeleteCallbackInterface)context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.policys_list_with_delete_item, parent,false);
        return new PolicyViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PolicyViewHolder viewHolder = (PolicyViewHolder)holder;
        final PolicyInfor infor = (PolicyInfor)mDataList.get(position);
        if (infor != null) {
            viewHolder.titleView.setText(infor.title);
            viewHolder.agencyView.setText(infor.source);
            // Every row gets the same icon, and setBounds is needed because setCompoundDrawables
            // draws within the drawable's preset bounds.
            Drawable drawable= context.getResources().getDrawable(R.drawable.ic_policy_icon);
            drawable.setBounds(0, 0,  drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.titleView.setCompoundDrawables(drawable, null, null, null);
            viewHolder.titleView.setCompoundDrawablePadding(10);

            viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(infor);
                }
            });
            viewHolder.deleteAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteCallback != null) {
                        deleteCallback.deleteCallback(position);
                    }
                }
            });
        }
    }
    private void openDetail(PolicyInfor infor) {
        Intent intent = new Intent();
        // The detail screen receives the id, the type string "policy", the whole PolicyInfor under
        // "com.ky.keyiwang.content", and from=true.
        intent.putExtra("id", infor.id);
        intent.putExtra("type", "policy");
        intent.putExtra("com.ky.keyiwang.content",infor);
        intent.putExtra("from", true);
        intent.setClass(context, InformationDetailActivity.class);
        context.startActivity(intent);
    }
    @Override
    public Class<? extends BaseData> onGetResponseType() {
        return PolicyInfor.class;
    }

    @Override
    public String[] setSqlType() {
        return new String[]{"type","userId"};
    }

    @Override
    public String[] setSelectionArgs() {
        // "5" is paired by index with "type", and the current user id with "userId".
        return new String[]{"5", UserUtil.getUserId()};
    }

    /**
     * Holds the title and agency text views, found once per inflated row.
     */
    private class PolicyViewHolder extends SwipeViewHolder{
        TextView titleView;
        TextView agencyView;
        public PolicyViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_policy_list_title);
            agencyView = (TextView) view.findViewById(R.id.tv_policy_list_agency_name);
        }
    }
}
