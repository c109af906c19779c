/*
 * Shows a titled screen with a back button whose body is a pull-to-refresh list filled by an
 * InformationAdapter, and reports each visible period of the screen to analytics. onCreate
 * installs the built content view first, and only then does setupRecyclerView look up the list
 * inside that layout.
 */
package com.ky.keyiwang.activity;

import android.os.Bundle;

import com.velmetia.middleplugin.toast.EventKeys;
import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.InformationAdapter;
import com.ky.keyiwang.view.ContentView;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

public class NoticeActivity extends SideTransitionBaseActivity {
    private MyRefreshRecyclerView recyclerView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ContentView contentView = new ContentView.ContentViewBuilder().hasBackBtn(true).setTitleId(R.string.local_notifi)
                .setlayout(R.layout.notice_activity)
                .build();
        // The layout must be in place before setupRecyclerView runs, because findViewById searches
        // the views this call installs.
        initContentView(contentView);
        
        setupRecyclerView();
    }
    
    /**
     * 初始化recyclerview
     */
    private void setupRecyclerView(){
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        
        AnimRFLinearLayoutManager linearLayoutManager = new AnimRFLinearLayoutManager(this);
        // The layout manager is attached before the adapter binds itself to the list, so the list
        // can lay out rows once the adapter supplies them.
        recyclerView.setLayoutManager(linearLayoutManager);
        
        InformationAdapter adapter = new InformationAdapter(this, 3);
        adapter.initRecyclerView(recyclerView);
        recyclerView.setRefresh(true);
    }
    
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // This label matches the one passed to onPageStart in onResume, so each resume and pause
        // pair counts as one visit to this page.
        MobclickAgent.onPageEnd(EventKeys.NOTICE_LIST_LABEL);
        MobclickAgent.onPause(this);
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        MobclickAgent.onPageStart(EventKeys.NOTICE_LIST_LABEL);
        MobclickAgent.onResume(this);
        
    }
}
