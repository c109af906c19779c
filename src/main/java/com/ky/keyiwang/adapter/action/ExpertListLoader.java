/*
 * Loads the experts of one fair into a paged RecyclerView through MyRefreshRecyclerBaseAdapter.
 * The constructor stores the fair id, status and title. onSetRequestParams sends the id as eId
 * with each request, and the row click passes all three values on to the expert detail.
 * onRefreshData returns the data list of each response, and onBindViewHolder reads those rows back
 * from mDataList.
 */
package com.ky.keyiwang.adapter.action;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.action.ActionRequireDetailActivity;
import com.ky.keyiwang.protocol.data.ExpertListResponse;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 展会专家列表：一个展会报名的专家，分页加载；点击行打开专家详情（ActionRequireDetailActivity，type 3）。
 */
public class ExpertListLoader extends MyRefreshRecyclerBaseAdapter {

    /**
     * Stored once, it scopes each page request and every detail intent.
     */
    private final String fairId;
    private final int status;
    private final String title;

    public ExpertListLoader(Context context, String fairId, int status, String title) {
        super(context, context.getString(R.string.no_data_tip));
        this.fairId = fairId;
        this.status = status;
        this.title = title;
    }

    /**
     * Reuses fair_list_item: the image holds the photo, the title the name, the subtitle the unit
     * and the info line the subject.
     */
    private class ExpertViewHolder extends RecyclerView.ViewHolder {
        ImageView faceView;
        TextView nameView, unitView, subjectView;

        ExpertViewHolder(View itemView) {
            super(itemView);
            faceView = (ImageView) itemView.findViewById(R.id.iv_fair_item_img);
            nameView = (TextView) itemView.findViewById(R.id.tv_fair_item_title);
            unitView = (TextView) itemView.findViewById(R.id.tv_fair_item_subtitle);
            subjectView = (TextView) itemView.findViewById(R.id.tv_fair_item_info);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExpertViewHolder(mInflater.inflate(R.layout.fair_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows must be ExpertList items; any other type fails the cast.
        final ExpertListResponse.ExpertList expert = (ExpertListResponse.ExpertList) mDataList.get(position);
        ExpertViewHolder viewHolder = (ExpertViewHolder) holder;
        // The photo view is set visible on each bind so that recycled rows show it.
        viewHolder.faceView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(expert.facePhoto, viewHolder.faceView);
        viewHolder.nameView.setText(expert.showName);
        viewHolder.unitView.setText(expert.unit);
        viewHolder.subjectView.setText(expert.subject);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActionRequireDetailActivity.class);
                intent.putExtra("com.ky.keyiwang.title", title);
                // userId must parse as a decimal int. For example "1024" becomes 1024, while a
                // non-numeric or empty value throws NumberFormatException when the row is tapped.
                intent.putExtra("com.ky.keyiwang.int", Integer.parseInt(expert.userId));
                intent.putExtra("com.ky.keyiwang.fairId", fairId);
                intent.putExtra("com.ky.keyiwang.status", status);
                // Type 3 is sent together with the expert id in the int extra.
                intent.putExtra("type", 3);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return ExpertListResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().fairExpertListUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int page) {
        // The fair id is sent as eId on every page; the page argument itself is not used here.
        params.put("eId", fairId);
        params.put("pageSize", "10");
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        // A null response gives null rows.
        return response == null ? null : ((ExpertListResponse) response).data;
    }
}
