/*
 * Shows paged news items in a RecyclerView. The type given at construction chooses the layout, the
 * newsType request value and the analytics event sent on tap. Type 0 rows show a title, an
 * optional source and an optional image sized from the screen width; every other type shows a
 * title with a leading icon and a source. The base adapter fetches pages from the information
 * centre URL with the parameters set here. A tap logs an event and opens InformationDetailActivity
 * for the item.
 */
package com.ky.keyiwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velmetia.middleplugin.toast.EventKeys;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.InformationDetailActivity;
import com.ky.keyiwang.protocol.data.InformationCentreResponse;
import com.ky.keyiwang.protocol.data.mode.PolicyInfor;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class InformationAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * Indexes InformationDetailActivity.NEWS_TYPES, so it must lie within that array or building a
     * request or opening a detail throws. Types 1 and 2 pick the policy and information icons; any
     * other non-zero type gets the announcement icon.
     */
    private int type;

    public InformationAdapter(Context context, int type) {
        super(context, context.getString(R.string.no_data_tip));
        this.type = type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PolicyInfor info = (PolicyInfor) mDataList.get(position);
        if (type == 0) {
            //服务动态
            com.ky.keyiwang.viewholder.ServiceDynamicsViewHolder viewHolder = (com.ky.keyiwang.viewholder.ServiceDynamicsViewHolder) holder;
            if (!TextUtils.isEmpty(info.title)) {
                viewHolder.title.setText(info.title);
            } else {
                viewHolder.title.setText("");
            }
            if (!TextUtils.isEmpty(info.source)) {
                viewHolder.source.setText(info.source);
                viewHolder.source.setVisibility(View.VISIBLE);
            } else {
                // An empty source only hides the view; its old text stays but is not shown.
                viewHolder.source.setVisibility(View.GONE);
            }
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(info);
                }
            });

            // The image takes a third of the screen width and a height of two thirds of that, in
            // integer pixels; for example, a 1080 pixel wide screen gives 360 by 240.
            ViewGroup.LayoutParams layoutParams = viewHolder.image.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth(mContext) / 3;
            layoutParams.height = layoutParams.width * 2 / 3;
            viewHolder.image.setLayoutParams(layoutParams);

            // A missing picture hides the image view instead of showing a placeholder.
            if (!TextUtils.isEmpty(info.pics)) {
                viewHolder.image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadFallbackImage(info.pics, viewHolder.image);
            } else {
                viewHolder.image.setVisibility(View.GONE);
            }
        } else {
            com.ky.keyiwang.viewholder.PolicyViewHolder viewHolder = (com.ky.keyiwang.viewholder.PolicyViewHolder) holder;
            viewHolder.title.setText(info.title);
            if (!TextUtils.isEmpty(info.source)) {
                viewHolder.source.setText(info.source);
            } else {
                viewHolder.source.setText("");
            }
            Drawable drawable;
            if (type == 1) {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_policy_icon);
            } else if (type == 2) {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_information_icon);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_announcement);
            }

            // setCompoundDrawables draws with whatever bounds are set, so the icon is first sized
            // to its minimum width and height. The icon sits 10 pixels from the title text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.title.setCompoundDrawables(drawable, null, null, null);
            viewHolder.title.setCompoundDrawablePadding(10);
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(info);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout follows the adapter type rather than viewType, since every row in one adapter
        // shares it.
        if (type == 0) {
            View view = mInflater.inflate(R.layout.service_dynamics_item_list, parent, false);
            return new com.ky.keyiwang.viewholder.ServiceDynamicsViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.policy_list_item, parent, false);
            return new com.ky.keyiwang.viewholder.PolicyViewHolder(view);
        }

    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return InformationCentreResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().informationCentreUrl;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        InformationCentreResponse res = (InformationCentreResponse) response;
        // An empty page gives null, the same as a missing response.
        if (res != null && res.data.size() > 0) {
            return res.data;
        }
        return null;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> requestParams, int page) {
        requestParams.put("pageSize", "10");
        // For example, type 2 sends NEWS_TYPES[2] as newsType beside a page size of 10.
        requestParams.put("newsType", InformationDetailActivity.NEWS_TYPES[type]);
    }

    private void openDetail(PolicyInfor info) {
        // Types 0 to 3 each log their own MobclickAgent event; any other in-range type logs
        // nothing but still opens the detail.
        if (type == 0) {
            //服务动态
            MobclickAgent.onEvent(mContext, EventKeys.SERVICE_DETAIL_PAGE_VIEW);
        } else if (type == 1) {
            //政策发布
            MobclickAgent.onEvent(mContext, EventKeys.POLICY_DETAIL_PAGE_VIEW);
        } else if (type == 2) {
            //科技信息
            MobclickAgent.onEvent(mContext, EventKeys.TEC_INFORMATION_PAGE_VIEW);
        } else if (type == 3) {
            //系统公告
            MobclickAgent.onEvent(mContext, EventKeys.NOTICE_DETAIL_PAGE_VIEW);
        }

        Intent intent = new Intent();
        // Every detail gets the item id and its news type. Only policy items (type 1) also carry
        // the whole PolicyInfor under com.ky.keyiwang.content.
        intent.putExtra("id", info.id);
        intent.putExtra("type", InformationDetailActivity.NEWS_TYPES[type]);
        if (type == 1) {
            intent.putExtra("com.ky.keyiwang.content", info);
        }
        intent.setClass(mContext, InformationDetailActivity.class);
        mContext.startActivity(intent);
    }
}
