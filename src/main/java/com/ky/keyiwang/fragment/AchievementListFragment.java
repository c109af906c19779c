/*
 * Lazily loaded fragment that shows an achievement list in a pull-to-refresh recycler, filtered by
 * category, patent type and maturity. initView builds the list and hands it to the adapter, and
 * loadData, reached through the base class's lazy-load check, switches on the first refresh. Each
 * filter setter stores its value and, once the adapter exists, jumps to the top, passes the value
 * to the adapter and refreshes. Before initView the value is only kept in the field.
 */
package com.ky.keyiwang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.MyInsideTecAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 成果 库
 */
public class AchievementListFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;
    private MyInsideTecAdapter adapter = null;

    //筛選
    private int typeFilter = -1;
    private int sortFilter = -1;  //成熟度排名
    private int statusFilter = 0;  //状态

    public AchievementListFragment() {

    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.res_achievement_layout, null, false);
    }

    //筛选成果分类
    public void setTypeFilter(int typeFilter) {
        this.typeFilter = typeFilter;
        // adapter stays null until initView runs, so a filter set earlier only updates the field
        // that the getter returns.
        if (adapter != null) {
            // All three setters follow the same order. They call recyclerView.scrollToPosition(0), then set the
            // adapter filter, then call recyclerView.refresh().
            recyclerView.scrollToPosition(0);
            adapter.setCategory(typeFilter);
            recyclerView.refresh();
        }
    }

    //筛选状态
    public void setStatusFilter(int statusFilter) {
        this.statusFilter = statusFilter;
        if (adapter != null) {
            recyclerView.scrollToPosition(0);
            adapter.setPatentType(statusFilter);
            recyclerView.refresh();
        }
    }

    //筛选排序
    public void setSortFilter(int sortFilter) {
        this.sortFilter = sortFilter;
        if (adapter != null) {
            recyclerView.scrollToPosition(0);
            adapter.setMaturity(sortFilter);
            recyclerView.refresh();
        }
    }

    public int getTypeFilter() {
        return typeFilter;
    }

    public int getStatusFilter() {
        return statusFilter;
    }

    public int getSortFilter() {
        return sortFilter;
    }

    @Override
    protected void initView() {
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyInsideTecAdapter(getActivity());
        adapter.initRecyclerView(recyclerView);
    }

    @Override
    protected void loadData() {
        // Reached once per created view through BaseFragment.tryLoadData, after the view exists
        // and the page is visible; it turns on the recycler's refresh state.
        recyclerView.setRefresh(true);
    }
}
