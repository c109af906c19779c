// Stand-in for the customised NIM UIKit (com.netease.nim.uikit.api.NimUIKit): the kit's entry. Login
// goes to the in-process IM of the NIM SDK stand-in; chats open P2PMessageActivity.
package com.netease.nim.uikit.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.keyi.ActionEntity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public final class NimUIKit {

    private static Context context;
    private static UIKitOptions options;
    private static String account;
    private static boolean earPhoneModeEnable;
    private static LocationProvider locationProvider;

    private static final IUserInfoProvider USER_INFO_PROVIDER = new IUserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String acc) {
            return NIMClient.getService(UserService.class).getUserInfo(acc);
        }
    };

    private NimUIKit() {
    }

    public static void init(Context ctx, UIKitOptions uiKitOptions) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        options = uiKitOptions != null ? uiKitOptions : new UIKitOptions();
    }

    public static Context getContext() {
        return context;
    }

    public static UIKitOptions getOptions() {
        return options;
    }

    public static void setAccount(String acc) {
        account = acc;
    }

    public static String getAccount() {
        return account;
    }

    /**
     * The flag is only stored in this stub, while the real kit uses earphone mode to play audio
     * messages through the earpiece.
     */
    public static void setEarPhoneModeEnable(boolean enable) {
        earPhoneModeEnable = enable;
    }

    /**
     * Only stored here. Nothing in this stub asks the provider for a location, while the real kit
     * uses it for location messages.
     */
    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    /**
     * This stub always gives the same provider, which reads profiles from UserService, and the app
     * has no way to supply its own, unlike the real kit.
     */
    public static IUserInfoProvider getUserInfoProvider() {
        return USER_INFO_PROVIDER;
    }

    /**
     * Logs the IM account in. On success the kit's account is set and callback.onSuccess gets
     * the LoginInfo (on the main looper); an empty account or token gives onFailed(302).
     */
    public static void login(final LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                account = param.getAccount();
                if (callback != null) {
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    private static com.netease.nim.uikit.api.model.session.SessionEventListener sessionListener;

    /** What a tap on a message's sender does in the chat screens. */
    public static void setSessionListener(com.netease.nim.uikit.api.model.session.SessionEventListener listener) {
        sessionListener = listener;
    }

    public static com.netease.nim.uikit.api.model.session.SessionEventListener getSessionListener() {
        return sessionListener;
    }

    private static com.netease.nim.uikit.api.model.session.SessionCustomization commonP2PSessionCustomization;

    /** The buttons every one-to-one chat shows. */
    public static void setCommonP2PSessionCustomization(com.netease.nim.uikit.api.model.session.SessionCustomization customization) {
        commonP2PSessionCustomization = customization;
    }

    public static com.netease.nim.uikit.api.model.session.SessionCustomization getCommonP2PSessionCustomization() {
        return commonP2PSessionCustomization;
    }

    /** Opens the one-to-one chat with account. */
    public static void startP2PSession(Context ctx, String acc) {
        startP2PSessionWithAction(ctx, acc, null);
    }

    /** Opens the one-to-one chat with account about the given business item. */
    public static void startP2PSessionWithAction(Context ctx, String acc, ActionEntity action) {
        Intent intent = new Intent(ctx, P2PMessageActivity.class);
        intent.putExtra(P2PMessageActivity.EXTRA_ACCOUNT, acc);
        if (action != null) {
            intent.putExtra(P2PMessageActivity.EXTRA_ACTION, action);
        }
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
