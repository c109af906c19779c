package com.ky.keyiwang.view.recyclerview;

import android.content.Context;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * Base adapter of the paged server lists shown in a MyRefreshRecyclerView. Subclasses name the
 * request (onGetUrl, onGetResponseType, onSetRequestParams, onGetPageParameterKey), pick the rows
 * out of each reply (onRefreshData) and bind them; rows are in mDataList.
 */
public abstract class MyRefreshRecyclerBaseAdapter extends PagedRefreshRecyclerAdapter<BaseData> {

    public MyRefreshRecyclerBaseAdapter(Context context, String noDataTip) {
        super(context, noDataTip);
    }
}
