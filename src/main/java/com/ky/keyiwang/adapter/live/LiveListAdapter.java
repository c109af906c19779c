/*
 * Pages live broadcast entries from ApiConfig's liveListUrl into cards, on top of
 * MyRefreshRecyclerBaseAdapter, which supplies mDataList, mContext and mInflater. Each request
 * carries a page size of 10 and the current keyword, and the page number travels under
 * "pageIndex". onRefreshData extracts the list from GetLiveListResponse. Binding fills the avatar,
 * name, a 16:9 cover, a state badge, the title, the type and the start time. A tap routes by
 * actState: below 3 to the detail screen; at 3 to recording for the logged-in owner or to playback
 * for anyone else; otherwise to a web view of the entry's url.
 */
package com.ky.keyiwang.adapter.live;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ky.keyiimageview.CircleImageView;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.LiveDetailActivity;
import com.ky.keyiwang.activity.WebViewActivity;
import com.ky.keyiwang.protocol.data.GetLiveListResponse;
import com.ky.keyiwang.protocol.data.mode.KeyiLiveInfo;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.UserUtil;
import com.velmetia.middleplugin.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description ：直播列表适配器
 */

public class LiveListAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * Starts empty, so the keyword parameter is sent as "" until setKeyword is called.
     */
    private String keyword = "";

    public LiveListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetLiveListResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().liveListUrl;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse resp, int requestMode) {
        // Hands null back to the base class when either the response or its data list is missing.
        GetLiveListResponse response = (GetLiveListResponse) resp;
        if (response != null && response.data != null) {
            return response.data;
        }
        return null;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int requestMode) {
        // Page size is fixed at 10 items per request.
        params.put("pageSize", "10");
        params.put("keyword", "" + keyword);
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.live_item_layout, null, false);
        return new LiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LiveViewHolder liveViewHolder = (LiveViewHolder) holder;
        final KeyiLiveInfo info = (KeyiLiveInfo) mDataList.get(position);
        if (info != null) {
            // 头像
            if (!TextUtils.isEmpty(info.facePhoto)) {
                // The avatar is cleared when no URL is given, so a recycled card does not keep
                // another user's face.
                ImageLoader.getInstance().loadImage(info.facePhoto, liveViewHolder.faceImage);
            } else {
                liveViewHolder.faceImage.setImageDrawable(null);
            }
            // 昵称
            if (!TextUtils.isEmpty(info.showName)) {
                liveViewHolder.showNameView.setText(info.showName);
            } else {
                liveViewHolder.showNameView.setText("");
            }
            // 封面图基本参数
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    liveViewHolder.coverImage.getLayoutParams();
            // The cover spans the screen width, and its height comes from a 16:9 ratio using
            // integer division. For example, a width of 1080 gives 1080 * 9 / 16 = 607.
            params.width = ScreenUtils.getScreenWidth(mContext);
            // 16:9
            params.height = params.width * 9 / 16;
            liveViewHolder.coverImage.setLayoutParams(params);
            // 封面图
            if (!TextUtils.isEmpty(info.actImg)) {
                ImageLoader.getInstance().loadFallbackImage(info.actImg,
                        liveViewHolder.coverImage);
            }
            // 状态图
            if (info.actState == 3) {
                liveViewHolder.stateImage.setImageResource(R.drawable.icon_live_ing);
            } else if (info.actState == 4 || info.actState == 6) {
                liveViewHolder.stateImage.setImageResource(R.drawable.icon_live_end);
            } else {
                liveViewHolder.stateImage.setImageResource(R.drawable.icon_live_trailer);
            }
            // 直播标题
            if (!TextUtils.isEmpty(info.actTitle)) {
                liveViewHolder.titleView.setText(info.actTitle);
            } else {
                liveViewHolder.titleView.setText("");
            }
            // 直播类型
            if (!TextUtils.isEmpty(info.actServiceTypeDesc)) {
                liveViewHolder.typeView.setText(info.actServiceTypeDesc);
                // When there is no type text, the whole type row is hidden instead of showing an
                // empty label.
                liveViewHolder.typeLayout.setVisibility(View.VISIBLE);
            } else {
                liveViewHolder.typeLayout.setVisibility(View.GONE);
            }
            // 直播时间
            if (!TextUtils.isEmpty(info.beginTime)) {
                liveViewHolder.timeView.setText(info.beginTime);
            } else {
                liveViewHolder.timeView.setText("");
            }
            liveViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	int state = info.actState;
                    // States below 3 open the detail screen and 3 means broadcasting. Every higher
                    // value, including 4, 5 and 6, opens info.url in a web view.
                    if (state < 3) {
                        openLiveDetail(info.actId, info.userId);
                    } else if (state == 3) {
                        // The logged-in user who owns this broadcast goes to the recording screen.
                        // Everyone else, including users who are not logged in, goes to playback.
                        if(UserUtil.isLogin() && info.userId.equals(UserUtil.getUserId())){
                            openRecordActivity(info.actId);
                        }else{
                            startLivePlayActivity(info.actId);
                        }
                    } else {
                        openWebView(info.url);
                    }
                }
            });
        }
    }

    private class LiveViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private CircleImageView faceImage;
        private TextView showNameView;
        private ImageView coverImage;
        private ImageView stateImage;
        private TextView titleView;
        private TextView typeView;
        private TextView timeView;
        private LinearLayout typeLayout;

        public LiveViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            faceImage = (CircleImageView) view.findViewById(R.id.iv_live_item_facephoto);
            showNameView = (TextView) view.findViewById(R.id.tv_live_item_showname);
            coverImage = (ImageView) view.findViewById(R.id.iv_live_item_image);
            stateImage = (ImageView) view.findViewById(R.id.iv_live_item_state);
            titleView = (TextView) view.findViewById(R.id.tv_live_item_title);
            typeView = (TextView) view.findViewById(R.id.tv_live_item_type);
            timeView = (TextView) view.findViewById(R.id.tv_live_item_time);
            typeLayout = (LinearLayout) view.findViewById(R.id.ll_live_item_type);
        }
    }

    /**
     * 本人正在直播时打开录制界面
     */
    private void openRecordActivity(int actId) {
        // The recording screen is addressed by class name inside this app's package, so no
        // compile-time reference to it is needed. Any exception from building or starting the
        // intent is printed instead of thrown.
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(mContext.getPackageName(),
                    "com.ky.keyiwang.livemodule.keyi.KeyiRecordActivity"));
            intent.putExtra("com.ky.keyiwang.int", actId);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * webview
     */
    private void openWebView(String url) {
        Intent intent = new Intent();
        intent.setClass(mContext, WebViewActivity.class);
        // The URL travels under "com.ky.keyiwang.string", the same key openLiveDetail uses for the
        // user id, so each target activity must read it under that name.
        intent.putExtra("com.ky.keyiwang.string", url);
        mContext.startActivity(intent);
    }

    /**
     * 直播详情
     */
    private void openLiveDetail(int actId, String userId) {
        // Without a network connection, only a toast is shown and no screen opens.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtil.show(mContext, R.string.net_no_work);
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, LiveDetailActivity.class);
            intent.putExtra("com.ky.keyiwang.int", actId);
            intent.putExtra("com.ky.keyiwang.string", userId);
            mContext.startActivity(intent);
        }
    }

    private void startLivePlayActivity(int actId) {
        Intent intent = new Intent();
        // Playback receives the activity id as a string under "intent.key.user.actId", unlike the
        // int extra used for the recording and detail screens.
        intent.putExtra("intent.key.user.actId", actId + "");
        intent.setComponent(new ComponentName(mContext.getPackageName(),
                "com.ky.keyiwang.livemodule.keyi.LivePlayActivity"));
        mContext.startActivity(intent);
    }

    public void setKeyword(String keyword) {
        // Only stores the value. It reaches the server the next time onSetRequestParams builds a
        // request.
        this.keyword = keyword;
    }
}
