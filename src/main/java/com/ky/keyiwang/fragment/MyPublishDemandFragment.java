/*
 * Lists the current user's published demands for one list type, read from the arguments, and
 * handles the actions the adapter reports for each row. Edit opens PublishDemandActivity with
 * request code 1. Look-reason opens the detail screen for type 1 or the review-reason screen for
 * type 2. Delete asks for confirmation, posts a delete request and removes the row on success.
 * Share trims the text and fills in an image. onActivityResult applies the edit outcome to this
 * list and sends a refresh broadcast so that other demand lists can reload.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velmetia.middleplugin.toast.ShareUtil;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.MyDemandAdapter;
import com.ky.keyiwang.activity.ResultsAndDemandsDetailActivity;
import com.ky.keyiwang.activity.publishDemand.PublishDemandActivity;
import com.ky.keyiwang.activity.publishTec.LookReasonActivity;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.keyiwang.listener.ResultListener;
import com.ky.keyiwang.protocol.data.mode.MyDemandInfo;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

import java.util.HashMap;

public class MyPublishDemandFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;
    private MyDemandAdapter demandAdapter;
    private int demandType;
    /**
     * Created lazily and set to null on dismiss, so each delete prompt gets a fresh dialog bound
     * to the row that was tapped.
     */
    private PromptDialog deleteDialog;

    /**
     * Posts the demand id and the user id, the latter under the "username" key. Result code 1
     * counts as success and removes row pos; any other code shows the network error. In both cases
     * the loading indicator is cancelled first.
     */
    private void deleteDemand(final int demandId, final int pos) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("demandid", demandId + "");
        params.put("username", UserUtil.getUserId());
        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().deleteDemandUrl);
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int code, KyException e, Bundle data) {
                cancelLoading();
                if (code == 1) {
                    deleteItem(pos);
                } else {
                    showNetworkError(code, e);
                }
            }
        });
        // The thread is started and also handed to trackThread in the base class.
        startTask(taskThread);
        trackThread(taskThread);
    }

    private void shareDemand(String title, String content, String url, String imgUrl) {
        // Content longer than 100 characters is cut to its first 100 plus "...", e.g. 150
        // characters become 103; null or short content is left as is.
        if (content != null && content.length() > 100) {
            content = content.substring(0, 100) + "...";
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            // Collapses a doubled slash in front of "upload/" in the image path.
            imgUrl = imgUrl.replace("//upload/", "/upload/");
        }
        // A null or empty image URL falls back to one fixed default image.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "http://upload.techportal.example/default.jpg";
        }
        ShareUtil.share(getActivity(), title, content, url, imgUrl);
    }

    /**
     * Sends an app-wide broadcast with an operation code; this fragment sends 2 or 4.
     */
    private void sendRefreshBroadcast(int operateType) {
        Intent intent = new Intent();
        intent.setAction("action.key.refresh.my.demand.list");
        intent.putExtra("type", operateType);
        getActivity().sendBroadcast(intent);
    }

    private void showDeleteDialog(final int demandId, final int pos) {
        if (deleteDialog == null) {
            deleteDialog = new PromptDialog(getActivity());
        }
        // Texts and callback are set on every call, so a reused dialog always deletes the id and
        // position passed in this time.
        deleteDialog.setContentText(getResources().getString(R.string.delete_demand_tip));
        deleteDialog.setLeftText(getResources().getString(R.string.common_cancel));
        deleteDialog.setRightText(getResources().getString(R.string.common_confirm));
        deleteDialog.setRightColor(getResources().getColor(R.color.theme_color));
        deleteDialog.setCallback(new ResultListener() {
            @Override
            public void onResult(Bundle data) {
                // Confirming starts the deletion; cancelling does nothing.
                deleteDemand(demandId, pos);
            }

            @Override
            public void cancel() {

            }
        });
        deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                deleteDialog = null;
            }
        });
        deleteDialog.show();
    }

    private void openLookReason(int demandId, String result) {
        Intent intent = new Intent();
        intent.putExtra("id", demandId);
        intent.putExtra("com.ky.keyiwang.string", result);
        intent.putExtra("type", 1);
        intent.setClass(getActivity(), LookReasonActivity.class);
        startActivity(intent);
    }

    private void openDemandDetail(int demandId) {
        Intent intent = new Intent();
        // The id is sent as a String here, while the reason and edit screens receive it as an int.
        intent.putExtra("id", demandId + "");
        intent.putExtra("type", 1);
        intent.setClass(getActivity(), ResultsAndDemandsDetailActivity.class);
        startActivity(intent);
    }

    private void openEditDemand(int demandId, int position) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PublishDemandActivity.class);
        intent.putExtra("com.ky.keyiwang.boolean", true);
        intent.putExtra("id", demandId);
        // List type -1 marks the item as a draft (isDraft 1); every other list type sends 2.
        if (demandType == -1) {
            intent.putExtra("isDraft", 1);
        } else {
            intent.putExtra("isDraft", 2);
        }
        // the edited position comes back in the result to update the list
        intent.putExtra("editPos", position);
        intent.putExtra("type", demandType);
        startActivityForResult(intent, 1);
    }

    private void deleteItem(int pos) {
        ToastUtil.show(getActivity(), getResources().getString(R.string.delete_success));
        // Removes the row at the position captured when delete was tapped.
        demandAdapter.reMove(pos);
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.single_recyclerview, null, false);
        Bundle bundle = getArguments();
        // A missing type argument gives 0; getArguments() must not be null.
        demandType = bundle.getInt("com.ky.keyiwang.int", 0);
        bundle.getBoolean("com.ky.keyiwang.boolean");
    }

    @Override
    protected void initView() {
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        demandAdapter = new MyDemandAdapter(getActivity(), demandType);
        demandAdapter.initRecyclerView(recyclerView);
        demandAdapter.setListener(new MyDemandAdapter.DemandActionListener() {
            @Override
            public void onModify(int demandId, int position) {
                openEditDemand(demandId, position);
            }

            @Override
            public void onLookReason(int demandId, String checkDesp) {
                // For any list type other than 1 or 2 this action does nothing.
                if (demandType == 1) {
                    openDemandDetail(demandId);
                } else if (demandType == 2) {
                    openLookReason(demandId, checkDesp);
                }
            }

            @Override
            public void onDelete(int demandId, int pos) {
                showDeleteDialog(demandId, pos);
            }

            @Override
            public void share(String title, String desp, String targetUrl, String imgUrl) {
                shareDemand(title, desp, targetUrl, imgUrl);
            }
        });
    }

    @Override
    protected void loadData() {
        recyclerView.setRefresh(true);
    }

    public void refreshList() {
        // May be called before initView has created the recycler view, so the call is skipped in
        // that case.
        if (recyclerView != null) {
            recyclerView.refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result must carry data: "com.ky.keyiwang.object" holds the edited demand, "type"
        // defaults to -1, "isdraft" (lower case) to 0, and "editPos" to -1.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != data) {
            MyDemandInfo demandInfo = (MyDemandInfo) data.getSerializableExtra("com.ky.keyiwang.object");
            // This local shadows the field: branching here uses the type sent back by the editor,
            // not this list's own type.
            int demandType = data.getIntExtra("type", -1);
            int isDraft = data.getIntExtra("isdraft", 0);
            int pos = data.getIntExtra("editPos", -1);
            // Type 0 needs both a position and a demand. If it became a draft, the row is removed
            // and code 4 is broadcast; otherwise the demand is stored in the adapter and the whole
            // list is redrawn.
            if (demandType == 0 && pos != -1 && demandInfo != null) {
                if (isDraft == 1) {
                    demandAdapter.reMove(pos);
                    sendRefreshBroadcast(4);
                } else {
                    demandAdapter.setDemandInfo(demandInfo);
                    recyclerView.getAnimRFRecyclerView().getAdapter().notifyDataSetChanged();
                }
            } else if ((demandType == 1 || demandType == 2) && pos != -1) {
                demandAdapter.reMove(pos);
                if (isDraft == 1) {
                    sendRefreshBroadcast(4);
                } else {
                    sendRefreshBroadcast(2);
                }
            } else if (demandType == -1) {
                if (pos == -1) {
                    return;
                }
                if (isDraft == 1) {
                    demandAdapter.setDemandInfo(demandInfo);
                    recyclerView.getAnimRFRecyclerView().getAdapter().notifyDataSetChanged();
                } else {
                    demandAdapter.reMove(pos);
                    sendRefreshBroadcast(2);
                }
            }
        }
    }
}
