// Stand-in for SImagePicker's util (com.imnjh.imagepicker.util.SystemUtil): system bar sizes.
package com.imnjh.imagepicker.util;

import android.content.res.Resources;

public class SystemUtil {

    /** Height of the status bar in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
