package com.velmetia.middleplugin.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * Base of the app's popups. A popup takes focus and has a (clear) background, so the Back key
 * and a touch outside it close it; subclasses set their content, size and look.
 */
public class BasePopup extends PopupWindow {

    public BasePopup() {
        super();
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
