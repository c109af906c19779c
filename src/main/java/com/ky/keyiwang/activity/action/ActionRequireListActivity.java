/*
 * Shows the requirement list of one fair and opens a requirement's detail on tap. onCreate reads
 * the fair id, status and title from the extras and finishes at once without them. initList binds
 * a RequireListAdapter to the refreshable list. The adapter's item clicks go to openDetail, which
 * starts ActionRequireDetailActivity as type 2.
 */
package com.ky.keyiwang.activity.action;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.adapter.action.RequireListAdapter;
import com.ky.keyiwang.utils.ScreenUtils;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.decoration.UnScaleDecoration;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class ActionRequireListActivity extends SideTransitionBaseActivity {

	private String fairId = "";
	private String title = "";

	private RequireListAdapter requireAdapter;

	private MyRefreshRecyclerView recyclerView;
	private int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			fairId = b.getString("com.ky.keyiwang.fairId");
			status = b.getInt("com.ky.keyiwang.status");
			title = b.getString("com.ky.keyiwang.title");
		} else {
			finish();
			// Returning keeps the setup below from running on a finishing activity.
			return;
		}

		// The screen title is the fixed fair_require string; the passed title is only forwarded to
		// the detail screen.
		initContentView(getResources().getString(R.string.fair_require), R.layout.action_require_list_activity, false,0);
		initList();
	}

	private void initList() {
		recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
		requireAdapter = new RequireListAdapter(this,fairId);
		LinearLayoutManager manager = new AnimRFLinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);
		// Items are spaced 10 dp apart through UnScaleDecoration.
		recyclerView.addItemDecoration(new UnScaleDecoration(this, manager.getOrientation(), false, false, ScreenUtils.dpToPx(10.0F)));
		requireAdapter.initRecyclerView(recyclerView);
		requireAdapter.setOnItemClickListener(new RequireListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				openDetail(position);
			}
		});
		recyclerView.setRefresh(true);
	}

	private void openDetail(int position) {
		Intent intent = new Intent(this, ActionRequireDetailActivity.class);
		intent.putExtra("com.ky.keyiwang.title", title);
		// The position is sent under the key the detail screen reads as its item id, and type 2
		// makes it load a requirement from the require detail URL.
		intent.putExtra("com.ky.keyiwang.int", position);
		intent.putExtra("com.ky.keyiwang.fairId", fairId);
		intent.putExtra("com.ky.keyiwang.status", status);
		intent.putExtra("type", 2);
		startActivity(intent);
	}
}
