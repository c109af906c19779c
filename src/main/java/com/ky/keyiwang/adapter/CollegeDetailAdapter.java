/*
 * Shows one of three paged lists for a college user, chosen by the type given to the constructor:
 * 1 for achievements, 2 for experts, 3 for institutes. The overrides at the end supply what a
 * paged request needs: the URL, the response class, the page key name and the parameters.
 * onRefreshData then pulls the item list out of a response of that class. onCreateViewHolder and
 * onBindViewHolder switch on the same type, so each row gets one holder class and one bind method,
 * and tapping a row starts the matching detail activity with the item passed in the intent extras.
 */
package com.ky.keyiwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiimageview.CircleImageView;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.CollegeResearchDetailActivity;
import com.ky.keyiwang.activity.ExpertDetailActivity;
import com.ky.keyiwang.activity.ResultsAndDemandsDetailActivity;
import com.ky.keyiwang.protocol.data.AchievementListResponse;
import com.ky.keyiwang.protocol.data.ResExpertResponse;
import com.ky.keyiwang.protocol.data.ResearchInstituteResponse;
import com.ky.keyiwang.protocol.data.mode.AchievementInfo;
import com.ky.keyiwang.protocol.data.mode.ResExpertInfo;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class CollegeDetailAdapter extends MyRefreshRecyclerBaseAdapter {
    /**
     * Fixed at construction and read by every switch below, so for a given value the layout, URL,
     * response class and cast item class must all agree; a value outside 1 to 3 makes
     * onCreateViewHolder, onGetResponseType, onGetUrl and onRefreshData return null.
     */
    private int    type;       // (1 成果，2 专家，3研究所)
    /**
     * Sent as collegeUserId on every request and forwarded to the institute detail screen.
     */
    private String userId;

    /**
     * The no-data tip string is handed to the base class, and useId is stored as userId.
     */
    public CollegeDetailAdapter(Context context, String useId, int type) {
        super(context, context.getString(R.string.no_data_tip));
        userId = useId;
        this.type = type;
    }

    /*
     * 绑定专家列表的数据
     */
    private void bindExpert(ExpertHolder holder, final ResExpertInfo info) {
        // A null item leaves the holder untouched, so a recycled row keeps whatever it showed
        // before.
        if (info != null) {
            // 设置专家列表的姓名
            if (!TextUtils.isEmpty(info.showName)) {
                holder.name.setText(info.showName);
            } else {
                holder.name.setText("");
            }
            // 设置专家列表的研究领域
            if (!TextUtils.isEmpty(info.subject)) {
                holder.works.setText(info.subject);
            } else {
                holder.works.setText("");
            }
            // 设置专家列表的头像
            ImageLoader.getInstance().loadImage(info.facePhoto, holder.avatar);
            // 专家列表的item点击
            holder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openExpertDetail(info);
                }
            });
        }
    }

    /*
     * 绑定研究所的列表数据
     */
    private void bindInstitute(InstituteHolder holder, final ResearchInstituteResponse.ResearchInstituteInfor infor) {
        if (infor != null) {
            // 研究所的封面图片
            if (!TextUtils.isEmpty(infor.facePhoto)) {
                ImageLoader.getInstance().loadFallbackImage(infor.facePhoto,
                        holder.image);
            } else {
                holder.image.setImageResource(R.drawable.img_down_fail);
            }
            // 研究所的研究所名称
            if (!TextUtils.isEmpty(infor.labName)) {
                holder.title.setText(infor.labName);
            } else {
                holder.title.setText("");
            }
            if (!TextUtils.isEmpty(infor.labName)) {
                holder.scaleNumber.setText(infor.labName);
            } else {
                holder.scaleNumber.setText("");
            }
            // 研究所的具体等级
            if (!TextUtils.isEmpty(infor.labLevel)) {
                holder.level.setText(infor.labLevel);
            } else {
                holder.level.setText("");
            }
            // 研究所的研究领域
            if (!TextUtils.isEmpty(infor.labSubject)) {
                holder.researchAreas.setText(infor.labSubject);
            } else {
                holder.researchAreas.setText("");
            }
            // item的点击事件
            holder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openInstituteDetail(infor);
                }
            });
            // Both branches set visibility and padding so a recycled row always gets the values
            // for the running API level: on Lollipop (API 21) and above the line is hidden with 10
            // dp on the sides and 15 dp top and bottom, and below that it is shown with 5 dp on
            // all sides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.line.setVisibility(View.GONE);
                holder.line.setPadding(ScreenUtils.dpToPx(10.0F),
                        ScreenUtils.dpToPx(15.0F), ScreenUtils.dpToPx(10.0F),
                        ScreenUtils.dpToPx(15.0F));
            } else {
                holder.line.setVisibility(View.VISIBLE);
                holder.line.setPadding(ScreenUtils.dpToPx(5.0F),
                        ScreenUtils.dpToPx(5.0F), ScreenUtils.dpToPx(5.0F),
                        ScreenUtils.dpToPx(5.0F));
            }
        }
    }

    /*
     * 绑定成果的列表数据
     */
    private void bindAchievement(AchievementHolder holder, final AchievementInfo info) {
        if (info != null) {
            // 设置成果的列表的标题
            if (!TextUtils.isEmpty(info.title)) {
                holder.title.setText(info.title);
            } else {
                holder.title.setText("");
            }
            // 设置成果列表item的成熟度
            if (!TextUtils.isEmpty(info.maturityDesc)) {
                holder.maturity.setText(info.maturityDesc);
            } else {
                holder.maturity.setText("");
            }
            // 设置成果的列表item的成果类型
            if (!TextUtils.isEmpty(info.patentTypeDesc)) {
                holder.type.setText(info.patentTypeDesc);
            } else {
                holder.type.setText("");
            }
            // 设置成果列表的省份的
            if (!TextUtils.isEmpty(info.province)) {
                holder.province.setText(info.province);
            } else {
                holder.province.setText("");
            }
            // 设置成果列表的城市
            if (!TextUtils.isEmpty(info.city)) {
                holder.city.setText(info.city);
            } else {
                holder.city.setText("");
            }
            // 成果列表item的点击事件
            holder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap that the guard reports as too soon after the last one returns early,
                    // so rapid taps do not start the detail screen twice.
                    if (FastClickGuard.isFastClick()) {
                        return;
                    }
                    openAchievementDetail(info);
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.line.setVisibility(View.GONE);
                holder.line.setPadding(ScreenUtils.dpToPx(10.0F),
                        ScreenUtils.dpToPx(15.0F), ScreenUtils.dpToPx(10.0F),
                        ScreenUtils.dpToPx(15.0F));
            } else {
                holder.line.setVisibility(View.VISIBLE);
                holder.line.setPadding(ScreenUtils.dpToPx(5.0F),
                        ScreenUtils.dpToPx(5.0F), ScreenUtils.dpToPx(5.0F),
                        ScreenUtils.dpToPx(5.0F));
            }
        }
    }

    // 点击进入研究所的详情
    private void openInstituteDetail(ResearchInstituteResponse.ResearchInstituteInfor infor) {
        // The detail screen gets the institute id, the college userId, and the lab name and cover
        // photo under the keys showName and facePhoto.
        Intent intent = new Intent(mContext, CollegeResearchDetailActivity.class);
        intent.putExtra("id", infor.id);
        intent.putExtra("userId", userId);
        intent.putExtra("showName", infor.labName);
        intent.putExtra("facePhoto", infor.facePhoto);
        mContext.startActivity(intent);
    }

    // 点击进入成果的详情
    private void openAchievementDetail(AchievementInfo achievementInfo) {
        Intent achievementDetailIntent = new Intent(mContext, ResultsAndDemandsDetailActivity.class);
        // The id is turned into a string by concatenation whatever its declared type; the type
        // extra is 0 here, while the expert detail intent uses 1.
        achievementDetailIntent.putExtra("id", "" + achievementInfo.id);
        achievementDetailIntent.putExtra("type", 0);
        // The whole item goes under the content key, so AchievementInfo has to fit one of the
        // putExtra overloads, such as Serializable or Parcelable.
        achievementDetailIntent.putExtra("com.ky.keyiwang.content", achievementInfo);
        mContext.startActivity(achievementDetailIntent);
    }

    // 点击相对应的专家详情
    private void openExpertDetail(ResExpertInfo expertInfo) {
        Intent expertDetailIntent = new Intent();
        expertDetailIntent.putExtra("type", 1);
        // The expert is identified by expertUserId, and the target class is set after the extras,
        // which has no effect on what is started.
        expertDetailIntent.putExtra("id", expertInfo.expertUserId);
        expertDetailIntent.putExtra("com.ky.keyiwang.content", expertInfo);
        expertDetailIntent.setClass(mContext, ExpertDetailActivity.class);
        mContext.startActivity(expertDetailIntent);
    }

    // 成果的列表
    public class AchievementHolder extends RecyclerView.ViewHolder {
        public TextView     title;
        public TextView     maturity;
        public TextView     type;
        public TextView     province;
        public TextView     city;
        public View         line;
        public LinearLayout layoutItem;

        public AchievementHolder(View view) {
            super(view);
            // Province and city are hidden once, when the holder is created; bindAchievement still
            // writes their text, but nothing here makes them visible again.
            layoutItem = (LinearLayout) view.findViewById(R.id.ll_item);
            title = (TextView) view.findViewById(R.id.tv_achievements_title);
            type = (TextView) view.findViewById(R.id.tv_achievements_type);
            maturity = (TextView) view
                    .findViewById(R.id.tv_achievements_maturity);
            province = (TextView) view.findViewById(R.id.tv_province);
            city = (TextView) view.findViewById(R.id.tv_city);
            line = view.findViewById(R.id.line);
            province.setVisibility(View.GONE);
            city.setVisibility(View.GONE);
        }
    }

    // 专家列表
    public class ExpertHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView        name;
        public TextView        works;
        public LinearLayout    layoutItem;

        public ExpertHolder(View view) {
            super(view);
            layoutItem = (LinearLayout) view.findViewById(R.id.ll_item);
            avatar = (CircleImageView) view
                    .findViewById(R.id.iv_facephoto);
            name = (TextView) view.findViewById(R.id.tv_name);
            works = (TextView) view.findViewById(R.id.tv_works);
        }
    }

    // 研究所列表
    public class InstituteHolder extends RecyclerView.ViewHolder {
        public ImageView    image;
        public TextView     title;
        public TextView     scaleNumber;
        public TextView     level;
        public TextView     researchAreas;
        public View         line;
        public LinearLayout layoutItem;

        public InstituteHolder(View view) {
            super(view);
            layoutItem = (LinearLayout) view.findViewById(R.id.ll_item);
            image = (ImageView) view.findViewById(R.id.iv_img);
            title = (TextView) view.findViewById(R.id.tv_title);
            scaleNumber = (TextView) view.findViewById(R.id.tv_scale_number);
            level = (TextView) view.findViewById(R.id.tv_level);
            researchAreas = (TextView) view
                    .findViewById(R.id.tv_research_areas);
            line = view.findViewById(R.id.line);
        };
    };


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder cast relies on onCreateViewHolder having built the class for the same type,
        // and each item in mDataList must be the class that onRefreshData returned for this type,
        // or the cast throws ClassCastException.
        switch (type) {
        case 1:
            AchievementHolder achievementHolder = (AchievementHolder) holder;
            AchievementInfo achievementInfo = (AchievementInfo) mDataList
                    .get(position);
            bindAchievement(achievementHolder, achievementInfo);
            break;
        case 2:
            ExpertHolder expertHolder = (ExpertHolder) holder;
            ResExpertInfo expertInfo = (ResExpertInfo) mDataList.get(position);
            bindExpert(expertHolder, expertInfo);
            break;
        case 3:
            InstituteHolder instituteHolder = (InstituteHolder) holder;
            ResearchInstituteResponse.ResearchInstituteInfor instituteInfo = (ResearchInstituteResponse.ResearchInstituteInfor) mDataList
                    .get(position);
            bindInstitute(instituteHolder, instituteInfo);
            break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The viewType argument is not consulted; the type field alone decides the layout, so all
        // rows of one adapter share a layout.
        switch (type) {
        case 1:
            view = mInflater.inflate(R.layout.college_detail_result_list_item_layout, parent, false);
            return new AchievementHolder(view);
        case 2:
            view = mInflater.inflate(R.layout.college_detail_expert_list_item_layout, parent, false);
            return new ExpertHolder(view);
        case 3:
            view = mInflater.inflate(R.layout.college_detail_research_institute_list_item, parent,
                    false);
            return new InstituteHolder(view);
        }
        // Reached only when type is not 1, 2 or 3.
        return null;
    }

    @Override
    public String onGetPageParameterKey() {
        // The key name for paging is the same, pageIndex, for all three list types.
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        // The class chosen here must match the cast in onRefreshData for the same type.
        switch (type) {
        case 1:
            return AchievementListResponse.class;
        case 2:
            return ResExpertResponse.class;
        case 3:
            return ResearchInstituteResponse.class;
        }
        return null;
    }

    @Override
    public String onGetUrl() {
        switch (type) {
        case 1: // 获取成果的列表
            return ApiConfig.getInstance().achievementListUrl;
        case 2: // 获取专家的列表
            return ApiConfig.getInstance().expertListUrl;
        case 3: // 研究所的列表
            return ApiConfig.getInstance().instituteListUrl;
        }
        return null;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response,
                                                       int pageIndex) {

        // Empty lists are handled differently by type: for achievements a non-null data list is
        // returned even with zero items, while for experts and institutes a list of size 0 falls
        // through to null.
        switch (type) {
            case 1:
                AchievementListResponse achievementListResponse = (AchievementListResponse) response;
                if (achievementListResponse != null
                        && achievementListResponse.data != null) {
                    return achievementListResponse.data;
                }
                break;
            case 2:
                ResExpertResponse expertResponse = (ResExpertResponse) response;
                if (expertResponse != null && expertResponse.data.size() != 0) {
                    return expertResponse.data;
                }
                break;
            case 3:
                ResearchInstituteResponse instituteResponse = (ResearchInstituteResponse) response;
                if (instituteResponse != null
                        && instituteResponse.data.size() != 0) {
                    return instituteResponse.data;
                }
                break;
        }

        // Also returned for a null response, a null achievement list, or a type outside 1 to 3.
        return null;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageNum) {
        // Every request carries the college id and a fixed page size of 10; the page number itself
        // is not added here.
        params.put("collegeUserId", userId);
        params.put("pageSize", "10");
    }
}
