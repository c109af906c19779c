// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.NIMClient): the SDK entry. The real SDK
// talks to the NetEase cloud; this one hands out services backed by the in-process NimLocalStore.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;
import java.util.Map;

public class NIMClient {

    private static final AuthService AUTH = new AuthService() {
        @Override
        public InvocationFuture<LoginInfo> login(LoginInfo info) {
            if (info != null && NimLocalStore.login(info.getAccount(), info.getToken())) {
                return LocalFuture.success(info);
            }
            return LocalFuture.failure(ResponseCode.RES_EUNAUTHORIZED);
        }

        @Override
        public void logout() {
            NimLocalStore.logout();
        }
    };

    private static final MsgService MSG = new MsgService() {
        @Override
        public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
            int code = NimLocalStore.send(message);
            return code == ResponseCode.RES_SUCCESS ? LocalFuture.<Void>success(null) : LocalFuture.<Void>failure(code);
        }

        @Override
        public InvocationFuture<List<RecentContact>> queryRecentContacts() {
            if (NimLocalStore.getAccount() == null) {
                return LocalFuture.failure(ResponseCode.RES_NOT_LOGGED_IN);
            }
            return LocalFuture.success(NimLocalStore.recentContacts());
        }
    };

    private static final UserService USER = new UserService() {
        @Override
        public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
            int code = NimLocalStore.updateProfile(fields);
            return code == ResponseCode.RES_SUCCESS ? LocalFuture.<Void>success(null) : LocalFuture.<Void>failure(code);
        }

        @Override
        public UserInfo getUserInfo(String account) {
            return NimLocalStore.profile(account);
        }
    };

    /**
     * Sets the SDK up; a LoginInfo with account and token logs that account in at once (the
     * real SDK's auto login).
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimLocalStore.setContext(context);
        if (options != null && options.statusBarNotificationConfig != null) {
            NimLocalStore.setNotificationConfig(options.statusBarNotificationConfig);
        }
        if (info != null) {
            NimLocalStore.login(info.getAccount(), info.getToken());
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        if (service == AuthService.class) {
            return (T) AUTH;
        }
        if (service == MsgService.class) {
            return (T) MSG;
        }
        if (service == UserService.class) {
            return (T) USER;
        }
        // Only these three services are served and any other class throws, whereas the real SDK
        // also serves others, such as team and friend services.
        throw new IllegalArgumentException("no IM service " + service);
    }

    /** Turns status-bar notifications for incoming messages on or off. */
    public static void toggleNotification(boolean on) {
        NimLocalStore.toggleNotification(on);
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        NimLocalStore.setNotificationConfig(config);
    }
}
