/*
 * Settings screen offering cache clearing and logout, each behind a shared confirmation dialog
 * whose type argument decides what confirming does. The cache size shown in the prompt is summed
 * over the CachePaths directory and the app's internal cache directory. Confirming wipes those
 * locations, the Glide disk cache and, when external storage is mounted, a keyi folder on it. This
 * runs on a background thread that reports success on the UI thread. The logout row is visible
 * only while UserUtil reports a login, checked at creation and again on every resume.
 */
package com.ky.keyiwang.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.LoginSession;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.ServerActivity;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.app.MyApplication;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.keyiwang.listener.ResultListener;
import com.ky.keyiwang.utils.CachePaths;
import com.ky.keyiwang.utils.ValidatorUtils;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserUtil;

import java.io.File;
import java.text.DecimalFormat;

public class SettingActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    private TextView clearCacheView, feedbackView, quitLoginView;
    private LinearLayout quitLoginLayout;
    /**
     * Held only while shown: the dismiss listener nulls it, so the next prompt builds a fresh
     * PromptDialog.
     */
    private PromptDialog dialog;

    private void initViews() {
        clearCacheView = (TextView) findViewById(R.id.tv_setting_clear_cache);
        feedbackView = (TextView) findViewById(R.id.tv_setting_feedback);
        quitLoginView = (TextView) findViewById(R.id.tv_setting_quit_login);
        quitLoginLayout = (LinearLayout) findViewById(R.id.ll_setting_quit_login);
        // The feedback row keeps a click listener but starts hidden, so it cannot be tapped unless
        // something later makes it visible.
        feedbackView.setVisibility(View.GONE);
        clearCacheView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        quitLoginView.setOnClickListener(this);

        if (!UserUtil.isLogin()) {
            quitLoginLayout.setVisibility(View.GONE);
        }
    }

    //SD卡是否存
    private boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 计算缓存大小
     */
    private String calculateCacheSize() {
        // Both directories are summed. If the first read throws, the second is never added, and a
        // total of zero becomes the fixed text "0KB" instead of going through formatSize.
        File cacheFiles = new File(CachePaths.getCacheDir());
        File cacheFile = getCacheDir();
        long cacheSize = 0;
        try {
            cacheSize += ValidatorUtils.getFolderSize(cacheFiles);
            cacheSize += ValidatorUtils.getFolderSize(cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cacheSize > 0) {
            return formatSize(cacheSize);
        } else {
            return "0KB";
        }

    }

    /**
     * 登录
     */
    private void navigateToLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 删除方法
     */
    private int clearFilesOlderThan(File dir, long time) {
        int count = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        count += clearFilesOlderThan(child, time);
                    }
                    if (child.lastModified() < time) {
                        if (child.delete()) {
                            count++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * 转换文件大小
     */
    public static String formatSize(long size) {
        String fileSize;
        // Divides by powers of 1024 and keeps two decimals: 1536 gives "1.50KB", 5242880 gives
        // "5.00MB", and 500 gives "500.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            fileSize = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSize = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSize = df.format((double) size / 1048576) + "MB";
        } else {
            fileSize = df.format((double) size / 1073741824) + "G";
        }
        return fileSize;
    }

    /**
     * Type 1 clears the cache on confirm. Any other type logs out, opens the login screen, returns
     * RESULT_OK to the caller and closes this screen. Cancel does nothing.
     */
    private void showConfirmDialog(final int type, String title, String reasonText, String strLeft, String strRight) {
        if (dialog == null) {
            dialog = new PromptDialog(this);
        }

        dialog.setTitleText(title);
        dialog.setContentText(reasonText);
        dialog.setLeftText(strLeft);
        dialog.setRightText(strRight);
        dialog.setCallback(new ResultListener() {
            @Override
            public void onResult(Bundle params) {
                if (1 == type) {
                    clearCache();

                } else {
                    LoginSession.logout();
                    navigateToLogin();
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void cancel() {

            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The parameter shadows the field, so the outer instance is named explicitly to
                // clear the cached dialog.
                SettingActivity.this.dialog = null;
            }
        });
        dialog.show();
    }

    private void navigateToServer(String url) {
        Intent intent = new Intent();
        intent.setClass(this, ServerActivity.class);
        startActivity(intent);
    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        //清理缓存的线程
        new Thread() {
            @Override
            public void run() {
                // The Message only carries the outcome code: 1 after clearCacheFiles returns, -1
                // if it throws. The work runs off the main thread, which Glide's clearDiskCache
                // requires.
                final Message msg = new Message();
                try {
                    clearCacheFiles();
                    msg.what = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                }

                // Toasts must be shown on the UI thread; a failure code shows nothing.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (msg.what == 1) {
                            ToastUtil.show(SettingActivity.this, getString(R.string.clear_successfully));
                        }
                    }
                };
                runOnUiThread(runnable);
            }
        }.start();
    }

    /**
     * 清理缓存
     */
    public void clearCacheFiles() {
        // Passing the current time as the cutoff makes every entry modified before this call
        // eligible, so these folders are emptied rather than aged out.
        clearFilesOlderThan(new File(CachePaths.getCacheDir() + "/facephoto/"), System.currentTimeMillis());
        clearFilesOlderThan(new File(CachePaths.getCacheDir() + "/subimage/"), System.currentTimeMillis());
        //glide
        com.bumptech.glide.Glide.get(MyApplication.getInstance().getApplicationContext()).clearDiskCache();
        clearFilesOlderThan(getCacheDir(), System.currentTimeMillis());
        // The external keyi folder is touched only when storage is mounted and the folder already
        // exists.
        if (isExternalStorageMounted()) {
            File ecacheFilesDir = Environment.getExternalStorageDirectory();
            File pdfdir = new File(ecacheFilesDir.getAbsoluteFile() + "/keyi/");
            if (pdfdir.exists()) {
                clearFilesOlderThan(pdfdir, System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_clear_cache:
                // The size is measured synchronously on the click so the prompt can embed it
                // through the clear_cache_tip format string.
                showConfirmDialog(1, getString(R.string.clear_cache),
                        String.format(getString(R.string.clear_cache_tip), calculateCacheSize()),
                        getString(R.string.common_cancel), getString(R.string.common_confirm));
                break;

            case R.id.tv_setting_feedback:
                navigateToServer(ApiConfig.getInstance().feedbackPageUrl);
                break;

            case R.id.tv_setting_quit_login:
                if (UserUtil.isLogin()) {
                    showConfirmDialog(2, getString(R.string.logout_tip), "", getString(R.string.common_cancel), getString(R.string.common_confirm));
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(getString(R.string.setting), R.layout.setting_activity, false, 0);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on each resume because login state can change while another screen is in
        // front; initViews alone only hides the row once at creation.
        if (UserUtil.isLogin()) {
            quitLoginLayout.setVisibility(View.VISIBLE);
        } else {
            quitLoginLayout.setVisibility(View.GONE);
        }
    }
}
