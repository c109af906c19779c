/*
 * Shows the online fair list in a pull-to-refresh list, with a customer service icon and a
 * back-to-top icon. The adapter binds itself to the list in initView. loadData starts the first
 * load by triggering a refresh, so initView must run before it.
 */
package com.ky.keyiwang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.FairAdapter;
import com.ky.keyiwang.activity.ServerActivity;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 在线展会
 *
 */
public class OnlineFragment extends LazyBaseFragment implements View.OnClickListener {
    private MyRefreshRecyclerView recyclerView;
    private ImageView serviceIcon;
    private ImageView topIcon;

    private FairAdapter adapter;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.all_action_activity, null, false);
    }

    @Override
    protected void initView() {
        serviceIcon = rootView.findViewById(R.id.iv_service);
        topIcon = rootView.findViewById(R.id.iv_top);
        serviceIcon.setOnClickListener(this);
        topIcon.setOnClickListener(this);

        recyclerView = rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FairAdapter(getActivity());
        adapter.initRecyclerView(recyclerView);
    }

    @Override
    protected void loadData() {
        recyclerView.setRefresh(true);
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        // The list is null before initView, so an outside call made that early does nothing.
        if (recyclerView != null)
            recyclerView.refresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_service:
                openService();
                break;
            case R.id.iv_top:
                // Scrolls smoothly to the first row. It is skipped while the list is not yet set.
                if (recyclerView != null)
                recyclerView.smoothScrollToPosition(0);
                break;
        }
    }

    /**
     * 打开客服界面
     */
    private void openService() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ServerActivity.class);
        startActivity(intent);
    }

}
