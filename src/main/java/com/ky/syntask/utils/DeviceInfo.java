package com.ky.syntask.utils;

import android.os.Build;
import android.provider.Settings;

/**
 * Facts about the device sent with every request.
 */
public class DeviceInfo {

    public static String getSysVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    public static String getDeviceType() {
        return String.valueOf(Build.MODEL);
    }

    /**
     * The device's id, used as the session id.
     */
    public static String getSessionId() {
        String id = Settings.Secure.getString(AppHolder.application.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
