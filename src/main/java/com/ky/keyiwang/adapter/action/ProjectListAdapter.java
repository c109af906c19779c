/*
 * Loads a fair's projects into a paged RecyclerView through MyRefreshRecyclerBaseAdapter,
 * optionally narrowed to one college's username. The request hooks send the fair id, the page size
 * and the username when it is present. onRefreshData returns the data list of each response, and
 * onBindViewHolder shows the name, industry and transfer price. Row taps do not navigate here;
 * they hand the project id to an OnItemClickListener set by the activity.
 */
package com.ky.keyiwang.adapter.action;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.protocol.data.GetProjectListResponse;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 展会项目列表：一个展会的项目（给出 username 时只列该高校的项目），分页加载，点击行把项目 id 交给监听者。
 */
public class ProjectListAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * The int argument receives the project id, not the row position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final String fairId;
    /**
     * May be null or empty, in which case all projects of the fair are requested.
     */
    private final String username;
    private OnItemClickListener onItemClickListener;

    public ProjectListAdapter(Context context, String fairId, String username) {
        super(context, context.getString(R.string.no_data_tip));
        this.fairId = fairId;
        this.username = username;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Uses the title, subtitle and info texts of fair_list_item; the image view is not touched
     * here.
     */
    private class ProjectViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, industryView, infoView;

        ProjectViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_fair_item_title);
            industryView = (TextView) itemView.findViewById(R.id.tv_fair_item_subtitle);
            infoView = (TextView) itemView.findViewById(R.id.tv_fair_item_info);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProjectViewHolder(mInflater.inflate(R.layout.fair_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GetProjectListResponse.ProjectInfo project = (GetProjectListResponse.ProjectInfo) mDataList.get(position);
        ProjectViewHolder viewHolder = (ProjectViewHolder) holder;
        viewHolder.nameView.setText(project.name);
        viewHolder.industryView.setText(project.industryTypeDesc);
        // A null or empty price leaves the info line blank; otherwise the price is placed into the
        // fairs_transfer_money format.
        viewHolder.infoView.setText(TextUtils.isEmpty(project.transferMoney) ? ""
                : mContext.getString(R.string.fairs_transfer_money, project.transferMoney));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a tap does nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(project.id);
                }
            }
        });
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetProjectListResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().fairProjectListUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int page) {
        params.put("eId", fairId);
        params.put("pageSize", "10");
        // Example: username "" sends only eId and pageSize, while username "abc" also adds
        // username=abc.
        if (!TextUtils.isEmpty(username)) {
            params.put("username", username);
        }
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        // A null response gives null rows.
        return response == null ? null : ((GetProjectListResponse) response).data;
    }
}
