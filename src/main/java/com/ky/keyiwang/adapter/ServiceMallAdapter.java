/*
 * Paged RecyclerView adapter for service mall items, built on MyRefreshRecyclerBaseAdapter. It
 * gives the list URL, the page key "pageindex", a page size of 10 and the response class. It
 * returns each response's data list for the base class to show. Every row uses one layout showing
 * the title, leixing, the name inside jiaoyifangshi and mature. Tapping a row opens
 * TecDetailActivity with the item id and the type "tec".
 */
package com.ky.keyiwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.hall.TecDetailActivity;
import com.ky.keyiwang.protocol.data.GetServiceMallListResponse;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceMallAdapter extends MyRefreshRecyclerBaseAdapter {

    public ServiceMallAdapter(Context context) {
        super(context, context.getResources().getString(R.string.no_data_tip));
    }


    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().serviceMallListUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        // Lowercase page key for this endpoint, unlike FairAdapter's "pageIndex".
        return "pageindex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetServiceMallListResponse.class;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int currentPage) {
        GetServiceMallListResponse serviceMallListResponse = (GetServiceMallListResponse) response;
        // A null response or null data gives null, while an empty list is returned as it is;
        // FairAdapter instead turns an empty page into null.
        if (serviceMallListResponse != null && serviceMallListResponse.data != null) {

            return serviceMallListResponse.data;
        }
        return null;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int currentPage) {

        // Only the page size is added here; this adapter sends no search keyword.
        params.put("pagesize", "10");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one row layout, so viewType is ignored and every row gets the same holder type.
        View view = mInflater.inflate(R.layout.service_mall_list_item, parent, false);
        ServiceMallAdapter.ServiceMallViewHolder proposalViewHolder = new ServiceMallAdapter.ServiceMallViewHolder(view);

        return proposalViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServiceMallAdapter.ServiceMallViewHolder serviceMallViewHolder = (ServiceMallAdapter.ServiceMallViewHolder) holder;
        // A null entry skips binding, so the holder keeps its previous text and click listener.
        GetServiceMallListResponse.ServiceMallInfo info = (GetServiceMallListResponse.ServiceMallInfo) mDataList.get(position);
        if (info != null) {
            if (!TextUtils.isEmpty(info.title)) {
                serviceMallViewHolder.titleView.setText(info.title);
            } else {
                serviceMallViewHolder.titleView.setText("");
            }

            if (!TextUtils.isEmpty(info.leixing)) {
                serviceMallViewHolder.typeView.setText(info.leixing);
            } else {
                serviceMallViewHolder.typeView.setText("");
            }

            // Only the nested name is tested for emptiness; info.jiaoyifangshi itself is expected
            // to be present for every item.
            if (!TextUtils.isEmpty(info.jiaoyifangshi.name)) {
                serviceMallViewHolder.tradeModeView.setText(info.jiaoyifangshi.name);
            } else {
                serviceMallViewHolder.tradeModeView.setText("");
            }

            // Same rule as the fields above in one line: an empty mature clears the view instead
            // of leaving the old text.
            serviceMallViewHolder.matureView.setText(TextUtils.isEmpty(info.mature) ? "" : info.mature);

            // info is effectively final and captured here, so each rebind points the click at the
            // item now shown; the id is passed as a string built with + "".
            serviceMallViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, TecDetailActivity.class);
                    intent.putExtra("com.ky.keyiwang.tecId", info.id + "");
                    intent.putExtra("com.ky.keyiwang.tecType", "tec");

                    mContext.startActivity(intent);
                }
            });
        }

    }

    /**
     * Caches the clickable container and the four text views once per inflated row, so binding
     * needs no view lookups.
     */
    private class ServiceMallViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private TextView titleView;
        private TextView typeView;
        private TextView tradeModeView;
        private TextView matureView;

        public ServiceMallViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_item);

            titleView = (TextView) itemView.findViewById(R.id.tv_service_mall_list_item_title);
            typeView = (TextView) itemView.findViewById(R.id.tv_service_mall_list_item_leixing);
            tradeModeView = (TextView) itemView.findViewById(R.id.tv_service_mall_list_item_jiaoyifangshi);
            matureView = (TextView) itemView.findViewById(R.id.tv_service_mall_list_item_mature);

        }
    }
}
