/*
 * Binds a paged list of experts shown in one of two layouts, chosen once by the listType passed to
 * the constructor: 1 gives personal-expert rows, 2 gives team-expert rows. getItemViewType turns
 * listType into the view type, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder casts to that holder. It then fills the holder from ExpertListInfoForInside
 * with empty-field fallbacks and wires a guarded tap that opens PersonalExpertActivity or
 * TeamExpertActivity with the row's ID. The request hooks send listType as team and the inherited
 * searchKey as keyword.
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
import com.ky.keyiwang.protocol.data.GetExpertListForInsideResponse;
import com.ky.keyiwang.protocol.data.mode.ExpertListInfoForInside;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpertListForInsideAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * Fixed for the adapter's life by the constructor; it picks the view type for every row and is
     * sent as the team parameter.
     */
    private int listType = 1; //list的类型，1是个人专家,2是团队专家

    /**
     * listType is not checked here; values other than 1 or 2 reach getItemViewType's fallback to
     * the base adapter.
     */
    public ExpertListForInsideAdapter(Context context, int listType) {
        super(context, context.getString(R.string.no_data_tip));
        this.listType = listType;
    }

    /**
     * Holder for personal-expert rows, built when the view type is 1.
     */
    public class PersonalExpertViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public CircleImageView facePhoto;
        public TextView nameText;
        public TextView addressText;
        public TextView companyNameText;
        public TextView postText;
        public TextView workFieldText;

        public PersonalExpertViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            facePhoto = (CircleImageView) itemView.findViewById(R.id.iv_facephoto);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            addressText = (TextView) itemView.findViewById(R.id.tv_adress);
            companyNameText = (TextView) itemView.findViewById(R.id.tv_company_name);
            postText = (TextView) itemView.findViewById(R.id.tv_post);
            workFieldText = (TextView) itemView.findViewById(R.id.tv_work_field);
        }
    }

    /**
     * Holder for team-expert rows, built when the view type is 2.
     */
    public class TeamExpertViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public RoundAngleImageView imageView;
        public TextView nameText;
        public TextView companyNameText;
        public TextView researchAreasText;

        public TeamExpertViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            imageView = (RoundAngleImageView) itemView.findViewById(R.id.iv_img);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            companyNameText = (TextView) itemView.findViewById(R.id.tv_company_name);
            researchAreasText = (TextView) itemView.findViewById(R.id.tv_research_areas);
        }
    }

    /**
     * Every row gets the same type: 1 or 2 follow listType, and any other listType falls back to
     * the base adapter's type.
     */
    @Override
    public int getItemViewType(int position) {
        if (listType == 1) {
            return 1;
        } else if (listType == 2) {
            return 2;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Items are inflated against parent without attaching, so the layout root's own params are
        // kept; a view type other than 1 or 2 returns null.
        switch (viewType) {
            case 1:
                View view1 = mInflater.inflate(R.layout.personal_expert_list_item_layout, parent, false);
                return new PersonalExpertViewHolder(view1);

            case 2:
                View view2 = mInflater.inflate(R.layout.team_expert_list_item_layout, parent, false);
                return new TeamExpertViewHolder(view2);

            default:
                return null;
        }
    }

    /**
     * Opens the personal expert screen with the int id under "id".
     */
    private void openPersonalExpert(int id) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.setClass(mContext, PersonalExpertActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Same as openPersonalExpert but targets TeamExpertActivity.
     */
    private void openTeamExpert(int id) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.setClass(mContext, TeamExpertActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null row binds nothing, leaving a recycled holder as it was.
        final ExpertListInfoForInside info = (ExpertListInfoForInside) mDataList.get(position);
        if (info != null) {
            // The type is read again so the cast below matches the holder built in
            // onCreateViewHolder; a type other than 1 or 2 binds nothing.
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 1:
                    PersonalExpertViewHolder viewHolder1 = (PersonalExpertViewHolder) holder;
                    // An empty photo URL shows the bundled default face instead of starting a
                    // load.
                    if (!TextUtils.isEmpty(info.facephoto)) {
                        ImageLoader.getInstance().loadImage(info.facephoto, viewHolder1.facePhoto);
                    } else {
                        viewHolder1.facePhoto.setImageResource(R.drawable.face_default_img);
                    }
                    // Every field is set on both branches so a recycled holder never keeps text
                    // from an earlier row.
                    if (!TextUtils.isEmpty(info.truename)) {
                        viewHolder1.nameText.setText(info.truename);
                    } else {
                        viewHolder1.nameText.setText("");
                    }
                    if (!TextUtils.isEmpty(info.place)) {
                        viewHolder1.addressText.setText(info.place);
                    } else {
                        viewHolder1.addressText.setText("");
                    }
                    if (!TextUtils.isEmpty(info.companyname)) {
                        viewHolder1.companyNameText.setText(info.companyname);
                    } else {
                        viewHolder1.companyNameText.setText("");
                    }
                    if (!TextUtils.isEmpty(info.post)) {
                        viewHolder1.postText.setText(info.post);
                    } else {
                        viewHolder1.postText.setText("");
                    }
                    if (!TextUtils.isEmpty(info.subject)) {
                        viewHolder1.workFieldText.setText(info.subject);
                    } else {
                        viewHolder1.workFieldText.setText("");
                    }

                    viewHolder1.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When FastClickGuard.isFastClick() reports true the tap is ignored
                            // and no screen is started.
                            if (FastClickGuard.isFastClick()) {
                                return;
                            }
                            openPersonalExpert(info.ID);
                        }
                    });
                    break;

                case 2:
                    TeamExpertViewHolder viewHolder2 = (TeamExpertViewHolder) holder;
                    // Team photos load through loadFallbackImage; an empty URL shows the
                    // img_down_fail drawable directly.
                    if (!TextUtils.isEmpty(info.teamphoto)) {
                        ImageLoader.getInstance().loadFallbackImage(info.teamphoto, viewHolder2.imageView);
                    } else {
                        viewHolder2.imageView.setImageResource(R.drawable.img_down_fail);
                    }
                    if (!TextUtils.isEmpty(info.teamname)) {
                        viewHolder2.nameText.setText(info.teamname);
                    } else {
                        viewHolder2.nameText.setText("");
                    }
                    if (!TextUtils.isEmpty(info.companyname)) {
                        viewHolder2.companyNameText.setText(info.companyname);
                    } else {
                        viewHolder2.companyNameText.setText("");
                    }
                    if (!TextUtils.isEmpty(info.subject)) {
                        viewHolder2.researchAreasText.setText(info.subject);
                    } else {
                        viewHolder2.researchAreasText.setText("");
                    }

                    viewHolder2.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same tap guard as the personal row, applied before the team screen
                            // opens.
                            if (FastClickGuard.isFastClick()) {
                                return;
                            }
                            openTeamExpert(info.ID);
                        }
                    });

                    break;
            }

        }
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetExpertListForInsideResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().expertListForInsideUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> values, int page) {
        // Fixed page size of ten; team carries listType as text and keyword carries the inherited
        // searchKey.
        values.put("pageSize", "10");
        values.put("team", "" + listType);
        values.put("keyword", searchKey);
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int currentPage) {
        GetExpertListForInsideResponse bResponse = (GetExpertListForInsideResponse) response;
        ArrayList<ExpertListInfoForInside> expertList = null;
        // Returns null when either the response or its data list is null; otherwise it returns the
        // list itself.
        if (bResponse != null && bResponse.data != null) {
            expertList = bResponse.data;
        }
        return expertList;
    }
}
