/*
 * Shows one search result list whose category is set by setSearchType. initView passes that type
 * to SearchAdapter, which also manages the refreshable list. loadData starts the first refresh.
 * After that, search changes the adapter's key and refreshList clears the rows and reloads them.
 */
package com.ky.keyiwang.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.live.SearchAdapter;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 搜索页
 */
@SuppressLint("ValidFragment")
public class SearchTypeFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;
    private SearchAdapter adapter;
    /**
     * setSearchType must be called before initView, because the adapter receives this value only
     * when it is built. Later changes do not reach an adapter that already exists.
     */
    private String searchType = "";

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.single_recyclerview, null, false);
    }

    @Override
    protected void initView() {
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new SearchAdapter(getActivity(), searchType);
        adapter.initRecyclerView(recyclerView);
        adapter.setNoDataImg(R.drawable.img_empty);
    }

    @Override
    protected void loadData() {
        // The first load is started by turning on the list's refresh state.
        recyclerView.setRefresh(true);
    }

    /**
     * The null check makes a search before initView do nothing. The key is not kept in that case.
     */
    public void search(String key) {
        if (null != adapter) {
            adapter.setSearchKey(key);
        }
    }

    public void setSearchType(String type) {
        searchType = type;
    }

    /**
     * Unlike search, this needs the adapter and list from initView. It clears the rows and
     * refreshes with pulling enabled at both ends.
     */
    public void refreshList() {
        adapter.clear();
        recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_BOTH);
        recyclerView.setRefresh(true);
    }
}
