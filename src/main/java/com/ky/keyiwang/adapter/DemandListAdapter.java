/*
 * Supplies a paged, filtered list of demands: onSetRequestParams sends the industry code as
 * clsmid, the demand type, province and city, with "-1" codes cleared to empty strings, and
 * onRefreshData hands back the response's data list. Each row binds a DemandListInfoForInside to
 * title, price, state, industry, type and a joined address, with an optional new-item icon. A tap
 * logs an analytics event and opens ResultsAndDemandsDetailActivity for that demand. The setters
 * only store filter values, which reach the server with the next request built.
 */
package com.ky.keyiwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.EventKeys;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.ResultsAndDemandsDetailActivity;
import com.ky.keyiwang.constant.DemandTypes;
import com.ky.keyiwang.constant.IndustryTypes;
import com.ky.keyiwang.protocol.data.GetDemandListForInsideResponse;
import com.ky.keyiwang.protocol.data.mode.DemandListInfoForInside;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class DemandListAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * Industry and demand-type codes chosen by position; "-1" in either is sent as an empty string
     * by onSetRequestParams.
     */
    private String classId = "";
    private String demandType = "";

    private String province ="";
    private String city = "";

    public DemandListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    public class DemandViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView titleText;
        public TextView priceText;
        public ImageView stateIcon;
        public TextView stateText;
        public TextView industryText;
        public TextView demandTypeText;
        public TextView addressText;

        public DemandViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            stateIcon = (ImageView) itemView.findViewById(R.id.iv_state);
            stateText = (TextView) itemView.findViewById(R.id.tv_state);
            industryText = (TextView) itemView.findViewById(R.id.tv_industry);
            demandTypeText = (TextView) itemView.findViewById(R.id.tv_demand_type);
            addressText = (TextView) itemView.findViewById(R.id.tv_adress);
        }
    }

    /**
     * Logs an analytics event and opens the shared results-and-demands detail screen with the id
     * converted to a string and type 1.
     */
    private void openDemandDetail(final DemandListInfoForInside info) {
        MobclickAgent.onEvent(mContext,EventKeys.DEMAND_DETAIL_PAGE_VIEW);
        Intent intent = new Intent(mContext, ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", "" + info.id);
        intent.putExtra("type", 1);
        mContext.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.demand_list_item_layout, null, false);
        return new DemandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final DemandListInfoForInside info = (DemandListInfoForInside) mDataList.get(position);
        if (info != null) {
            DemandViewHolder holder = (DemandViewHolder) holder1;
            holder.titleText.setText(info.demandname);
            holder.priceText.setText(info.money);

            // The new-item icon shows only when tags is exactly "1". setBounds is needed because
            // setCompoundDrawables draws with the drawable's own bounds. The else branch clears an
            // icon a recycled holder may still carry.
            if (!TextUtils.isEmpty(info.tags) && "1".equals(info.tags)) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_tec_new);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.titleText.setCompoundDrawables(drawable, null, null, null);
                holder.titleText.setCompoundDrawablePadding(10);
            } else {
                holder.titleText.setCompoundDrawables(null, null, null, null);
            }

            // Status 2 hides the state icon and shows the state text; every other value shows the
            // icon instead.
            if (info.demandstatus == 2) {
                holder.stateIcon.setVisibility(View.GONE);
                holder.stateText.setVisibility(View.VISIBLE);
            } else {
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.stateText.setVisibility(View.GONE);
            }

            // Each text is set on both branches so a recycled holder never keeps an earlier row's
            // value.
            if (!TextUtils.isEmpty(info.hangyetext)) {
                holder.industryText.setText(info.hangyetext);
            } else {
                holder.industryText.setText("");
            }

            if (!TextUtils.isEmpty(info.demandtypename)) {
                holder.demandTypeText.setText(info.demandtypename);
            } else {
                holder.demandTypeText.setText("");
            }

            // Province and city are joined with no separator unless they are equal: "A" and "B"
            // give "AB", "X" and "X" give "X", empty and "B" give "B", and both empty leave "".
            String provience = "";
            if (!TextUtils.isEmpty(info.province)) {
                provience = info.province;
            }
            String cityGet = "";
            if(!TextUtils.isEmpty(info.city)){
                cityGet = info.city;
            }
            if(!provience.equals(cityGet)){
                cityGet = provience + cityGet;
            }

            if (!TextUtils.isEmpty(cityGet)) {
                holder.addressText.setText(cityGet);
            } else {
                holder.addressText.setText("");
            }

            // Rebound on each bind so the tap opens the demand this row now shows.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDemandDetail(info);
                }
            });
        }
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetDemandListForInsideResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().demandListForInsideUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> values, int page) {
        // Fixed page size of ten; page is unused here, and checkstatus is always sent as "1"
        // whatever filters are set.
        values.put("pageSize", "10");
        // A "-1" code becomes an empty string; any other code, including the initial empty string,
        // is sent as it is.
        if("-1".equals(classId)){
            values.put("clsmid", "");
        }else{
            values.put("clsmid", classId);
        }

        if("-1".equals(demandType)){
            values.put("demandtype", "");
        }else{
            values.put("demandtype", demandType);
        }

        values.put("province", province);
        values.put("city", city);

        values.put("checkstatus", "1");
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int currentPage) {
        // Returns the response's data list, or null when the response is null.
        GetDemandListForInsideResponse bResponse = (GetDemandListForInsideResponse) response;
        ArrayList<? extends BaseData> demandList = null;
        if (bResponse != null) {
            demandList = bResponse.data;
        }
        return demandList;
    }

    /**
     * Stores the demand-type code at this position; an out-of-range position throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setDemandType(int position){
        demandType = DemandTypes.demandTypeCodes[position];
    }

    /**
     * Region values are stored as given and sent unchanged with the next request.
     */
    public void setRegion(String province,String city){
        this.province = province;
        this.city = city;
    }

    /**
     * The industry filter is kept in classId and sent as clsmid.
     */
    public void setIndustry(int position){
        classId = IndustryTypes.industryCodesWithAll[position];
    }
}
