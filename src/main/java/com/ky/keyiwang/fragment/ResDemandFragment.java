/*
 * Shows a pull-to-refresh list of demands through DemandListAdapter, which initView binds to the
 * recycler view, and lets the host filter the list by a demand id.
 */
package com.ky.keyiwang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.DemandListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class ResDemandFragment extends LazyBaseFragment {
	private MyRefreshRecyclerView recyclerView;
	private DemandListAdapter demandAdapter;
	/**
	 * Current filter; -1 until filterByDemand is called.
	 */
	private int demandId = -1;

	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.res_demand_layout, null, false);
	}

	@Override
	protected void loadData() {
		// Loads data by starting a refresh on the list.
		recyclerView.setRefresh(true);
	}

	@Override
	protected void initView() {
		recyclerView = (MyRefreshRecyclerView)rootView.findViewById(R.id.rv_com_recyclerview);
		AnimRFLinearLayoutManager linearLayoutManager = new AnimRFLinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(linearLayoutManager);
		demandAdapter = new DemandListAdapter(getActivity());
		demandAdapter.initRecyclerView(recyclerView);
	}

	/**
	 * Always stores the id. Once initView has created the adapter, it also scrolls to the top,
	 * passes the id through setIndustry and refreshes. Before that, only the stored id changes.
	 */
	public void filterByDemand(int demandId) {
		this.demandId = demandId;
		if (demandAdapter != null) {
			recyclerView.scrollToPosition(0);
			demandAdapter.setIndustry(demandId);
			recyclerView.refresh();
		}
	}

	public int getDemandId() {
		return demandId;
	}
}
