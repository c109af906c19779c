/*
 * Lets a user build and submit the list of demands for one step of a fair signup: demands from the
 * given sign info show as rows with edit and delete actions, next to an add button and a match
 * checkbox. Adding or editing opens AddProjectDemandActivity for a result, and onActivityResult
 * then inserts a row or retitles one. Deleting asks for confirmation, calls the delete API, then
 * drops the row and its entry in the local list. Each row's view tag holds its demand id, which is
 * how rows are found and how submit collects the ids.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.action.AddProjectDemandActivity;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.keyiwang.listener.ProductListener;
import com.ky.keyiwang.listener.ResultListener;
import com.ky.keyiwang.protocol.data.UserSignInfoResponse;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RequireRegistActionStep2Fragment extends BaseFragment {
	private LinearLayout itemContainer;
	private TextView addProjectButton;
	private TextView submitButton;
    /**
     * Set by setSignInfo; its demandList and industryType are read and changed in place.
     */
    private UserSignInfoResponse.UserSignInfo userSignInfo;
	private String fairId;
	/**
	 * Host activity, set in onAttach; asked to refresh after a successful submit.
	 */
	private ProductListener stepListener;
	private boolean isEdit;
	private PromptDialog deleteDialog;
	private ImageView checkImage;
	/**
	 * Sent as the isMatch parameter on submit; toggleChecked keeps it in step with checked.
	 */
	private int matchFlag = 0;// 0:未选中;1:选中
	private boolean checked;
	private LayoutInflater layoutInflater;

	/**
	 * Binds a row view to a demand: tags it with the id, sets the title, wires edit to reopen the
	 * add screen in edit mode and delete to the confirm dialog, then inserts it at index 0 so the
	 * newest row is on top.
	 */
	private void addItemView(final int id, String title, boolean isEdit, View view) {
		// The tag is the only link from a row back to its demand id; updateItemView and
		// submitDemands read it back as an Integer.
		view.setTag(id);
		TextView projectTitleTextView = (TextView)view.findViewById(R.id.tv_action_project_title);
		TextView editButton = (TextView)view.findViewById(R.id.tv_action_project_edit);
		TextView deleteButton = (TextView)view.findViewById(R.id.tv_action_project_delete);

		projectTitleTextView.setText(title);

		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startAddProject(true, id);
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog(id);
			}
		});

		// Inserting at the front reverses input order: loading demands A, B, C shows C, B, A.
		itemContainer.addView(view, 0);
	}

	/**
	 * Picks one of three cases: isEdit retitles the row with that id, isDelete removes it, and
	 * neither inflates a new row. Edit and delete look rows up by tag and stop at the first match;
	 * an id with no row changes nothing.
	 */
	private void updateItemView(int id, String title, boolean isEdit, boolean isDelete) {
		if (isEdit || isDelete) {
			if (isEdit) {
				for (int i = 0; i < itemContainer.getChildCount(); i++) {
					View itemView = itemContainer.getChildAt(i);
					if ((Integer)itemView.getTag() == id) {
						View view = itemContainer.getChildAt(i);
						// The same view is detached and rebound, so an edited row moves to the
						// top.
						itemContainer.removeViewAt(i);
						addItemView(id, title, isDelete, view);
						break;
					}
				}
			} else {
				for (int i = 0; i < itemContainer.getChildCount(); i++) {
					View itemView = itemContainer.getChildAt(i);
					if ((Integer)itemView.getTag() == id) {
						itemContainer.removeViewAt(i);
						ToastUtil.show(getActivity(), getString(R.string.common_delete_success));
						break;
					}
				}
			}
		} else {
			// No parent is given here because addItemView attaches the row itself.
			View view = layoutInflater.inflate(R.layout.action_project_item, null, false);
			addItemView(id, title, isDelete, view);
		}
	}

	/**
	 * Opens the add/edit screen with request code 10, which onActivityResult checks; id is 0 when
	 * adding.
	 */
	private void startAddProject(boolean isEdit, int id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), AddProjectDemandActivity.class);
		// A null industry list is replaced with an empty one on the shared sign info, so the extra
		// is never null.
		if (userSignInfo.industryType == null) {
			userSignInfo.industryType = new ArrayList<>();
		}
		intent.putExtra("com.ky.keyiwang.object", userSignInfo.industryType);
		intent.putExtra("type", isEdit);
		intent.putExtra("com.ky.keyiwang.fairId", fairId);
		intent.putExtra("id", id);
		startActivityForResult(intent, 10);
	}

	/**
	 * Sends the delete request for one demand. Result code 1 is success, after which the row and
	 * the local list entry are removed; any other code shows the network error.
	 */
	private void requestDeleteDemand(final int demandId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", "" + demandId);
		JsonRequest request = new JsonRequest();
		request.setUrl(ApiConfig.getInstance().deleteDemandUrl);
		request.setParams(params);
		request.setResponseClass(BaseResponse.class);
		TaskUtil.TaskThread tt = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

			@Override
			public void onComplete(int code, KyException ex, Bundle extras) {
				cancelLoading();
				if (code == 1) {
					updateItemView(demandId, "", false, true);
					removeDemandLocal(demandId);
				} else {
					showNetworkError(code, ex);
				}
			}
		});
		startTask(tt);
		trackThread(tt);
	}

	/**
	 * Keeps the local demand list in step with an edited title; a null sign info, a null list or
	 * an unknown id leaves it unchanged.
	 */
	private void updateDemandTitle(int id, String title) {
		if (userSignInfo == null || userSignInfo.demandList == null)
			return;
		int size = userSignInfo.demandList.size();
		for (int i = 0; i < size; i++) {
			UserSignInfoResponse.RequireInfo tmpRequireInfo = userSignInfo.demandList.get(i);
			if (tmpRequireInfo.id == id) {
				tmpRequireInfo.title = title;
				break;
			}
		}
	}

	private void removeDemandLocal(int id) {
		if (userSignInfo == null || userSignInfo.demandList == null)
			return;
		int size = userSignInfo.demandList.size();
		for (int i = 0; i < size; i++) {
			UserSignInfoResponse.RequireInfo tmpRequireInfo = userSignInfo.demandList.get(i);
			if (tmpRequireInfo.id == id) {
				// Breaking right after the remove keeps the cached size from indexing past the
				// shortened list.
				userSignInfo.demandList.remove(i);
				break;
			}
		}
	}

	/**
	 * Only confirm triggers the delete request; cancel does nothing. The dialog is kept in a field
	 * so onDestroy can dismiss it.
	 */
	private void showDeleteDialog(final int id) {
		deleteDialog = new PromptDialog(getContext(), getString(R.string.project_require_delete_hint), "", getString(R.string.common_cancel), getString(R.string.common_confirm));
		deleteDialog.setCallback(new ResultListener() {

			@Override
			public void onResult(Bundle data) {
				requestDeleteDemand(id);
			}

			@Override
			public void cancel() {

			}
		});
		deleteDialog.show();
	}

	private void toggleChecked() {
		checked = !checked;
		if (checked) {
			checkImage.setBackgroundResource(R.drawable.checked_mark);
			matchFlag = 1;
		} else {
			checkImage.setBackgroundResource(R.drawable.unchecked_mark);
			matchFlag = 0;
		}
	}

	/**
	 * Must be called before onCreateView: returnToMain draws the checkbox from matchFlag, and
	 * loadDemandItems dereferences userSignInfo.
	 */
	public void setSignInfo(UserSignInfoResponse.UserSignInfo userSignInfo, String fairId) {
		this.userSignInfo = userSignInfo;
		this.fairId = fairId;
		matchFlag = this.userSignInfo.isMatch;
	}

	/**
	 * Finds the views, wires the checkbox, add and submit buttons, shows the checkbox state from
	 * matchFlag, then fills the rows from the sign info.
	 */
	protected void returnToMain() {
		itemContainer = (LinearLayout)rootView.findViewById(R.id.ll_project_require_item);
		addProjectButton = (TextView)rootView.findViewById(R.id.tv_add_project);
		submitButton = (TextView)rootView.findViewById(R.id.tv_submit);
		checkImage = (ImageView)rootView.findViewById(R.id.iv_projiet_demand_transaction);

		checkImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleChecked();
			}
		});

		addProjectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startAddProject(false, 0);
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitDemands();
			}
		});

		// Setting checked from matchFlag makes the first tap flip away from the state that is
		// shown.
		if (matchFlag == 1) {
			checkImage.setBackgroundResource(R.drawable.checked_mark);
			checked = true;
		} else {
			checkImage.setBackgroundResource(R.drawable.unchecked_mark);
			checked = false;
		}

		loadDemandItems();
	};

	/**
	 * A null or empty list adds no rows.
	 */
	private void loadDemandItems() {
		if (userSignInfo.demandList == null) {
			return;
		}
		if (userSignInfo.demandList.size() != 0) {
			int size = userSignInfo.demandList.size();
			ArrayList<UserSignInfoResponse.RequireInfo> requireInfos = userSignInfo.demandList;
			for (int i = 0; i < size; i++) {
				UserSignInfoResponse.RequireInfo requireInfo = requireInfos.get(i);
				updateItemView(requireInfo.id, requireInfo.title, false, false);
			}
		}
	}

	/**
	 * Joins the row ids in on-screen order, each followed by a comma: rows tagged 3 and 7 from top
	 * to bottom give "3,7,". An empty container stops with a hint toast before any request. Sends
	 * the ids, the fair id as eId and matchFlag as isMatch.
	 */
	private void submitDemands() {
		String ids = "";
		for (int i = 0; i < itemContainer.getChildCount(); i++) {
			View itemView = itemContainer.getChildAt(i);
			int id = (Integer)itemView.getTag();
			ids = ids + id + ",";
		}
		if (itemContainer.getChildCount() == 0) {
			ToastUtil.show(getActivity(), getString(R.string.project_require_hint));
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ids", ids);
		params.put("eId", fairId);
		params.put("isMatch", "" + matchFlag);

		JsonRequest request = new JsonRequest();
		request.setUrl(ApiConfig.getInstance().submitDemandUrl);
		request.setParams(params);
		request.setResponseClass(BaseResponse.class);

		TaskUtil.TaskThread tt = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

			@Override
			public void onComplete(int code, KyException ex, Bundle extras) {
				cancelLoading();
				if (code == 1) {
					ToastUtil.show(getActivity(), getString(R.string.submit_success));
					if (stepListener != null) {
						stepListener.onRefresh();
					}
				} else {
					showNetworkError(code, ex);
				}
			}
		});
		startTask(tt);
		trackThread(tt);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; only results for the request code used by startAddProject are
		// handled.
		if (requestCode == 10 && resultCode == -1) {
			isEdit = data.getBooleanExtra("type", false);
			String title = data.getStringExtra("title");
			int id = data.getIntExtra("id", 0);
			// A new demand only gets a row; an edit also updates the title in
			// userSignInfo.demandList.
			updateItemView(id, title, isEdit, false);
			if (isEdit) {
				updateDemandTitle(id, title);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ProductListener, or this cast throws
		// ClassCastException.
		stepListener = (ProductListener)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept so rows can be inflated later, when a demand is added from an activity result.
		layoutInflater = inflater;
		rootView = inflater.inflate(R.layout.project_require_regist_action_step2_layout, container, false);
		returnToMain();
		return rootView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses an open confirm dialog so it does not outlive the fragment.
		if (deleteDialog != null) {
			deleteDialog.dismiss();
			deleteDialog = null;
		}
	}

}
