package com.ky.keyiwang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.ExpertListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * One tab of the expert list: personal experts (argument "type" 1) or expert teams ("type" 2),
 * loaded page by page when the tab is first shown.
 */
public class ExpertListFragment extends LazyBaseFragment {
	private MyRefreshRecyclerView recyclerView;
	private ExpertListAdapter expertAdapter;
	private int type = 1;

	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.expert_list_fragment, container, false);
		if (getArguments() != null) {
			type = getArguments().getInt("type", 1);
		}
	}

	@Override
	protected void initView() {
		recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
		recyclerView.setLayoutManager(new AnimRFLinearLayoutManager(getActivity()));
		expertAdapter = new ExpertListAdapter(getActivity(), type);
		expertAdapter.initRecyclerView(recyclerView);
	}

	@Override
	protected void loadData() {
		recyclerView.setRefresh(true);
	}
}
