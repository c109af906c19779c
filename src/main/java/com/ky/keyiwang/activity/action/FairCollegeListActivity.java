/*
 * Lists the colleges taking part in a fair, loaded from the server, and lets the user start a
 * video call from a row. onCreate reads the status, fair id and title from the extras and closes
 * the screen if there are none. It then builds the list and its adapter before starting the load,
 * because the load callback hands the results to that adapter. Permission handling for calls
 * follows the API level of the device.
 */
package com.ky.keyiwang.activity.action;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.adapter.action.CollegeListAdapter;
import com.ky.keyiwang.protocol.data.OnlineActionCollegeListResponse;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.util.HashMap;

public class FairCollegeListActivity extends SideTransitionBaseActivity {

	private View emptyView;
	private ListView listView;
	private String title;
	private String fairId;
	private int status;
	private CollegeListAdapter collegeAdapter;

	/**
	 * Requests the college list for the fair. A completion status of 1 is handled as success; any
	 * other status goes to handleTaskError. The loading indicator is tied to the task, which is
	 * also registered with addThread.
	 */
	private void loadColleges() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("eId", fairId + "");

		final JsonRequest request = new JsonRequest();
		request.setUrl(ApiConfig.getInstance().onlineActionCollegeListUrl);
		request.setParams(params);
		request.setResponseClass(OnlineActionCollegeListResponse.class);

		TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

			@Override
			public void onComplete(int status, KyException exception, Bundle result) {
				dismissLoading();
				if (status == 1) {
					OnlineActionCollegeListResponse response = (OnlineActionCollegeListResponse) request.getResponse();
					// A null response, null data, null list or empty list shows the empty view and
					// leaves the adapter's contents unchanged.
					if (response == null || response.data == null || response.data.collegeList == null || response.data.collegeList.size() <= 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
						collegeAdapter.setData(response.data.collegeList);
					}
				} else {
					handleTaskError(status, exception);
				}
			}
		});

		showLoading(task);
		addThread(task);
	}

	private void initList() {
		emptyView = findViewById(R.id.empty_view);
		listView = (ListView) findViewById(R.id.rv_fair_inisitute);
		// The adapter receives the fair id, title and status, so initList must run after they are
		// read from the extras.
		collegeAdapter = new CollegeListAdapter(this, fairId, title, status);
		collegeAdapter.setOnCallClickListener(new CollegeListAdapter.OnCallClickListener() {
			
			@Override
			public void onCall(String toAccount, String name) {
				// A call needs a network connection. Above API 22 it requests CAMERA and
				// RECORD_AUDIO at runtime with codes 100 and 106, and on older versions it uses
				// the camera and recorder checks. A missing permission ends the attempt without
				// calling.
				if (NetworkUtil.isNetworkAvailable(FairCollegeListActivity.this)) {
					if (Build.VERSION.SDK_INT > 22) {
						if (!requestPermissionIfNeeded(FairCollegeListActivity.this, "android.permission.CAMERA", 100)
								|| !requestPermissionIfNeeded(FairCollegeListActivity.this, "android.permission.RECORD_AUDIO", 106)) {
							return;
						}
					} else {
						if (!checkCameraPermission()) {
							checkSetPermissions(R.string.camera_permission_plugin, "android.permission.CAMERA");
							return;
						}

						if (!checkRecorderPermission()) {
							checkSetPermissions(R.string.record_permission_plugin, "android.permission.RECORD_AUDIO");
							return;
						}
					}
					// The call is made with the fair id attached.
					AVChatKit.outgoingCall(FairCollegeListActivity.this, toAccount, name, AVChatType.VIDEO.getValue(), 1, fairId);
				} else {
					ToastUtil.show(FairCollegeListActivity.this, R.string.network_is_not_available);
				}
			}
		});
		listView.setAdapter(collegeAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// getInt falls back to 0 when the status extra is absent.
			status = b.getInt("com.ky.keyiwang.status");
			fairId = b.getString("com.ky.keyiwang.fairId");
			title = b.getString("com.ky.keyiwang.title");
			initContentView(R.string.fair_insitute_list_title, R.layout.fair_inisitute_list_activity, false, 0);
			// The list and adapter must exist before loadColleges, whose callback writes into
			// them.
			initList();
			loadColleges();
		} else {
			finish();
		}

	}

}
