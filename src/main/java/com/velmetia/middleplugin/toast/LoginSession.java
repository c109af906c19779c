/*
 * Binds a logged-in user to the NIM chat and video SDKs and to local storage, and undoes this on
 * logout. login sends the nickname to the server, caches the face photo, sets the account on
 * NimUIKit and AVChatKit, applies notification settings, then saves the login info and dispatches
 * a TaskDispatcher request. logout clears the stored user, dispatches a second request with no
 * accounts, and finally logs out of NIM. Both paths bump the shared static
 * TaskDispatcher.requestCode and need AppContextHolder.context set beforehand.
 */
package com.velmetia.middleplugin.toast;

import android.util.Log;

import com.velmetia.middleplugin.cache.AvatarCache;
import com.velmetia.middleplugin.notification.NotificationConfigFactory;
import com.velmetia.middleplugin.notification.NotificationSettings;
import com.ky.syntask.protocol.data.mode.KeyiLoginInfo;
import com.ky.syntask.utils.LoginStore;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/*
    登录会话管理
*/
public class LoginSession {
    private static String TAG="l";
    public static void login(final KeyiLoginInfo info) {
        // 更新用户头像和昵称
        Map<UserInfoFieldEnum, Object> fields = new HashMap<UserInfoFieldEnum, Object>(1);
        // Only the Name field goes to the server. The face photo is kept locally in AvatarCache
        // instead.
        fields.put(UserInfoFieldEnum.Name, info.showName);
        AvatarCache.save(info.facePhoto);
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int i, Void aVoid, Throwable throwable) {
                // Code 200 counts as success. Any other code is only logged and the throwable is
                // ignored. The update is asynchronous and login carries on without waiting, so a
                // failure here never stops the login.
                if (i==200) {
                    Log.i(TAG,"更新用户头像和昵称成功");
                } else {
                    Log.i(TAG,"更新用户头像和昵称出错  i = " + i);
                }
            }
        });

        // 登录成功后，保存信息
        // NIMUIKIT 设置
        NimUIKit.setAccount(info.userId);

        // The chat kit and the video kit both get the same user id.
        AVChatKit.setAccount(info.userId);

        setupNotifications();

        syncLoginState(info);
    }

    private static void setupNotifications() {
        // The stored on/off flag decides whether NIM shows notifications at all.
        boolean t = NotificationSettings.isNotificationEnabled();
        NIMClient.toggleNotification(t);
        StatusBarNotificationConfig config = NotificationSettings.getStatusConfig();
        // On first use no config is stored yet. A default is created and saved, so later logins
        // reuse the saved config.
        if (config==null) {
            config = NotificationConfigFactory.createDefault();
            NotificationSettings.saveStatusConfig(config);
        }
        NIMClient.updateStatusBarNotificationConfig(config);
        // Earphone mode is switched off on every login, whatever was set before.
        NimUIKit.setEarPhoneModeEnable(false);
    }

    /*
          初始化服务器同步数据状态
      */
    private static void syncLoginState(KeyiLoginInfo info) {

        // 保存登录返回的信息
        LoginStore.saveLoginInfo(info);

        // The same info goes to both stores. The account set below is read back through
        // UserUtil.getUserId() after this save, not from info.userId.
        UserUtil.saveLoginInfo(info);

        Set<String> accounts = new LinkedHashSet<String>();
        accounts.add(UserUtil.getUserId());
        TaskDispatcher.TaskRequest taskRequest = new TaskDispatcher.TaskRequest();
        taskRequest.type = 1;
        // The shared counter is incremented first, so each dispatch carries a new request code.
        TaskDispatcher.requestCode ++;
        taskRequest.accounts = accounts;
        taskRequest.needResult = false;
        // This throws a NullPointerException if AppContextHolder.context is still null.
        TaskDispatcher.getInstance().dispatch(AppContextHolder.context.getApplicationContext(),TaskDispatcher.requestCode, taskRequest);
    }


    public static void logout() {

        // 清空相关数据和状态
        LoginStore.clear();


        // The user is removed before the saved info is nulled on the next line, while getUserId
        // still has the current id to read.
        UserUtil.removeUser(UserUtil.getUserId());

        UserUtil.saveLoginInfo(null);

        // 账号集合置为空
        TaskDispatcher.TaskRequest taskRequest = new TaskDispatcher.TaskRequest();
        taskRequest.type = 4;
        TaskDispatcher.requestCode ++;
        // Unlike login, which sends a one-id set with type 1, logout sends null accounts with type
        // 4.
        taskRequest.accounts = null;
        taskRequest.needResult = false;
        TaskDispatcher.getInstance().dispatch(AppContextHolder.context.getApplicationContext(),TaskDispatcher.requestCode, taskRequest);

        // The NIM logout runs last, after all local state and the dispatch have been handled.
        NIMClient.getService(AuthService.class).logout();

    }
}
