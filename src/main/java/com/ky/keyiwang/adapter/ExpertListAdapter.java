/*
 * Shows a paged RecyclerView list of experts: either individual experts or expert teams, depending
 * on the team type given at construction. The base adapter asks this class for the URL, response
 * class, page key and request parameters. Province, city and industry code, set through setArea
 * and setClassId, go into each request, and onRefreshData hands back the rows of each page. Every
 * row uses the layout for the team type and binds the fields of one ExpertListInfoForInside. A tap
 * opens the personal or team expert screen with the item ID.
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

import com.ky.keyiimageview.CircleImageView;
import com.ky.keyiimageview.RoundAngleImageView;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.PersonalExpertActivity;
import com.ky.keyiwang.activity.TeamExpertActivity;
import com.ky.keyiwang.constant.IndustryTypes;
import com.ky.keyiwang.protocol.data.GetExpertListForInsideResponse;
import com.ky.keyiwang.protocol.data.mode.ExpertListInfoForInside;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpertListAdapter extends MyRefreshRecyclerBaseAdapter {
    //type: 1-个人专家 2-团队专家
    private int teamType;
    /**
     * Province and city start as empty strings and are sent unchanged in every request until
     * setArea replaces them.
     */
    private String province;
    private String city;
    /**
     * Stays null until setClassId is called; it is sent as the clsmid parameter.
     */
    private String industryCode;

    public ExpertListAdapter(Context context, int teamType) {
        super(context, context.getString(R.string.no_data_tip));
        this.teamType = 1;
        this.province = "";
        this.city = "";
        this.teamType = teamType;
    }

    /**
     * classId indexes IndustryTypes.industryCodesWithAll, so it must lie within that array or the
     * lookup throws ArrayIndexOutOfBoundsException. The new code only reaches the server on the
     * next request built by onSetRequestParams.
     */
    public void setClassId(int classId) {
        industryCode = IndustryTypes.industryCodesWithAll[classId];
    }

    /**
     * Values are stored as given, nulls included, and only take effect on the next request.
     */
    public void setArea(String province, String city) {
        this.province = province;
        this.city = city;
    }

    /**
     * The view type is the team type itself, so a team adapter returns 2 for every position. A
     * team type other than 1 or 2 falls back to the base class.
     */
    public int getItemViewType(int position) {
        if (teamType == 1) {
            return 1;
        } else if (teamType == 2) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry leaves the recycled holder as it was.
        final ExpertListInfoForInside item = (ExpertListInfoForInside) mDataList.get(position);

        if (item != null) {
            // The holder was built by onCreateViewHolder for this same view type, so the casts
            // below match the inflated layout.
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 0:
                    break;
                case 1:
                    //个人专家 列表
                    PersonalExpertViewHolder personalExpertViewHolder = (PersonalExpertViewHolder) holder;
                    // Every field is written on each bind, with a default image or empty text when
                    // the value is missing, so a recycled row does not keep the previous expert's
                    // data.
                    if (!TextUtils.isEmpty(item.facephoto)) {
                        ImageLoader.getInstance().loadImage(item.facephoto, personalExpertViewHolder.faceImage);
                    } else {
                        personalExpertViewHolder.faceImage.setImageResource(R.drawable.face_default_img);
                    }
                    if (!TextUtils.isEmpty(item.truename)) {
                        personalExpertViewHolder.name.setText(item.truename);
                    } else {
                        personalExpertViewHolder.name.setText("");
                    }
                    if (!TextUtils.isEmpty(item.place)) {
                        personalExpertViewHolder.address.setText(item.place);
                    } else {
                        personalExpertViewHolder.address.setText("");
                    }
                    if (!TextUtils.isEmpty(item.companyname)) {
                        personalExpertViewHolder.companyName.setText(item.companyname);
                    } else {
                        personalExpertViewHolder.companyName.setText("");
                    }
                    if (!TextUtils.isEmpty(item.post)) {
                        personalExpertViewHolder.post.setText(item.post);
                    } else {
                        personalExpertViewHolder.post.setText("");
                    }
                    if (!TextUtils.isEmpty(item.subject)) {
                        personalExpertViewHolder.workField.setText(item.subject);
                    } else {
                        personalExpertViewHolder.workField.setText("");
                    }
                    // The listener is replaced on each bind so it captures this row's item. Taps
                    // that FastClickGuard reports as too quick return before any screen opens.
                    personalExpertViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (FastClickGuard.isFastClick()) {
                                return;
                            }
                            openPersonalExpert(item.ID);
                        }
                    });
                    break;
                case 2:
                    //团队专家 列表
                    TeamExpertViewHolder teamExpertViewHolder = (TeamExpertViewHolder) holder;
                    // Team rows fall back to a different drawable and image loading call than
                    // personal rows, and they have no address or post field.
                    if (!TextUtils.isEmpty(item.teamphoto)) {
                        ImageLoader.getInstance().loadFallbackImage(item.teamphoto, teamExpertViewHolder.image);
                    } else {
                        teamExpertViewHolder.image.setImageResource(R.drawable.img_down_fail);
                    }
                    if (!TextUtils.isEmpty(item.teamname)) {
                        teamExpertViewHolder.name.setText(item.teamname);
                    } else {
                        teamExpertViewHolder.name.setText("");
                    }
                    if (!TextUtils.isEmpty(item.companyname)) {
                        teamExpertViewHolder.companyName.setText(item.companyname);
                    } else {
                        teamExpertViewHolder.companyName.setText("");
                    }
                    if (!TextUtils.isEmpty(item.subject)) {
                        teamExpertViewHolder.researchAreas.setText(item.subject);
                    } else {
                        teamExpertViewHolder.researchAreas.setText("");
                    }

                    teamExpertViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (FastClickGuard.isFastClick()) {
                                return;
                            }
                            openTeamExpert(item.ID);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 inflates the personal layout and 2 the team layout, each wrapped in its
        // matching holder. Each is inflated with parent's layout params but not attached, since
        // RecyclerView adds the view itself.
        RecyclerView.ViewHolder vh = null;
        View view = null;
        switch (viewType) {
            case 0:
                break;
            case 1:
                //个人专家 列表
                view = mInflater.inflate(R.layout.personal_expert_list_item_layout, parent, false);
                vh = new PersonalExpertViewHolder(view);
                break;
            case 2:
                //团队专家 列表
                view = mInflater.inflate(R.layout.team_expert_list_item_layout, parent, false);
                vh = new TeamExpertViewHolder(view);
                break;
            default:
                break;
        }
        return vh;
    }

    @Override
    public String onGetPageParameterKey() {
        // Names the request key that carries the page number; onSetRequestParams does not add the
        // page itself.
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetExpertListForInsideResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().expertListUrl;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        // A null response or a missing data list yields null instead of a list.
        GetExpertListForInsideResponse res = (GetExpertListForInsideResponse) response;
        if (res != null && res.data != null) {
            return res.data;
        }
        return null;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> requestParams, int page) {
        // Each request asks for 10 rows. For example, a team adapter filtered by area sends
        // pageSize 10, the province and city names, the industry code as clsmid, and team 2.
        requestParams.put("pageSize", "10");
        requestParams.put("province", province);
        requestParams.put("city", city);
        requestParams.put("clsmid", industryCode);
        requestParams.put("team", teamType + "");
    }

    /**
     * The expert's ID goes in as an int extra under id, and mContext starts the screen with no
     * extra intent flags.
     */
    private void openPersonalExpert(int id) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.setClass(mContext, PersonalExpertActivity.class);
        mContext.startActivity(intent);
    }

    private void openTeamExpert(int id) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.setClass(mContext, TeamExpertActivity.class);
        mContext.startActivity(intent);
    }

    //个人专家 列表
    public class PersonalExpertViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public CircleImageView faceImage;
        public TextView name;
        public TextView address;
        public TextView companyName;
        public TextView post;
        public TextView workField;

        /**
         * Each child view is looked up once per holder so binding does not search the view tree
         * again; every ID must exist in personal_expert_list_item_layout.
         */
        public PersonalExpertViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            faceImage = (CircleImageView) itemView.findViewById(R.id.iv_facephoto);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            address = (TextView) itemView.findViewById(R.id.tv_adress);
            companyName = (TextView) itemView.findViewById(R.id.tv_company_name);
            post = (TextView) itemView.findViewById(R.id.tv_post);
            workField = (TextView) itemView.findViewById(R.id.tv_work_field);
        }
    }

    //团队专家 列表
    public class TeamExpertViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public RoundAngleImageView image;
        public TextView name;
        public TextView companyName;
        public TextView researchAreas;

        /**
         * The lookups run once per holder; every ID must exist in team_expert_list_item_layout.
         */
        public TeamExpertViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            image = (RoundAngleImageView) itemView.findViewById(R.id.iv_img);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            companyName = (TextView) itemView.findViewById(R.id.tv_company_name);
            researchAreas = (TextView) itemView.findViewById(R.id.tv_research_areas);
        }

    }


}
