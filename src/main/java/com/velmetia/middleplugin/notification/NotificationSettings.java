package com.velmetia.middleplugin.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.velmetia.middleplugin.toast.AppContextHolder;

/**
 * The user's message-notification settings: whether IM messages notify, and the status-bar
 * notification config.
 */
public class NotificationSettings {

    private static final String PREFS = "notification_settings";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_STATUS_CONFIG = "status_config";

    private static SharedPreferences prefs() {
        return AppContextHolder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isNotificationEnabled() {
        return prefs().getBoolean(KEY_ENABLED, true);
    }

    /**
     * The stored config, or null before one was saved.
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = prefs().getString(KEY_STATUS_CONFIG, null);
        return json == null ? null : new Gson().fromJson(json, StatusBarNotificationConfig.class);
    }

    public static void saveStatusConfig(StatusBarNotificationConfig config) {
        prefs().edit().putString(KEY_STATUS_CONFIG, new Gson().toJson(config)).apply();
    }
}
