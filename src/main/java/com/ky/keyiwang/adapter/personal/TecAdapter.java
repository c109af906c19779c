/*
 * Lists a user's results page by page, showing name, a display price, the transfer modes and
 * maturity, and opens the shared detail screen on tap. Price and modes both come from the item's
 * transfer list: the first entry decides the price text, and every entry's name is joined into the
 * mode text. Paging uses tecListUrl from ApiConfig with "pageindex" as page key and sends the
 * username and a page size of 10. Taps must pass the FastClickGuard check before openDetail starts
 * ResultsAndDemandsDetailActivity with type 0.
 */
package com.ky.keyiwang.adapter.personal;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.ResultsAndDemandsDetailActivity;
import com.ky.keyiwang.protocol.data.GetTecListResponse;
import com.ky.keyiwang.protocol.data.mode.TecListInfo;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户的成果列表适配
 */

public class TecAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * Owner of the listed results, sent as the "username" request parameter.
     */
    private String username = "";

    private Context context;

    private LayoutInflater inflater;

    public TecAdapter(Context context, String username) {
        super(context, context.getResources().getString(R.string.no_data_tip));
        this.context = context;
        this.username = username;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TecViewHolder pvh = (TecViewHolder) viewHolder;
        final TecListInfo item = (TecListInfo) mDataList.get(position);
        if (item != null) {
            if (!TextUtils.isEmpty(item.tecname)) {
                pvh.nameView.setText(item.tecname);
            } else {
                pvh.nameView.setText("");
            }

            // Collects the transfer names; each is prefixed with two spaces, and the leading
            // spaces are trimmed after the loop.
            String transfermode = "";
            if (item.transfer != null && item.transfer.size() > 0) {
                for (int i = 0; i < item.transfer.size(); i++) {
                    // Only the first transfer entry sets the price. For example, price "50" shows
                    // "50" plus the unit string, while an empty price, the negotiable text itself
                    // or "0" shows the negotiable text.
                    if (i == 0) {
                        // 第一种转让方式的价格作为显示价格
                        if (!TextUtils.isEmpty(item.transfer.get(i).price) && !context.getString(R.string.change_price_negotiable).equals(item.transfer.get(i).price)
                                && Double.parseDouble(item.transfer.get(i).price) != 0) {
                            pvh.priceView.setText(item.transfer.get(i).price + context.getString(R.string.change_price_unit));
                        } else {
                            pvh.priceView.setText(context.getString(R.string.change_price_negotiable));
                        }
                    }
                    // For names "A" and "B" this builds "  A  B", which trim() turns into "A  B".
                    transfermode += "  " + item.transfer.get(i).name;
                }
                pvh.tranModeView.setText(transfermode.trim());
            } else {
                // With no transfer entries the price falls back to the negotiable text and the
                // mode text is cleared.
                pvh.priceView.setText(context.getString(R.string.change_price_negotiable));
                pvh.tranModeView.setText(transfermode.trim());
            }

            // Reset when missing so a recycled row does not keep the previous maturity.
            if (!TextUtils.isEmpty(item.mature)) {
                pvh.maturityView.setText(item.mature);
            } else {
                pvh.maturityView.setText("");
            }

            pvh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickGuard.isFastClick()) {
                        return;
                    }

                    // Result ids are strings here and go into the intent unchanged.
                    openDetail(item.id);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.personal_tec_item_layout, null, false);
        return new TecViewHolder(view);
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageindex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetTecListResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().tecListUrl;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        GetTecListResponse res = (GetTecListResponse) response;
        // An empty list is passed through; only a missing response or list gives null.
        if (res == null || res.data == null) {
            return null;
        } else {
            return res.data;
        }
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int page) {
        // No status filter here, only the page size and username.
        params.put("pagesize", "10");
        params.put("username", username);
    }

    private void openDetail(String id) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        // Type 0, whereas DemandAdapter opens the same screen with type 1.
        intent.putExtra("type", 0);
        intent.setClass(context, ResultsAndDemandsDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * 成果列表的每一个item
     */
    private class TecViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public TextView nameView;
        public TextView priceView;
        public TextView tranModeView;
        public TextView maturityView;

        public TecViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout)itemView.findViewById(R.id.ll_item);
            nameView = (TextView) itemView.findViewById(R.id.tv_tec_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_tec_price);
            tranModeView = (TextView) itemView.findViewById(R.id.tv_tran_mode);
            maturityView = (TextView) itemView.findViewById(R.id.tv_maturity);
        }
    }
}
