package com.ky.keyiwang.activity;

import android.os.Bundle;

import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.ChoicenessAdapter;
import com.ky.keyiwang.view.ContentView;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * The selected-articles feed ("精选"), grouped by date. The adapter puts each newly loaded page
 * above the rows already shown, so pulling from the top loads the next, older page.
 */
public class ChoicenessActivity extends SideTransitionBaseActivity {

    private MyRefreshRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentView contentView = new ContentView.ContentViewBuilder().hasBackBtn(true).setTitleId(R.string.choiceness)
                .setlayout(R.layout.single_recyclerview)
                .build();
        initContentView(contentView);

        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        recyclerView.setLayoutManager(new AnimRFLinearLayoutManager(this));
        recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START);
        ChoicenessAdapter adapter = new ChoicenessAdapter(this);
        adapter.setReverseLoad(true);
        adapter.initRecyclerView(recyclerView);
        recyclerView.setRefresh(true);
    }
}
