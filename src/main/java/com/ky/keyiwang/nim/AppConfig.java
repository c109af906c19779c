package com.ky.keyiwang.nim;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.velmetia.middleplugin.notification.NotificationConfigFactory;
import com.velmetia.middleplugin.notification.NotificationSettings;

import java.io.File;

/**
 * IM SDK settings: where it keeps its files and how it notifies.
 */
public class AppConfig {

    /**
     * The app's cache folder: external storage when there is one, internal otherwise.
     */
    public static String getCacheRoot(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static SDKOptions getOptions(Context context) {
        SDKOptions options = new SDKOptions();
        StatusBarNotificationConfig config = NotificationSettings.getStatusConfig();
        if (config == null) {
            config = NotificationConfigFactory.createDefault();
        }
        options.statusBarNotificationConfig = config;
        options.sdkStorageRootPath = getCacheRoot(context) + "/nim";
        return options;
    }
}
