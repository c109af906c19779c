/*
 * Keeps userSignInfo.projectList as the one list shown on screen, with refreshProjectList building
 * one row per entry. Every change edits that list first and then rebuilds the rows; a change is
 * either a delete the server confirmed or a project returned from AddProjectActivity. The hosting
 * activity must implement ProductListener, which onAttach casts to, and its onRefresh is called
 * when the user submits with a non-empty list.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.action.AddProjectActivity;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.keyiwang.listener.ProductListener;
import com.ky.keyiwang.listener.ResultListener;
import com.ky.keyiwang.protocol.data.UserSignInfoResponse;
import com.ky.keyiwang.protocol.data.UserSignInfoResponse.ProjectInfo;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Second registration step for project exhibitors (signType 1): lists the projects the user has
 * entered for this fair (userSignInfo.projectList), adds and edits them in AddProjectActivity,
 * deletes them through deleteProjectUrl, and moves on to step 3 once at least one is there. Each
 * project is stored for the fair by addProjectUrl, so nothing else is submitted here.
 */
public class ProjectRegistActionStep2Fragment extends BaseFragment {
    private LinearLayout itemContainer;
    /**
     * Held by reference, so adding and removing projects here also changes the object the caller
     * passed in.
     */
    private UserSignInfoResponse.UserSignInfo userSignInfo;
    private String fairId;
    private ProductListener stepListener;
    /**
     * Kept so that onDestroy can dismiss a dialog still showing when the fragment goes away.
     */
    private PromptDialog deleteDialog;

    /**
     * Must run before onCreateView, which lists userSignInfo.projectList.
     */
    public void setSignInfo(UserSignInfoResponse.UserSignInfo userSignInfo, String fairId) {
        this.userSignInfo = userSignInfo;
        this.fairId = fairId;
        // Replacing a null list with an empty one lets the submit check and the row loop run
        // without null checks.
        if (this.userSignInfo.projectList == null) {
            this.userSignInfo.projectList = new ArrayList<ProjectInfo>();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement ProductListener.
        stepListener = (ProductListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.project_sign_step2_layout, container, false);
        itemContainer = (LinearLayout) rootView.findViewById(R.id.ll_project_require_item);
        rootView.findViewById(R.id.tv_add_project).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 marks a new project, since openAddProject treats only ids above 0 as edits.
                openAddProject(0);
            }
        });
        rootView.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userSignInfo.projectList.isEmpty()) {
                    ToastUtil.show(getActivity(), getString(R.string.project_sign_hint));
                    return;
                }
                // The step change itself is left to the activity's onRefresh.
                stepListener.onRefresh();
            }
        });
        refreshProjectList();
        return rootView;
    }

    private void refreshProjectList() {
        // Rows are rebuilt from scratch each time, so the order on screen is always the order of
        // projectList.
        itemContainer.removeAllViews();
        // project is final so that each row's click handlers capture their own entry's id.
        for (final ProjectInfo project : userSignInfo.projectList) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.action_project_item, itemContainer, false);
            ((TextView) view.findViewById(R.id.tv_action_project_title)).setText(project.title);
            view.findViewById(R.id.tv_action_project_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAddProject(project.id);
                }
            });
            view.findViewById(R.id.tv_action_project_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(project.id);
                }
            });
            itemContainer.addView(view);
        }
    }

    /**
     * Opens AddProjectActivity the way the expert step does: an id above 0 edits that project.
     */
    private void openAddProject(int projectId) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AddProjectActivity.class);
        // A null industryType is replaced with an empty list, which the record keeps, so the extra
        // is never null.
        if (userSignInfo.industryType == null) {
            userSignInfo.industryType = new ArrayList<>();
        }
        intent.putExtra("com.ky.keyiwang.object", userSignInfo.industryType);
        intent.putExtra("com.ky.keyiwang.boolean", projectId > 0);
        if (projectId > 0) {
            // The id travels as a string, built by concatenation.
            intent.putExtra("id", "" + projectId);
        }
        intent.putExtra("com.ky.keyiwang.fairId", fairId);
        // Request code 1 is the code onActivityResult checks to take the saved project back.
        startActivityForResult(intent, 1);
    }

    private void showDeleteDialog(final int projectId) {
        // Each tap makes a new dialog that replaces the field; the empty message hides its content
        // view.
        deleteDialog = new PromptDialog(getContext(), getString(R.string.project_delete_tip), "",
                getString(R.string.common_cancel), getString(R.string.common_confirm));
        deleteDialog.setCallback(new ResultListener() {
            @Override
            public void onResult(Bundle data) {
                // Only confirm sends the delete; cancel does nothing more than let the dialog
                // close.
                requestDeleteProject(projectId);
            }

            @Override
            public void cancel() {
            }
        });
        deleteDialog.show();
    }

    private void requestDeleteProject(final int projectId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", "" + projectId);
        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().deleteProjectUrl);
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int code, KyException e, Bundle data) {
                // Called for every outcome, before the result code is examined.
                cancelLoading();
                // 1 is the success code here; any other code goes to showNetworkError together
                // with the exception.
                if (code == 1) {
                    ToastUtil.show(getActivity(), R.string.common_delete_success);
                    // The entry is removed locally only after the server confirms the delete, and
                    // then the rows are rebuilt.
                    removeProject(projectId);
                    refreshProjectList();
                } else {
                    showNetworkError(code, e);
                }
            }
        });
        startTask(thread);
        trackThread(thread);
    }

    private void removeProject(int projectId) {
        // Removes only the first entry with a matching id; if none matches, the list is unchanged.
        for (int i = 0; i < userSignInfo.projectList.size(); i++) {
            if (userSignInfo.projectList.get(i).id == projectId) {
                userSignInfo.projectList.remove(i);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            ProjectInfo info = new ProjectInfo();
            // A missing id extra gives -1.
            info.id = data.getIntExtra("id", -1);
            info.title = data.getStringExtra("title");
            // Removing any entry with the same id first turns an edit into a replacement, and the
            // returned project then goes to the top. Example: with list [5, 8], editing 8 returns
            // id 8 and gives [8, 5].
            removeProject(info.id);
            userSignInfo.projectList.add(0, info);
            refreshProjectList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deleteDialog != null) {
            // Closes the dialog so it does not outlive the fragment, and clears the field as well.
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }
}
