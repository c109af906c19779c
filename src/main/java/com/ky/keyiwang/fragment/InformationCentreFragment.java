package com.ky.keyiwang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.InformationAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * One tab of the information centre: the paged news list of the "type" argument (0 service
 * news, 1 policy, 2 science and technology), loaded when the tab is first shown.
 */
public class InformationCentreFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.single_recyclerview, container, false);
    }

    @Override
    protected void initView() {
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
        recyclerView.setLayoutManager(new AnimRFLinearLayoutManager(getActivity()));
        int type = getArguments() == null ? 0 : getArguments().getInt("type", 0);
        InformationAdapter adapter = new InformationAdapter(getActivity(), type);
        adapter.initRecyclerView(recyclerView);
    }

    @Override
    protected void loadData() {
        recyclerView.setRefresh(true);
    }
}
