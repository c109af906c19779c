/*
 * Methods exposed to page JavaScript: the page can store a string under the preference key "js",
 * read it back, and close the hosting Activity. Storage goes through the PreferenceHelper
 * singleton, so the value outlives the page and is shared by every bridge instance.
 */
package com.ky.keyiwang.web;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

public class JsBridge {

    private Context context;
    private PreferenceHelper preferenceHelper;

    public JsBridge(Context mContext) {
        context = mContext;
    }

    @JavascriptInterface
    public String giveInformation(String info) {

        preferenceHelper = PreferenceHelper.getInstance(context);
        String text = preferenceHelper.getString("js");
        return text;
    }

    @JavascriptInterface
    public void writeData(String data) {
        preferenceHelper = PreferenceHelper.getInstance(context);
        preferenceHelper.putString("js", data);
    }

    @JavascriptInterface
    public void openAndroid(String str) {
        // The constructor's context must be an Activity; otherwise this cast throws
        // ClassCastException.
        Activity mActivity = ((Activity) context);
        mActivity.finish();
    }
}
