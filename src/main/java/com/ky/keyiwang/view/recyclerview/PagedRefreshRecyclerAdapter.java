package com.ky.keyiwang.view.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A refreshable list that loads its rows page by page from a server list: pull-to-refresh loads
 * page 1 again, load-more the next page. The page number (from 1) goes under
 * onGetPageParameterKey(). With setReverseLoad(true) the roles swap: pulling from the start loads
 * the next, older page and puts it above the rows already shown.
 */
public abstract class PagedRefreshRecyclerAdapter<T extends BaseData> extends RefreshRecyclerListAdapter<T> {

    /**
     * Search words, for subclasses that send them in onSetRequestParams.
     */
    protected String searchKey = "";

    private boolean reverseLoad = false;
    /**
     * The last page that was loaded; 0 before the first load.
     */
    private int currentPage = 0;
    /**
     * Counts requests, so that only the newest one changes the rows.
     */
    private int requestSerial = 0;
    private InitViewCompleteCallback initViewCompleteCallback;

    /**
     * Told after every load: reason 1 when page 1 was loaded, 2 for a later page.
     */
    public interface InitViewCompleteCallback {
        void complete(int reason);
    }

    public PagedRefreshRecyclerAdapter(Context context, String noDataTip) {
        super(context, noDataTip);
    }

    /**
     * Reply class the request's JSON is read into.
     */
    public abstract Class<? extends BaseResponse> onGetResponseType();

    public abstract String onGetUrl();

    /**
     * Name of the request parameter that carries the page number.
     */
    public abstract String onGetPageParameterKey();

    /**
     * Adds the request's own parameters; the page number is added by this adapter.
     */
    public abstract void onSetRequestParams(HashMap<String, String> params, int page);

    /**
     * The rows in a reply; null or empty when the page has none.
     */
    public abstract ArrayList<? extends T> onRefreshData(BaseResponse response, int page);

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getKeyWord() {
        return searchKey;
    }

    public void setReverseLoad(boolean reverseLoad) {
        this.reverseLoad = reverseLoad;
    }

    public void setInitViewCompleteCallback(InitViewCompleteCallback callback) {
        this.initViewCompleteCallback = callback;
    }

    @Override
    protected void onPullRefresh() {
        loadPage(reverseLoad ? currentPage + 1 : 1, true);
    }

    @Override
    protected void onPullLoadMore() {
        loadPage(reverseLoad ? 1 : currentPage + 1, false);
    }

    private void loadPage(final int page, final boolean fromRefresh) {
        final int serial = ++requestSerial;
        HashMap<String, String> params = new HashMap<String, String>();
        onSetRequestParams(params, page);
        params.put(onGetPageParameterKey(), String.valueOf(page));
        final JsonRequest request = new JsonRequest();
        request.setUrl(onGetUrl());
        request.setParams(params);
        request.setResponseClass(onGetResponseType());
        TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int resultCode, KyException e, Bundle data) {
                if (serial == requestSerial) {
                    if (resultCode == 1) {
                        showPage(page, onRefreshData(request.getResponse(), page));
                    } else {
                        showNetworkError(resultCode, e);
                    }
                }
                if (recyclerView != null) {
                    if (fromRefresh) {
                        recyclerView.refreshComplate();
                    } else {
                        recyclerView.loadMoreComplate();
                    }
                }
            }
        });
    }

    private void showPage(int page, ArrayList<? extends T> rows) {
        boolean hasRows = rows != null && !rows.isEmpty();
        if (page == 1) {
            mDataList.clear();
            currentPage = 1;
        } else if (hasRows) {
            currentPage = page;
        }
        if (hasRows) {
            if (reverseLoad && page > 1) {
                mDataList.addAll(0, rows);
            } else {
                mDataList.addAll(rows);
            }
        }
        onLoadFinished();
        if (initViewCompleteCallback != null) {
            initViewCompleteCallback.complete(page == 1 ? 1 : 2);
        }
    }

    /**
     * Sends the error to the app's network error receiver, as BaseFragment.showNetworkError does.
     */
    private void showNetworkError(int code, KyException e) {
        Intent intent = new Intent("com.velmetia.netexception");
        intent.putExtra("code", code);
        intent.putExtra("message", e == null ? "" : e.getMessage());
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }
}
