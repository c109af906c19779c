/*
 * Reads the app's version from the package manager, and the top activity from the first running
 * task that the activity manager returns.
 */
package com.ky.syntask.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * The app's version and the foreground activity.
 */
public class VersionInfo {

    private static PackageInfo packageInfo() {
        try {
            return AppHolder.application.getPackageManager().getPackageInfo(AppHolder.application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Turns the checked lookup failure into an unchecked one, so the two version getters
            // declare no exception.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        // The manifest may leave versionName unset, and then the result is "".
        String name = packageInfo().versionName;
        return name == null ? "" : name;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    /**
     * Class name of the activity on top of the task, or "" when none is known.
     */
    public static String getTopActivityName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Asks for at most one task. When the list is filled it starts with the most recent
            // task, so index 0 holds the top activity.
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ComponentName top = tasks.get(0).topActivity;
                if (top != null) {
                    return top.getClassName();
                }
            }
        }
        return "";
    }
}
