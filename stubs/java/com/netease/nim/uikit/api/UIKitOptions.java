// Stand-in for the NIM UIKit (com.netease.nim.uikit.api.UIKitOptions): UIKit settings.
package com.netease.nim.uikit.api;

public class UIKitOptions {
    /** Folder for the kit's cached images, audio and logs. */
    public String appCacheDir;
}
