/*
 * Shows a paged history of card exchanges, each row with avatar, name, time and a state label
 * colored by state and by whether the current user sent the request. Paging uses the card record
 * URL from ApiConfig, "pageIndex" as page key and a page size of 10. One pending card id can be
 * set from outside; the next row bound with that cardId is rewritten in place as exchanged. This
 * lets the list show an accepted exchange before it is reloaded. Taps report the card id and the
 * other user's id through CardRecordListener.
 */
package com.ky.keyiwang.adapter.personal;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.protocol.data.GetCardRecordListResponse;
import com.ky.keyiwang.protocol.data.mode.CardRecordListInfo;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 名片记录
 */
public class CardRecordAdapter extends MyRefreshRecyclerBaseAdapter {

    private CardRecordListener listener;
    /**
     * Card id to mark as exchanged on its next bind; 0 after construction and again after it has
     * been applied once.
     */
    private int pendingCardId;

    public CardRecordAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));

        pendingCardId = 0;
    }

    /**
     * Takes effect only when the matching row is next bound; setting it does not redraw anything
     * by itself.
     */
    public void setPendingCardId(int pendingCardId) {
        this.pendingCardId = pendingCardId;
    }

    public void setListener(CardRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CardRecordViewHolder pvh = (CardRecordViewHolder) viewHolder;
        CardRecordListInfo item = (CardRecordListInfo) mDataList.get(position);
        if (item != null) {
            if (!TextUtils.isEmpty(item.facePhoto)) {
                ImageLoader.getInstance().loadImage(item.facePhoto, pvh.avatar);
            } else {
                pvh.avatar.setImageDrawable(null);
            }

            if (!TextUtils.isEmpty(item.userName)) {
                pvh.nameView.setText(item.userName);
            } else {
                pvh.nameView.setText("");
            }

            if (!TextUtils.isEmpty(item.createTime)) {
                pvh.timeView.setText(item.createTime);
            } else {
                pvh.timeView.setText("");
            }

            // The item itself is changed, so the exchanged state survives later rebinds, and
            // clearing pendingCardId means only the first matching bind does this. Example: with
            // pending 57, a row with cardId 57 gets state 2 and "已交换", and pendingCardId goes back
            // to 0.
            if (pendingCardId == item.cardId) {
                item.stateDesc = "已交换";
                item.state = 2;
                pendingCardId = 0;
            }

            if (!TextUtils.isEmpty(item.stateDesc)) {
                pvh.stateView.setText(item.stateDesc);
            } else {
                pvh.stateView.setText("");
            }

            // State 1 is red when another user sent the request and the theme color when the
            // current user did; state 2 uses the normal content color.
            if (item.state == 1) {
                if (!item.requestor.equals(UserUtil.getUserId())) {
                    pvh.stateView.setTextColor(Color.RED);
                } else {
                    pvh.stateView.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                }
            } else if (item.state == 2) {
                pvh.stateView.setTextColor(mContext.getResources().getColor(R.color.content_text_color));
            }

            pvh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Always reports the other party: the receiver when the current user made
                        // the request, otherwise the requestor.
                        if (UserUtil.getUserId().equals(item.requestor)) {
                            listener.onRecordClick(item.cardId, item.receiver);
                        } else {
                            listener.onRecordClick(item.cardId, item.requestor);
                        }
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.card_message_record_list_item_layout, parent, false);
        return new CardRecordViewHolder(v);
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetCardRecordListResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().cardRecordListUrl;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        GetCardRecordListResponse res = (GetCardRecordListResponse) response;
        // A missing response, missing list or empty list is reported as null.
        if (res == null || res.data == null || res.data.size() == 0) {
            return null;
        } else {
            return res.data;
        }
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int page) {
        // Only the page size is sent; the page argument is not used here.
        params.put("pageSize", "10");
    }

    /**
     * 名片记录的每一个item
     */
    private class CardRecordViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public ImageView avatar;
        public TextView nameView;
        public TextView timeView;
        public TextView stateView;

        public CardRecordViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.ll_item);
            avatar = (ImageView)itemView.findViewById(R.id.iv_facephoto);
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            timeView = (TextView)itemView.findViewById(R.id.tv_time);
            stateView = (TextView)itemView.findViewById(R.id.tv_state);
        }
    }

    /**
     * Callback for row taps, carrying the card id and the other user's id.
     */
    public interface CardRecordListener {
        void onRecordClick(int cardId, String userId);
    }

}
