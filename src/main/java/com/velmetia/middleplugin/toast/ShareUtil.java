package com.velmetia.middleplugin.toast;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * Shares a link (title, text, link and a picture) through the ShareSDK one-key share panel.
 */
public class ShareUtil {

    private ShareUtil() {
    }

    /**
     * @param image a picture URL (http/https) or the path of a local picture file; may be empty
     */
    public static void share(Context context, String title, String text, String url, String image) {
        share(context, title, text, url, image, null);
    }

    /**
     * As share(context, title, text, url, image), reporting the outcome to listener (null for
     * none).
     */
    public static void share(Context context, String title, String text, String url, String image,
                             PlatformActionListener listener) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(text);
        oks.setUrl(url);
        if (!TextUtils.isEmpty(image)) {
            if (image.startsWith("http://") || image.startsWith("https://")) {
                oks.setImageUrl(image);
            } else {
                oks.setImagePath(image);
            }
        }
        if (listener != null) {
            oks.setCallback(listener);
        }
        oks.show(context);
    }
}
