package com.ky.keyiwang.view.recyclerview;

import android.content.Context;

import com.ky.keyiwang.protocol.data.ActionProjectData;

import java.util.ArrayList;

/**
 * Paged list adapter for action projects (ActionProjectData rows). setPreDataList shows rows the
 * caller already has until the first page arrives.
 */
public abstract class ActionMyRefreshRecyclerBaseAdapter extends PagedRefreshRecyclerAdapter<ActionProjectData> {

    public ActionMyRefreshRecyclerBaseAdapter(Context context, String noDataTip) {
        super(context, noDataTip);
    }

    public void setPreDataList(ArrayList<? extends ActionProjectData> itemList) {
        mDataList.clear();
        if (itemList != null) {
            mDataList.addAll(itemList);
        }
        myNotifyDataSetChanged();
    }
}
