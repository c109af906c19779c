/*
 * Lists live events in a refreshable list and routes each tapped item by its actState. Items below
 * 3 go to the countdown detail, 3 goes to recording or playback, and anything above 3 goes to a
 * web page at the item's URL. It also sizes a banner image and reports page start and end to
 * analytics in onResume and onPause. The search icon in the title bar opens search.
 */
package com.ky.keyiwang.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velmetia.middleplugin.toast.EventKeys;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.LiveListAdapter;
import com.ky.keyiwang.protocol.data.mode.KeyiLiveInfo;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.UserUtil;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

public class LiveListActivity extends SideTransitionBaseActivity {
    private MyRefreshRecyclerView recyclerView;
    private ImageView adView;
    private LiveListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(getString(R.string.live_title), R.layout.live_list_activity,
                ContextCompat.getDrawable(LiveListActivity.this, R.drawable.ic_search), false, 0);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(EventKeys.VIDEO_LIVE_LIST_LABEL);
        MobclickAgent.onPause(LiveListActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(EventKeys.VIDEO_LIVE_LIST_LABEL);
        MobclickAgent.onResume(LiveListActivity.this);
    }

    private void initViews() {
        adView = (ImageView) findViewById(R.id.iv_live_list_ad);
        // The cast needs the banner to sit in a LinearLayout. Width is the screen width and height
        // a quarter of it; for example, 1080 px gives 270 px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adView.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(LiveListActivity.this);
        layoutParams.height = layoutParams.width/4;
        adView.setLayoutParams(layoutParams);

        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager linearLayoutManager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new LiveListAdapter(LiveListActivity.this);
        // The adapter is given the list to drive, and item taps come back through the listener
        // below.
        adapter.initRecyclerView(recyclerView);
        adapter.setOnLiveItemClickListener(new LiveListAdapter.OnLiveItemClickListener() {
            @Override
            public void onItemClick(KeyiLiveInfo item, int position) {
                MobclickAgent.onEvent(LiveListActivity.this, EventKeys.VIDEO_LIVE_DETAIL_PAGE_VIEW);
                int actState = item.actState;

                if (actState < 3) {//打开详情
                    openDetail(item.actId, item.userId);
                } else if (actState == 3) {//直播
                    // During a live show the host gets the recording screen, and every other
                    // viewer, logged in or not, gets playback.
                    if (UserUtil.isLogin() && item.userId.equals(UserUtil.getUserId())) {//直播，且登录者是直播者
                        openRecord(item.actId);
                    } else {//直播，其他人
                        openLivePlay(item.actId);
                    }
                } else {
                    openH5(item.url);
                }
            }
        });

        // Called after the adapter and listener are attached, so the items it loads can already be
        // tapped.
        recyclerView.setRefresh(true);
    }

    private void openSearch() {
        Intent intent = new Intent();
        intent.setClass(LiveListActivity.this, LiveSearchActivity.class);
        startActivity(intent);
    }

    private void openDetail(int actId, String userId) {
        //判断是否有网络，无网不让打开界面
        if (!NetworkUtil.isNetworkAvailable(LiveListActivity.this)) {
            ToastUtil.show(LiveListActivity.this, R.string.net_no_work);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(LiveListActivity.this, LiveDetailActivity.class);
        // These keys match the ones LiveDetailActivity.onCreate reads, and a missing int there
        // makes it finish at once.
        intent.putExtra("com.ky.keyiwang.int", actId);
        intent.putExtra("com.ky.keyiwang.string", userId);
        startActivity(intent);
    }

    /**
     * The same hand-off as in LiveDetailActivity: the id goes as a string to playback and as an
     * int to recording.
     */
    private void openLivePlay(int actId) {
        Intent intent = new Intent();
        intent.putExtra("intent.key.user.actId", "" + actId);
        ComponentName componentName = new ComponentName(getPackageName(), "com.ky.keyiwang.livemodule.keyi.LivePlayActivity");
        intent.setComponent(componentName);
        startActivity(intent);
    }

    private void openRecord(int actId) {
        try {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(getPackageName(), "com.ky.keyiwang.livemodule.keyi.KeyiRecordActivity");
            intent.setComponent(componentName);
            intent.putExtra("com.ky.keyiwang.int", actId);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Events past the live state are shown as web content at the URL the item supplies.
     */
    private void openH5(String url) {
        Intent intent = new Intent();
        intent.setClass(LiveListActivity.this, KeyiLiveDetailH5Activity.class);
        intent.putExtra("com.ky.keyiwang.string", url);
        startActivity(intent);
    }


    @Override
    protected void onFirstDrawableClick() {
        super.onFirstDrawableClick();
        openSearch();
    }
}
