/*
 * Supplies a paged list of colleges and binds each CollegeInfo to an item view that shows photo,
 * name, subject, counts and region, and opens CollegeDetailActivity on tap. The request hooks give
 * the list URL, the page key, the response class and the parameters. onRefreshData takes the rows
 * out of the parsed response. setIndustry and setRegion only store filter values in fields, which
 * onSetRequestParams reads, so a change applies to the next request built.
 */
package com.ky.keyiwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.EventKeys;
import com.ky.keyiimageview.CircleImageView;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.CollegeDetailActivity;
import com.ky.keyiwang.constant.IndustryTypes;
import com.ky.keyiwang.protocol.data.ResCollegeBaseResponse;
import com.ky.keyiwang.protocol.data.mode.CollegeInfo;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class CollegeListAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * Industry code picked by setIndustry; it stays null until that is called, and
     * onSetRequestParams then puts a null value under industryType.
     */
    private String industryType;

    /**
     * Region filters start as empty strings, so requests sent before setRegion carry empty
     * province and city values.
     */
    private String province = "";
    private String city = "";

    public CollegeListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    public class CollegeViewHolder extends RecyclerView.ViewHolder {
        public View itemLayout;
        public CircleImageView facePhoto;
        public TextView collegeName;
        public TextView researchField;
        public TextView provinceText;
        public TextView cityText;
        public TextView achievementNum;
        public TextView expertNum;
        public TextView testNum;

        public CollegeViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_item);
            facePhoto = (CircleImageView) itemView.findViewById(R.id.iv_facephoto);
            collegeName = (TextView) itemView.findViewById(R.id.tv_college_name);
            researchField = (TextView) itemView.findViewById(R.id.tv_research_field);
            provinceText = (TextView) itemView.findViewById(R.id.tv_province);
            cityText = (TextView) itemView.findViewById(R.id.tv_city);
            achievementNum = (TextView) itemView.findViewById(R.id.tv_achievement_num);
            expertNum = (TextView) itemView.findViewById(R.id.tv_expert_num);
            testNum = (TextView) itemView.findViewById(R.id.tv_test_num);
        }
    }

    /**
     * Records an analytics event, then starts the detail screen with the college's user id under
     * "id" and the whole CollegeInfo under the content key.
     */
    private void openCollegeDetail(final CollegeInfo info) {
        MobclickAgent.onEvent(mContext,EventKeys.COLLEGE_DETAIL_PAGE_VIEW);
        Intent intent = new Intent(mContext, CollegeDetailActivity.class);
        intent.putExtra("id", info.collegeUserId);
        intent.putExtra("com.ky.keyiwang.content", info);
        mContext.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.college_list_item_layout, null, false);
        return new CollegeViewHolder(view);
    }

    /**
     * Maps a filter position to its code in industryCodesWithAll; a position outside that array
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setIndustry (int position) {
        industryType = IndustryTypes.industryCodesWithAll[position];
    }

    public void setRegion(String province,String city){
        this.province = province;
        this.city = city;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry is skipped, so a recycled holder keeps the previous row's texts and click
        // listener.
        final CollegeInfo info = (CollegeInfo) mDataList.get(position);
        if (info != null) {
            CollegeViewHolder myHolder = (CollegeViewHolder) holder;
            // The listener is replaced on every bind so a recycled holder opens the college it now
            // shows, not an earlier one.
            myHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCollegeDetail(info);
                }
            });
            ImageLoader.getInstance().loadImage(info.facePhoto, myHolder.facePhoto);
            myHolder.collegeName.setText(info.collegeName);
            myHolder.researchField.setText(info.subject);
            myHolder.achievementNum.setText(info.tecNum);
            // Concatenating with "" always hands setText a string, so a numeric count never
            // reaches the int overload that reads a resource id.
            myHolder.expertNum.setText("" + info.expertNum);
            myHolder.testNum.setText("" + info.labNum);
            myHolder.provinceText.setText(info.province);
            myHolder.cityText.setText(info.city);
        }
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return ResCollegeBaseResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().collegeListUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> values, int page) {
        // Page size is fixed at ten and page is not used here; the filter fields are read when
        // this runs, so the latest setters apply.
        values.put("pageSize", "10");
        values.put("industryType", industryType);
        values.put("province", province);
        values.put("city", city);
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int currentPage) {
        ResCollegeBaseResponse bResponse = (ResCollegeBaseResponse) response;
        if (bResponse != null) {
            // Returns the response's data list as it is, or null when the response is null.
            return bResponse.data;
        }
        return null;
    }
}
