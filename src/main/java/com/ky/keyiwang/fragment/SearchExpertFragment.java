/*
 * Shows a refreshable list of experts for the user type given in the fragment arguments. It sets
 * up the list and hands it to ExpertListForInsideAdapter. loadData does nothing, so rows appear
 * only after callers use search and refreshList.
 */
package com.ky.keyiwang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.ExpertListForInsideAdapter;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class SearchExpertFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;
    private ExpertListForInsideAdapter adapter;
    private int userType = 1;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.single_recyclerview, null, false);
        // getArguments() must be set before the view is created. A missing "type" key gives 0.
        userType = getArguments().getInt("type");
    }

    @Override
    protected void initView() {
        recyclerView = (MyRefreshRecyclerView) rootView
                .findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new ExpertListForInsideAdapter(getActivity(), userType);
        adapter.initRecyclerView(recyclerView);
    }

    @Override
    protected void loadData() {

    }

    /**
     * This calls the adapter without a null check, so it must run only after initView has created
     * the adapter.
     */
    public void search(String key) {
        adapter.setSearchKey(key);
    }

    /**
     * Clears the current rows and starts a refresh with pulling allowed at both ends, which
     * reloads the list using the search key set earlier.
     */
    public void refreshList() {
        adapter.clear();
        recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_BOTH);
        recyclerView.setRefresh(true);
    }
}
