/*
 * Shows the results of one user, given by the userId argument, in a pull-to-refresh list.
 * createView reads the id before initView passes it to the adapter, and loadData starts the first
 * load by triggering a refresh.
 */
package com.ky.keyiwang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.personal.TecAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 个人中心二级界面 成果
 *
 */
public class PersonalTecFragment extends LazyBaseFragment {
    private MyRefreshRecyclerView recyclerView;
    private TecAdapter adapter = null;
    private String userId = "";

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must not be null here. A missing id gives an empty string.
        userId = getArguments().getString("userId", "");
        rootView = inflater.inflate(R.layout.personal_tec_fragment_layout, null, false);
    }

    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TecAdapter(getActivity(), userId);
        adapter.initRecyclerView(recyclerView);
    }

    @Override
    protected void loadData() {
        recyclerView.setRefresh(true);
    }

}
