/*
 * Shows a paged list of received business cards, each with avatar, name, phone, email and company,
 * and passes taps back through a CardCollectListener. The overridden hooks give the refreshing
 * base adapter the list URL from ApiConfig, the "pageIndex" page key, a page size of 10 and the
 * response class. onRefreshData turns a parsed GetCardCollectListResponse into the rows later read
 * from mDataList. Clicks only reach the outside once setListener has been called, but the listener
 * is read at click time, so setting it after rows are bound still works.
 */
package com.ky.keyiwang.adapter.personal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.protocol.data.GetCardCollectListResponse;
import com.ky.keyiwang.protocol.data.mode.CardCollectListInfo;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收到的名片
 */

public class CardCollectAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * Receives phone and card taps; while it is null, taps on a row do nothing.
     */
    private CardCollectListener listener;

    public void setListener(CardCollectListener listener) {
        this.listener = listener;
    }

    public CardCollectAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CardCollectViewHolder pvh = (CardCollectViewHolder) viewHolder;
        // Rows come from the base adapter's mDataList, which holds the lists returned by
        // onRefreshData; a null entry leaves the recycled row showing whatever it showed before.
        CardCollectListInfo item = (CardCollectListInfo) mDataList.get(position);
        if (item != null) {
            // Each missing field is reset to an empty value, because a recycled holder would
            // otherwise keep the avatar or text of the row it showed earlier.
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

            if (!TextUtils.isEmpty(item.mobile)) {
                pvh.phoneView.setText(item.mobile);
            } else {
                pvh.phoneView.setText("");
            }

            if (!TextUtils.isEmpty(item.email)) {
                pvh.emailView.setText(item.email);
            } else {
                pvh.emailView.setText("");
            }

            if (!TextUtils.isEmpty(item.compName)) {
                pvh.unitView.setText(item.compName);
            } else {
                pvh.unitView.setText("");
            }

            // The card's details are forwarded with the tap, so the receiver needs no lookup;
            // compName arrives as unitName and facePhoto as imageUrl.
            pvh.enterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCardSelected(item.identityType, item.userId, item.userName, item.compName, item.facePhoto, item.expertType);
                    }
                }
            });

            // Tapping the phone text passes the raw mobile value, which may be empty when the card
            // has no number.
            pvh.phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPhoneClick(item.mobile);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.card_item_layout, parent, false);
        return new CardCollectViewHolder(v);
    }

    @Override
    public String onGetPageParameterKey() {
        // Only the key of the page-number parameter is named here; onSetRequestParams does not add
        // the page number itself.
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetCardCollectListResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().cardCollectListUrl;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        GetCardCollectListResponse res = (GetCardCollectListResponse) response;
        // An empty page is reported as null rather than as an empty list.
        if (res == null || res.data.size() == 0) {
            return null;
        } else {
            return res.data;
        }
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int page) {
        // Only the page size is set; the page argument is not used.
        params.put("pageSize", "10");
    }

    /**
     * 收到的名片的每一个item
     */
    private class CardCollectViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView nameView;
        public TextView phoneView;
        public TextView emailView;
        public TextView unitView;
        public LinearLayout enterView;

        public CardCollectViewHolder(View itemView) {
            super(itemView);

            avatar = (ImageView)itemView.findViewById(R.id.iv_facephoto);
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            phoneView = (TextView)itemView.findViewById(R.id.tv_phone);
            emailView = (TextView)itemView.findViewById(R.id.tv_email);
            unitView = (TextView)itemView.findViewById(R.id.tv_unit);
            // The bottom button row is made visible in every holder, so the enter area found next
            // is shown for every received card.
            itemView.findViewById(R.id.ll_bottom_btn).setVisibility(View.VISIBLE);
            enterView = (LinearLayout) itemView.findViewById(R.id.ll_enter_index);
        }
    }

    /**
     * Callbacks to the screen hosting the list for phone taps and card taps.
     */
    public interface CardCollectListener {
        void onPhoneClick(String phone);
        void onCardSelected(int identityType, String userId, String userName, String unitName, String imageUrl, int expertType);
    }

}
