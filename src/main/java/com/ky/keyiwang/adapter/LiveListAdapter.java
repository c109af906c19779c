/*
 * Binds live sessions fetched from liveListUrl into RecyclerView rows and builds each page
 * request. Each row shows the host's face photo and name, a full-width 16:9 cover, a badge for the
 * live state, the title, an optional service type and the start time. The base adapter calls
 * onSetRequestParams and onRefreshData for each page. Taps are passed to the listener with the
 * bound item and position rather than handled here.
 */
package com.ky.keyiwang.adapter;

import android.content.Context;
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
import com.ky.keyiwang.protocol.data.GetLiveListResponse;
import com.ky.keyiwang.protocol.data.mode.KeyiLiveInfo;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Paged live list. Row clicks go to an optional OnLiveItemClickListener. With a type the list is
 * the user's own: 1 the lives they host, 2 the lives they booked, 3 the lives they collected.
 */
public class LiveListAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * Null until set; while null, taps do nothing.
     */
    private OnLiveItemClickListener listener;
    /**
     * 0 for all lives.
     */
    private int type = 0;

    /**
     * Uses the default empty-list tip and leaves type at 0, so requests carry no type parameter.
     */
    public LiveListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    /**
     * The caller's noDataTip goes to the base adapter in place of the default tip.
     */
    public LiveListAdapter(Context context, String noDataTip, int type) {
        super(context, noDataTip);
        this.type = type;
    }

    public void setOnLiveItemClickListener(OnLiveItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LiveViewHolder viewHolder = (LiveViewHolder) holder;
        final KeyiLiveInfo info = (KeyiLiveInfo) mDataList.get(position);
        // A null entry leaves the recycled row as it was.
        if (info != null) {
            // Missing images are cleared with a null drawable and missing text is set empty, so
            // recycled rows drop the previous session's content.
            if (!TextUtils.isEmpty(info.facePhoto)) {
                ImageLoader.getInstance().loadImage(info.facePhoto, viewHolder.faceImage);
            } else {
                viewHolder.faceImage.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(info.showName)) {
                viewHolder.showName.setText(info.showName);
            } else {
                viewHolder.showName.setText("");
            }
            // The cover spans the screen width, with a 16:9 height from integer division; for
            // example, 1080 wide gives 1080 * 9 / 16 = 607 high. The cast requires the image's
            // parent to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
            params.width = ScreenUtils.getScreenWidth(mContext);
            params.height = params.width * 9 / 16;
            viewHolder.image.setLayoutParams(params);
            if (!TextUtils.isEmpty(info.actImg)) {
                ImageLoader.getInstance().loadFallbackImage(info.actImg, viewHolder.image);
            } else {
                viewHolder.image.setImageDrawable(null);
            }
            // State 3 shows the live badge, 4 or 6 the ended badge, and any other value the
            // trailer badge.
            if (info.actState == 3) {
                viewHolder.state.setImageResource(R.drawable.icon_live_ing);
            } else if (info.actState == 4 || info.actState == 6) {
                viewHolder.state.setImageResource(R.drawable.icon_live_end);
            } else {
                viewHolder.state.setImageResource(R.drawable.icon_live_trailer);
            }
            if (!TextUtils.isEmpty(info.actTitle)) {
                viewHolder.title.setText(info.actTitle);
            } else {
                viewHolder.title.setText("");
            }
            // With no service type, the whole type row is hidden; its old text is left in place
            // but not shown.
            if (!TextUtils.isEmpty(info.actServiceTypeDesc)) {
                viewHolder.type.setText(info.actServiceTypeDesc);
                viewHolder.typeLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.typeLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(info.beginTime)) {
                viewHolder.time.setText(info.beginTime);
            } else {
                viewHolder.time.setText("");
            }
            // The listener field is read at tap time, so a listener set after binding still
            // receives the tap. The position passed is the one from this bind.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(info, position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.live_item_layout, null, false);
        return new LiveViewHolder(view);
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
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
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        // A null response or data list yields null.
        GetLiveListResponse res = (GetLiveListResponse) response;
        if (res != null && res.data != null) {
            return res.data;
        }
        return null;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> requestParams, int page) {
        // The page size, and the type for the user's own lists.
        requestParams.put("pageSize", "10");
        // Type 0, the all-lives list, leaves the parameter out. Type 2, for example, adds type 2
        // beside pageSize 10.
        if (type > 0) {
            requestParams.put("type", String.valueOf(type));
        }
    }

    /**
     * Child views are looked up once per holder; every ID must exist in live_item_layout.
     */
    private class LiveViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private CircleImageView faceImage;
        private TextView showName;
        private ImageView image;
        private ImageView state;
        private TextView title;
        private TextView type;
        private TextView time;
        private LinearLayout typeLayout;

        public LiveViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            faceImage = (CircleImageView) itemView.findViewById(R.id.iv_live_item_facephoto);
            showName = (TextView) itemView.findViewById(R.id.tv_live_item_showname);
            image = (ImageView) itemView.findViewById(R.id.iv_live_item_image);
            state = (ImageView) itemView.findViewById(R.id.iv_live_item_state);
            title = (TextView) itemView.findViewById(R.id.tv_live_item_title);
            type = (TextView) itemView.findViewById(R.id.tv_live_item_type);
            time = (TextView) itemView.findViewById(R.id.tv_live_item_time);
            typeLayout = (LinearLayout) itemView.findViewById(R.id.ll_live_item_type);
        }
    }


    /**
     * Receives the tapped row's item and the position it was bound at.
     */
    public interface OnLiveItemClickListener {
        void onItemClick(KeyiLiveInfo info, int position);
    }

}
