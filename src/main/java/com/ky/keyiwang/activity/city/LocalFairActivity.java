/*
 * Shows the local fair list in a pull-to-refresh recycler view, with two floating buttons: one
 * opens the customer service screen and the other scrolls the list back to the top. initViews
 * wires both buttons to onClick, gives the list an animated linear layout manager and a divider,
 * lets LocalFairAdapter attach itself, and starts the first load. No reference to the adapter is
 * kept in this class.
 */
package com.ky.keyiwang.activity.city;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.ServerActivity;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.adapter.LocalFairAdapter;
import com.ky.keyiwang.utils.ScreenUtils;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 本地展会 Activity
 */
public class LocalFairActivity extends SideTransitionBaseActivity implements View.OnClickListener
{
    // 客服按钮
    private ImageView serviceIcon;
    // 回到顶部按钮
    private ImageView topIcon;
    
    /**
     * Assigned in initViews; the top button scrolls it back to its first item.
     */
    private MyRefreshRecyclerView recyclerView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initContentView(R.string.local_fair, R.layout.local_fair_activity_layout, false, 0);
        initViews();
    }
    
    private void initViews()
    {
        // 初始化控件
        serviceIcon = (ImageView)findViewById(R.id.iv_service);
        topIcon = (ImageView)findViewById(R.id.iv_top);
        // 注册点击监听
        serviceIcon.setOnClickListener(this);
        topIcon.setOnClickListener(this);
        
        recyclerView = (MyRefreshRecyclerView)findViewById(R.id.rv_com_recyclerview);
        LinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //设置分隔线
        recyclerView.addItemDecoration(new com.sch.rfview.decoration.DividerItemDecoration(this, layoutManager.getOrientation(), true, ScreenUtils.dpToPx(1.0F)));
        //设置Adapter
        new LocalFairAdapter(this).initRecyclerView(recyclerView);
        //初始化加载
        recyclerView.setRefresh(true);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    /**
     * 打开客服页面
     */
    private void openServerActivity()
    {
        Intent intent = new Intent();
        intent.setClass(this, ServerActivity.class);
        startActivity(intent);
    }
    
    @Override
    public void onClick(View view)
    {
        // A click from any other view matches no case and does nothing.
        switch (view.getId())
        {
            case R.id.iv_service:
                // 进入客服界面
                openServerActivity();
                break;
            case R.id.iv_top:
                // 回到列表顶部
                if (recyclerView != null)
                {
                    // Animates the scroll to item 0 rather than jumping there.
                    recyclerView.smoothScrollToPosition(0);
                }
                break;
        }
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
