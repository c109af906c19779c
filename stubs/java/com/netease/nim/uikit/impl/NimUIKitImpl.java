// Stand-in for the NIM UIKit (com.netease.nim.uikit.impl.NimUIKitImpl): holds the kit's custom push
// content provider.
package com.netease.nim.uikit.impl;

import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;

public final class NimUIKitImpl {

    private static CustomPushContentProvider customPushContentProvider;

    private NimUIKitImpl() {
    }

    /** The provider set by the app, or null when none is set. */
    public static CustomPushContentProvider getCustomPushContentProvider() {
        return customPushContentProvider;
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        customPushContentProvider = provider;
    }
}
