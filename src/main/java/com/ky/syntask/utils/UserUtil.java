package com.ky.syntask.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ky.syntask.protocol.data.DuliAppResponse;
import com.ky.syntask.protocol.data.mode.KeyiLoginInfo;

/**
 * The signed-in user and the selected channel. The user's record is kept in memory and stored
 * through LoginStore.
 */
public class UserUtil {

    private static KeyiLoginInfo loginInfo;
    private static boolean loaded = false;
    private static String lastUserId = "";
    private static DuliAppResponse.DuliApp duliApp;

    private static synchronized KeyiLoginInfo current() {
        if (!loaded) {
            loaded = true;
            loginInfo = LoginStore.getLoginInfo();
        }
        return loginInfo;
    }

    /**
     * Stores the signed-in user's record (null signs out). The id that was signed in before is
     * kept as the last user id.
     */
    public static synchronized void saveLoginInfo(KeyiLoginInfo info) {
        lastUserId = getUserId();
        loaded = true;
        loginInfo = info;
        LoginStore.saveLoginInfo(info);
        LoginStore.saveUserId(info == null ? "" : info.userId);
    }

    /**
     * The live record of the signed-in user; an empty record when nobody is signed in.
     */
    public static synchronized KeyiLoginInfo getUserInfo() {
        KeyiLoginInfo info = current();
        if (info == null) {
            info = new KeyiLoginInfo();
            loginInfo = info;
        }
        return info;
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getUserId());
    }

    /**
     * The signed-in user's id, "" when nobody is signed in.
     */
    public static String getUserId() {
        return LoginStore.getUserId();
    }

    public static String getLastUserId() {
        return lastUserId;
    }

    /**
     * The IM token, "" when none.
     */
    public static String getToken() {
        KeyiLoginInfo info = current();
        return info == null || info.token == null ? "" : info.token;
    }

    /**
     * Forgets a saved account's IM token.
     */
    public static synchronized void removeUser(String account) {
        KeyiLoginInfo info = current();
        if (info != null && account != null && account.equals(info.userId)) {
            info.token = "";
            LoginStore.saveLoginInfo(info);
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public static String getUserName() {
        return text(getUserInfo().trueName);
    }

    public static String getShowName() {
        return text(getUserInfo().showName);
    }

    public static String getMobile() {
        return text(getUserInfo().mobile);
    }

    public static synchronized void saveMobile(String mobile) {
        getUserInfo().mobile = mobile;
        LoginStore.saveLoginInfo(loginInfo);
    }

    public static String getFacePhoto() {
        return text(getUserInfo().facePhoto);
    }

    public static synchronized void saveFacePhoto(String facePhoto) {
        getUserInfo().facePhoto = facePhoto;
        LoginStore.saveLoginInfo(loginInfo);
    }

    /**
     * Stores the name: the company name for an organisation ("2"), the person's name otherwise.
     */
    public static synchronized void saveName(String name) {
        KeyiLoginInfo info = getUserInfo();
        if ("2".equals(info.useras)) {
            info.unit = name;
        } else {
            info.trueName = name;
            info.showName = name;
        }
        LoginStore.saveLoginInfo(info);
    }

    public static synchronized void setContactName(String contactName) {
        getUserInfo().contactName = contactName;
        LoginStore.saveLoginInfo(loginInfo);
    }

    /**
     * "1" for a person, "2" for an organisation.
     */
    public static String getUserType() {
        return text(getUserInfo().useras);
    }

    public static boolean isAuthenticated() {
        return getUserInfo().isAuth;
    }

    /**
     * Selects the channel (site) the app shows.
     */
    public static synchronized void setDuliApp(DuliAppResponse.DuliApp app) {
        duliApp = app;
    }

    private static synchronized DuliAppResponse.DuliApp channel() {
        if (duliApp == null) {
            String json = LoginStore.getDuliAppJson();
            if (json != null) {
                duliApp = new Gson().fromJson(json, DuliAppResponse.DuliApp.class);
            }
        }
        return duliApp;
    }

    public static String getChannelId() {
        DuliAppResponse.DuliApp app = channel();
        return app == null || app.channelId == null ? "keyi" : app.channelId;
    }

    public static String getChannelUserId() {
        DuliAppResponse.DuliApp app = channel();
        return app == null ? "" : text(app.channelUserId);
    }

    public static String getYunId() {
        DuliAppResponse.DuliApp app = channel();
        return app == null || app.yunId == null ? "1" : app.yunId;
    }

    public static String getChannelPrefix() {
        DuliAppResponse.DuliApp app = channel();
        return app == null ? "" : text(app.channelName);
    }

    public static String getChannelSuffix() {
        DuliAppResponse.DuliApp app = channel();
        return app == null ? "" : text(app.channelPlace);
    }
}
