/*
 * Shows the signed-in user's notifications in a list that is refreshed only from its start edge
 * and loaded in reverse order. onCreate closes the screen when no user id is stored, before any
 * layout is set. setupRecyclerView configures the list and registers a completion callback on
 * NotificationAdapter. After each load, that callback scrolls the list and stores the item count
 * in lastItemCount, which the next load measures from.
 */
package com.ky.keyiwang.activity.city;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.adapter.NotificationAdapter;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.keyiwang.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.utils.UserUtil;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 通知列表页
 */
public class LocalNotificationActivity extends SideTransitionBaseActivity
{
    MyRefreshRecyclerView recyclerView;
    NotificationAdapter notificationAdapter;
    
    // 上次加载的Item数量
    private int lastItemCount = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing user id ends the screen before initContentView, so no layout or list is
        // created.
        if (TextUtils.isEmpty(UserUtil.getUserId()))
        {
            finish();
            return;
        }
        initContentView(getString(R.string.notification), R.layout.single_recyclerview, false, 0);
        setupRecyclerView();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    private void setupRecyclerView()
    {
        recyclerView = (MyRefreshRecyclerView)findViewById(R.id.rv_com_recyclerview);
        LinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //设置分隔线
        recyclerView.addItemDecoration(new com.sch.rfview.decoration.DividerItemDecoration(this, layoutManager.getOrientation(), true, ScreenUtils.dpToPx(10.0F)));
        notificationAdapter = new NotificationAdapter(this);
        
        // Pull-to-refresh is allowed only at the start edge of the list.
        recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START);
        notificationAdapter.setInitViewCompleteCallback(new MyRefreshRecyclerBaseAdapter.InitViewCompleteCallback()
        {
            @Override
            public void complete(int reason)
            {
                // 反向加载后定位到新加载内容的位置
                if (reason == 1 && notificationAdapter.getItemCount() > 2)
                {
                    // Example: with reason 1 and 35 items the list scrolls to position 35, the
                    // end. In the else branch, if lastItemCount is 20 and the count is now 35, it
                    // scrolls to 35 - 20 = 15.
                    recyclerView.scrollToPosition(notificationAdapter.getItemCount());
                }
                else
                {
                    recyclerView.scrollToPosition(notificationAdapter.getItemCount() - lastItemCount);
                }
                // Stored after scrolling so the next load is measured from this count. It starts
                // at 0, so a first load in the else branch scrolls to the full count.
                lastItemCount = notificationAdapter.getItemCount();
            }
        });
        // Reverse loading and the callback are both set before initRecyclerView hands the list to
        // the adapter.
        notificationAdapter.setReverseLoad(true);
        notificationAdapter.initRecyclerView(recyclerView);
        //初始化加载
        recyclerView.setRefresh(true);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
