/*
 * Base fragment that lets subclasses inflate their view, load data lazily, show a blocking loading
 * dialog tied to a worker thread, and handle runtime permissions. onCreateView calls createView,
 * marks the view as needing a load and calls tryLoadData; setUserVisibleHint records visibility
 * and calls it too, so loadData runs once per created view when both hold, whichever comes second.
 * Threads registered with trackThread are interrupted on pause. Permission results for request
 * codes 100 to 104 are checked against one expected permission each and routed to empty hooks that
 * subclasses override, with a settings dialog on a permanent denial.
 */
package com.ky.keyiwang.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmetia.middleplugin.toast.DialogHelper;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.MainActivity;
import com.ky.keyiwang.dialog.LoadingDialog;
import com.ky.keyiwang.utils.LogUtil2;
import com.ky.syntask.XThread;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础Fragment
 */
@SuppressLint("ValidFragment")
public class BaseFragment extends Fragment {

    /**
     * Returned as the fragment's view from onCreateView when rootView is not set.
     */
    protected View contentView;//Fragment的View
    /**
     * The view most subclasses build; onCreateView returns it in place of contentView when set.
     */
    protected View rootView;

    //结束线程集合
    private final List<Thread> threads = new ArrayList<Thread>();
    /**
     * The thread tied to the current loading dialog; the back key or cancelLoading interrupts it.
     */
    private XThread workThread;
    /**
     * Created on first use and reused for every later showLoadingDialog call.
     */
    public LoadingDialog loadingDialog;

    /**
     * Set only by setUserVisibleHint; together with needsLoad it gates tryLoadData.
     */
    protected boolean userVisible = false;  //是否可见
    protected boolean needsLoad = false;  //是否需要加载


