package com.ky.keyiwang.view.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;
import java.util.List;

import local.db.collect.CollectRecord;
import local.db.collect.dao.CollectDao;

/**
 * Base adapter of the collect lists: the rows are the user's collect records from the local
 * database, matched by setSqlType() columns and setSelectionArgs() values, each record's JSON
 * content read as onGetResponseType(). Pull-to-refresh reloads them all; there are no pages.
 * Rows are swipeable (SwipeViewHolder) to reveal their delete action; deleting is the caller's.
 */
public abstract class RefreshRecyclerWithDeleteBaseAdapter extends RefreshRecyclerListAdapter<BaseData> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ResponseCallback responseCallback;

    /**
     * Told on the main thread after each load, with the records in row order.
     */
    public interface ResponseCallback {
        void onResponse(List<CollectRecord> records);
    }

    public RefreshRecyclerWithDeleteBaseAdapter(Context context, String noDataTip) {
        super(context, noDataTip);
    }

    /**
     * Class each record's content is read into.
     */
    public abstract Class<? extends BaseData> onGetResponseType();

    /**
     * Columns the records are matched on, e.g. {"type", "userId"}.
     */
    public abstract String[] setSqlType();

    /**
     * Values for the columns of setSqlType(), in the same order.
     */
    public abstract String[] setSelectionArgs();

    public void setResponseCallback(ResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    @Override
    protected void onPullRefresh() {
        final String[] columns = setSqlType();
        final String[] args = setSelectionArgs();
        final Class<? extends BaseData> itemClass = onGetResponseType();
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder selection = new StringBuilder();
                for (int i = 0; i < columns.length; i++) {
                    if (i > 0) {
                        selection.append(" and ");
                    }
                    selection.append(columns[i]).append("=?");
                }
                List<CollectRecord> found = new CollectDao(mContext).query(null, selection.toString(),
                        args, null, null, null, null);
                // Records whose content can't be read are left out of both lists, so a row's
                // position is its record's position.
                final List<CollectRecord> records = new ArrayList<CollectRecord>();
                final ArrayList<BaseData> rows = new ArrayList<BaseData>();
                Gson gson = new Gson();
                for (CollectRecord record : found) {
                    try {
                        BaseData row = gson.fromJson(record.content, itemClass);
                        if (row != null) {
                            records.add(record);
                            rows.add(row);
                        }
                    } catch (JsonSyntaxException e) {
                        // skipped, see above
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDataList.clear();
                        mDataList.addAll(rows);
                        onLoadFinished();
                        if (recyclerView != null) {
                            recyclerView.refreshComplate();
                        }
                        if (responseCallback != null) {
                            responseCallback.onResponse(records);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Everything is loaded on refresh, so there is never more to load.
     */
    @Override
    protected void onPullLoadMore() {
        if (recyclerView != null) {
            recyclerView.loadMoreComplate();
        }
    }
}
