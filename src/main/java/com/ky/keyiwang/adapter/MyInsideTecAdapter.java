/*
 * Shows a filterable list of technologies and opens a technology's detail screen when its row is
 * tapped. The filter setters store codes picked by index from the industry, patent-type and
 * maturity tables, plus province and city. onSetRequestParams sends these with each page request,
 * so a filter change takes effect on the next request. Rows show the item's text fields as given,
 * with a VIP badge beside the title for viptype 1 or 2.
 */
package com.ky.keyiwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.EventKeys;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.ResultsAndDemandsDetailActivity;
import com.ky.keyiwang.constant.IndustryTypes;
import com.ky.keyiwang.constant.PatentTypes;
import com.ky.keyiwang.constant.ProgressStatus;
import com.ky.keyiwang.protocol.data.GetTecListForInsideResponse;
import com.ky.keyiwang.protocol.data.mode.TecListInfoForInside;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 站内技术列表适配器
 */
public class MyInsideTecAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * The three filter codes stay null until their setter runs, and in that case they are put into
     * the request map as null. Province and city start as empty strings.
     */
    private String category, patentType, maturity;
    private String province = "", city = "";

    public MyInsideTecAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    /**
     * Logs an analytics view event, then starts the detail activity. The id is passed as a string,
     * type 0 selects technology detail, and viptype is forwarded unchanged.
     */
    private void openDetail(TecListInfoForInside item) {
        MobclickAgent.onEvent(mContext, EventKeys.TEC_DETAIL_PAGE_VIEW);

        Intent intent = new Intent(mContext, ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", "" + item.id);
        intent.putExtra("type", 0);// 0技术详情
        intent.putExtra("viptype", item.viptype);
        mContext.startActivity(intent);
    }

    /**
     * index must lie within industryCodesWithAll, or an ArrayIndexOutOfBoundsException is thrown.
     * The patent-type and maturity setters below have the same rule for their own tables.
     */
    public void setCategory(int index) {
        category = IndustryTypes.industryCodesWithAll[index];
    }

    /**
     * Stored as given and sent on the next request. A null argument would replace the empty-string
     * default.
     */
    public void setArea(String province, String city) {
        this.province = province;
        this.city = city;
    }

    public void setPatentType(int index) {
        patentType = PatentTypes.patentCodes[index];
    }

    public void setMaturity(int index) {
        maturity = ProgressStatus.stageCodes[index];
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TecListInfoForInside item = (TecListInfoForInside)mDataList.get(position);
        if (item != null) {
            InsideTecViewHolder tecViewHolder = (InsideTecViewHolder)holder;
            // The whole row is the tap target, and the listener captures the item from this bind.
            tecViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(item);
                }
            });

            tecViewHolder.titleView.setText(item.tecname);
            tecViewHolder.typeView.setText(item.hangye);
            tecViewHolder.maturityView.setText(item.mature);
            tecViewHolder.patentTypeView.setText(item.patenttype);
            tecViewHolder.areaView.setText(item.place);
            // An empty or null price is written as "" so a reused row does not keep another item's
            // price.
            if (!TextUtils.isEmpty(item.price))
                tecViewHolder.priceView.setText(item.price);
            else
                tecViewHolder.priceView.setText("");

            // The drawable stays null for any viptype other than 1 or 2, which removes a badge
            // left on a reused row.
            Drawable drawable = null;
            if (item.viptype == 1) {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_tec_vip_1);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; without this the badge would have empty bounds.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            } else if (item.viptype == 2) {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_tec_vip_2);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }

            tecViewHolder.titleView.setCompoundDrawables(null, null, drawable, null);
            tecViewHolder.titleView.setCompoundDrawablePadding(5);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.tec_list_item_layout, null, false);
        return new InsideTecViewHolder(view);
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().insideTecListUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        // Page number key for this endpoint, sent with a page size of 10.
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> requestParams, int currentPage) {
        requestParams.put("pageSize", "10");
        requestParams.put("clsmid", category);
        requestParams.put("patenttype", patentType);
        requestParams.put("mature", maturity);
        requestParams.put("province", province);
        requestParams.put("city", city);
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetTecListForInsideResponse.class;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int currentPage) {
        GetTecListForInsideResponse tecListResponse = (GetTecListForInsideResponse)response;
        if (tecListResponse != null)
            return  tecListResponse.data;
        return null;
    }

    /**
     * Holds the row's views, looked up once per inflated item.
     */
    public class InsideTecViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;// 整个条目的布局
        public TextView titleView;// 标题
        public TextView typeView;// 所属行业
        public TextView maturityView;// 所处成熟度
        public TextView patentTypeView;// 专利类型
        public TextView areaView;// 所在地区
        public TextView priceView;// 转让价

        public InsideTecViewHolder(View itemView) {
            super(itemView);

            itemLayout = (LinearLayout)itemView.findViewById(R.id.ll_item);
            titleView = (TextView)itemView.findViewById(R.id.tv_title);
            typeView = (TextView)itemView.findViewById(R.id.tv_type);
            maturityView = (TextView)itemView.findViewById(R.id.tv_maturity);
            patentTypeView = (TextView)itemView.findViewById(R.id.tv_patent_type);
            areaView = (TextView)itemView.findViewById(R.id.tv_area);
            priceView = (TextView)itemView.findViewById(R.id.tv_price);
        }
    }
}
