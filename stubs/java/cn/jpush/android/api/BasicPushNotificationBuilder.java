// Stand-in for JPush (cn.jpush.android.api.BasicPushNotificationBuilder): the look of the status-bar
// notifications JPushInterface.deliverNotification posts.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    /** Notification.flags of posted notifications. */
    public int notificationFlags;
    /** Notification.defaults (sound, vibration, lights) of posted notifications. */
    public int notificationDefaults;
    /** Small icon; 0 uses the app icon. */
    public int statusBarDrawable;

    protected final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }
}
