/*
 * Shows a pull-to-refresh list of fair entries supplied by FairAdapter, with a button that opens
 * ServerActivity and one that scrolls back to the top. When a result arrives for request code 5,
 * the list is refreshed.
 */
package com.ky.keyiwang.activity.hall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.ServerActivity;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.adapter.FairAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 所有活动界面
 * 
 */
public class AllActionActivity extends SideTransitionBaseActivity implements View.OnClickListener {
	private MyRefreshRecyclerView recyclerView;
	private FairAdapter adapter;
	private ImageView serviceButton,topButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(getResources().getString(R.string.science_innovate_fair), R.layout.all_action_activity, false, R.id.ll_all_action);
		initViews();
	}

	private void initViews() {
		serviceButton = (ImageView) findViewById(R.id.iv_service);
		topButton = (ImageView) findViewById(R.id.iv_top);
		serviceButton.setOnClickListener(this);
		topButton.setOnClickListener(this);
		recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
		AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);
		adapter = new FairAdapter(this);
		// The adapter attaches itself to the recycler view, which needs its layout manager already
		// set.
		adapter.initRecyclerView(recyclerView);
		// Refreshing is switched on only after the adapter is bound.
		recyclerView.setRefresh(true);
	}

	private void openService() {
		Intent intent = new Intent();
		intent.setClass(this, ServerActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 5 is the only code that triggers a refresh. The null check covers the case
		// where the views were never bound.
		if (requestCode == 5) {
			if (recyclerView != null) {
				recyclerView.refresh();
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.iv_service:
				openService();
				break;
			// This is the last case, so the missing break has no effect.
			case R.id.iv_top:
				if(null != recyclerView){
					recyclerView.smoothScrollToPosition(0);
				}
		}
	}
}
