/*
 * Reads and writes one SharedPreferences file holding app settings and the signed-in user's data,
 * each value under its own key, with the user record stored as Gson JSON text. Every call fetches
 * the preferences through AppHolder.application, so AppHolder.init must run first. Writes use
 * apply, which updates the in-memory values at once and saves to disk later.
 */
package com.ky.syntask.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ky.syntask.protocol.data.mode.KeyiLoginInfo;

/**
 * The app's stored settings and the signed-in user's record, in SharedPreferences.
 */
public class LoginStore {

    private static final String PREFS = "login_store";
    private static final String KEY_LOGIN_INFO = "login_info";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_APPLICATION_NAME = "application_name";
    private static final String KEY_GUIDE_SHOWN = "guide_shown";
    private static final String KEY_PRIVACY_ACCEPTED = "privacy_accepted";
    private static final String KEY_SKIP_PERMISSION_CHECK = "skip_permission_check";
    private static final String KEY_IGNORED_VERSION = "ignored_version";
    private static final String KEY_NOTICE_COUNT = "notice_count";
    private static final String KEY_APPRAISE_COUNT = "appraise_count";
    private static final String KEY_DULI_APP = "duli_app";

    /**
     * Fetches the file named PREFS on each call; a null AppHolder.application throws
     * NullPointerException here.
     */
    private static SharedPreferences prefs() {
        return AppHolder.application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setApplicationName(String name) {
        prefs().edit().putString(KEY_APPLICATION_NAME, name).apply();
    }

    public static String getApplicationName() {
        return prefs().getString(KEY_APPLICATION_NAME, "");
    }

    /**
     * Stores the signed-in user's record; null removes it.
     */
    public static void saveLoginInfo(KeyiLoginInfo info) {
        if (info == null) {
            prefs().edit().remove(KEY_LOGIN_INFO).apply();
        } else {
            prefs().edit().putString(KEY_LOGIN_INFO, new Gson().toJson(info)).apply();
        }
    }

    public static KeyiLoginInfo getLoginInfo() {
        String json = prefs().getString(KEY_LOGIN_INFO, null);
        // Returns null when nothing is stored, such as after clear or saveLoginInfo(null).
        // Otherwise each call parses a new object from the saved JSON, so edits to it are not kept
        // until passed to saveLoginInfo.
        return json == null ? null : new Gson().fromJson(json, KeyiLoginInfo.class);
    }

    /**
     * Signs the user out: the user's record and id go; settings such as the privacy consent and
     * the guide stay.
     */
    public static void clear() {
        // Both removals go in one edit and are applied together; phone, counts and the stored
        // channel list are kept.
        prefs().edit().remove(KEY_LOGIN_INFO).remove(KEY_USER_ID).apply();
    }

    public static void saveUserId(String userId) {
        // A null id is stored as an empty string, matching getUserId's default when nothing is
        // saved.
        prefs().edit().putString(KEY_USER_ID, userId == null ? "" : userId).apply();
    }

    public static String getUserId() {
        return prefs().getString(KEY_USER_ID, "");
    }

    public static void savePhone(String phone) {
        // Unlike saveUserId, a null phone is passed straight through; SharedPreferences treats a
        // null string as removal, so getPhone then returns the empty default.
        prefs().edit().putString(KEY_PHONE, phone).apply();
    }

    public static String getPhone() {
        return prefs().getString(KEY_PHONE, "");
    }

    public static void setGuideShown(boolean shown) {
        prefs().edit().putBoolean(KEY_GUIDE_SHOWN, shown).apply();
    }

    public static boolean isGuideShown() {
        return prefs().getBoolean(KEY_GUIDE_SHOWN, false);
    }

    public static void setPrivacyAccepted(boolean accepted) {
        prefs().edit().putBoolean(KEY_PRIVACY_ACCEPTED, accepted).apply();
    }

    public static boolean isPrivacyAccepted() {
        return prefs().getBoolean(KEY_PRIVACY_ACCEPTED, false);
    }

    public static boolean isSkipPermissionCheck() {
        return prefs().getBoolean(KEY_SKIP_PERMISSION_CHECK, false);
    }

    public static void ignoreVersion(int versionCode) {
        // Holds one version code, so ignoring a newer one replaces the old; 0 is returned when
        // none was ignored.
        prefs().edit().putInt(KEY_IGNORED_VERSION, versionCode).apply();
    }

    public static int getIgnoredVersion() {
        return prefs().getInt(KEY_IGNORED_VERSION, 0);
    }

    public static void setNoticeCount(int count) {
        prefs().edit().putInt(KEY_NOTICE_COUNT, count).apply();
    }

    public static int getNoticeCount() {
        return prefs().getInt(KEY_NOTICE_COUNT, 0);
    }

    public static void setAppraiseCount(int count) {
        prefs().edit().putInt(KEY_APPRAISE_COUNT, count).apply();
    }

    public static int getAppraiseCount() {
        return prefs().getInt(KEY_APPRAISE_COUNT, 0);
    }

    public static void putBoolean(String key, boolean value) {
        // Generic flags share the file with the named keys above. A caller's key equal to one of
        // them, such as "guide_shown", reads or overwrites that setting.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void saveDuliAppJson(String json) {
        prefs().edit().putString(KEY_DULI_APP, json).apply();
    }

    public static String getDuliAppJson() {
        // Returns the raw JSON text as it was saved, or null rather than an empty string when
        // nothing is stored; callers parse it themselves.
        return prefs().getString(KEY_DULI_APP, null);
    }
}
