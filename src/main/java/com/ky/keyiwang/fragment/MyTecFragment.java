/*
 * Shows the user's own published results or demands, or their drafts, in a pull-to-refresh list,
 * and handles each row's edit, view, delete and share actions. The fragment arguments choose the
 * list type and draft mode. createView, initView and loadData must run in that order, because each
 * uses a field the one before it set. Edits open the publish screen under request code 1.
 * onActivityResult then removes or updates the row, and may broadcast a refresh code so other
 * lists can reload.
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
import com.ky.keyiwang.adapter.MyTecAdapter;
import com.ky.keyiwang.activity.ResultsAndDemandsDetailActivity;
import com.ky.keyiwang.activity.publishTec.LookReasonActivity;
import com.ky.keyiwang.activity.publishTec.PublishTecActivity;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.keyiwang.listener.ResultListener;
import com.ky.keyiwang.protocol.data.mode.MyTecInfo;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.TaskUtil;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

import java.util.HashMap;

/**
 * 我的成果、需求
 *
 */
public class MyTecFragment extends LazyBaseFragment {
    private boolean isDraft = false; //是否草稿界面
    private MyRefreshRecyclerView recyclerView;
    private MyTecAdapter adapter;
    /**
     * List kind from the int argument, default 0. Value 1 makes a row's reason action open the
     * detail page and value 2 opens the rejection reason. It is also passed to the adapter and
     * sent to the edit screen as "type".
     */
    private int listType;
    /**
     * Created on first use and cleared on dismiss, so a prompt shown after a closed one is always
     * a new dialog.
     */
    private PromptDialog confirmDialog;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.single_recyclerview, null, false);
        Bundle bundle = getArguments();
        // getArguments() must not be null here. Missing keys give list type 0 and non-draft mode.
        listType = bundle.getInt("com.ky.keyiwang.int", 0);
        isDraft = bundle.getBoolean("com.ky.keyiwang.boolean");
    }

    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is built from listType and isDraft, so createView must have read them first.
        adapter = new MyTecAdapter(getActivity(), listType, isDraft);
        adapter.initRecyclerView(recyclerView);
        adapter.setListener(new MyTecAdapter.TecActionListener() {
            @Override
            public void onModify(int id, int pos) {
                openEdit(id, pos);
            }

            @Override
            public void onLookReason(int id, String reason) {
                // Only list types 1 and 2 act here; with any other value the tap does nothing.
                if (listType == 1) { //看详情
                    openDetail(id);
                } else if (listType == 2) { //看原因
                    openLookReason(id, reason);
                }
            }

            @Override
            public void onDelete(int id, int pos) {
                showDeleteDialog(id, pos);
            }

            /**
             * 分享
             * @param title 分享标题
             * @param desc 分享内容
             * @param linkUrl 链接地址
             * @param imageUrl 图片链接
             */
            @Override
            public void share(String title, String desc, String linkUrl, String imageUrl) {
                share2(title, desc, linkUrl, imageUrl);
            }
        });
    }

    @Override
    protected void loadData() {
        // recyclerView is assigned in initView, so initView must have run before the first load is
        // triggered here.
        recyclerView.setRefresh(true);
    }

    /**
     * 刷新列表数据
     */
    public void refreshList() {
        // The list is still null before initView, so an outside call made that early does nothing.
        if (recyclerView != null)
            recyclerView.refresh();
    }

    /**
     * 显示删除框
     * @param tecID 技术与资源id
     * @param pos listview位置
     */
    private void showDeleteDialog(final int tecID, final int pos) {
        // An open dialog is reused, and its texts and callback are set again for the new row.
        if (confirmDialog == null) {
            confirmDialog = new PromptDialog(getActivity());
        }
        confirmDialog.setTitleText(getResources().getString(R.string.delete_tec_tip));
        confirmDialog.setLeftText(getResources().getString(R.string.common_cancel));
        confirmDialog.setRightText(getResources().getString(R.string.common_confirm));
        confirmDialog.setRightColor(getResources().getColor(R.color.theme_color));
        // Confirm deletes the id and position captured for this prompt; cancel does nothing.
        confirmDialog.setCallback(new ResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                deleteTec(tecID, pos);
            }

            @Override
            public void cancel() {

            }
        });
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                confirmDialog = null;
            }
        });
        confirmDialog.show();
    }

    /**
     * 删除
     * @param tecID 技术与资源id
     * @param pos listview位置
     */
    private void deleteTec(int tecID, final int pos) {
        HashMap<String, String> params = new HashMap<>();
        // The id is sent as a string, e.g. 42 becomes "42".
        params.put("id", "" + tecID);
        JsonRequest task = new JsonRequest();
        task.setUrl(ApiConfig.getInstance().deleteTecUrl);
        task.setParams(params);
        task.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.execute(task, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int taskId, KyException e, Bundle data) {
                cancelLoading();
                // A task id of 1 counts as success and removes the row. Any other id shows the
                // network error for that id and exception.
                if (taskId == 1) {
                    removeTec(pos);
                } else {
                    showNetworkError(taskId, e);
                }
            }
        });
        startTask(thread);
        trackThread(thread);
    }

    /**
     * 删除成功的处理
     * @param pos listview位置
     */
    private void removeTec(final int pos) {
        ToastUtil.show(getActivity(), getResources().getString(R.string.delete_success));
        // Removes by the row position captured when the delete prompt opened.
        adapter.reMove(pos);
    }

    /**
     * 打开编辑界面
     * @param tecID 技术与资源ID
     * @param pos listview位置
     */
    private void openEdit(int tecID, int pos) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PublishTecActivity.class);
        intent.putExtra("com.ky.keyiwang.boolean", true);
        intent.putExtra("id", tecID);
        // Draft mode is sent as an int, 1 for draft and 0 otherwise.
        if (isDraft) {
            intent.putExtra("isDraft", 1);
        } else {
            intent.putExtra("isDraft", 0);
        }
        // onActivityResult later reads "editPos" from the result data to find the row; -1 there
        // means no row changes.
        intent.putExtra("editPos", pos);
        intent.putExtra("type", listType);
        // Request code 1 is the only code onActivityResult acts on.
        startActivityForResult(intent, 1);
    }

    /**
     * 查看原因界面
     * @param id 技术与资源id
     * @param reason 审核失败原因
     */
    private void openLookReason(int id, String reason) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("com.ky.keyiwang.string", reason);
        intent.putExtra("type", 0);
        intent.setClass(getActivity(), LookReasonActivity.class);
        startActivity(intent);
    }

    /**
     * 查看详情界面
     * @param id 技术与资源id
     */
    private void openDetail(int id) {
        Intent intent = new Intent();
        // The detail screen gets the id as a string, while the reason screen gets it as an int.
        intent.putExtra("id", "" + id);
        intent.putExtra("type", 0);
        intent.setClass(getActivity(), ResultsAndDemandsDetailActivity.class);
        startActivity(intent);
    }

    /**
     * 分享
     * @param title 分享标题
     * @param desc 分享内容
     * @param linkUrl 链接地址
     * @param imageUrl 图片链接
     */
    private void share2(String title, String desc, String linkUrl, String imageUrl) {
        String description = desc;
        // Long descriptions are cut to 100 characters plus "...". A 150-character text keeps its
        // first 100 characters and ends in "...".
        if (desc != null && desc.length() > 100) {
            description = desc.substring(0, 100) + "...";
        }
        String img = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            // Collapses a doubled slash before "upload/" in the image path.
            img = imageUrl.replace("//upload/", "/upload/");
        }
        // Falls back to a fixed default image when the URL is null, empty, or empty after the
        // replace.
        if (TextUtils.isEmpty(img)) {
            img = "http://upload.portal.example/default.jpg";
        }
        ShareUtil.share(getActivity(), title, description, linkUrl, img);
    }

    /**
     * 发送刷新我的成果列表的广播
     */
    private void sendRefreshBroadcast(int action) {
        Intent broadcast = new Intent();
        // Receivers of this action read the code from "type". This fragment sends 4 when the edit
        // result's isdraft flag is 1, and 2 when it is 0.
        broadcast.setAction("action.key.refresh.my.tec.list");
        broadcast.putExtra("type", action);
        getActivity().sendBroadcast(broadcast);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the edit screen is handled; any other result leaves the
        // list unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                MyTecInfo tecInfo = (MyTecInfo) data.getSerializableExtra("com.ky.keyiwang.object");
                // A missing "type" extra gives -1, which is handled as its own case below.
                int mode = data.getIntExtra("type", -1);
                // This local hides the field. It comes from the returned data, not from this
                // screen's own draft mode.
                int isDraft = data.getIntExtra("isdraft",0);
                int editPos = data.getIntExtra("editPos", -1);
                // Mode 0 with a returned item and a valid position: an isdraft of 1 removes the
                // row and broadcasts 4, and 0 replaces the item and redraws the list.
                if (mode == 0) {
                    if (editPos != -1) {
                        if (tecInfo != null) {
                            if (isDraft == 1) {
                                adapter.reMove(editPos);
                                sendRefreshBroadcast(4);
                            } else {
                                adapter.setTecInfo(tecInfo);
                                recyclerView.getAnimRFRecyclerView().getAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                } else if (mode == 1 || mode == 2) {
                    if (editPos != -1) {
                        adapter.reMove(editPos);
                        if (isDraft == 1) {
                            sendRefreshBroadcast(4);
                        } else {
                            sendRefreshBroadcast(2);
                        }
                    }
                } else if (mode == -1){
                    if (editPos != -1) {
                        if (isDraft == 0) {
                            adapter.reMove(editPos);
                            sendRefreshBroadcast(2);
                        } else {
                            adapter.setTecInfo(tecInfo);
                            recyclerView.getAnimRFRecyclerView().getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
}
