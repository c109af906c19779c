/*
 * Shows the user's published technologies for one review tab or the drafts, and tells the
 * refreshing base adapter how to request each page. Each row shows name, a price taken from the
 * first transfer type, all transfer modes, patent type, maturity and publish time. Which buttons
 * appear depends first on isDraft and then on checkStatus; the same two values decide the isdraft
 * and checkstatus request parameters. setTecInfo lets the row with a matching ID show edited
 * values without a reload. Button taps go to the TecActionListener with the item's ID and the
 * bind-time position.
 */
package com.ky.keyiwang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.protocol.data.GetMyTecListResponse;
import com.ky.keyiwang.protocol.data.mode.MyTecInfo;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我发布的技术列表适配器
 */
public class MyTecAdapter extends MyRefreshRecyclerBaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private TecActionListener listener;
    /**
     * Transfer-mode labels. A mode name such as "2" is parsed as a 1-based code and reads entry 1.
     */
    private String[] changeTypes;

    /**
     * Review tab: 0 pending, 1 approved, 2 rejected, and -1 sends no status filter.
     */
    private int checkStatus;
    /**
     * When true, this overrides checkStatus for the buttons and requests drafts.
     */
    private boolean isDraft;
    /**
     * Edited copy of one technology. When it is non-null, it replaces the display fields of the
     * row whose ID matches.
     */
    private MyTecInfo tecInfo;

    public MyTecAdapter(Context context, int checkStatus, boolean isDraft) {
        super(context, context.getResources().getString(R.string.no_data_tip));

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.checkStatus = checkStatus;
        this.isDraft = isDraft;

        changeTypes = context.getResources().getStringArray(R.array.change_types);
    }

    public void setListener(TecActionListener listener) {
        this.listener = listener;
    }

    public void setTecInfo(MyTecInfo tecInfo) {
        this.tecInfo = tecInfo;
    }

    /**
     * Empty values are set to "" rather than skipped, so a reused row does not keep another item's
     * text.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TecViewHolder tecViewHolder = (TecViewHolder)holder;
        final MyTecInfo item = (MyTecInfo)mDataList.get(position);
        if (item != null) {
            // On a matching ID, the row shows the edited copy's name, price, transfer modes,
            // patent type and maturity. Publish time, reason, share data and buttons still come
            // from the list item.
            if (tecInfo != null && tecInfo.ID == item.ID) {
                if (!TextUtils.isEmpty(tecInfo.tecname)) {
                    tecViewHolder.nameView.setText(tecInfo.tecname);
                } else
                    tecViewHolder.nameView.setText("");

                String transModes = "";
                // Cleared first so a technology with no transfer types shows no price.
                tecViewHolder.priceView.setText("");
                if (tecInfo.transfertype != null && tecInfo.transfertype.size() > 0) {
                    for (int i = 0; i < tecInfo.transfertype.size(); i++) {
                        // Only the first transfer type supplies the price.
                        if (i == 0) {
                            // The tests run left to right and stop at the first true one, so empty
                            // or negotiable text never reaches parseDouble. Any other text must be
                            // numeric, or a NumberFormatException is thrown. For example, "0"
                            // shows the negotiable label and "50" shows 50 followed by the unit
                            // string.
                            if (TextUtils.isEmpty(tecInfo.transfertype.get(i).price)
                                    || context.getString(R.string.change_price_negotiable).equals(tecInfo.transfertype.get(i).price)
                                    || Double.parseDouble(tecInfo.transfertype.get(i).price) == 0)
                                tecViewHolder.priceView.setText(context.getString(R.string.change_price_negotiable));
                            else
                                tecViewHolder.priceView.setText(tecInfo.transfertype.get(i).price + context.getString(R.string.change_price_unit));
                        }

                        // Each name is a 1-based code. Names "1" then "3" build two spaces,
                        // changeTypes[0], two spaces, changeTypes[2], and trim below drops the
                        // leading spaces. A name that is not an integer, or a code outside the
                        // array, throws.
                        transModes = transModes + "  " + changeTypes[Integer.parseInt(tecInfo.transfertype.get(i).name) - 1];
                    }
                }
                tecViewHolder.transModeView.setText(transModes.trim());

                if (tecInfo.ispatent == 1)// 1专利技术，否则非专利技术
                    tecViewHolder.typeView.setText(context.getString(R.string.patent_tec));
                else
                    tecViewHolder.typeView.setText(context.getString(R.string.no_patent_tec));

                if (TextUtils.isEmpty(tecInfo.mature))
                    tecViewHolder.maturityView.setText("");
                else
                    tecViewHolder.maturityView.setText(tecInfo.mature);
            } else {
                // Same rules as the branch above, but read from the list item itself.
                if (!TextUtils.isEmpty(item.tecname)) {
                    tecViewHolder.nameView.setText(item.tecname);
                } else
                    tecViewHolder.nameView.setText("");

                String transModes = "";
                tecViewHolder.priceView.setText("");
                if (item.transfertype != null && item.transfertype.size() > 0) {
                    for (int i = 0; i < item.transfertype.size(); i++) {
                        if (i == 0) {
                            if (TextUtils.isEmpty(item.transfertype.get(i).price)
                                    || context.getString(R.string.change_price_negotiable).equals(item.transfertype.get(i).price)
                                    || Double.parseDouble(item.transfertype.get(i).price) == 0)
                                tecViewHolder.priceView.setText(context.getString(R.string.change_price_negotiable));
                            else
                                tecViewHolder.priceView.setText(item.transfertype.get(i).price + context.getString(R.string.change_price_unit));
                        }

                        transModes = transModes + "  " + changeTypes[Integer.parseInt(item.transfertype.get(i).name) - 1];
                    }
                }
                tecViewHolder.transModeView.setText(transModes.trim());

                if (item.ispatent == 1)// 1专利技术，否则非专利技术
                    tecViewHolder.typeView.setText(context.getString(R.string.patent_tec));
                else
                    tecViewHolder.typeView.setText(context.getString(R.string.no_patent_tec));

                if (TextUtils.isEmpty(item.mature))
                    tecViewHolder.maturityView.setText("");
                else
                    tecViewHolder.maturityView.setText(item.mature);
            }

            if (!TextUtils.isEmpty(item.addtime)) {
                tecViewHolder.timeView.setText(item.addtime);
            } else
                tecViewHolder.timeView.setText("");

            // Draft rows always get edit and delete, whatever checkStatus holds.
            if (isDraft) {
                tecViewHolder.modifySuccessView.setVisibility(View.GONE);
                tecViewHolder.lookView.setVisibility(View.GONE);
                tecViewHolder.shareView.setVisibility(View.GONE);
                tecViewHolder.modifyView.setVisibility(View.VISIBLE);
                tecViewHolder.modifyView.setText(context.getString(R.string.common_edit));
                tecViewHolder.deleteView.setVisibility(View.VISIBLE);
            } else {
                // Approved rows show modify-success, look with the detail label, and share. When
                // not a draft, a checkStatus outside 0 to 2 leaves the buttons as the reused view
                // had them.
                if (checkStatus == 1) {// 审核通过
                    tecViewHolder.modifySuccessView.setVisibility(View.VISIBLE);
                    tecViewHolder.lookView.setVisibility(View.VISIBLE);
                    tecViewHolder.lookView.setText(context.getString(R.string.look_detail));
                    tecViewHolder.shareView.setVisibility(View.VISIBLE);
                    tecViewHolder.modifyView.setVisibility(View.GONE);
                    tecViewHolder.deleteView.setVisibility(View.GONE);
                } else if (checkStatus == 0) {// 审核中
                    tecViewHolder.modifySuccessView.setVisibility(View.GONE);
                    tecViewHolder.lookView.setVisibility(View.GONE);
                    tecViewHolder.shareView.setVisibility(View.GONE);
                    tecViewHolder.modifyView.setVisibility(View.VISIBLE);
                    tecViewHolder.modifyView.setText(context.getString(R.string.common_modify));
                    tecViewHolder.deleteView.setVisibility(View.VISIBLE);
                } else if (checkStatus == 2) {// 审核不通过
                    tecViewHolder.modifySuccessView.setVisibility(View.GONE);
                    tecViewHolder.lookView.setVisibility(View.VISIBLE);
                    tecViewHolder.lookView.setText(context.getString(R.string.look_reason));
                    tecViewHolder.deleteView.setVisibility(View.GONE);
                    tecViewHolder.modifyView.setVisibility(View.VISIBLE);
                    tecViewHolder.modifyView.setText(context.getString(R.string.common_modify));
                    tecViewHolder.shareView.setVisibility(View.GONE);
                }
            }

            // onLookReason fires in every status, including when the button reads detail rather
            // than reason.
            tecViewHolder.lookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLookReason(item.ID, item.reason);
                    }
                }
            });

            tecViewHolder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.share(item.shareTitle, item.shareContent, item.shareUrl, item.shareImg);
                    }
                }
            });

            // Modify and delete pass the position captured when this row was bound.
            tecViewHolder.modifyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onModify(item.ID, position);
                    }
                }
            });

            // The modify-success button raises the same onModify callback, with the same ID and
            // position, as the modify button.
            tecViewHolder.modifySuccessView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onModify(item.ID, position);
                    }
                }
            });

            tecViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(item.ID, position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root's layout params are not resolved against the
        // RecyclerView.
        View view = inflater.inflate(R.layout.my_publish_tec_item_layout, null, false);
        return new TecViewHolder(view);
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().myTecListUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        // Name of the request parameter that carries the page number. The page size sent with it
        // is 10.
        return "pageindex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> requestParams, int currentPage) {
        requestParams.put("pagesize", "10");
        // isdraft is always sent. checkstatus is added only when checkStatus is not -1, so -1
        // sends no status filter.
        requestParams.put("isdraft", isDraft ? "1" : "0");// 1草稿、0非草稿
        if (checkStatus != -1)
            requestParams.put("checkstatus", "" + checkStatus);// 0:待审，1:审核通过，2:审核不通过
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetMyTecListResponse.class;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int currentPage) {
        GetMyTecListResponse tecListResponse = (GetMyTecListResponse) response;
        if (tecListResponse != null && tecListResponse.data != null) {
            return tecListResponse.data;
        }
        return null;
    }

    /**
     * Looks up the row's eleven TextViews once per inflated view, so binding does not search the
     * layout again.
     */
    private class TecViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, priceView, transModeView, typeView, maturityView;// 技术名称、转让价、技术转让方式、类型、成熟度
        public TextView timeView;// 发布时间
        public TextView lookView, shareView, modifyView, modifySuccessView, deleteView;// 查看、分享、修改、修改成功、删除

        public TecViewHolder(View view) {
            super(view);

            nameView = (TextView)view.findViewById(R.id.tv_tec_name);
            priceView = (TextView)view.findViewById(R.id.tv_tec_price);
            transModeView = (TextView)view.findViewById(R.id.tv_tran_mode);
            typeView = (TextView)view.findViewById(R.id.tv_tec_type);
            maturityView = (TextView)view.findViewById(R.id.tv_maturity);
            timeView = (TextView)view.findViewById(R.id.tv_publish_time);
            lookView = (TextView)view.findViewById(R.id.tv_look);
            shareView = (TextView)view.findViewById(R.id.tv_share);
            modifyView = (TextView)view.findViewById(R.id.tv_modify);
            modifySuccessView = (TextView)view.findViewById(R.id.tv_modify_success);
            deleteView = (TextView)view.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Callbacks for the row buttons. Ids come from the bound item, and each call is skipped while
     * no listener is set.
     */
    public interface TecActionListener {
        void onLookReason(int tecId, String reason);
        void share(String title, String content, String url, String imgUrl);
        void onModify(int tecId, int position);
        void onDelete(int tecId, int position);
    }
}
