/*
 * Shows search results in a RecyclerView, with a single row layout chosen by the search type
 * string given at construction. The overridden hooks supply the request URL, query parameters,
 * page key and response class. onRefreshData hands back the parsed list, which is read later from
 * mDataList. getItemViewType maps searchType to one view type for every row, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills that layout and attaches
 * a click that starts a detail screen through one of the private open helpers. searchType is the
 * only state kept here and every step reads it; searchKey, mDataList, mContext and mInflater come
 * from the base class.
 */
package com.ky.keyiwang.adapter.live;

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

import com.ky.keyiimageview.CircleImageView;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.CollegeDetailActivity;
import com.ky.keyiwang.activity.ExpertDetailActivity;
import com.ky.keyiwang.activity.InformationDetailActivity;
import com.ky.keyiwang.activity.ResultsAndDemandsDetailActivity;
import com.ky.keyiwang.activity.city.FairDetailActivity;
import com.ky.keyiwang.viewholder.ExpertViewHolder;
import com.ky.keyiwang.viewholder.FairViewHolder;
import com.ky.keyiwang.viewholder.PolicyViewHolder;
import com.ky.keyiwang.protocol.data.SearchResponse;
import com.ky.keyiwang.protocol.data.mode.CollegeInfo;
import com.ky.keyiwang.protocol.data.mode.PolicyInfor;
import com.ky.keyiwang.protocol.data.mode.ResExpertInfo;
import com.ky.keyiwang.protocol.data.mode.SearchInfo;
import com.ky.keyiwang.utils.LogUtil2;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索的Adapter
 */
public class SearchAdapter extends MyRefreshRecyclerBaseAdapter {
    /**
     * Set once in the constructor. "tec", "expert", "college", "demand", "exh" and "policy" each
     * pick a view type. Any other value falls back to the base view type and to the generic
     * searchUrl.
     */
    private String searchType;  //搜索类型

    public SearchAdapter(Context context, String searchType) {
        // The empty-result tip is read from resources here, so the context must already be usable
        // when the adapter is built.
        super(context, context.getResources().getString(R.string.search_no_data_tip));
        this.searchType = searchType;
    }

