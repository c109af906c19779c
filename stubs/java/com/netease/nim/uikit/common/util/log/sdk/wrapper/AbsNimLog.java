// Stand-in for the NIM UIKit log wrapper (com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog):
// writes to the Android log.
package com.netease.nim.uikit.common.util.log.sdk.wrapper;

import android.util.Log;

public abstract class AbsNimLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
