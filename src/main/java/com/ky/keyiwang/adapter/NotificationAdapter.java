/*
 * Lists notifications in a paged RecyclerView through the hooks of MyRefreshRecyclerBaseAdapter:
 * the notification URL, the LocalNotificationResponse class, the pageIndex key and a page size of
 * 10. onRefreshData returns the data list of each response. onBindViewHolder shows the title,
 * content and time from mDataList and opens the matching article when a row is tapped.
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
import com.ky.keyiwang.activity.city.ArticleDetailActivity;
import com.ky.keyiwang.protocol.data.LocalNotificationResponse;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通知列表: the notices sent to the user, each opening its article.
 */
public class NotificationAdapter extends MyRefreshRecyclerBaseAdapter {

    public NotificationAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NotificationViewHolder holder = (NotificationViewHolder) viewHolder;
        // Rows must be LocalNotification items; the cast fails for any other type.
        final LocalNotificationResponse.LocalNotification item = (LocalNotificationResponse.LocalNotification) mDataList.get(position);
        // Null and empty fields are both set as an empty string.
        holder.titleView.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
        holder.contentView.setText(TextUtils.isEmpty(item.content) ? "" : item.content);
        holder.timeView.setText(TextUtils.isEmpty(item.createTime) ? "" : item.createTime);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FastClickGuard drops taps that follow the previous one too quickly, so a rapid
                // double tap opens only one article.
                if (FastClickGuard.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                // The id is joined into a String, for example 305 becomes "305".
                intent.putExtra("com.ky.keyiwang.articleid", "" + item.id);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(mInflater.inflate(R.layout.local_notification_item_layout, parent, false));
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return LocalNotificationResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().localNotificationUrl;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        // A null response gives null rows.
        LocalNotificationResponse res = (LocalNotificationResponse) response;
        return res == null ? null : res.data;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int page) {
        // Only the page size is set; the page argument is not used here.
        params.put("pageSize", "10");
    }

    /**
     * 一条通知
     */
    private class NotificationViewHolder extends RecyclerView.ViewHolder {

        /**
         * The container is the view that takes the row click, not itemView.
         */
        public LinearLayout container;
        public TextView titleView;
        public TextView contentView;
        public TextView timeView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_item);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
