// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.SDKOptions): settings handed to NIMClient.init.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
    /** Initial status-bar notification settings. */
    public StatusBarNotificationConfig statusBarNotificationConfig;
    /** Folder for the SDK's own files. */
    public String sdkStorageRootPath;
    public boolean preloadAttach = true;
    public int thumbnailSize;
}
