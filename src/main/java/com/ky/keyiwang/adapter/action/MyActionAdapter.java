/*
 * Shows a paged list of the user's events with their audit state, and opens other screens from a
 * row. The constructor's status is sent to the server as eStatus and is also used while binding to
 * decide whether the sign-up button shows. The base adapter gets the URL, response class, page key
 * and request parameters through the overridden hooks, and rows are read from its mDataList.
 * Screens are started through the passed fragment, so the registration screen's result comes back
 * to that fragment.
 */
package com.ky.keyiwang.adapter.action;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.action.RegistrationActionActivity;
import com.ky.keyiwang.activity.city.FairDetailActivity;
import com.ky.keyiwang.protocol.data.MyActionResponse;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class MyActionAdapter extends MyRefreshRecyclerBaseAdapter {
    private Context context;
    /**
     * Event list status: sent as eStatus, compared with 3 for the sign-up button, and forwarded to
     * the detail screen.
     */
    private int status;
    /**
     * Activities start from this fragment, so a result for request code 12 goes to the fragment's
     * onActivityResult rather than to the host activity.
     */
    private Fragment fragment;
    public MyActionAdapter(Context context, Fragment fragment, int status) {
        super(context, context.getResources().getString(R.string.no_data_tip));
        this.context = context;
        this.status = status;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.my_action_item_layout, parent, false);
        return new MyActionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every list entry is a MyActionInfor; a null entry skips all binding for
        // the row.
        final MyActionResponse.MyActionInfor info = (MyActionResponse.MyActionInfor) mDataList.get(position);
        MyActionViewHolder myActionViewHolder = (MyActionViewHolder) holder;
        if(info != null) {
            myActionViewHolder.titleView.setText(info.eName);
            myActionViewHolder.timeView.setText(info.eTime);
            // auditState 0, 1 and 2 map to waiting, success and rejected; any other value leaves
            // the label with whatever text the recycled view last held.
            if(info.auditState == 0) {
                myActionViewHolder.auditStateView.setText(context.getString(R.string.wait_checking));
            } else if(info.auditState == 1) {
                myActionViewHolder.auditStateView.setText(context.getString(R.string.registrate_successfully));
            } else if(info.auditState == 2) {
                myActionViewHolder.auditStateView.setText(context.getString(R.string.check_no_pass));
            }
            // The reason link shows only for a rejected entry that carries a reason, so auditState
            // 2 with an empty reason stays hidden.
            if(TextUtils.isEmpty(info.reason) || info.auditState != 2) {
                myActionViewHolder.reasonView.setVisibility(View.GONE);
            } else {
                myActionViewHolder.reasonView.setVisibility(View.VISIBLE);
            }
            // Sign-up is offered only for a rejected entry in the list loaded with status 3;
            // auditState 2 under status 1 hides it.
            if(info.auditState == 2 && status == 3) {
                myActionViewHolder.signUpView.setVisibility(View.VISIBLE);
            } else {
                myActionViewHolder.signUpView.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind so each one captures the info of the row now
            // shown, not that of an earlier row that used the same holder.
            myActionViewHolder.reasonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(info.reason)) {
                        showReasonDialog(info.reason);
                    }
                }
            });
            myActionViewHolder.signUpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRegistration(info.eId);
                }
            });
            myActionViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFairDetail(info);
                }
            });
        }

    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return MyActionResponse.class;
    }


    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().myActionListUrl;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse result, int indexID) {
        // Returns null when the response or its data list is missing; otherwise the server list is
        // handed back as is.
        MyActionResponse myActionResponse = (MyActionResponse) result;
        if(myActionResponse != null && myActionResponse.data != null) {
            return myActionResponse.data;
        }
        return null;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int indexID) {
        params.put("eStatus", "" + status);
        params.put("pageSize", "10");
    }

    private class MyActionViewHolder extends RecyclerView.ViewHolder {
        private  TextView titleView;
        private  TextView timeView;
        private  TextView reasonView;
        private  TextView signUpView;
        private  TextView auditStateView;
        private LinearLayout itemLayout;
        public MyActionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_my_action_item_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_my_action_item_time);
            reasonView = (TextView) itemView.findViewById(R.id.tv_my_action_item_reson);
            signUpView = (TextView) itemView.findViewById(R.id.tv_my_action_item_sign_up);
            auditStateView = (TextView) itemView.findViewById(R.id.tv_my_action_item_audit_state);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_my_action_item);
        }
    }

    private void openRegistration(int fairId) {
        Intent intent = new Intent();
        intent.setClass(context, RegistrationActionActivity.class);
        // The event id goes as a string under the fairId key; 12 is the request code the fragment
        // sees when the screen returns.
        intent.putExtra("com.ky.keyiwang.fairId", fairId+"");
        fragment.startActivityForResult(intent, 12);
    }

    private void openFairDetail(MyActionResponse.MyActionInfor info) {
        Intent intent = new Intent();
        intent.setClass(context, FairDetailActivity.class);
        intent.putExtra("com.ky.keyiwang.fairId", info.eId + "");
        intent.putExtra("com.ky.keyiwang.title", info.eName);
        // Unlike the id, status is passed as an int extra.
        intent.putExtra("com.ky.keyiwang.status", status);
        fragment.startActivity(intent);
    }
    private void showReasonDialog(String message) {
        AlertDialog.Builder customizeDialog = new AlertDialog.Builder(context);
        customizeDialog.setMessage(message);
        // A null listener means the button only closes the dialog.
        customizeDialog.setPositiveButton(context.getString(R.string.common_confirm), null);
        customizeDialog.show();
    }

}
