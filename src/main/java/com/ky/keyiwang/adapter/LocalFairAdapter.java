/*
 * Supplies a paged RecyclerView list of fairs on top of MyRefreshRecyclerBaseAdapter. The
 * overrides give the base class the fair list URL, the response class, the page key pageIndex and
 * fixed parameters. onRefreshData hands back the rows of each response, and onBindViewHolder draws
 * each row from mDataList and opens the fair detail when the row is tapped.
 */
package com.ky.keyiwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.city.FairDetailActivity;
import com.ky.keyiwang.protocol.data.FairAllSigningResponse;
import com.ky.keyiwang.protocol.data.mode.FairAbsInfoNew;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地展会列表（LocalFairActivity）：只列本站点的展会（isAll=0），分页加载，点击打开展会详情。
 */
public class LocalFairAdapter extends MyRefreshRecyclerBaseAdapter {

    public LocalFairAdapter(Context context) {
        // The no_data_tip string is handed to the base class together with the context.
        super(context, context.getString(R.string.no_data_tip));
    }

    /**
     * Holds the four views of fair_list_item, looked up once per inflated row instead of on every
     * bind.
     */
    private class LocalFairViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView, sponsorView, timeView;

        LocalFairViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_fair_item_img);
            titleView = (TextView) itemView.findViewById(R.id.tv_fair_item_title);
            sponsorView = (TextView) itemView.findViewById(R.id.tv_fair_item_subtitle);
            timeView = (TextView) itemView.findViewById(R.id.tv_fair_item_info);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocalFairViewHolder(mInflater.inflate(R.layout.fair_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows must be FairAbsInfoNew; any other type in mDataList fails this cast.
        final FairAbsInfoNew fair = (FairAbsInfoNew) mDataList.get(position);
        LocalFairViewHolder viewHolder = (LocalFairViewHolder) holder;
        // The image is set visible on every bind, so a recycled row shows it whatever state it was
        // left in.
        viewHolder.imageView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(fair.eLogo, viewHolder.imageView);
        viewHolder.titleView.setText(fair.eName);
        viewHolder.sponsorView.setText(fair.sponsor);
        viewHolder.timeView.setText(fair.eTime);
        // A fresh listener on each bind makes a recycled row open the fair that is now bound to
        // it.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FairDetailActivity.class);
                // The fair id is sent as a String, for example eId 57 becomes "57"; the name and
                // status are sent with it.
                intent.putExtra("com.ky.keyiwang.fairId", fair.eId + "");
                intent.putExtra("com.ky.keyiwang.title", fair.eName);
                intent.putExtra("com.ky.keyiwang.status", fair.eStatus);
                mContext.startActivity(intent);
            }
        });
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
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int page) {
        // The page argument is not used here; only pageSize 10 and isAll 0 are added.
        params.put("pageSize", "10");
        params.put("isAll", "0");
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        // A null response gives null rather than an empty list.
        return response == null ? null : ((FairAllSigningResponse) response).data;
    }
}