    /**
     * 显示加载框并记录工作线程
     */
    private synchronized void showLoadingDialog(int taskId, XThread xThread) {
        // The thread is replaced even when the dialog already exists, so the back key acts on the
        // most recent task.
        workThread = xThread;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelable(false);
            // The dialog is not cancelable, so the back key arrives here and is consumed:
            // cancelLoading dismisses it and interrupts and clears an alive thread, and the second
            // check then interrupts a thread that is not alive but not yet cancelled.
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        cancelLoading();
                        if (workThread != null && !workThread.isCancelled()) {
                            workThread.interrupt();
                        }
                        return true;
                    }
                    return false;
                }
            });

            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    /**
     * check permission result
     */
    private boolean checkPermissionResult(int requestCode, String[] permissions, int[] grantResults,
                                          int checkCode, String permissionName, int strId) {
        // empty arrays mean the request was cancelled
        if (requestCode == checkCode && permissions.length > 0 && grantResults.length > 0) {
            // Only the first entry is checked; a denial of the expected permission shows the
            // settings dialog and returns false, and a different permission name returns false
            // silently.
            if (permissions[0].equals(permissionName) && grantResults[0] == PackageManager
                    .PERMISSION_GRANTED) {
                return true;
            }

            if (permissions[0].equals(permissionName)) {
                showPermissionDeniedDialog(strId, permissionName);
            }
        }
        return false;
    }

    protected void onCameraGranted() {
    }

    protected void onCallPhoneGranted() {
    }

    protected void onSmsGranted() {
    }

    protected void onStorageGranted() {
    }

    //返回首页
    private void returnToMain() {
        // CLEAR_TOP with NEW_TASK removes the activities above MainActivity, which receives the
        // int extra 2.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.ky.keyiwang.int", 2);
        startActivity(intent);
    }

    /**
     * 展示错误信息
     */
    protected void showNetworkError(int code, KyException ex) {
        // ex must not be null, since its message is read before the activity check. With an
        // activity attached every error is broadcast with its code and message, and code -99 also
        // shows the message in a dialog; without one nothing is sent.
        Intent intent = new Intent("com.velmetia.netexception");
        intent.putExtra("code", code);
        intent.putExtra("message", ex.getMessage());
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
            if (code == -99) {
                DialogHelper.showMessage(getActivity(), ex.getMessage());
            }
        }
    }

    /**
     * Returns true when the permission is already granted; otherwise asks for it through this
     * fragment, so the answer arrives in onRequestPermissionsResult, and returns false.
     */
    protected boolean requestPermissionIfNeeded(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Uses the fragment's requestPermissions, not the activity's, so the result reaches this
        // class's onRequestPermissionsResult.
        requestPermissions(new String[]{permission}, requestCode);
        return false;
    }

    protected boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * show permission deny dialog
     */
    public void showPermissionDeniedDialog(int content, String permissionName) {
        // The dialog appears only when the system will no longer show its own rationale, which
        // after a denial means the user chose not to be asked again; it offers the app's settings
        // page.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionName)) {
            new AlertDialog.Builder(getActivity()).setMessage(content).setPositiveButton("设置",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(android.provider.Settings
                                    .ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getContext()
                                    .getPackageName(), null));
                            getContext().startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 returning OK while the current user id differs from the last one sends
        // the app back to MainActivity.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                if (!UserUtil.getUserId().equals(UserUtil.getLastUserId())) {//退出到首页
                    returnToMain();
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * inflate view
     */
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(inflater, container, savedInstanceState);
        LogUtil2.log("BaseFragment", "onCreateView");
        //改变加载标志
        needsLoad = true;
        //fragment的view加载完毕的时候，并且fragment是用户可见的，加载数据
        tryLoadData();
        // rootView wins when a subclass set it in createView; otherwise contentView is returned,
        // which may be null.
        return rootView != null ? rootView : contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onClick(View v) {

    }

    /**
     * Shows the loading dialog without a task. Back or cancelLoading closes it.
     */
    protected void showLoading() {
        showLoadingDialog(0, null);
    }

    protected synchronized void startTask(XThread xThread) {
        // Shows the dialog and records the thread so the back key can interrupt it; the thread is
        // not started here.
        showLoadingDialog(0, xThread);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Interrupts only threads that are still alive, then empties the list, so threads must be
        // registered again after resume.
        for (Thread thread : threads) {
            if (thread != null && thread.isAlive()) {
                thread.interrupt();
            }
        }
        threads.clear();
    }

    protected void trackThread(Thread thread) {
        threads.add(thread);
    }

    protected void tryLoadData() {
        // needsLoad is cleared before loadData so the same view loads only once; only onCreateView
        // sets it again.
        if (needsLoad && userVisible) {
            needsLoad = false;
            loadData();
        }
    }

    protected void cancelLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Only an alive thread is interrupted and forgotten; a finished one stays in workThread
        // until the next showLoadingDialog.
        if (workThread != null && workThread.isAlive()) {
            workThread.interrupt();
            workThread = null;
        }
    }

    protected void loadData() {
        LogUtil2.log("BaseFragment", "canLoad");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        switch (requestCode) {
            case 100:
                if (checkPermissionResult(requestCode, permissions, grantResults, 100,
                        "android.permission.CAMERA", R.string.camera_permission)) {
                    onCameraGranted();
                }
                break;
            case 101:
                if (checkPermissionResult(requestCode, permissions, grantResults, 101,
                        "android.permission.CALL_PHONE", R.string.call_phone_permission)) {
                    onCallPhoneGranted();
                }
                break;
            case 102:
                if (checkPermissionResult(requestCode, permissions, grantResults, 102,
                        "android.permission.READ_SMS", R.string.read_sms_permission)) {
                    onSmsGranted();
                }
                break;
            case 103:
                // Code 103 checks the write-storage permission and may show the denial dialog, but
                // calls no granted hook.
                checkPermissionResult(requestCode, permissions, grantResults, 103,
                        "android.permission.WRITE_EXTERNAL_STORAGE", R.string.read_storage_permission);
                break;
            case 104:
                if (checkPermissionResult(requestCode, permissions, grantResults, 104,
                        "android.permission.READ_EXTERNAL_STORAGE", R.string.read_storage_permission)) {
                    onStorageGranted();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can arrive before or after onCreateView; tryLoadData loads only once the view
        // exists and the page is visible.
        userVisible = isVisibleToUser;
        tryLoadData();
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every launch through this fragment slides the new screen in from the right with no exit
        // animation; getActivity() must be non-null here.
        getActivity().overridePendingTransition(R.anim.push_right_in, 0);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.push_right_in, 0);
    }
}
