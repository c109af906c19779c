/*
 * Shows the project list of one fair and opens a project's detail on tap. onCreate reads the
 * extras and closes the screen at once when there are none. initList binds a ProjectListAdapter to
 * the refreshable list, and the adapter's item clicks reach openDetail. openDetail forwards the
 * fair id, status and fair title to ActionRequireDetailActivity as a project (type 1).
 */
package com.ky.keyiwang.activity.action;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.adapter.action.ProjectListAdapter;
import com.ky.keyiwang.utils.ScreenUtils;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.decoration.UnScaleDecoration;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 活动项目列表界面
 */
public class ActionProjectListActivity extends SideTransitionBaseActivity {

    private String fairId = "";
    private String title = "";
    private String pageTitle = "";

    private ProjectListAdapter projectAdapter;

    private MyRefreshRecyclerView recyclerView;
    private int status;
    private String username = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        // Two titles come in: the "title" extra names this screen, while "com.ky.keyiwang.title"
        // is kept only to forward to the detail screen.
        if (b != null) {
            fairId = b.getString("com.ky.keyiwang.fairId");
            status = b.getInt("com.ky.keyiwang.status");
            title = b.getString("com.ky.keyiwang.title");
            pageTitle = b.getString("title");
            username = b.getString("username");
        } else {
            finish();
            // Returning here skips the layout and list setup, since the activity is already
            // finishing.
            return;
        }

        initContentView(pageTitle, R.layout.action_require_list_activity, false,0);
        initList();
    }

    private void initList() {
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        projectAdapter = new ProjectListAdapter(this,fairId,username);
        LinearLayoutManager manager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // Items are spaced 10 dp apart through UnScaleDecoration.
        recyclerView.addItemDecoration(new UnScaleDecoration(this, manager.getOrientation(), false, false, ScreenUtils.dpToPx(10.0F)));
        projectAdapter.initRecyclerView(recyclerView);
        recyclerView.setRefresh(true);

        projectAdapter.setOnItemClickListener(new ProjectListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openDetail(position);
            }
        });

    }

    private void openDetail(int position) {
        Intent intent = new Intent(this, ActionRequireDetailActivity.class);
        intent.putExtra("com.ky.keyiwang.title", title);
        // The clicked position goes under the key the detail screen reads as its item id, and type
        // 1 makes the detail load a project.
        intent.putExtra("com.ky.keyiwang.int", position);
        intent.putExtra("com.ky.keyiwang.fairId", fairId);
        intent.putExtra("com.ky.keyiwang.status", status);
        intent.putExtra("type", 1);
        startActivity(intent);
    }
}
