/*
 * Shows a pull-to-refresh list of colleges through CollegeListAdapter, which initView binds to the
 * recycler view, and lets the host filter the list by a college id.
 */
package com.ky.keyiwang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.CollegeListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class ResCollegeFragment extends LazyBaseFragment {
	private MyRefreshRecyclerView recyclerView;
	private CollegeListAdapter collegeAdapter;
	/**
	 * Current filter; -1 until filterByCollege is called.
	 */
	private int collegeId = -1;

	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.res_college_layout, null, false);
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
		collegeAdapter = new CollegeListAdapter(getActivity());
		collegeAdapter.initRecyclerView(recyclerView);
	}

	/**
	 * Always stores the id. Once initView has created the adapter, it also scrolls to the top,
	 * passes the id to the adapter through setIndustry and refreshes. Before that, only the stored
	 * id changes.
	 */
	public void filterByCollege(int collegeId) {
		this.collegeId = collegeId;
		if (collegeAdapter != null) {
			recyclerView.scrollToPosition(0);
			collegeAdapter.setIndustry(collegeId);
			recyclerView.refresh();
		}
	}

	public int getCollegeId() {
		return collegeId;
	}

}
