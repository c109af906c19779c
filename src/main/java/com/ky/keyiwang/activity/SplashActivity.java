/*
 * Runs the launch screen. It waits for privacy consent and a runtime permission request, then sets
 * up push notifications and starts two background requests: one stores the place list and one
 * fetches the latest version info. The version callback marks data as loaded, then either shows an
 * update prompt or schedules a jump to the main or guide screen, which a Handler carries out one
 * second later. Jumps requested before that callback are ignored, because scheduleJump only posts
 * once dataLoaded is true. When a token is stored, notification content in the launch intent goes
 * straight to the main screen, and no permissions are collected.
 */
package com.ky.keyiwang.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.velmetia.middleplugin.dialog.PrivacyDialog;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.keyiwang.listener.ResultListener;
import com.ky.keyiwang.protocol.data.GetAllPlaceResponse;
import com.ky.keyiwang.protocol.data.NewVersionResponse;
import com.ky.keyiwang.utils.AddressStore;
import com.ky.keyiwang.utils.LogUtil2;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.LoginStore;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.ky.syntask.utils.VersionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SplashActivity extends BaseActivity {

    /**
     * Checked in onCreate; any not yet granted are copied into missingPermissions and requested
     * together by checkPermission.
     */
    public static String[] requiredPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };

    private String tag = SplashActivity.class.getSimpleName();
    /**
     * Set in initPush from the stored guide-shown flag; true sends the final jump to MainActivity,
     * false sends it to GuidePageActivity.
     */
    private boolean loggedIn = false;

    /**
     * Latest version info from the server. It stays null until the version request succeeds with
     * data, and the update dialogs and openDownloadUrl read it.
     */
    private NewVersionResponse.NewVersion newVersion;

    private boolean skipPermissionCheck = false;

    /**
     * Set only in the version callback. Until then scheduleJump does nothing, so no screen change
     * can happen before the version check finishes.
     */
    private boolean dataLoaded = false;

    /**
     * Filled in onCreate only when no token is stored, so with a token checkPermission finds it
     * empty and returns true.
     */
    ArrayList<String> missingPermissions = new ArrayList<String>();

    private PrivacyDialog privacyDialog;

    private boolean privacyAccepted = false;

    /**
     * Receives the empty message sent after the one-second delay in scheduleJump. Its cleanup in
     * onDestroy keeps a pending jump from starting an activity after the splash is gone.
     */
    private Handler jumpHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            LogUtil2.log(tag, "getNewVersion = 100");
            jumpToMainOrGuide();
        }
    };

    /**
     * Cancelable prompt for a non-forced update. The update button opens the download link.
     * Dismissing stores this versionCode as ignored, so checkVersion will not prompt for it again,
     * and then continues to the next screen.
     */
    private void showOptionalUpdateDialog() {
        PromptDialog dialog = new PromptDialog(this);
        dialog.setTitleText(getString(R.string.version_update));
        dialog.setContentText(newVersion.updateContent);
        dialog.setRightText(getString(R.string.update));
        dialog.setRightColor(getResources().getColor(R.color.theme_color));
        dialog.setLeftText(getString(R.string.no_update));
        dialog.setCallback(new ResultListener() {

            @Override
            public void onResult(Bundle data) {
                openDownloadUrl();
            }

            @Override
            public void cancel() {
                LoginStore.ignoreVersion(newVersion.versionCode);
                scheduleJump();
            }
        });
        dialog.show();
    }

    private void checkVersion() {
        if (newVersion == null) {
            scheduleJump();
            return;
        }
        int currentVersionCode = VersionInfo.getVersionCode();
        int newVersionCode = newVersion.versionCode;
        // Example: installed 10, server 12 and ignored 12 skips the prompt and jumps; with ignored
        // 11 the prompt appears. Only strongUp 0 and 1 show a dialog, and any other value falls
        // through to the jump.
        if (currentVersionCode < newVersionCode && newVersionCode != LoginStore.getIgnoredVersion()) {
            if (newVersion.strongUp == 0) {
                showOptionalUpdateDialog();
                return;
            }
            if (newVersion.strongUp == 1) {
                showForceUpdateDialog();
                return;
            }
        }
        scheduleJump();
    }

    /**
     * Fetches the place list in the background with no parameters. Only a successful result (code
     * 1) with a non-empty list replaces the stored addresses, and every other outcome is dropped.
     * Navigation does not wait on this request.
     */
    private void loadAllPlaces() {
        final JsonRequest request = new JsonRequest();
        request.setResponseClass(GetAllPlaceResponse.class);
        HashMap map = new HashMap();
        request.setParams(map);
        request.setUrl(ApiConfig.getInstance().allPlacesUrl);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int resultCode, KyException e, Bundle data) {
                if (resultCode == 1) {
                    GetAllPlaceResponse response = (GetAllPlaceResponse) request.getResponse();
                    if (response == null) {
                        return;
                    }
                    if (response.data != null) {
                        if (response.data.size() > 0) {
                            AddressStore.setAddress(response.data);
                        }
                    }
                }
            }
        });
        addThread(thread);
    }

    private void requestNewVersion() {
        HashMap<String, String> params = new HashMap<String, String>();
        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().newVersionUrl);
        request.setParams(params);
        request.setResponseClass(NewVersionResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int resultCode, KyException e, Bundle data) {
                // Set before any branch so that every path below, success or failure, can schedule
                // the jump.
                dataLoaded = true;
                dismissLoading();
                if (resultCode == 1) {
                    NewVersionResponse response = (NewVersionResponse) request.getResponse();
                    if (response != null && response.data != null) {
                        newVersion = response.data;
                        checkVersion();
                    } else {
                        // A successful call without a version payload is treated like having no
                        // update.
                        scheduleJump();
                    }
                } else {
                    // On failure the jump is still scheduled before the error is handled, so a
                    // network error does not leave the user on the splash.
                    scheduleJump();
                    handleTaskError(resultCode, e);
                }
            }
        });
        // The loading indicator belongs to this request and is dismissed at the top of its
        // callback.
        showLoading(thread);
        addThread(thread);
    }

    /**
     * Posts nothing while dataLoaded is false. Otherwise the runnable sends an empty message to
     * jumpHandler, so the actual jump runs in handleMessage one second later.
     */
    private void scheduleJump() {
        if (dataLoaded) {
            jumpHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    jumpHandler.obtainMessage().sendToTarget();
                }
            }, 1000);
        }
    }

    private void initPush() {
        // The guide-shown flag decides the target screen; it is read here, before the version
        // callback can schedule the jump.
        loggedIn = LoginStore.isGuideShown();
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  //设置为铃声、震动、呼吸灯闪烁都要
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        // Builder id 1 gets the same style as the default builder.
        JPushInterface.setPushNotificationBuilder(1, builder);

        // Both requests start together, but only the version request drives navigation.
        loadAllPlaces();
        requestNewVersion();
    }

    /**
     * Forced update: the dialog cannot be cancelled, and its left button exits the app instead of
     * continuing, so the download link is the only way forward.
     */
    private void showForceUpdateDialog() {
        PromptDialog dialog = new PromptDialog(this);
        dialog.setCancelable(false);
        dialog.setTitleText(getString(R.string.version_update));
        dialog.setContentText(newVersion.updateContent);
        dialog.setRightText(getString(R.string.update));
        dialog.setRightColor(getResources().getColor(R.color.theme_color));
        dialog.setLeftText(getString(R.string.common_cancel));
        dialog.setCallback(new ResultListener() {

            @Override
            public void onResult(Bundle data) {
                openDownloadUrl();
            }

            @Override
            public void cancel() {
                exitApp();
            }
        });
        dialog.show();
    }

    private void jumpToMainOrGuide() {
        gotoActivity(loggedIn ? MainActivity.class : GuidePageActivity.class);
    }

    /**
     * Base-class hook that runs the same push setup and requests as the privacy and permission
     * paths.
     */
    @Override
    protected void onLaunchReady() {
        initPush();
    }

    /**
     * Opens the download link in an external viewer and closes the splash. If this throws, the
     * exception is logged and the app exits for a forced update, otherwise a jump is scheduled.
     */
    private void openDownloadUrl() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(newVersion.downloadUrl);
            intent.setData(content_url);
            startActivity(intent);
            // The splash closes once the viewer is launched, so no jump is scheduled on this path.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            if (newVersion.strongUp == 1) {
                exitApp();
            } else {
                scheduleJump();
            }
        }

    }

    /**
     * Hands the notification payload to MainActivity.start and closes the splash.
     */
    private void openMainWithIntent(Intent intent) {
        MainActivity.start(this, intent);
        finish();
    }

    /**
     * Closes the splash after starting the target, so back navigation does not return here.
     */
    private void gotoActivity(Class activity) {
        Intent intent = new Intent();
        intent.setClass(this, activity);
        startActivity(intent);
        finish();
    }


    private void openWebView(String url, String title) {
        // Without a network the page is not opened; only a toast is shown.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, getString(R.string.exception_net_error));
            return;
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("com.ky.keyiwang.string", url);
        intent.putExtra("title", title);
        this.startActivity(intent);
    }

    private void showDialog() {
        // Built once and reused on later calls.
        if (privacyDialog == null) {
            privacyDialog = new PrivacyDialog(this, "隐私保护声明",
                    getString(R.string.protocol_content),
                    getString(R.string.agree));
            privacyDialog.setCancelable(false);
            privacyDialog.setButtonListener(new PrivacyDialog.ButtonListener() {
                @Override
                public void onAgree() {
                    LoginStore.setPrivacyAccepted(true);
                    // Consent is saved before the permission check, so a later launch goes
                    // straight to the permission path. If permissions are requested, initPush
                    // waits for onRequestPermissionsResult.
                    if (skipPermissionCheck || checkPermission()) {
                        initPush();
                    }

                }

                @Override
                public void onRefuse() {
                    // Refusing opens the privacy policy page instead of continuing. Consent is not
                    // stored, so the next launch shows the dialog again.
                    openWebView(ApiConfig.getInstance().privacyUrl, getResources().getString(R.string.privacy_protocol));
                }
            });
        }
        privacyDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the write-settings screen opened in onCreate.
        if (requestCode == 0 && Build.VERSION.SDK_INT >= 23) {
            Settings.System.canWrite(this);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        if (TextUtils.isEmpty(UserUtil.getToken())) {
            // Only on API 23 exactly, and only if not already granted, the user is sent to the
            // system screen that lets this app modify system settings.
            if (Build.VERSION.SDK_INT == 23 && !Settings.System.canWrite(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + this.getPackageName()));
                startActivityForResult(intent, 0);
            }
            for (int i = 0; i < requiredPermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(requiredPermissions[i]);
                }
            }
        } else {
            if (getIntent() != null) {
                // A non-empty list under this key is taken as a launch from a notification. Its
                // first element is forwarded to MainActivity, and the rest of onCreate, including
                // the privacy and permission steps, is skipped.
                ArrayList list = (ArrayList) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                if(list !=null && list.size()>0){
                    Intent data = new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", (Serializable)list.get(0));
                    openMainWithIntent(data);
                    return;
                }
            }
            // dataLoaded is still false here, so this posts nothing. The jump waits for the
            // version callback that initPush starts below.
            scheduleJump();


        }
        // Both flags are read from storage on every launch, and the privacy dialog takes priority
        // over the permission check.
        skipPermissionCheck = LoginStore.isSkipPermissionCheck();
        privacyAccepted = LoginStore.isPrivacyAccepted();
        if (!privacyAccepted) {
            showDialog();
        } else {
            if (skipPermissionCheck || checkPermission()) {
                initPush();
            }

        }
    }

    /**
     * Below Android M runtime permissions do not apply, so this returns true. Otherwise a
     * non-empty missing list triggers one request with code 1 and returns false, and
     * onRequestPermissionsResult continues startup.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 1);
            return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // JPush pause and resume calls are paired with the activity lifecycle.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Drops both the pending delayed runnable and any queued message, so no activity starts
        // after destroy.
        jumpHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // initPush runs whatever the grant results are, so denying the permission still continues
        // startup.
        if (requestCode == 1) {
            initPush();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
