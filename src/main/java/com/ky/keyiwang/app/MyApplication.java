/*
 * Process-wide setup for the app. onCreate runs the third-party SDK setup in whichever process is
 * starting and records every activity through lifecycle callbacks so finishAllActivities can close
 * them. Only in the process named after the package does it register a receiver for
 * "com.velmetia.netexception" broadcasts, mapping their codes to toasts or a logout. The IM client
 * is initialised in every process, while its UI kit, notifications, session manager and
 * audio/video kit are set up only in the main process, with the UI kit before the video kit
 * providers that read from it.
 */
package com.ky.keyiwang.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.velmetia.middleplugin.notification.NotificationSettings;
import com.velmetia.middleplugin.im.PluginInitializer;
import com.velmetia.middleplugin.im.chat.ChatNavigator;
import com.velmetia.middleplugin.toast.AppContextHolder;
import com.velmetia.middleplugin.toast.LoginSession;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.velmetia.multivideo.manager.MultiVideoManager;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SplashActivity;
import com.ky.keyiwang.nim.AppConfig;
import com.ky.keyiwang.nim.LocationProvider;
import com.ky.keyiwang.nim.SessionManager;
import com.ky.keyiwang.service.InitializeService;
import com.ky.syntask.utils.AppHolder;
import com.ky.syntask.utils.LoginStore;
import com.ky.syntask.utils.UserUtil;
import com.mob.MobSDK;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.ActivityMgr;
import com.netease.nim.avchatkit.common.log.LogUtil;
import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.model.ITeamDataProvider;
import com.netease.nim.avchatkit.model.IUserInfoProvider;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends MultiDexApplication {
    /**
     * Assigned only in onCreate when still null, so it keeps the first instance; null before
     * onCreate runs.
     */
    private static MyApplication instance;
    private static Handler handler = new Handler();
    private ActivityLifecycleListener lifecycleCallbacks;
    private NetExceptionReceiver netExceptionReceiver;
    /**
     * Activities between creation and destruction, in creation order, maintained by the lifecycle
     * callbacks below.
     */
    private ArrayList<Activity> activities = new ArrayList<>();

    private class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            removeActivity(activity);
        }
    }

    /**
     * Matches pid against the running-process list and returns that process's name. It returns
     * null when the list is unavailable or no entry matches. onCreate compares the result with the
     * package name to detect the main process.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }


    /**
     * init UIKit config
     */
    private UIKitOptions createUIKitOptions() {
        UIKitOptions options = new UIKitOptions();
        // 设置app图片/音频/日志等缓存目录
        options.appCacheDir = AppConfig.getCacheRoot(this) + "/app";
        return options;
    }


    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 构建登录信息
     */
    private LoginInfo buildLoginInfo() {
        // Both the user id and the token must be non-empty; then the account is also pushed to
        // both UI kits before the LoginInfo is returned. Otherwise null is returned, and that null
        // is what NIMClient.init receives.
        String account = UserUtil.getUserId();
        String token = UserUtil.getToken();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            NimUIKit.setAccount(account);
            AVChatKit.setAccount(account);
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    /**
     * 初始化第三方SDK
     */
    private void initThirdPartySdks() {
        MobclickAgent.openActivityDurationTrack(false);
        AppContextHolder.init(this, "https://ws.appsite.example?url=appsite.example", "https://webos.appsite.example/appLive/getChatLog", "https://webos.appsite.example/appLive/getImageTextList");
        MultiVideoManager.getInstance().init(this);
        InitializeService.start(this);
        AppHolder.setDebugMode(false);
        AppHolder.init(this);
        AppHolder.setBaseUrls("https://webos.appsite.example/",
                "https://api.appsite.example/",
                "https://interface.appsite.example/",
                "https://www.appsite.example/",
                "https://webim.appsite.example/",
                "https://tb.53kf.com/code/client/YOUR_CLIENT_ID/6?u_cust_id=999&device=android");
        LoginStore.setApplicationName("keyi");

        initNim();

        // ShareSDK
        ApplicationInfo appInfo = null;
        // ShareSDK keys come from the manifest meta-data entries Mob-AppKey and Mob-AppSecret. If
        // the package lookup fails, the exception is printed and MobSDK is never initialised.
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            String appKey = appInfo.metaData.getString("Mob-AppKey");
            String appSecret = appInfo.metaData.getString("Mob-AppSecret");
            MobSDK.init(getApplicationContext(), appKey, appSecret);
        }
    }

    private void initAVChat() {
        // SplashActivity is registered as the kit's entrance activity, and the logout hook does
        // nothing.
        AVChatOptions options = new AVChatOptions() {
            @Override
            public void logout(Context context) {

            }
        };
        options.entranceActivity = SplashActivity.class;
        options.notificationIconRes = R.drawable.logo; // 此处需要上人传入工程内Icon
        ActivityMgr.INST.init(this);
        AVChatKit.init(options);
        PluginInitializer.init();

        // 设置用户相关资料提供者
        AVChatKit.setUserInfoProvider(new IUserInfoProvider() {

            // Names and user records are looked up through the NIM UI kit, so these providers
            // depend on initNimUIKit having run, which initNim does first.
            @Override
            public String getUserDisplayName(String account) {
                return UserInfoHelper.getUserDisplayName(account);
            }

            @Override
            public UserInfo getUserInfo(String account) {
                return NimUIKit.getUserInfoProvider().getUserInfo(account);
            }
        });

        // 设置群组数据提供者
        AVChatKit.setTeamDataProvider(new ITeamDataProvider() {

            // Team display names likewise come from the UI kit's TeamHelper.
            @Override
            public String getDisplayNameWithoutMe(String teamId, String account) {
                return TeamHelper.getDisplayNameWithoutMe(teamId, account);
            }

            @Override
            public String getTeamMemberDisplayName(String teamId, String account) {
                return TeamHelper.getTeamMemberDisplayName(teamId, account);
            }
        });
    }


    private void initNim() {
        // The context is handed to AVChatKit before NIMClient.init. NIMClient.init itself runs in
        // every process; the rest runs only when NIMUtil reports the main process.
        AVChatKit.setContext(getApplicationContext());
        NIMClient.init(this, buildLoginInfo(), AppConfig.getOptions(this));
        if (NIMUtil.isMainProcess(this)) {
            initNimUIKit();
            // Notifications follow the stored NotificationSettings flag on each start.
            NIMClient.toggleNotification(NotificationSettings.isNotificationEnabled());
            SessionManager.getInstance().setActive(true);
            // init avchat
            initAVChat();
        }
    }

    private void initNimUIKit() {
        // 云信sdk相关业务初始化
        NimUIKit.init(this, createUIKitOptions());
        // 设置地理位置提供者。如果需要发送地理位置消息，该参数必须提供。如果不需要，可以忽略。
        NimUIKit.setLocationProvider(new LocationProvider());
        ChatNavigator.init();
    }

    /**
     * 关闭所有activity
     */
    public void finishAllActivities() {
        // The size is read once. finish only requests closing, and the removal in
        // onActivityDestroyed happens after this loop, so the indexes stay valid. Activities
        // already finishing are skipped.
        Activity activity;
        int size = activities.size();
        for (int i = 0; i < size; i++) {
            activity = activities.get(i);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 添加Activity
     */
    public void addActivity(Activity activity) {
        // Called from onActivityCreated, so each activity is added once per creation; removal
        // drops the first matching entry.
        activities.add(activity);
    }

    /**
     * 移除activity
     */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        if (instance == null) {
            instance = this;
        }
        // SDK setup runs in every process and before the lifecycle callbacks are registered,
        // unlike the receiver below.
        initThirdPartySdks();
        lifecycleCallbacks = new ActivityLifecycleListener();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        String processName = getProcessName(this, android.os.Process.myPid());
        // Only the main process, whose name equals the package name, gets the receiver; a null
        // name from getProcessName fails the equals check and registers nothing.
        if (this.getPackageName().equals(processName)) {
            netExceptionReceiver = new NetExceptionReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.velmetia.netexception");
            // The permission is the app's own, at signature level, so other apps cannot send here.
            registerReceiver(netExceptionReceiver, intentFilter, getPackageName() + ".permission.NET_EXCEPTION", null);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Undoes both registrations; the receiver is unregistered only if it was created, which
        // onCreate does only in the main process.
        unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        if (netExceptionReceiver != null) {
            unregisterReceiver(netExceptionReceiver);
        }
    }

    /**
     * 接收网络异常
     */
    private class NetExceptionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing code becomes -1 and falls to the default branch. For example, an intent
            // with no code and no message logs "code = -1" and shows the generic network error
            // toast.
            int code = intent.getIntExtra("code", -1);
            String message = intent.getStringExtra("message");
            switch (code) {
                // -99 signs the user out; an IllegalStateException from LoginSession.logout is
                // printed and otherwise ignored.
                case -99:
                    try {
                        LoginSession.logout();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2000:
                case 1000:
                    ToastUtil.show(getApplicationContext(), R.string.exception_net_error);
                    break;
                case 1001:
                    ToastUtil.show(getApplicationContext(), R.string.exception_net_connect_timeout);
                    break;
                // 10000 shows the server's message only when one is present and otherwise does
                // nothing; 5000 is ignored outright.
                case 10000:
                    if (TextUtils.isEmpty(message)) {
                        return;
                    } else {
                        ToastUtil.show(getApplicationContext(), message);
                    }
                    break;
                case 5000:
                    break;
                default:
                    // Any other code is logged, then the supplied message is shown, falling back
                    // to the generic network error text when it is empty.
                    LogUtil.e("MyApplication", "code = " + code);
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.show(getApplicationContext(), message);
                    } else {
                        ToastUtil.show(getApplicationContext(), R.string.exception_net_error);
                    }
                    break;
            }
        }
    }

}
