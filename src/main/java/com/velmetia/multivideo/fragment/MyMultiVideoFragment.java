/*
 * Lists the user's own dockings from one of two server lists, chosen by the integer type 1 or 2
 * and sent as the "type" parameter. The starting type comes from the fragment arguments. Tab
 * clicks and reload go through selectType, which stores the type, recolors the tabs and fetches
 * again. refreshData runs only after initView has built the adapter and while the user is logged
 * in, and it drops any reply for a type that is no longer selected.
 */
package com.velmetia.multivideo.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmetia.multivideo.R;
import com.velmetia.multivideo.adapter.MultiVideoListAdapter;
import com.velmetia.multivideo.task.data.MultiVideoListResponse;
import com.ky.keyiwang.fragment.LazyBaseFragment;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;

import java.util.HashMap;

/**
 * 我的视频对接：我创建的（type 1，含待审核和审核失败的）和我预约的（type 2）。
 * 参数 "type" 选择打开时的列表。
 */
public class MyMultiVideoFragment extends LazyBaseFragment implements View.OnClickListener {

    private TextView createdTab;
    private TextView joinedTab;
    private TextView noDataView;
    private MultiVideoListAdapter adapter;

    /**
     * Starts at 1 when no argument is given.
     */
    private int type = 1;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_multi_video_fragment, container, false);
        if (getArguments() != null) {
            // Read in createView so the type is set before initView colors the tabs and before
            // loadData fetches.
            type = getArguments().getInt("type", 1);
        }
    }

    @Override
    protected void initView() {
        createdTab = (TextView) rootView.findViewById(R.id.tv_my_created);
        joinedTab = (TextView) rootView.findViewById(R.id.tv_my_joined);
        noDataView = (TextView) rootView.findViewById(R.id.tv_no_data);
        createdTab.setOnClickListener(this);
        joinedTab.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_multi_video_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MultiVideoListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        showTabs();
    }

    @Override
    protected void loadData() {
        // The first load goes through the same path as later refreshes, so the same login and view
        // checks apply.
        refreshData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_my_created) {
            selectType(1);
        } else if (v.getId() == R.id.tv_my_joined) {
            selectType(2);
        }
    }

    /**
     * 回到我创建的列表并重新加载
     */
    public void reload() {
        // Always returns to type 1, even when type 2 is showing.
        selectType(1);
    }

    /**
     * 重新加载当前列表（需已登录）
     */
    public void refreshData() {
        // Returns before building a request when the view is not built or nobody is logged in. In
        // that case the list keeps whatever it already shows.
        if (adapter == null || !UserUtil.isLogin()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().myVideoListUrl);
        request.setParams(params);
        request.setResponseClass(MultiVideoListResponse.class);
        // Keeps the type the request was sent for. For example, if type 1 is sent and the user
        // taps tab 2 before the reply, the reply for 1 no longer matches type 2 and is ignored.
        final int requestType = type;
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int resultCode, KyException e, Bundle data) {
                // A reply for a list that is no longer chosen is dropped.
                if (!isAdded() || requestType != type) {
                    return;
                }
                if (resultCode == 1) {
                    MultiVideoListResponse response = (MultiVideoListResponse) request.getResponse();
                    // A null response clears the list.
                    adapter.setItems(response == null ? null : response.data);
                    noDataView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    showNetworkError(resultCode, e);
                }
            }
        });
        trackThread(task);
    }

    private void selectType(int type) {
        // Tapping the tab that is already selected still fetches again.
        this.type = type;
        showTabs();
        refreshData();
    }

    private void showTabs() {
        // Both tabs are set together in initView, so checking one of them is enough to know the
        // view exists.
        if (createdTab == null) {
            return;
        }
        createdTab.setTextColor(ContextCompat.getColor(getActivity(),
                type == 1 ? R.color.theme_color : R.color.attached_word_color_multi_video));
        joinedTab.setTextColor(ContextCompat.getColor(getActivity(),
                type == 2 ? R.color.theme_color : R.color.attached_word_color_multi_video));
    }
}
