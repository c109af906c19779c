// Stand-in for ShareSDK's share panel (cn.sharesdk.onekeyshare.OnekeyShare). There is no platform
// client here: show() records the share (getShareRecords) and reports it to the callback on the
// main looper as done on the platform the system property "sharesdk.share.platform" names
// (default Wechat). A platform named "none" cancels the share.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {

    private static final List<HashMap<String, Object>> records = new ArrayList<>();

    private final HashMap<String, Object> params = new HashMap<>();
    private PlatformActionListener callback;

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setCallback(PlatformActionListener listener) {
        callback = listener;
    }

    /** Shares the content and reports the outcome to the callback. */
    public void show(Context context) {
        String name = System.getProperty("sharesdk.share.platform", Wechat.NAME);
        final Platform target = ShareSDK.getPlatform(name);
        final HashMap<String, Object> shared = new HashMap<>(params);
        final PlatformActionListener l = callback;
        if (target != null) {
            shared.put("platform", target.getName());
            synchronized (records) {
                records.add(shared);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (target == null) {
                    l.onCancel(null, Platform.ACTION_SHARE);
                } else {
                    l.onComplete(target, Platform.ACTION_SHARE, shared);
                }
            }
        });
    }

    /** Every share done so far (its parameters plus "platform"), oldest first. */
    public static List<HashMap<String, Object>> getShareRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }
}
