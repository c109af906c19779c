/*
 * Shows a swipe-to-delete list of experts, all personal or all team rows depending on the viewType
 * given to the constructor (1 personal, 2 team). getItemViewType turns that value into holder type
 * 0 or 1, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills the row,
 * opens the personal or team expert screen on tap, and reports the row position to the delete
 * callback. setSqlType and setSelectionArgs give paired column names and values for type and
 * userId, with the type value depending on viewType; onGetResponseType names the item class.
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
import com.ky.keyiwang.holder.SwipeViewHolder;
import com.ky.keyiwang.myInterface.CollectDeleteCallbackInterface;
import com.ky.keyiwang.protocol.data.mode.ExpertListInfoForInside;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.keyiwang.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.utils.UserUtil;

public class ExpertListDeleteAdapter extends RefreshRecyclerWithDeleteBaseAdapter {
    /**
     * Kept for starting the expert activities; the same context also goes to the base class.
     */
    private Context context;
    /**
     * 1 selects personal rows and 2 team rows; any other value falls back to the base class item
     * type.
     */
    private int    viewType = 1;

    /**
     * The no-data tip goes to the base class, and viewType replaces the default of 1.
     */
    public ExpertListDeleteAdapter(Context context, int viewType) {
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        this.viewType = viewType;
    }

    /**
     * The id goes in as an int extra taken from the item's ID field; openTeamExpert does the same
     * for the team screen.
     */
    private void openPersonalExpert(int id) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.setClass(context, PersonalExpertActivity.class);
        context.startActivity(intent);
    }

    private void openTeamExpert(int id) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.setClass(context, TeamExpertActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the constructor value to holder types: viewType 2 gives 1, so onCreateViewHolder
        // builds a TeamExpertHolder, and for 1 or 2 every position gets the same type.
        if (viewType == 1) {
            return 0;
        } else if (viewType == 2) {
            return 1;
        } else {
            // Only base types 0 or 1 get a holder from onCreateViewHolder; any other type yields
            // null there.
            return super.getItemViewType(position);
        }
    }

    /**
     * Optional; while it is null the delete buttons do nothing.
     */
    private CollectDeleteCallbackInterface callback;

    public void setDeleteCallback(CollectDeleteCallbackInterface callback) {
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every item is cast to ExpertListInfoForInside; a null item leaves the holder as it was.
        final ExpertListInfoForInside info = (ExpertListInfoForInside) mDataList
                .get(position);
        if (info != null) {
            // This local shadows the field: it holds the item type 0 or 1, not the constructor
            // value 1 or 2.
            int viewType = getItemViewType(position);
            switch (viewType) {
            case 0:
                PersonalExpertHolder personalExpertHolder = (PersonalExpertHolder) holder;
                // 头像
                if (!TextUtils.isEmpty(info.facephoto)) {
                    ImageLoader.getInstance().loadImage(info.facephoto,
                            personalExpertHolder.avatar);
                } else {
                    personalExpertHolder.avatar
                            .setImageResource(R.drawable.face_default_img);
                }
                // 姓名
                if (!TextUtils.isEmpty(info.truename)) {
                    personalExpertHolder.name.setText(info.truename);
                } else {
                    personalExpertHolder.name.setText("");
                }
                // 地址
                if (!TextUtils.isEmpty(info.place)) {
                    personalExpertHolder.address.setText(info.place);
                } else {
                    personalExpertHolder.address.setText("");
                }
                // 单位名称
                if (!TextUtils.isEmpty(info.companyname)) {
                    personalExpertHolder.company.setText(info.companyname);
                } else {
                    personalExpertHolder.company.setText("");
                }
                // 职务
                if (!TextUtils.isEmpty(info.post)) {
                    personalExpertHolder.post.setText(info.post);
                } else {
                    personalExpertHolder.post.setText("");
                }
                // 研究领域
                if (!TextUtils.isEmpty(info.subject)) {
                    personalExpertHolder.workField.setText(info.subject);
                } else {
                    personalExpertHolder.workField.setText("");
                }
                personalExpertHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps that the guard reports as too quick are dropped, so one tap opens
                        // one screen.
                        if (FastClickGuard.isFastClick()) {
                            return;
                        }
                        openPersonalExpert(info.ID);
                    }
                });
                // deleteAction comes from SwipeViewHolder; the click reports the position captured
                // when this row was bound, and the callback decides what to remove.
                personalExpertHolder.deleteAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.deleteCallback(position);
                        }
                    }
                });
                break;
            case 1:
                TeamExpertHolder teamExpertHolder = (TeamExpertHolder) holder;
                // 头像
                if (!TextUtils.isEmpty(info.teamphoto)) {
                    // Team photos use the fallback loader and, when the path is empty, the
                    // download-failure drawable instead of the face placeholder.
                    ImageLoader.getInstance().loadFallbackImage(info.teamphoto,
                            teamExpertHolder.image);
                } else {
                    teamExpertHolder.image
                            .setImageResource(R.drawable.img_down_fail);
                }
                // 姓名
                if (!TextUtils.isEmpty(info.teamname)) {
                    teamExpertHolder.name.setText(info.teamname);
                } else {
                    teamExpertHolder.name.setText("");
                }
                // 单位名称
                if (!TextUtils.isEmpty(info.companyname)) {
                    teamExpertHolder.company.setText(info.companyname);
                } else {
                    teamExpertHolder.company.setText("");
                }
                // 研究领域
                if (!TextUtils.isEmpty(info.subject)) {
                    teamExpertHolder.researchAreas.setText(info.subject);
                } else {
                    teamExpertHolder.researchAreas.setText("");
                }
                teamExpertHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (FastClickGuard.isFastClick()) {
                            return;
                        }
                        openTeamExpert(info.ID);
                    }
                });
                // As in the personal row, the bound position goes to the callback when one is set.
                teamExpertHolder.deleteAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.deleteCallback(position);
                        }
                    }
                });
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Here viewType is the value from getItemViewType, 0 or 1, not the field of the same name.
        switch (viewType) {
        case 0:
            view = mInflater.inflate(
                    R.layout.personal_expert_list_with_delete_item, parent, false);
            return new PersonalExpertHolder(view);
        case 1:
            view = mInflater.inflate(
                    R.layout.team_expert_list_with_delete_item, parent, false);
            return new TeamExpertHolder(view);
        default:
            break;
        }
        return null;
    }

    @Override
    public Class<? extends BaseData> onGetResponseType() {
            // Unlike CollegeDetailAdapter, this returns the item class, a BaseData type, rather
            // than a response wrapper.
            return ExpertListInfoForInside.class;
    }
    // 个人专家
    public class PersonalExpertHolder extends SwipeViewHolder {
        public CircleImageView avatar;
        public TextView        name;
        public TextView        address;
        public TextView        company;
        public TextView        post;
        public TextView        workField;
        public LinearLayout    layoutItem;

        public PersonalExpertHolder(View view) {
            super(view);
            layoutItem = (LinearLayout) view.findViewById(R.id.ll_item);
            avatar = (com.ky.keyiimageview.CircleImageView) view
                    .findViewById(R.id.iv_facephoto);
            name = (TextView) view.findViewById(R.id.tv_name);
            address = (TextView) view.findViewById(R.id.tv_adress);
            company = (TextView) view.findViewById(R.id.tv_company_name);
            post = (TextView) view.findViewById(R.id.tv_post);
            workField = (TextView) view.findViewById(R.id.tv_work_field);
        }

    }

    // 团队专家
    public class TeamExpertHolder extends SwipeViewHolder {
        public RoundAngleImageView image;
        public TextView            name;
        public TextView            company;
        public TextView            researchAreas;
        public LinearLayout        layoutItem;

        /**
         * The team image is a RoundAngleImageView, which onBindViewHolder fills through the
         * fallback loader.
         */
        public TeamExpertHolder(View view) {
            super(view);
            layoutItem = (LinearLayout) view.findViewById(R.id.ll_item);
            image = (RoundAngleImageView) view.findViewById(R.id.iv_img);
            name = (TextView) view.findViewById(R.id.tv_name);
            company = (TextView) view.findViewById(R.id.tv_company_name);
            researchAreas = (TextView) view
                    .findViewById(R.id.tv_research_areas);
        }
    }

    @Override
    public String[] setSqlType() {
        // Column names, matched by position with the values from setSelectionArgs.
        return new String[] { "type", "userId" };
    }

    @Override
    public String[] setSelectionArgs() {
        // For viewType 2 the values are "12" and the current user id; for 1 or any other value
        // they are "11" and the user id, so any value other than 2 gets the same filter as 1.
        if(viewType == 2){
            return  new String[] { "12", UserUtil.getUserId()} ;
        }else {
            return  new String[] { "11", UserUtil.getUserId()} ;
        }

    }

}
