/*
 * Shows the video meeting rooms of one fair, taking the fair ID from the launching intent's
 * extras. onCreate builds the layout and wires the list adapter, then starts one background
 * request for the room list. The request's callback hides the loading state, then fills the
 * adapter or shows the empty view.
 */
package com.ky.keyiwang.activity.action;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.action.FairVideoDockAdapter;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.protocol.data.GetExhVideoDockListResponse;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;

import java.util.HashMap;

public class FairVideoDockListActivity extends SideTransitionBaseActivity {

	/** 展会ID */
	private String fairId;
	private FairVideoDockAdapter adapter;
	private ListView listView;
	private View emptyView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// With no extras at all the activity closes before any layout or request is made.
		if(bundle != null) {
			fairId = bundle.getString("com.ky.keyiwang.fairId");
			initContentView("视频会议室", R.layout.fair_inisitute_list_activity, false, 0);
			// initViews has to run before loadDockList, because the request callback uses both
			// emptyView and adapter.
			initViews();
			loadDockList();
		} else {
			finish();
		}
	}
	
	/**
	 * @Title: loadDockList 
	 * @Description:加载视频会议室列表
	 */
	private void loadDockList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("exhId", "" + fairId);
		JsonRequest request = new JsonRequest();
		request.setUrl(ApiConfig.getInstance().educationOptions);
		request.setParams(params);
		request.setResponseClass(GetExhVideoDockListResponse.class);
		
		TaskUtil.TaskThread taskThread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
			
			@Override
			public void onComplete(int taskState, KyException e, Bundle bundle) {
				dismissLoading();
				if(taskState == 1) { // 任务完成
					GetExhVideoDockListResponse response = (GetExhVideoDockListResponse) request.getResponse();
					// The empty view is shown when the response is null, its data is null or the
					// list has no items, and the adapter keeps whatever it held before; otherwise
					// the empty view is hidden and the adapter receives the list.
					if(response != null && response.data != null && response.data.size() > 0) {
						emptyView.setVisibility(View.GONE);
						adapter.setData(response.data);
					} else {
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					// Any task state other than 1 goes to the base activity's error handling, and
					// neither the list nor the empty view is changed.
					handleTaskError(taskState, e);
				}
			}
		});
		// The progress is tied to this task. It is hidden first thing in onComplete, whatever the
		// outcome.
		showLoading(taskThread);
		addThread(taskThread);
	}
	
	/**
	 * @Title: initViews 
	 * @Description: 初始化
	 */
	private void initViews() {
		emptyView = findViewById(R.id.empty_view);
		listView = (ListView) findViewById(R.id.rv_fair_inisitute);
		adapter = new FairVideoDockAdapter(this);
		listView.setAdapter(adapter);
	}

}
