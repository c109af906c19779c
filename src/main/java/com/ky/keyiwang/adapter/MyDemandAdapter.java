/*
 * Shows a list of published demands and tells the refreshing base adapter how to request each
 * page. Each row shows name, type, budget, deadline and publish time. Which action buttons appear
 * depends on the review status given to the constructor, which is also sent as the checkstatus
 * request parameter. After a demand is edited, setDemandInfo lets the row with the same id show
 * the edited values without a reload. Button taps go to the DemandActionListener with the row's id
 * and its position at bind time.
 */
package com.ky.keyiwang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.protocol.data.GetMyDemandListResponse;
import com.ky.keyiwang.protocol.data.mode.MyDemandInfo;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我发布的需求列表适配器
 */
public class MyDemandAdapter extends MyRefreshRecyclerBaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private DemandActionListener listener;
    /**
     * Label tables loaded once from resources. A type or deadline code n from 1 to 5 reads entry
     * n-1.
     */
    private String[] demandTypes, endTimes;

    /**
     * Review status of this list: 1 approved, 0 pending, 2 rejected, -1 draft box. It is fixed for
     * the adapter's life and drives both the button layout and the request parameter.
     */
    private int checkStatus;
    /**
     * Edited copy of one demand. When it is non-null, it replaces the display fields of the row
     * whose id matches.
     */
    private MyDemandInfo demandInfo;

    public MyDemandAdapter(Context context, int checkStatus) {
        super(context, context.getResources().getString(R.string.no_data_tip));

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.checkStatus = checkStatus;

        demandTypes = context.getResources().getStringArray(R.array.demand_type);
        endTimes = context.getResources().getStringArray(R.array.end_time);
    }

    public void setListener(DemandActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not redraw anything itself. Rows show the new values only when they are next bound.
     */
    public void setDemandInfo(MyDemandInfo demandInfo) {
        this.demandInfo = demandInfo;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DemandViewHolder demandViewHolder = (DemandViewHolder)holder;
        final MyDemandInfo item = (MyDemandInfo)mDataList.get(position);
        if (item != null) {
            // On a matching id, the row shows the edited copy's name, type, budget and deadline.
            // Publish time, reason, share data and buttons still come from the list item.
            if (demandInfo != null && demandInfo.id == item.id) {
                if (!TextUtils.isEmpty(demandInfo.demandname)) {
                    demandViewHolder.nameView.setText(demandInfo.demandname);
                }

                // The 1..5 bound keeps the array index in 0..4. For example, demandtype 3 shows
                // demandTypes[2], while 0 or 6 leave the view's current text untouched.
                if (demandInfo.demandtype > 0 && demandInfo.demandtype < 6) {
                    demandViewHolder.typeView.setText(demandTypes[demandInfo.demandtype - 1]);
                }

                if (!TextUtils.isEmpty(demandInfo.money)) {
                    demandViewHolder.budgetView.setText(demandInfo.money);
                }

                if (demandInfo.deadlinetype > 0 && demandInfo.deadlinetype < 6) {
                    // Code 5 means a concrete date held in deadline. Codes 1 to 4 map into
                    // endTimes; for example, deadlinetype 2 shows endTimes[1].
                    if (demandInfo.deadlinetype == 5) {// 截止时间
                        demandViewHolder.deadlineView.setText(demandInfo.deadline);
                    } else
                        demandViewHolder.deadlineView.setText(endTimes[demandInfo.deadlinetype - 1]);
                }
            } else {
                // Same rules as the branch above, but read from the list item itself.
                if (!TextUtils.isEmpty(item.demandname)) {
                    demandViewHolder.nameView.setText(item.demandname);
                }

                if (item.demandtype > 0 && item.demandtype < 6) {
                    demandViewHolder.typeView.setText(demandTypes[item.demandtype - 1]);
                }

                if (!TextUtils.isEmpty(item.money)) {
                    demandViewHolder.budgetView.setText(item.money);
                }

                if (item.deadlinetype > 0 && item.deadlinetype < 6) {
                    if (item.deadlinetype != 5)
                        demandViewHolder.deadlineView.setText(endTimes[item.deadlinetype - 1]);
                    else
                        demandViewHolder.deadlineView.setText(item.deadline);
                }
            }

            // Publish time always comes from the list item, even when the edited copy matched.
            if (!TextUtils.isEmpty(item.addtime)) {
                demandViewHolder.timeView.setText(item.addtime);
            }

            // At most one branch sets the visibility and labels of the four buttons. A status
            // outside 1, 0, 2 and -1 leaves them as the reused view already had them.
            if (checkStatus == 1) {// 审核通过
                demandViewHolder.lookView.setVisibility(View.VISIBLE);
                demandViewHolder.lookView.setText(context.getString(R.string.look_detail));

                demandViewHolder.shareView.setVisibility(View.VISIBLE);
                demandViewHolder.modifyView.setVisibility(View.GONE);
                demandViewHolder.deleteView.setVisibility(View.GONE);
            } else if (checkStatus == 0) {// 审核中
                demandViewHolder.lookView.setVisibility(View.GONE);
                demandViewHolder.shareView.setVisibility(View.GONE);
                demandViewHolder.modifyView.setVisibility(View.VISIBLE);
                demandViewHolder.modifyView.setText(context.getString(R.string.common_modify));
                demandViewHolder.deleteView.setVisibility(View.VISIBLE);
            } else if (checkStatus == 2) {// 审核不通过
                demandViewHolder.lookView.setVisibility(View.VISIBLE);
                demandViewHolder.lookView.setText(context.getString(R.string.look_reason));
                
                demandViewHolder.shareView.setVisibility(View.GONE);
                demandViewHolder.modifyView.setVisibility(View.VISIBLE);
                demandViewHolder.modifyView.setText(context.getString(R.string.common_modify));
                demandViewHolder.deleteView.setVisibility(View.GONE);
            } else if (checkStatus == -1) {// 草稿箱
                demandViewHolder.lookView.setVisibility(View.GONE);
                demandViewHolder.shareView.setVisibility(View.GONE);
                demandViewHolder.modifyView.setVisibility(View.VISIBLE);
                demandViewHolder.modifyView.setText(context.getString(R.string.common_edit));
                demandViewHolder.deleteView.setVisibility(View.VISIBLE);
            }

            // The look button calls onLookReason in every status, whether its label reads detail
            // or reason. The listener receives the id and the reason text.
            demandViewHolder.lookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLookReason(item.id, item.reason);
                    }
                }
            });

            demandViewHolder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.share(item.shareTitle, item.shareContent, item.shareUrl, item.shareImg);
                    }
                }
            });

            // Modify and delete pass the position captured when this row was bound, along with the
            // item's id.
            demandViewHolder.modifyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onModify(item.id, position);
                    }
                }
            });

            demandViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(item.id, position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root's layout params are not resolved against the
        // RecyclerView.
        View view = inflater.inflate(R.layout.my_publish_demand_item_layout, null, false);
        return new DemandViewHolder(view);
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().myDemandListUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        // Name of the request parameter that carries the page number. The page size sent with it
        // is 10.
        return "pageindex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> requestParams, int currentPage) {
        requestParams.put("pagesize", "10");
        requestParams.put("checkstatus", "" + checkStatus);
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetMyDemandListResponse.class;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int currentPage) {
        GetMyDemandListResponse demandListResponse = (GetMyDemandListResponse) response;
        if (demandListResponse != null && demandListResponse.data != null) {
            return demandListResponse.data;
        }
        return null;
    }

    /**
     * Looks up the row's nine TextViews once per inflated view, so binding does not search the
     * layout again.
     */
    private class DemandViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, typeView, budgetView, deadlineView;// 需求名称、类型、预算、截止时间
        public TextView timeView;// 发布时间
        public TextView lookView, shareView, modifyView, deleteView;// 查看、分享、修改、删除

        public DemandViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            typeView = (TextView)itemView.findViewById(R.id.tv_type);
            budgetView = (TextView)itemView.findViewById(R.id.tv_budget);
            deadlineView = (TextView)itemView.findViewById(R.id.tv_deadline);
            timeView = (TextView)itemView.findViewById(R.id.tv_time);
            lookView = (TextView)itemView.findViewById(R.id.tv_look);
            shareView = (TextView)itemView.findViewById(R.id.tv_share);
            modifyView = (TextView)itemView.findViewById(R.id.tv_modify);
            deleteView = (TextView)itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Callbacks for the row buttons. Ids come from the bound item, and each call is skipped while
     * no listener is set.
     */
    public interface DemandActionListener {
        void onLookReason(int demandId, String reason);
        void share(String title, String content, String url, String imgUrl);
        void onModify(int demandId, int position);
        void onDelete(int demandId, int position);
    }
}
