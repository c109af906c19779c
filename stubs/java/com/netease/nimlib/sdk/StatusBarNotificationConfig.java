// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.StatusBarNotificationConfig): how new
// messages are announced in the status bar. The in-process IM uses it when it posts a notification
// for an incoming message.
package com.netease.nimlib.sdk;

import android.app.Activity;

import java.io.Serializable;

public class StatusBarNotificationConfig implements Serializable {
    /** Activity opened by tapping the notification. */
    public Class<? extends Activity> notificationEntrance;
    /** Small icon resource; 0 uses the app icon. */
    public int notificationSmallIconId;
    public boolean ring = true;
    public String notificationSound;
    public boolean vibrate = true;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    /** Show "new message" instead of the message text. */
    public boolean hideContent;
    /** Title shows only the app name. */
    public boolean titleOnlyShowAppName;
    /** Do-not-disturb period ("HH:mm"), applied when downTimeToggle is on. */
    public boolean downTimeToggle;
    public String downTimeBegin;
    public String downTimeEnd;
}
