/*
 * Shows the service mall: two fixed entries, each opening a web page in WebViewActivity, above a
 * pull-to-refresh list filled by ServiceMallAdapter. initViews registers this activity as the
 * click listener on both entries, sets up the list with an animated linear layout manager and a 1
 * dp divider, and starts the first load. onClick maps the clicked entry to a title from string
 * resources and a fixed page address, and passes both to openWebPage.
 */
package com.ky.keyiwang.activity.city;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.activity.WebViewActivity;
import com.ky.keyiwang.adapter.ServiceMallAdapter;
import com.ky.keyiwang.utils.ScreenUtils;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 服务商城 Activity
 */
public class ServiceMallActivity extends SideTransitionBaseActivity implements View.OnClickListener
{
    /**
     * Created and configured in initViews; the adapter attaches itself to it and is not kept in a
     * field.
     */
    private MyRefreshRecyclerView recyclerView;
    // 专利申请
    private LinearLayout patentApplyLayout;
    // 高新申请
    private LinearLayout highSalaryApplyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initContentView(R.string.service_mall, R.layout.service_mall_activity, false, 0);
        initViews();
    }
    
    private void initViews()
    {
        patentApplyLayout = (LinearLayout)findViewById(R.id.ll_service_mall_patent_apply);
        // Both entries share onClick, which tells them apart by view id.
        patentApplyLayout.setOnClickListener(this);

        highSalaryApplyLayout = (LinearLayout)findViewById(R.id.ll_service_mall_high_salary_apply);
        highSalaryApplyLayout.setOnClickListener(this);

        recyclerView = (MyRefreshRecyclerView)findViewById(R.id.rv_com_recyclerview);
        LinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //设置分隔线
        recyclerView.addItemDecoration(new com.sch.rfview.decoration.DividerItemDecoration(this, layoutManager.getOrientation(), true, ScreenUtils.dpToPx(1.0F)));
        //设置Adapter
        new ServiceMallAdapter(this).initRecyclerView(recyclerView);
        //初始化加载
        recyclerView.setRefresh(true);
    }

    /**
     * 打开网页
     */
    private void openWebPage(String url, String title)
    {
        Intent intent = new Intent(this, WebViewActivity.class);
        // The address goes under the extra key com.ky.keyiwang.string and the title under title,
        // the keys WebViewActivity is handed.
        intent.putExtra("com.ky.keyiwang.string", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void onClick(View view)
    {
        String title;
        String url;
        // Any other clicked view matches no case and opens nothing.
        switch (view.getId())
        {
            // 专利申请
            case R.id.ll_service_mall_patent_apply:
                // The title comes from string resources and follows the app's localized strings,
                // while the address is a fixed string.
                title = getResources().getString(R.string.patent_apply);
                url = "http://www.techportal.example/bbs/html/zhuanli/patent.html";
                openWebPage(url, title);
                break;
            // 高新申请
            case R.id.ll_service_mall_high_salary_apply:
                title = getResources().getString(R.string.salary_apply);
                url = "http://www.techportal.example/bbs/html/zhuanli/high-tech.html";
                openWebPage(url, title);
                break;
        }
    }
}
