/*
 * Shows a pull-to-refresh list of experts through ExpertListAdapter2 and lets the host filter it
 * by expert type or by category. Either filter stores the id, resets the scroll and reloads.
 */
package com.ky.keyiwang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.ExpertListAdapter2;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class ResExpertFragment extends LazyBaseFragment {
	private MyRefreshRecyclerView recyclerView;
	private ExpertListAdapter2 expertAdapter;
	/**
	 * Starts at -1, while expertId starts at 0; each getter returns the last value passed in, even
	 * before the adapter exists.
	 */
	private int categoryId = -1;
	private int expertId;

	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.res_expert_layout, null, false);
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
		expertAdapter = new ExpertListAdapter2(getActivity());
		expertAdapter.initRecyclerView(recyclerView);
	}

	/**
	 * Stores the id. Once initView has created the adapter, it passes the id as the expert type,
	 * returns to the top and refreshes.
	 */
	public void filterByExpert(int expertId) {
		this.expertId = expertId;
		if (expertAdapter != null) {
			recyclerView.scrollToPosition(0);
			expertAdapter.setExpertType(expertId);
			recyclerView.refresh();
		}
	}

	/**
	 * Same flow for the category, which goes to the adapter through setIndustry.
	 */
	public void filterByCategory(int categoryId) {
		this.categoryId = categoryId;
		if (expertAdapter != null) {
			recyclerView.scrollToPosition(0);
			expertAdapter.setIndustry(categoryId);
			recyclerView.refresh();
		}
	}

	public int getExpertId() {
		return expertId;
	}

	public int getCategoryId() {
		return categoryId;
	}

}
