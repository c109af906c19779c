/*
 * Loads a fair's requirements into a paged RecyclerView through MyRefreshRecyclerBaseAdapter.
 * onSetRequestParams sends the fair id and a page size of 10, and onRefreshData returns the data
 * list of each response. onBindViewHolder shows the name, owner and investment from mDataList. A
 * tap hands the requirement id to the OnItemClickListener set by the activity, which decides what
 * to open.
 */
package com.ky.keyiwang.adapter.action;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.protocol.data.GetRequiretListResponse;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 展会需求列表：一个展会的需求，分页加载，点击行把需求 id 交给监听者。
 */
public class RequireListAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * The int argument receives the requirement id, not the row position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Fixed at construction, it is sent as eId with every page request.
     */
    private final String fairId;
    private OnItemClickListener onItemClickListener;

    public RequireListAdapter(Context context, String fairId) {
        super(context, context.getString(R.string.no_data_tip));
        this.fairId = fairId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private class RequireViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, ownerView, infoView;

        RequireViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_fair_item_title);
            ownerView = (TextView) itemView.findViewById(R.id.tv_fair_item_subtitle);
            infoView = (TextView) itemView.findViewById(R.id.tv_fair_item_info);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RequireViewHolder(mInflater.inflate(R.layout.fair_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows must be RequireSearchResultListInfo items; any other type fails the cast.
        final GetRequiretListResponse.RequireSearchResultListInfo require =
                (GetRequiretListResponse.RequireSearchResultListInfo) mDataList.get(position);
        RequireViewHolder viewHolder = (RequireViewHolder) holder;
        viewHolder.nameView.setText(require.name);
        // The owner line prefers the unit and falls back to showName when the unit is null or
        // empty; for example, an empty unit with showName set shows showName.
        viewHolder.ownerView.setText(TextUtils.isEmpty(require.unit) ? require.showName : require.unit);
        // A null or empty amount leaves the info line blank; otherwise the amount is placed into
        // the fairs_invest_money format.
        viewHolder.infoView.setText(TextUtils.isEmpty(require.investMoney) ? ""
                : mContext.getString(R.string.fairs_invest_money, require.investMoney));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a tap does nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(require.id);
                }
            }
        });
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetRequiretListResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().fairRequireListUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int page) {
        // The page argument is not used here; only eId and pageSize are added.
        params.put("eId", fairId);
        params.put("pageSize", "10");
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        // A null response gives null rows.
        return response == null ? null : ((GetRequiretListResponse) response).data;
    }
}