    /**
     * 打开科技详情
     */
    private void openTecDetail(final SearchInfo info) {
        // The id is turned into a String by concatenation. Type 0 marks a technology item on the
        // same activity that openDemandDetail uses with type 1, and only this path also passes
        // viptype.
        Intent intent = new Intent(mContext, ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", "" + info.id);
        intent.putExtra("type", 0);
        intent.putExtra("viptype", info.viptype);
        mContext.startActivity(intent);
    }

    /**
     * 打开需求详情
     */
    private void openDemandDetail(SearchInfo info) {
        // Same activity as openTecDetail, but type 1 and no viptype extra; the id is again sent as
        // a String.
        Intent intent = new Intent(mContext, ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", "" + info.id);
        intent.putExtra("type", 1);
        mContext.startActivity(intent);
    }

    /**
     * 打开专家详情
     */
    private void openExpertDetail(SearchInfo info) {
        // The intent is built without a target because the activity class depends on expertType,
        // which is checked below. The ResExpertInfo copy carries the row's summary fields under
        // the content key.
        Intent intent = new Intent();
        intent.putExtra("type", info.expertType);
        intent.putExtra("id", info.expertUserId);
        ResExpertInfo resExpertInfo = new ResExpertInfo();
        resExpertInfo.showName = info.showName;
        resExpertInfo.subject = info.subject;
        resExpertInfo.expertUserId = info.expertUserId;
        resExpertInfo.province = info.province;
        resExpertInfo.facePhoto = info.facePhoto;
        resExpertInfo.expertType = info.expertType;
        resExpertInfo.city = info.city;
        intent.putExtra("com.ky.keyiwang.content", resExpertInfo);
        // Only expertType 1 goes to ExpertDetailActivity. Every other value goes to the activity
        // loaded by name, and a failed lookup is only printed.
        if (info.expertType == 1) {
            intent.setClass(mContext, ExpertDetailActivity.class);
        } else {
            // 通过类名查找咨询专家详情页
            try {
                Class<?> clazz = Class.forName("com.ky.keyiwang.activity.AskExpertDetailActivity");
                intent.setClass(mContext,clazz);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        mContext.startActivity(intent);
    }

    /**
     * 打开高校详情
     */
    private void openCollegeDetail(SearchInfo info) {
        Intent intent = new Intent(mContext, CollegeDetailActivity.class);
        // collegeUserId is passed unchanged as the id. The CollegeInfo copy carries the row's
        // summary fields under the shared content key.
        intent.putExtra("id", info.collegeUserId);
        CollegeInfo collegeInfo = new CollegeInfo();
        collegeInfo.province = info.province;
        collegeInfo.city = info.city;
        collegeInfo.facePhoto = info.facePhoto;
        collegeInfo.collegeName = info.collegeName;
        collegeInfo.expertNum = info.expertNum;
        collegeInfo.labNum = info.labNum;
        collegeInfo.subject = info.subject;
        collegeInfo.tecNum = info.tecNum;
        collegeInfo.collegeUserId = info.collegeUserId;
        intent.putExtra("com.ky.keyiwang.content", collegeInfo);
        mContext.startActivity(intent);
    }

    /**
     * 打开交易会详情
     */
    private void openFairDetail(SearchInfo info) {
        // Uses prefixed extra keys instead of "id". eId is sent as a String by concatenation, and
        // eName is passed along as the title.
        Intent intent = new Intent();
        intent.setClass(mContext, FairDetailActivity.class);
        intent.putExtra("com.ky.keyiwang.fairId", "" + info.eId);
        intent.putExtra("com.ky.keyiwang.title", info.eName);
        mContext.startActivity(intent);
    }

    /**
     * 打开政策详情
     */
    private void openPolicyDetail(SearchInfo infor) {
        // Unlike the other helpers, the id is put in without converting it to a String, and type
        // is the text "policy" rather than a number. The PolicyInfor copy carries the title,
        // images, source and time.
        Intent dIntent1 = new Intent();
        dIntent1.putExtra("id", infor.id);
        dIntent1.putExtra("type", "policy");
        PolicyInfor policyInfor = new PolicyInfor();
        policyInfor.title = infor.title;
        policyInfor.id = infor.id;
        policyInfor.pics = infor.pics;
        policyInfor.source = infor.source;
        policyInfor.time = infor.time;
        dIntent1.putExtra("com.ky.keyiwang.content", policyInfor);
        dIntent1.setClass(mContext,
                InformationDetailActivity.class);
        mContext.startActivity(dIntent1);
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int requestPage) {
        // The cast matches the class returned by onGetResponseType. A null response or a null data
        // list gives null instead of an empty list.
        SearchResponse searchResponse = (SearchResponse) response;
        if (searchResponse != null && searchResponse.data != null) {
            return searchResponse.data;
        }
        return null;
    }

    @Override
    public String onGetPageParameterKey() {
        // Name of the query parameter that carries the page number for each request.
        return "pageIndex";
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row is read before the type is checked. Every row shares one view type, so the
        // holder cast below always matches the holder made by onCreateViewHolder.
        final SearchInfo info = (SearchInfo) mDataList.get(position);
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                final TecViewHolder tecViewHolder = (TecViewHolder) holder;
                if (info == null) {
                    return;
                }
                tecViewHolder.tvTitle.setText(info.tecname);
                tecViewHolder.tvType.setText(info.hangye);
                tecViewHolder.tvMaturity.setText(info.mature);
                tecViewHolder.tvPatentType.setText(info.patenttype);
                tecViewHolder.tvArea.setText(info.place);
                // A null or empty price is shown as an empty string.
                tecViewHolder.tvPrice.setText(TextUtils.isEmpty(info.price) ? "" : info.price);

                // Only viptype 1 or 2 gets a badge. Any other value leaves drawable null, so the
                // setCompoundDrawables call below also clears a badge left on a recycled row.
                // setBounds is required because setCompoundDrawables draws with the bounds it is
                // given.
                Drawable drawable = null;
                switch (info.viptype) {
                    case 1:
                        drawable = mContext.getResources().getDrawable(R.drawable.ic_tec_vip_1);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        break;
                    case 2:
                        drawable = mContext.getResources().getDrawable(R.drawable.ic_tec_vip_2);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        break;
                    default:
                        break;
                }
                // Puts the badge at the end of the title, with 5px spacing.
                tecViewHolder.tvTitle.setCompoundDrawables(null, null, drawable, null);
                tecViewHolder.tvTitle.setCompoundDrawablePadding(5);
                tecViewHolder.llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTecDetail(info);
                    }
                });
                break;
            case 1:
                final ExpertViewHolder expertViewHolder = (ExpertViewHolder) holder;
                if (info == null) {
                    return;
                }
                // Missing values are set to "" rather than skipped, so a recycled row does not
                // keep the previous expert's text.
                if (!TextUtils.isEmpty(info.showName)) {
                    expertViewHolder.tvName.setText(info.showName);
                } else {
                    expertViewHolder.tvName.setText("");
                }
                if (!TextUtils.isEmpty(info.subject)) {
                    expertViewHolder.tvSubject.setText(info.subject);
                } else {
                    expertViewHolder.tvSubject.setText("");
                }
                // The location line is hidden only when both parts are empty. A single missing
                // part becomes an empty string around the space, so province "Hubei" with no city
                // shows "Hubei ".
                if (TextUtils.isEmpty(info.province) && TextUtils.isEmpty(info.city)) {
                    expertViewHolder.tvCity.setVisibility(View.GONE);
                } else {
                    expertViewHolder.tvCity.setVisibility(View.VISIBLE);
                    expertViewHolder.tvCity.setText((TextUtils.isEmpty(info.province) ? "" : info.province)
                            + " " + (TextUtils.isEmpty(info.city) ? "" : info.city));
                }
                // The face photo is loaded for every bind, so each recycled image view gets the
                // new row's picture.
                ImageLoader.getInstance().loadImage(info.facePhoto, expertViewHolder.ivFacePhoto);
                expertViewHolder.llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openExpertDetail(info);
                    }
                });
                break;
            case 2:
                final CollegeViewHolder collegeViewHolder = (CollegeViewHolder) holder;
                if (info == null) {
                    return;
                }
                ImageLoader.getInstance()
                        .loadImage(info.facePhoto, collegeViewHolder.ivFacePhoto);
                collegeViewHolder.tvCollegeName.setText(info.collegeName);
                collegeViewHolder.tvResearchField.setText(info.subject);
                collegeViewHolder.tvAchievementNum.setText(info.tecNum);
                // Concatenating with "" turns the number into text, so the CharSequence overload
                // of setText is used, not the overload that takes a resource id.
                collegeViewHolder.tvExpertNum.setText(info.expertNum + "");
                collegeViewHolder.tvTestNum.setText(info.labNum + "");
                collegeViewHolder.tvProvince.setText(info.province);
                collegeViewHolder.tvCity.setText(info.city);
                collegeViewHolder.llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCollegeDetail(info);
                    }
                });
                break;
            case 3:
                DemandViewHolder demandViewHolder = (DemandViewHolder) holder;
                demandViewHolder.tvTitle.setText(info.demandname);
                demandViewHolder.tvPrice.setText(info.money);
                // Only tags equal to "1" get the "new" icon at the start of the title, with 10px
                // spacing. Otherwise the drawables are cleared, so a recycled title does not keep
                // the icon.
                if (!TextUtils.isEmpty(info.tags) && "1".equals(info.tags)) {
                    Drawable tec_new_drawable = mContext.getResources().getDrawable(R.drawable.ic_tec_new);
                    tec_new_drawable.setBounds(0, 0, tec_new_drawable.getMinimumWidth(), tec_new_drawable.getMinimumHeight());
                    demandViewHolder.tvTitle.setCompoundDrawables(tec_new_drawable, null, null, null);
                    demandViewHolder.tvTitle.setCompoundDrawablePadding(10);
                } else {
                    demandViewHolder.tvTitle.setCompoundDrawables(null, null, null, null);
                }
                // demandstatus 2 shows the text state and hides the image. Every other value does
                // the reverse, and both views are set each time.
                if (info.demandstatus == 2) {
                    demandViewHolder.ivState.setVisibility(View.GONE);
                    demandViewHolder.tvState.setVisibility(View.VISIBLE);
                } else {
                    demandViewHolder.ivState.setVisibility(View.VISIBLE);
                    demandViewHolder.tvState.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(info.hangyetext)) {
                    demandViewHolder.tvIndustry.setText(info.hangyetext);
                } else {
                    demandViewHolder.tvIndustry.setText("");
                }
                if (!TextUtils.isEmpty(info.demandtypename)) {
                    demandViewHolder.tvDemandType.setText(info.demandtypename);
                } else {
                    demandViewHolder.tvDemandType.setText("");
                }
                // Missing parts become "" so the comparison below cannot meet a null.
                String province = "", city = "", address = "";
                if (!TextUtils.isEmpty(info.province)) {
                    province = info.province;
                }

                if (!TextUtils.isEmpty(info.city)) {
                    city = info.city;
                }

                // Equal province and city are shown once, and different ones are joined with no
                // separator. For example, "Beijing"/"Beijing" gives "Beijing", and "Hubei"/"Wuhan"
                // gives "HubeiWuhan". When both are empty they are equal, so address is "".
                if (!province.equals(city)) {
                    address = province + city;
                } else {
                    address = city;
                }
                if (!TextUtils.isEmpty(address)) {
                    demandViewHolder.tvAddress.setText(address);
                } else {
                    demandViewHolder.tvAddress.setText("");
                }
                demandViewHolder.llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDemandDetail(info);
                    }
                });
                break;
            case 4:
                final FairViewHolder fairViewHolder = (FairViewHolder) holder;
                if (info == null) {
                    return;
                }
                if (!TextUtils.isEmpty(info.eName)) {
                    fairViewHolder.tvName.setText(info.eName);

                } else {
                    fairViewHolder.tvName.setText("");
                }

                // 主办方
                if (!TextUtils.isEmpty(info.sponsor)) {
                    fairViewHolder.tvSponsor.setText(info.sponsor);
                } else {
                    fairViewHolder.tvSponsor.setText("");
                }
                fairViewHolder.tvTime.setText(info.eTime);
                // joinNum, and flowerNum and congratulationNum below, are concatenated with "" so
                // they go through the text overload of setText.
                fairViewHolder.tvJoinNum.setText(info.joinNum + "");
                // The logo is one third of the screen width wide and two thirds of that tall,
                // using integer division. For example, a 1080px screen gives 360 by 240. The size
                // is set again on every bind, and the view is made visible.
                int sWidth = ScreenUtils.getScreenWidth(mContext);
                ViewGroup.LayoutParams layoutParams = fairViewHolder.ivLogo.getLayoutParams();
                layoutParams.width = sWidth / 3;
                layoutParams.height = layoutParams.width * 2 / 3;
                fairViewHolder.ivLogo.setLayoutParams(layoutParams);
                fairViewHolder.ivLogo.setVisibility(View.VISIBLE);
                fairViewHolder.tvFlowerNum.setText(info.flowerNum + "");
                fairViewHolder.tvCongratulationNum.setText(info.congratulationNum + "");
                ImageLoader.getInstance().loadFallbackImage(info.eLogo,fairViewHolder.ivLogo);
                // Statuses 2 and 3 share the registration label in blue, and 4 and 5 use the
                // secondary colour. Any other value clears the text, so a recycled view does not
                // keep what it last showed.
                switch (info.eStatus) {
                    case 2:
                    case 3:
                        fairViewHolder.tvStatus.setText(mContext.getResources().getString(
                                R.string.action_status_registrate));
                        fairViewHolder.tvStatus.setTextColor(mContext.getResources().getColor(
                                R.color.blue));
                        break;
                    case 4:
                        fairViewHolder.tvStatus.setTextColor(mContext.getResources().getColor(
                                R.color.attached_word_color));
                        fairViewHolder.tvStatus.setText(mContext.getResources().getString(
                                R.string.action_status_starting));

                        break;
                    case 5:
                        fairViewHolder.tvStatus.setTextColor(mContext.getResources().getColor(
                                R.color.attached_word_color));
                        fairViewHolder.tvStatus.setText(mContext.getResources().getString(
                                R.string.action_status_end));

                        break;
                    default:
                        fairViewHolder.tvStatus.setText("");
                        break;
                }
                fairViewHolder.llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFairDetail(info);
                    }
                });
                break;
            case 5:
                final PolicyViewHolder policyViewHolder = (PolicyViewHolder) holder;
                if (info == null) {
                    return;
                }
                policyViewHolder.title.setText(info.title);
                policyViewHolder.source.setText(info.source);
                // The policy icon is the same for every row. It gets explicit bounds and goes at
                // the start of the title with 3px spacing.
                Drawable policy_drawable = mContext.getResources()
                        .getDrawable(R.drawable.ic_policy_icon);
                policy_drawable.setBounds(0, 0, policy_drawable.getMinimumWidth(),
                        policy_drawable.getMinimumHeight());
                policyViewHolder.title.setCompoundDrawables(policy_drawable, null, null, null);
                policyViewHolder.title.setCompoundDrawablePadding(3);

                // Policy rows use itemLayout as the click target, while the other kinds use
                // llItem.
                policyViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPolicyDetail(info);
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, so the whole list has one view type, set by searchType. The
        // numbers 0 to 5 must match the cases in onCreateViewHolder and onBindViewHolder.
        if ("tec".equals(searchType)) {
            return 0;
        } else if ("expert".equals(searchType)) {
            return 1;
        } else if ("college".equals(searchType)) {
            return 2;
        } else if ("demand".equals(searchType)) {
            return 3;
        } else if ("exh".equals(searchType)) {
            return 4;
        } else if ("policy".equals(searchType)) {
            return 5;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> requestParams, int requestPage) {
        // Logs both searchKey and getKeyWord(), but only searchKey is sent as the keyword.
        LogUtil2.log("searchKey","searchKey:" + searchKey + "===getKeyWord:" + getKeyWord());
        // Every search sends the keyword, the search type and a fixed page size of 10. The page
        // number itself is sent under the key from onGetPageParameterKey.
        requestParams.put("keyword", searchKey);
        requestParams.put("searchType", searchType);
        requestParams.put("pageSize", "10");

        // Demand searches also send checkstatus "1" and repeat the keyword under "title".
        if ("demand".equals(searchType)) {
            requestParams.put("checkstatus", "1");
            requestParams.put("title",searchKey);
        }
    }

    @Override
    public String onGetUrl() {
        // Only "tec" and "demand" have their own endpoints. Every other type, including an unknown
        // one, uses the shared searchUrl.
        if ("tec".equals(searchType)) {
            return ApiConfig.getInstance().tecSearchUrl;
        } else if ("demand".equals(searchType)) {
            return ApiConfig.getInstance().demandSearchUrl;
        } else {
            return ApiConfig.getInstance().searchUrl;
        }
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return SearchResponse.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType. Expert, fair and policy rows use holders from the
        // shared viewholder package, and the other three use the inner classes below. Any other
        // value returns null.
        switch (viewType) {
            case 0:
                View view0 = mInflater.inflate(R.layout.tec_list_item_layout, parent,
                        false);
                return new TecViewHolder(view0);
            case 1:
                View view1 = mInflater.inflate(R.layout.experts_list_item, parent,
                        false);
                return new ExpertViewHolder(view1);
            case 2:
                View view2 = mInflater.inflate(R.layout.college_list_item_layout, parent, false);
                return new CollegeViewHolder(view2);
            case 3:
                View view3 = mInflater.inflate(R.layout.demand_list_item_layout, parent, false);
                return new DemandViewHolder(view3);
            case 4:
                //加载交易会的viewHolder
                View view4 = mInflater.inflate(R.layout.fair_list_with_delete_item, parent,
                        false);
                return new FairViewHolder(view4);
            case 5:
                //加载政策的viewHolder
                View view5 = mInflater.inflate(R.layout.policy_list_item, parent,
                        false);
                return new PolicyViewHolder(view5);

            default:
                return null;
        }
    }

    /**
     * 搜索科技项目的ViewHolder
     */
    public class TecViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llItem;
        public TextView tvTitle;
        public TextView tvType;
        public TextView tvMaturity;
        public TextView tvPatentType;
        public TextView tvArea;
        public TextView tvPrice;

        /**
         * Finds each child view once when the holder is created, so binding only sets values. The
         * casts assume the tec layout's views have these types.
         */
        public TecViewHolder(View itemView) {
            super(itemView);
            llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvMaturity = (TextView) itemView.findViewById(R.id.tv_maturity);
            tvPatentType = (TextView) itemView.findViewById(R.id.tv_patent_type);
            tvArea = (TextView) itemView.findViewById(R.id.tv_area);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }

    /**
     * 搜索高校项目的ViewHolder
     */
    public class CollegeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Typed as a plain View because the adapter only attaches a click listener to it.
         */
        public View llItem;
        public CircleImageView ivFacePhoto;
        public TextView tvCollegeName;
        public TextView tvResearchField;
        public TextView tvProvince;
        public TextView tvCity;
        public TextView tvAchievementNum;
        public TextView tvExpertNum;
        public TextView tvTestNum;

        /**
         * Looks up the college layout's views once per holder. ivFacePhoto is cast to
         * CircleImageView, so the layout must use that view type for iv_facephoto.
         */
        public CollegeViewHolder(View itemView) {
            super(itemView);
            llItem = itemView.findViewById(R.id.ll_item);
            ivFacePhoto = (CircleImageView) itemView.findViewById(R.id.iv_facephoto);
            tvCollegeName = (TextView) itemView.findViewById(R.id.tv_college_name);
            tvResearchField = (TextView) itemView.findViewById(R.id.tv_research_field);
            tvProvince = (TextView) itemView.findViewById(R.id.tv_province);
            tvCity = (TextView) itemView.findViewById(R.id.tv_city);
            tvAchievementNum = (TextView) itemView.findViewById(R.id.tv_achievement_num);
            tvExpertNum = (TextView) itemView.findViewById(R.id.tv_expert_num);
            tvTestNum = (TextView) itemView.findViewById(R.id.tv_test_num);
        }
    }

    /**
     * 搜索需求项目的ViewHolder
     */
    public class DemandViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llItem;
        public TextView tvTitle;
        public TextView tvPrice;
        public ImageView ivState;
        public TextView tvState;
        public TextView tvIndustry;
        public TextView tvDemandType;
        public TextView tvAddress;

        /**
         * Looks up the demand layout's views once per holder. The bind code toggles ivState and
         * tvState together, so the layout needs both views.
         */
        public DemandViewHolder(View itemView) {
            super(itemView);
            llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            ivState = (ImageView) itemView.findViewById(R.id.iv_state);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
            tvIndustry = (TextView) itemView.findViewById(R.id.tv_industry);
            tvDemandType = (TextView) itemView.findViewById(R.id.tv_demand_type);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_adress);
        }
    }
}
