/*
 * Shows a refreshable list of live sessions whose list type comes from the fragment arguments.
 * createView sets rootView and liveType, initView builds the recycler view and adapter from them,
 * and loadData uses the recycler view, so the three rely on being called in that order. A tap on
 * an item is routed by the session's actState: below 3 opens the detail screen, 3 opens recording
 * for the creator or playback for anyone else, and any higher state opens the item's url in a web
 * view.
 */
package com.ky.keyiwang.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.LiveListAdapter;
import com.ky.keyiwang.activity.LiveDetailActivity;
import com.ky.keyiwang.activity.WebViewActivity;
import com.ky.keyiwang.protocol.data.mode.KeyiLiveInfo;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.UserUtil;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class MyCreateLiveFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;
    private LiveListAdapter liveAdapter;
    /**
     * Starts at 1 but is always overwritten in createView from the "type" argument, which reads as
     * 0 when the key is absent; the adapter receives it in initView.
     */
    private int liveType = 1;

    private void openWebView(String url) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebViewActivity.class);
        intent.putExtra("com.ky.keyiwang.string", url);
        startActivity(intent);
    }

    //进入直播播放页
    private void openLivePlay(int liveId) {
        // The player is addressed by a class-name string inside this app's package, so there is no
        // compile-time link to it; the act id travels as a String, e.g. 42 becomes "42".
        Intent intent = new Intent();
        intent.putExtra("intent.key.user.actId", liveId + "");
        String packName = getActivity().getPackageName();
        intent.setComponent(new ComponentName(packName, "com.ky.keyiwang.livemodule.keyi.LivePlayActivity"));
        startActivity(intent);
    }

    //进入直播详情
    private void openLiveDetail(int actId, String id) {
        // Only the detail route checks connectivity; when offline a toast is shown and nothing is
        // started.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.show(getActivity(), R.string.net_no_work);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), LiveDetailActivity.class);
        intent.putExtra("com.ky.keyiwang.int", actId);
        intent.putExtra("com.ky.keyiwang.string", id);
        startActivity(intent);
    }

    private void openLiveRecord(int actId) {
        // A failure to start the recorder, such as ActivityNotFoundException, is printed and
        // swallowed, so the tap silently does nothing instead of crashing.
        try {
            Intent intent = new Intent();
            String packName = getActivity().getPackageName();
            intent.setComponent(new ComponentName(packName, "com.ky.keyiwang.livemodule.keyi.KeyiRecordActivity"));
            intent.putExtra("com.ky.keyiwang.int", actId);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.inc_recycleview, null, false);
        // getArguments() must be non-null here or this throws, so the fragment has to be created
        // with an arguments bundle.
        liveType = getArguments().getInt("type");
    }

    @Override
    protected void initView() {
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_recyclerview);
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        liveAdapter = new LiveListAdapter(getActivity(), getString(R.string.my_live_list_no_data_tip), liveType);
        liveAdapter.initRecyclerView(recyclerView);
        liveAdapter.setOnLiveItemClickListener(new LiveListAdapter.OnLiveItemClickListener() {
            @Override
            public void onItemClick(KeyiLiveInfo liveInfo, int position) {
                int state = liveInfo.actState;
                int liveId = liveInfo.actId;
                // Routing example: actState 2 opens the detail screen, 3 takes the branch below,
                // and 4 falls through to the web view.
                if (state < 3) {
                    openLiveDetail(liveId, liveInfo.userId);
                    return;
                }
                if (state == 3) {
                    // the creator records the live, everyone else watches it
                    if (UserUtil.isLogin() && liveInfo.userId.equals(UserUtil.getUserId())) {
                        openLiveRecord(liveInfo.actId);
                    } else {
                        openLivePlay(liveId);
                    }
                    return;
                }
                // Reached for every actState above 3.
                openWebView(liveInfo.url);
            }
        });
    }

    @Override
    protected void loadData() {
        recyclerView.setRefresh(true);
    }

}
