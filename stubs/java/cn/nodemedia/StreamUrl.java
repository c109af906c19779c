// Part of the NodeMedia stand-in: checks a stream address (rtmp/rtmps/http/https with a host).
package cn.nodemedia;

import android.net.Uri;
import android.text.TextUtils;

final class StreamUrl {

    private StreamUrl() {
    }

    static boolean isValid(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || TextUtils.isEmpty(uri.getHost())) {
            return false;
        }
        scheme = scheme.toLowerCase();
        return scheme.equals("rtmp") || scheme.equals("rtmps") || scheme.equals("http") || scheme.equals("https");
    }
}
