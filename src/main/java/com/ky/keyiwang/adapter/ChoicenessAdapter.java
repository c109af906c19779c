/*
 * Shows a paged feed of articles grouped under dates. The base adapter fetches each page, and
 * onRefreshData turns the page's entries into display rows in items; count and view type come from
 * items rather than from mDataList, so each entry yields two rows. Row type 0 is a date title,
 * type 1 a single article with summary and optional cover, and type 2 a lead article with further
 * articles inflated beneath it at bind time. Any article click opens the article detail screen
 * with that article's id.
 */
package com.ky.keyiwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.city.ArticleDetailActivity;
import com.ky.keyiwang.protocol.data.ChoicenessResponse;
import com.ky.keyiwang.protocol.data.ChoicenessResponse.ArticleInfo;
import com.ky.keyiwang.protocol.data.ChoicenessResponse.ChoicenessListInfo;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class ChoicenessAdapter extends MyRefreshRecyclerBaseAdapter {

    public ChoicenessAdapter(Context context) {
        super(context, context.getResources().getString(R.string.no_data_tip));
        // mContext and mInflater are inherited from the base adapter and set here for the holders
        // and listeners below.
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().jobTitleText;
    }

    @Override
    public String onGetPageParameterKey() {
        // Key under which the base sends the page number to this endpoint.
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return ChoicenessResponse.class;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> parameters, int pageIndex) {
        // Fixed page size of 10 entries; the page number itself is added by the base under the
        // page key.
        parameters.put("pageSize", "10");
    }

    @Override
    public java.util.ArrayList<? extends BaseData> onRefreshData(BaseResponse baseResponse, int pageIndex) {
        ChoicenessResponse choicenessResponse = (ChoicenessResponse) baseResponse;
        if (choicenessResponse != null) {
            // Page 1 means a fresh load, so rows from earlier pages are dropped before the new
            // ones are built; later pages append.
            if (pageIndex == 1) {
                items.clear();
            }
            // Rows are built from the same list that is returned to the base, keeping items in
            // step with mDataList.
            buildRows(choicenessResponse.data);
            return choicenessResponse.data;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Counting items instead of mDataList is what makes the title rows appear; two response
        // entries give four rows.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        ChoicenessRow row = items.get(position);
        switch (viewType) {
            case 0:
                TimeTitleViewHolder timeTitleViewHolder = (TimeTitleViewHolder) holder;
                timeTitleViewHolder.timeView.setText(row.date);
                break;
            case 1:
                SingleArticleViewHolder singleArticleViewHolder = (SingleArticleViewHolder) holder;
                ArrayList<ArticleInfo> singleList = row.articles;
                if (singleList != null && singleList.size() > 0) {
                    ArticleInfo articleInfo = singleList.get(0);
                    singleArticleViewHolder.titleView.setText(articleInfo.title);
                    // The summary is parsed as HTML, so tags in it are rendered rather than shown
                    // as text.
                    singleArticleViewHolder.summaryView.setText(Html.fromHtml(articleInfo.summary));
                    // An article without a cover URL hides the image view, and one with a URL
                    // shows it again, since a recycled holder may have hidden it.
                    if (TextUtils.isEmpty(articleInfo.coverImg)) {
                        singleArticleViewHolder.coverView.setVisibility(View.GONE);
                    } else {
                        singleArticleViewHolder.coverView.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance()
                                .loadFallbackImage(articleInfo.coverImg,
                                        singleArticleViewHolder.coverView);
                    }
                    // Both the card and the summary text open the article.
                    singleArticleViewHolder.container.setOnClickListener(new ArticleClickListener(articleInfo));
                    singleArticleViewHolder.summaryView.setOnClickListener(new ArticleClickListener(articleInfo));
                }
                break;
            case 2:
                DualArticleViewHolder dualArticleViewHolder = (DualArticleViewHolder) holder;
                ArrayList<ArticleInfo> articles = row.articles;
                // buildRows gives type 2 only to entries with more than one article, so this list
                // is non-null here and index 0 exists.
                int size = articles.size();
                // Sub-rows from the last bind are removed first; otherwise a recycled holder would
                // pile up sub-rows on each bind.
                dualArticleViewHolder.subContainer.removeAllViews();
                for (int i = 0; i < size; i++) {
                    ArticleInfo articleInfo = articles.get(i);
                    // The first article fills the large title and cover, and each later one gets
                    // its own small inflated row; three articles give one lead and two sub-rows.
                    if (i == 0) {
                        dualArticleViewHolder.titleView.setText(articleInfo.title);
                        ImageLoader.getInstance()
                                .loadFallbackImage(articleInfo.coverImg, dualArticleViewHolder.coverView);
                        dualArticleViewHolder.coverView.setOnClickListener(new ArticleClickListener(articleInfo));
                    } else {
                        View view = mInflater.inflate(R.layout.choiceness_item_dul_sub_layout, dualArticleViewHolder.subContainer, false);
                        TextView subTitle = (TextView) view.findViewById(R.id.tv_choiceness_item_dul_sub_title);
                        ImageView subImage = (ImageView) view.findViewById(R.id.iv_choiceness_item_dul_sub_img);
                        subTitle.setText(articleInfo.title);
                        ImageLoader.getInstance().loadFallbackImage(articleInfo.coverImg, subImage);
                        view.setOnClickListener(new ArticleClickListener(articleInfo));
                        dualArticleViewHolder.subContainer.addView(view);
                    }
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View timeTitleView = mInflater.inflate(R.layout.time_title_layout, parent, false);
                return new TimeTitleViewHolder(timeTitleView);
            case 1:
                View singleView = mInflater.inflate(R.layout.choiceness_item_single_layout, parent, false);
                return new SingleArticleViewHolder(singleView);
            case 2:
                View dualView = mInflater.inflate(R.layout.choiceness_item_dul_layout, parent, false);
                return new DualArticleViewHolder(dualView);
            // buildRows only produces types 0 to 2, so rows from items never reach this branch.
            default:
                return null;
        }
    }

    /**
     * Cleared when page 1 arrives, as the base adapter clears mDataList; later pages add to it.
     */
    private ArrayList<ChoicenessRow> items = new ArrayList<ChoicenessRow>();

    /**
     * One display row: a date title uses only date, an article row only articles, and viewType
     * picks the holder.
     */
    private class ChoicenessRow {
        int viewType;
        String date;
        ArrayList<ArticleInfo> articles;
    }

    // Each list entry becomes a time title row (type 0) followed by an article row (type 1 single, 2 multiple)
    private void buildRows(ArrayList<ChoicenessListInfo> choicenessList) {
        // Walks backwards and inserts at the end position taken before the loop, so each call's
        // rows keep the response order.
        // Example: entries A (one article) and B (three articles) give date A, single A, date B,
        // dual B, which is four rows. Because every call appends, rows from a later call sit
        // below those already present.
        int start = items.size();
        for (int i = choicenessList.size() - 1; i >= 0; i--) {
            ChoicenessListInfo choicenessListInfo = choicenessList.get(i);
            ChoicenessRow articleRow = new ChoicenessRow();
            ArrayList<ArticleInfo> articles = choicenessListInfo.articleData;
            // More than one article makes a multi-article row; none, a null list or exactly one
            // article makes a single-article row.
            if (articles != null && articles.size() > 1) {
                articleRow.viewType = 2;
            } else {
                articleRow.viewType = 1;
            }
            articleRow.articles = choicenessListInfo.articleData;
            items.add(start, articleRow);

            ChoicenessRow timeRow = new ChoicenessRow();
            timeRow.viewType = 0;
            timeRow.date = choicenessListInfo.createTime;
            // Inserting the title at the same index pushes its article row down one, so the date
            // sits directly above its articles.
            items.add(start, timeRow);
        }
    }

    private class TimeTitleViewHolder extends
            RecyclerView.ViewHolder {
        TextView timeView;

        public TimeTitleViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_common_time);
        }
    }

    private class SingleArticleViewHolder extends
            RecyclerView.ViewHolder {
        TextView titleView;
        TextView summaryView;
        ImageView coverView;
        LinearLayout container;

        public SingleArticleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView
                    .findViewById(R.id.tv_choiceness_item_single_title);
            summaryView = (TextView) itemView
                    .findViewById(R.id.tv_choiceness_item_single_desc);
            TextView detailView = (TextView) itemView
                    .findViewById(R.id.tv_choiceness_item_single_detail);
            coverView = (ImageView) itemView
                    .findViewById(R.id.iv_choiceness_item_single_img);
            container = (LinearLayout) itemView.findViewById(R.id.ll_item);
            ViewGroup.LayoutParams titleParams = coverView.getLayoutParams();
            // The cover is sized to two thirds of the screen width before any image loads, e.g.
            // 720 pixels on a 1080-pixel-wide screen.
            titleParams.height = ScreenUtils.getScreenWidth(mContext) * 2 / 3;
            coverView.setLayoutParams(titleParams);
        }
    }

    private class DualArticleViewHolder extends
            RecyclerView.ViewHolder {
        TextView titleView;
        ImageView coverView;
        LinearLayout subContainer;

        public DualArticleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView
                    .findViewById(R.id.tv_choiceness_item_dul_title);
            coverView = (ImageView) itemView.findViewById(R.id.iv_choiceness_item_dul_img);
            subContainer = (LinearLayout) itemView.findViewById(R.id.ll_choiceness_item_dul_sub);
            ViewGroup.LayoutParams titleParams = coverView.getLayoutParams();
            // Same two-thirds sizing for the lead cover of multi-article rows.
            titleParams.height = ScreenUtils.getScreenWidth(mContext) * 2 / 3;
            coverView.setLayoutParams(titleParams);
        }
    }

    /**
     * Holds the article captured at bind time, so each clickable view opens the article it was
     * bound with.
     */
    private class ArticleClickListener implements View.OnClickListener {
        ArticleInfo article;

        public ArticleClickListener(ArticleInfo article) {
            this.article = article;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, ArticleDetailActivity.class);
            // The id is sent as a string, made by appending an empty string, under a
            // package-qualified extra key.
            intent.putExtra("com.ky.keyiwang.articleid", article.id + "");
            mContext.startActivity(intent);
        }
    }

}
