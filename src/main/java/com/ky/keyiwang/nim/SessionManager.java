package com.ky.keyiwang.nim;

import com.netease.nimlib.sdk.NIMClient;
import com.velmetia.middleplugin.notification.NotificationSettings;

/**
 * Whether the app's IM session notifies: message notifications are on while the session is
 * active and the user has not turned them off.
 */
public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    public void setActive(boolean active) {
        NIMClient.toggleNotification(active && NotificationSettings.isNotificationEnabled());
    }
}
