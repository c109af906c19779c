// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): nothing is sent anywhere; each
// call is recorded in memory as "kind:value" (for example "event:live_detail") for tests to read.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    private static final List<String> events = new ArrayList<>();
    private static boolean activityDurationTrack = true;

    public static void onPageStart(String page) {
        record("pageStart:" + page);
    }

    public static void onPageEnd(String page) {
        record("pageEnd:" + page);
    }

    public static void onResume(Context context) {
        record("resume:" + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause:" + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        record("event:" + eventId);
    }

    /** false: pages are tracked only through onPageStart/onPageEnd. */
    public static void openActivityDurationTrack(boolean enable) {
        activityDurationTrack = enable;
    }

    /** The recorded calls, oldest first. */
    public static List<String> getRecordedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private static void record(String entry) {
        synchronized (events) {
            events.add(entry);
        }
    }
}
