/*
 * Shows the list of past assessment records by handing the layout's refreshable recycler view,
 * with an animated linear layout manager, to AssessmentRecordAdapter for binding, then calling
 * setRefresh(true) on it.
 */
package com.ky.keyiwang.activity.assessment;

import android.os.Bundle;

import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.AssessmentRecordAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * Title: AssessmentRecordActivity <br>
 * Description: 评估历史记录Activity <br>
 */
public class AssessmentRecordActivity extends SideTransitionBaseActivity {

    private MyRefreshRecyclerView recyclerView;
    private AssessmentRecordAdapter recordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentView(getString(R.string.my_assessment_record), R.layout.assessment_record_activity_layout, false, 0);

        initViews();
    }

    /**
     * The layout manager is set before the adapter's initRecyclerView call, and setRefresh comes
     * last, once the view is wired to its adapter.
     */
    private void initViews() {
        this.recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager linearLayoutManager = new AnimRFLinearLayoutManager(this);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recordAdapter = new AssessmentRecordAdapter(this);
        this.recordAdapter.initRecyclerView(this.recyclerView);
        this.recyclerView.setRefresh(true);
    }

}
