/*
 * Shows the about screen: the installed version name, a version-check row and three protocol links
 * that open in WebViewActivity. Tapping the version row requests the check-version URL. On
 * response code 1 with non-null data, the result is stored in newVersion, and checkVersion
 * compares its versionCode with the installed one. A newer version leads to an optional or a
 * forced update dialog, chosen by strongUp, and accepting either one opens downloadUrl and
 * finishes the screen. Request failures go to the base class's handleTaskError.
 */
package com.ky.keyiwang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.keyiwang.listener.ResultListener;
import com.ky.keyiwang.protocol.data.NewVersionResponse;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.LogUtils;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.VersionInfo;

import java.util.HashMap;

public class AboutUsActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private String tag = AboutUsActivity.class.getSimpleName();
    private LinearLayout versionLayout;
    private TextView versionText;
    /**
     * Last version info returned by the server. It stays null until a fetch succeeds, and both
     * dialogs and openDownloadUrl read it.
     */
    private NewVersionResponse.NewVersion newVersion;

    /**
     * Optional update prompt. The right button opens the download link, and cancel() is empty, so
     * declining leaves the user on this screen.
     */
    private void showUpdateDialog() {
        PromptDialog dialog = new PromptDialog(AboutUsActivity.this);
        dialog.setTitleText(getString(R.string.version_update));
        dialog.setContentText(newVersion.updateContent);
        dialog.setRightText(getString(R.string.update));
        dialog.setRightColor(getResources().getColor(R.color.theme_color));
        dialog.setLeftText(getString(R.string.no_update));
        dialog.setCallback(new ResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                openDownloadUrl();
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show();
    }

    /**
     * Does nothing while newVersion is null. Example: with installed code 12, server code 13 and
     * strongUp 0 show the optional dialog, strongUp 1 shows the forced one, and server code 12 or
     * lower shows the newest-version toast.
     */
    private void checkVersion() {
        if (newVersion != null) {
            int currentVersionCode = VersionInfo.getVersionCode();
            if (currentVersionCode < newVersion.versionCode) {
                if (newVersion.strongUp == 0) {
                    showUpdateDialog();
                    return;
                } else if (newVersion.strongUp == 1) {
                    showForceUpdateDialog();
                    return;
                }
            }
            // Unknown update mode falls through to the "already newest" message
            ToastUtil.show(this, this.getString(R.string.now_is_the_newest));
        }
    }

    /**
     * Sends a request with no parameters. The callback reads the parsed body back from the request
     * object, and the task is handed to the base class through addThread.
     */
    private void fetchNewVersion() {
        HashMap<String, String> params = new HashMap<>();
        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().checkVersionUrl);
        request.setParams(params);
        request.setResponseClass(NewVersionResponse.class);
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int responseCode, KyException exception, Bundle bundle) {
                // Only code 1 counts as success. A null response or null data is dropped without
                // any message.
                if (responseCode == 1) {
                    NewVersionResponse response = (NewVersionResponse) request.getResponse();
                    if (response != null) {
                        NewVersionResponse.NewVersion newVersion = response.data;
                        if (newVersion != null) {
                            // Qualified with the outer class because the local variable of the
                            // same name shadows the field.
                            AboutUsActivity.this.newVersion = newVersion;
                            checkVersion();
                        }
                    }
                } else {
                    AboutUsActivity.this.handleTaskError(responseCode, exception);
                }
            }
        });
        this.addThread(task);
    }

    private void initViews() {
        versionLayout = (LinearLayout) findViewById(R.id.ll_version_update);
        versionText = (TextView) findViewById(R.id.tv_about_us_version);
        versionLayout.setOnClickListener(this);
        findViewById(R.id.tv_member_protocol).setOnClickListener(this);
        findViewById(R.id.tv_service_protocol).setOnClickListener(this);
        findViewById(R.id.tv_privacy_protocol).setOnClickListener(this);
        // Called last because showVersionInfo writes to versionText, which is assigned above.
        showVersionInfo();
    }

    private void showForceUpdateDialog() {
        PromptDialog dialog = new PromptDialog(AboutUsActivity.this);
        // setCancelable(false), together with cancel() calling exitApp, means that declining a
        // forced update closes the app instead of returning here.
        dialog.setCancelable(false);

        dialog.setTitleText(getString(R.string.version_update));
        dialog.setContentText(newVersion.updateContent);
        dialog.setRightText(getString(R.string.update));
        dialog.setRightColor(getResources().getColor(R.color.theme_color));
        dialog.setLeftText(getString(R.string.common_cancel));
        dialog.setCallback(new ResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                openDownloadUrl();
            }

            @Override
            public void cancel() {
                AboutUsActivity.this.exitApp();
            }
        });
        dialog.show();
    }

    /**
     * Hands downloadUrl to whichever app handles ACTION_VIEW and then finishes this screen. If
     * startActivity throws, for example when no app can open the link, the exception is printed
     * and the screen stays open.
     */
    private void openDownloadUrl() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(newVersion.downloadUrl);
            intent.setData(content_url);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showVersionInfo() {
        LogUtils.log(tag, "SystemUtil.getCurrentVersionName() = " + VersionInfo.getVersionName());
        versionText.setText("v " + VersionInfo.getVersionName());
    }

    /**
     * Opens the page only when a network is available; otherwise a network-error toast is shown.
     * The URL and title are passed to WebViewActivity as extras.
     */
    private void openWebView(String url, String title) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("com.ky.keyiwang.string", url);
            intent.putExtra("title", title);
            this.startActivity(intent);
        } else {
            ToastUtil.show(this, getString(R.string.exception_net_error));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the title and layout before initViews, which looks up views inside that layout.
        this.initContentView(getString(R.string.about_ours), R.layout.about_us_activity, false, 0);
        initViews();
    }

    @Override
    public void onClick(View v) {
        // The version row triggers a fresh server check on every tap. Each protocol row opens its
        // own URL from ApiConfig with a matching title.
        switch (v.getId()) {
            case R.id.ll_version_update:
                fetchNewVersion();
                break;
            case R.id.tv_member_protocol:
                openWebView(ApiConfig.getInstance().memberProtocolUrl, getResources().getString(R.string.protocol_member));
                break;
            case R.id.tv_service_protocol:
                openWebView(ApiConfig.getInstance().serviceProtocolUrl, getResources().getString(R.string.protocol_service));
                break;
            case R.id.tv_privacy_protocol:
                openWebView(ApiConfig.getInstance().privacyProtocolUrl, getResources().getString(R.string.privacy_protocol));
                break;
            default:
                break;
        }
    }
}
