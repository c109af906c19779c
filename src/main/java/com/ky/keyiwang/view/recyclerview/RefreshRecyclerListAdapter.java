package com.ky.keyiwang.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.MyRefreshRecyclerView;

import java.util.ArrayList;

/**
 * Shared part of the adapters that feed a MyRefreshRecyclerView: the rows in mDataList, a no-data
 * row with the tip (and an optional image) while a finished load left the list empty, and the
 * widget's pull-to-refresh and load-more calls, which subclasses answer by loading rows.
 */
public abstract class RefreshRecyclerListAdapter<T extends BaseData>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected ArrayList<T> mDataList = new ArrayList<T>();
    protected MyRefreshRecyclerView recyclerView;

    private final String noDataTip;
    private int noDataImg = 0;
    /**
     * Header row of the list; its content shows only when the list is empty after a load.
     */
    private View noDataView;
    /**
     * True once a load has finished, so the no-data row does not flash before the first load.
     */
    private boolean loaded = false;

    public RefreshRecyclerListAdapter(Context context, String noDataTip) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.noDataTip = noDataTip;
    }

    /**
     * Shows this adapter in the list and answers its pull-to-refresh and load-more. Call after
     * the list has its layout manager and before the first setRefresh(true).
     */
    public void initRecyclerView(MyRefreshRecyclerView rv) {
        this.recyclerView = rv;
        noDataView = mInflater.inflate(R.layout.refresh_list_no_data_layout, null, false);
        noDataView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) noDataView.findViewById(R.id.tv_list_no_data)).setText(noDataTip);
        showNoDataImg();
        rv.addHeaderView(noDataView);
        rv.setAdapter(this);
        rv.setLoadDataListener(new AnimRFRecyclerView.LoadDataListener() {
            @Override
            public void onRefresh() {
                onPullRefresh();
            }

            @Override
            public void onLoadMore() {
                onPullLoadMore();
            }
        });
        updateNoDataView();
    }

    /**
     * The list was pulled from the start (or setRefresh(true) was called).
     */
    protected abstract void onPullRefresh();

    /**
     * The list was pulled from the end.
     */
    protected abstract void onPullLoadMore();

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public ArrayList<T> getDataList() {
        return mDataList;
    }

    /**
     * Drops every row. The no-data row stays hidden until the next load finishes.
     */
    public void clear() {
        mDataList.clear();
        loaded = false;
        myNotifyDataSetChanged();
    }

    /**
     * Removes the row at pos.
     */
    public void reMove(int pos) {
        if (pos >= 0 && pos < mDataList.size()) {
            mDataList.remove(pos);
            myNotifyDataSetChanged();
        }
    }

    /**
     * Image shown above the tip in the no-data row; 0 shows none.
     */
    public void setNoDataImg(int drawableRes) {
        this.noDataImg = drawableRes;
        showNoDataImg();
    }

    /**
     * Marks a load as finished and redraws the list.
     */
    protected void onLoadFinished() {
        loaded = true;
        myNotifyDataSetChanged();
    }

    /**
     * Updates the no-data row and redraws the rows (the list's wrapping adapter follows this one).
     */
    public void myNotifyDataSetChanged() {
        updateNoDataView();
        notifyDataSetChanged();
    }

    private void updateNoDataView() {
        if (noDataView != null) {
            noDataView.findViewById(R.id.ll_list_no_data).setVisibility(
                    loaded && mDataList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void showNoDataImg() {
        if (noDataView != null) {
            ImageView imageView = (ImageView) noDataView.findViewById(R.id.iv_list_no_data);
            if (noDataImg != 0) {
                imageView.setImageResource(noDataImg);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
