/*
 * Supplies a paged list of experts filtered by industry and expert type. It binds each
 * ResExpertInfo into the shared ExpertViewHolder with photo, name, subject and an optional place
 * line. A tap logs an analytics event and opens one of two detail screens depending on the row's
 * expertType. The filter setters store codes looked up by position, and onSetRequestParams sends
 * them with the next request.
 */
package com.ky.keyiwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velmetia.middleplugin.toast.EventKeys;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.ExpertDetailActivity;
import com.ky.keyiwang.constant.ExpertTypes;
import com.ky.keyiwang.constant.IndustryTypes;
import com.ky.keyiwang.protocol.data.ResExpertResponse;
import com.ky.keyiwang.protocol.data.mode.ResExpertInfo;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.keyiwang.viewholder.ExpertViewHolder;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpertListAdapter2 extends MyRefreshRecyclerBaseAdapter {

    /**
     * Expert type sent with each request; it starts as "1" until setExpertType picks another code.
     */
    private String expertType = "1";

    /**
     * Stays null until setIndustry is called, and is then sent as is.
     */
    private String industryType;

    public ExpertListAdapter2(Context context) {
        super(context,context.getString(R.string.no_data_tip));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.experts_list_item, null, false);
        return new ExpertViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int i) {
        final ResExpertInfo info = (ResExpertInfo) mDataList.get(i);
        if (info != null) {
            ExpertViewHolder holder = (ExpertViewHolder) holder1;

            ImageLoader.getInstance().loadImage(info.facePhoto, holder.ivFacePhoto);

            //专家：如果没有填写籍贯，即不显示该行
            if (TextUtils.isEmpty(info.province) && TextUtils.isEmpty(info.city)) {
                holder.tvCity.setVisibility(View.GONE);
            } else {
                holder.tvCity.setVisibility(View.VISIBLE);
                // Missing parts become empty strings and the result is trimmed: province "P" with
                // no city gives "P", and both give "P" and the city separated by one space.
                holder.tvCity.setText(((TextUtils.isEmpty(info.province) ? "" : info.province) + " "
                        + (TextUtils.isEmpty(info.city) ? "" : info.city)).trim());
            }

            holder.tvName.setText(info.showName);
            holder.tvSubject.setText(info.subject);

            // Rebound on each bind so a recycled holder opens the expert it now shows.
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openExpertDetail(info);
                }
            });
        }
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return ResExpertResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().expertListUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> values, int page) {
        // Page size is fixed at ten and page is not used here; industryType may be null if
        // setIndustry was never called.
        values.put("pageSize", "10");
        values.put("industryType", industryType);
        values.put("expertType", expertType);
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int currentPage) {
        ResExpertResponse bResponse = (ResExpertResponse) response;
        if (bResponse != null) {
            return bResponse.data;
        }
        return null;
    }

    /**
     * Sends the expert type, user id and whole info object. Type 1 opens ExpertDetailActivity; any
     * other type opens a detail activity looked up by class name at run time.
     */
    private void openExpertDetail(final ResExpertInfo info) {
        MobclickAgent.onEvent(mContext, EventKeys.EXPERT_DETAIL_PAGE_VIEW);

        Intent intent = new Intent();
        intent.putExtra("type", info.expertType);
        intent.putExtra("id", info.expertUserId);
        intent.putExtra("com.ky.keyiwang.content", info);

        if (info.expertType == 1) {
            //跳转到专家详情界面
            intent.setClass(mContext, ExpertDetailActivity.class);
        } else {
            //跳转到有问必答专家详情界面
            try {
                // The class is resolved by name only at run time; on ClassNotFoundException the
                // trace is printed and startActivity still runs with no target class set.
                Class<?> clazz = Class.forName("com.ky.keyiwang.activity.AskExpertDetailActivity");
                intent.setClass(mContext, clazz);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        mContext.startActivity(intent);
    }

    /**
     * 选择专家类型
     */
    public void setExpertType(int position) {
        // An out-of-range position throws ArrayIndexOutOfBoundsException.
        expertType = ExpertTypes.expertTypeCodes[position];
    }

    /**
     * 选择行业
     */
    public void setIndustry(int position) {
        industryType = IndustryTypes.industryCodesWithAll[position];
    }
}
