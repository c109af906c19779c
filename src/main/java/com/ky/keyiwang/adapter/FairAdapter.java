/*
 * Paged RecyclerView adapter for fair listings, built on MyRefreshRecyclerBaseAdapter. The on*
 * hooks give the request URL from ApiConfig, the page-parameter name, the response class, extra
 * request params and the list to show from each response. mDataList, mContext, mInflater and
 * searchKey are used here without being declared, and they come from the base class. Fairs with
 * eStatus 4 use a large banner layout and all others a detailed row with logo, counters and a
 * status label. Tapping either kind logs a Umeng event and opens FairDetailActivity.
 */
package com.ky.keyiwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.EventKeys;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.city.FairDetailActivity;
import com.ky.keyiwang.protocol.data.FairAllSigningResponse;
import com.ky.keyiwang.protocol.data.mode.FairAbsInfoNew;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class FairAdapter extends MyRefreshRecyclerBaseAdapter {
    /**
     * Holder for view type 1 (eStatus 4). Sizes are set once in the constructor because they
     * depend only on the screen, not on the fair bound later.
     */
    private class StartingFairViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public ImageView imageView;
        public TextView titleView;
        public View divider;

        public StartingFairViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.iv_fair_img);

            ViewGroup.LayoutParams ip = imageView.getLayoutParams();
            // The image is screen width minus 20dp wide at a 3:2 ratio; e.g. on a 1080px screen,
            // if dpToPx(20) gives 60, the width is 1020 and the height 1020*2/3 = 680.
            ip.width = ScreenUtils.getScreenWidth(mContext)
                    - ScreenUtils.dpToPx(20);
            ip.height = ip.width * 2 / 3;
            imageView.setLayoutParams(ip);

            titleView = (TextView) itemView.findViewById(R.id.tv_fair_title);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            divider = itemView.findViewById(R.id.line);
            ViewGroup.LayoutParams dp = divider.getLayoutParams();
            dp.width = ScreenUtils.getScreenWidth(mContext);
            dp.height = ScreenUtils.dpToPx(10);
            // The divider spans the full screen width and is 10dp high, separating banner rows.
            divider.setLayoutParams(dp);

        }
    }

    /**
     * Holder for view type 2; it only looks up views, and the logo is sized in onBindViewHolder on
     * each bind.
     */
    private class FairViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView, timeView, unitView, joinNumberView, flowersView,
                congratulationsView, statusView;
        public RelativeLayout container;

        public FairViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.iv_fair_img);
            titleView = (TextView) itemView.findViewById(R.id.tv_fair_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_fair_time);
            unitView = (TextView) itemView.findViewById(R.id.tv_fair_unit);
            joinNumberView = (TextView) itemView.findViewById(R.id.tv_fair_join_number);
            flowersView = (TextView) itemView.findViewById(R.id.tv_fair_flovers);
            congratulationsView = (TextView) itemView
                    .findViewById(R.id.tv_fair_congratulations);
            statusView = (TextView) itemView.findViewById(R.id.tv_fair_status);
            container = (RelativeLayout) itemView.findViewById(R.id.touch_helper_item);
        }
    }

    public FairAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    /**
     * Logs the detail-page event before starting the activity. The id is passed as a string built
     * with + "", and the name and the raw eStatus value go under their own keys, which the detail
     * activity must read back by the same names.
     */
    private void openFairDetail(FairAbsInfoNew fair) {
        MobclickAgent.onEvent(mContext, EventKeys.ONLINE_ACTION_DETAIL_PAGE_VIEW);
        Intent intent = new Intent();
        intent.setClass(mContext, FairDetailActivity.class);
        intent.putExtra("com.ky.keyiwang.fairId", fair.eId + "");
        intent.putExtra("com.ky.keyiwang.title", fair.eName);
        intent.putExtra("com.ky.keyiwang.status", fair.eStatus);
        mContext.startActivity(intent);
    }

    /**
     * eStatus 4 maps to view type 1 (banner) and any other status to type 2; these two values must
     * stay in step with onCreateViewHolder and onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        FairAbsInfoNew fair = (FairAbsInfoNew) mDataList.get(position);
        if (fair.eStatus == 4) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FairAbsInfoNew fair = (FairAbsInfoNew) mDataList.get(position);
        int type = getItemViewType(position);
        if (fair == null) {
            return;
        }
        switch (type) {
            case 1:
                StartingFairViewHolder viewHolder = (StartingFairViewHolder) holder;
                viewHolder.titleView.setText(fair.eName);
                // Math.random()*10 falls in [0,10), so each bind picks one of the two backgrounds
                // with roughly even odds, and the same fair may get a different background when
                // rebound.
                if (Math.random() * 10 > 5) {
                    viewHolder.imageView.setBackgroundResource(R.drawable.fair_ing_bg);
                } else {
                    viewHolder.imageView.setBackgroundResource(R.drawable.fair_ing_bg2);
                }

                // The listener is set again on every bind so that a recycled holder opens the fair
                // it now shows, captured through the final local.
                viewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openFairDetail(fair);
                    }
                });
                break;
            case 2:
                FairViewHolder fairViewHolder = (FairViewHolder) holder;
                // An empty name or sponsor is set to "" so that a recycled row does not keep the
                // previous fair's text.
                if (!TextUtils.isEmpty(fair.eName)) {
                    fairViewHolder.titleView.setText(fair.eName);
                } else {
                    fairViewHolder.titleView.setText("");
                }

                if (!TextUtils.isEmpty(fair.sponsor)) {
                    fairViewHolder.unitView.setText(fair.sponsor);
                } else {
                    fairViewHolder.unitView.setText("");
                }

                fairViewHolder.timeView.setText(fair.eTime);
                // Appending "" turns the count into a String, so setText treats it as text rather
                // than, for an int, as a resource id.
                fairViewHolder.joinNumberView.setText(fair.joinNum + "");

                ViewGroup.LayoutParams ip = fairViewHolder.imageView.getLayoutParams();
                // The logo is a third of the screen width at a 3:2 ratio; e.g. a 1080px screen
                // gives 360 by 240. It is recomputed on every bind.
                ip.width = ScreenUtils.getScreenWidth(mContext) / 3;
                ip.height = ip.width * 2 / 3;
                fairViewHolder.imageView.setLayoutParams(ip);
                // Visibility is forced on so that a recycled holder always shows the logo.
                fairViewHolder.imageView.setVisibility(View.VISIBLE);
                fairViewHolder.flowersView.setText(fair.flowerNum + "");
                fairViewHolder.congratulationsView.setText(fair.congratulationNum + "");

                ImageLoader.getInstance().loadImage(fair.eLogo, fairViewHolder.imageView);

                // Statuses 2 and 3 show the registration label in blue and 5 the ended label in
                // the attached word color; a status with no case leaves the label text and color
                // from the holder's previous bind.
                switch (fair.eStatus) {
                    case 2:
                    case 3:
                        fairViewHolder.statusView.setText(mContext.getResources().getString(
                                R.string.action_status_registrate));
                        fairViewHolder.statusView.setTextColor(mContext.getResources().getColor(
                                R.color.blue));
                        break;
                    case 4:
                        fairViewHolder.statusView.setTextColor(mContext.getResources().getColor(
                                R.color.attached_word_color));
                        fairViewHolder.statusView.setText(mContext.getResources().getString(
                                R.string.action_status_starting));
                        break;
                    case 5:
                        fairViewHolder.statusView.setTextColor(mContext.getResources().getColor(
                                R.color.attached_word_color));
                        fairViewHolder.statusView.setText(mContext.getResources().getString(
                                R.string.action_status_end));
                        break;
                }

                fairViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openFairDetail(fair);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * viewType 1 and 2 match getItemViewType, each inflated without attaching since RecyclerView
     * adds the view itself; any other value returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = mInflater.inflate(R.layout.fair_starting_item, parent,
                        false);
                StartingFairViewHolder startingFairViewHolder = new StartingFairViewHolder(view);
                return startingFairViewHolder;
            case 2:
                view = mInflater.inflate(R.layout.fair_lv_item, parent, false);
                FairViewHolder viewHolder = new FairViewHolder(view);
                return viewHolder;

            default:
                break;
        }

        return null;
    }

    @Override
    public String onGetPageParameterKey() {
        // Name under which the page number is sent for this endpoint; ServiceMallAdapter uses
        // "pageindex" for its own.
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return FairAllSigningResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().fairListUrl;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int currentPage) {
        FairAllSigningResponse fairAllSigningResponse = (FairAllSigningResponse) response;
        if (fairAllSigningResponse != null
                && fairAllSigningResponse.data.size() != 0) {
            return fairAllSigningResponse.data;
        }
        return null;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int currentPage) {
        // keyword is added only for a non-empty searchKey; every request also asks for 10 items
        // per page and sends isAll as "1".
        if (!TextUtils.isEmpty(searchKey)) {
            params.put("keyword", searchKey);
        }

        params.put("pageSize", "10");
        params.put("isAll", "1");
    }
}
