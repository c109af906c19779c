/*
 * Shows the expert list of one fair. onCreate reads the fair id, status and title from the
 * launching intent. initList then builds the refreshable list and hands it to an ExpertListLoader,
 * which receives those three values.
 */
package com.ky.keyiwang.activity.action;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.adapter.action.ExpertListLoader;
import com.ky.keyiwang.utils.ScreenUtils;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.decoration.UnScaleDecoration;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 活动专家列表界面
 */
public class ActionExpertListActivity extends SideTransitionBaseActivity {

	private String fairId;
	private int status;
	private String title;

	private MyRefreshRecyclerView recyclerView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		// Without extras the three fields stay null and status stays 0. Unlike the other list
		// screens, this one still opens and builds the list with those values.
		if (b != null) {
			fairId = b.getString("com.ky.keyiwang.fairId");
			status = b.getInt("com.ky.keyiwang.status");
			title = b.getString("com.ky.keyiwang.title");
		}

		initContentView(R.string.expert_list, R.layout.action_expert_list_activity, false,0);

		initList();
	}


	private void initList() {
		recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
		LinearLayoutManager manager = new AnimRFLinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);
		recyclerView.addItemDecoration(new UnScaleDecoration(this, manager.getOrientation(), false, false, ScreenUtils.dpToPx(10.0F)));
		ExpertListLoader loader = new ExpertListLoader(this,fairId,status,title);
		loader.initRecyclerView(recyclerView);
		// Called last, once the layout manager, spacing decoration and loader are all attached to
		// the view.
		recyclerView.setRefresh(true);
	}

}
