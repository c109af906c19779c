/*
 * Builds a refreshable list whose content comes from MyActionAdapter, given the activity, this
 * fragment and the actionType argument. The first refresh starts while the view is being created,
 * not lazily. The recyclerView field is kept so that onActivityResult can start another refresh.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.action.MyActionAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 我的展会的一个页签（MyActionKindListActivity）：参数 actionType（3 报名中、4 进行中、5 已结束）决定列出哪些展会；
 * 重新报名回来（请求码 12）后刷新列表。
 */
public class MyActionFragment extends BaseFragment {

    private MyRefreshRecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.single_recyclerview, container, false);
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
        recyclerView.setLayoutManager(new AnimRFLinearLayoutManager(getActivity()));
        // getArguments must be non-null here; a missing actionType falls back to 3.
        MyActionAdapter adapter = new MyActionAdapter(getActivity(), this, getArguments().getInt("actionType", 3));
        adapter.initRecyclerView(recyclerView);
        recyclerView.setRefresh(true);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            // Any other request code or result code leaves the list as it is.
            recyclerView.setRefresh(true);
        }
    }
}
