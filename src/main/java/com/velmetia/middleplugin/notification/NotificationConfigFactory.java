package com.velmetia.middleplugin.notification;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SplashActivity;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The default status-bar notification config of IM messages: ring, vibrate, open the app.
 */
public class NotificationConfigFactory {

    public static StatusBarNotificationConfig createDefault() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = SplashActivity.class;
        config.notificationSmallIconId = R.drawable.logo;
        config.ring = true;
        config.vibrate = true;
        return config;
    }
}
