/*
 * Lists the given user's demands page by page, showing name, a type label and the budget, and
 * opens the detail screen when a row is tapped. The constructor stores the username and loads the
 * demand_type string array once. onSetRequestParams sends the username, a status fixed at 0 and a
 * page size of 10 under lower-case keys, with "pageindex" as the page key. A tap is dropped when
 * FastClickGuard reports a fast click; otherwise openDetail starts ResultsAndDemandsDetailActivity
 * with the demand id and type 1.
 */
package com.ky.keyiwang.adapter.personal;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.ResultsAndDemandsDetailActivity;
import com.ky.keyiwang.protocol.data.GetMyDemandListResponse;
import com.ky.keyiwang.protocol.data.mode.MyDemandInfo;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的需求
 */

public class DemandAdapter extends MyRefreshRecyclerBaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private String username = "";
    /**
     * Labels for demand types, read by demandtype minus one.
     */
    private String[] demandTypes;
    /**
     * Sent as the "status" request parameter; set to 0 in the constructor and never changed in
     * this class.
     */
    private int status;

    public DemandAdapter(Context context, String username) {
        super(context, context.getResources().getString(R.string.no_data_tip));
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.username = username;
        this.status = 0;
        demandTypes = this.context.getResources().getStringArray(R.array.demand_type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DemandViewHolder pvh = (DemandViewHolder) viewHolder;
        final MyDemandInfo item = (MyDemandInfo) mDataList.get(position);
        if (item != null) {
            if (!TextUtils.isEmpty(item.demandname)) {
                pvh.nameView.setText(item.demandname);
            } else {
                pvh.nameView.setText("");
            }

            // Types count from 1, so type 3 shows demandTypes[2]; values outside 1 to 5 leave the
            // label blank.
            if (item.demandtype > 0 && item.demandtype < 6) {
                pvh.typeView.setText(demandTypes[item.demandtype - 1]);
            } else {
                pvh.typeView.setText("");
            }

            if (!TextUtils.isEmpty(item.money)) {
                pvh.budgetView.setText(item.money);
            } else {
                pvh.budgetView.setText("");
            }

            pvh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops taps that FastClickGuard flags as coming too quickly.
                    if (FastClickGuard.isFastClick()) {
                        return;
                    }

                    openDetail(item.id);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.personal_demand_fragment_layout, null, false);
        return new DemandViewHolder(v);
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageindex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetMyDemandListResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().myDemandListUrl;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        GetMyDemandListResponse res = (GetMyDemandListResponse) response;
        // Unlike the card lists, an empty data list is passed on as it is; only a missing response
        // or list gives null.
        if (res == null || res.data == null) {
            return null;
        } else {
            return res.data;
        }
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int page) {
        params.put("pagesize", "10");
        params.put("status", "" + status);
        params.put("username", username);
    }

    private void openDetail(int id) {
        Intent intent = new Intent();
        // The int id is sent as a string with type 1, whereas TecAdapter opens the same screen
        // with type 0.
        intent.putExtra("id", "" + id);
        intent.putExtra("type", 1);
        intent.setClass(context, ResultsAndDemandsDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * 我的需求的每一个item
     */
    private class DemandViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public TextView nameView;
        public TextView typeView;
        public TextView budgetView;

        public DemandViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout)itemView.findViewById(R.id.ll_item);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            budgetView = (TextView) itemView.findViewById(R.id.tv_budget);
        }
    }

}
