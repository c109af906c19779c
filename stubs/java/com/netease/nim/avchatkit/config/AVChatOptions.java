// Stand-in for the NIM AVChatKit (com.netease.nim.avchatkit.config.AVChatOptions): call-kit settings.
package com.netease.nim.avchatkit.config;

import android.app.Activity;
import android.content.Context;

public abstract class AVChatOptions {
    /** Activity the call notification leads back to. */
    public Class<? extends Activity> entranceActivity;
    /** Icon of the call notification. */
    public int notificationIconRes;

    /** Called when the kit finds the account kicked out and the app must log out. */
    public abstract void logout(Context context);
}
