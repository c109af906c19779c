package com.ky.keyiwang.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.velmetia.middleplugin.toast.StatusBarUtil;

/**
 * Status bar look for screens that draw under a translucent status bar: the translucent flag, a
 * coloured view of status-bar height laid over the top of the window, and dark status bar text.
 */
public class StatusBarHelper {

    /** Laid over a light bar where the system cannot darken its icons, so they stay readable. */
    private static final int ICON_SHADE = Color.argb(0x40, 0, 0, 0);

    private final Activity activity;
    private View barView;
    private int barColor = Color.TRANSPARENT;
    private boolean darkText = false;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void setTranslucentStatus(boolean on, Activity activity) {
        Window window = activity.getWindow();
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Colours the status bar: the window sets the bar translucent and a view of the colour is
     * laid under it.
     */
    public void setStatusBarColor(int colorRes) {
        setTranslucentStatus(true, activity);
        barColor = ContextCompat.getColor(activity, colorRes);
        showBar();
    }

    /**
     * Asks for dark status bar icons (for light bars). Systems before Android 6 cannot darken
     * them, so there the bar is shaded instead.
     */
    public void setStatusBarTextDark(boolean dark, Activity activity) {
        darkText = dark;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        } else {
            showBar();
        }
    }

    private void showBar() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (barView == null) {
            barView = new View(activity);
            decor.addView(barView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    StatusBarUtil.getStatusBarHeight()));
        }
        boolean shade = darkText && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        barView.setBackgroundColor(shade ? blend(barColor, ICON_SHADE) : barColor);
    }

    private static int blend(int base, int over) {
        float a = Color.alpha(over) / 255f;
        int r = (int) (Color.red(over) * a + Color.red(base) * (1 - a));
        int g = (int) (Color.green(over) * a + Color.green(base) * (1 - a));
        int b = (int) (Color.blue(over) * a + Color.blue(base) * (1 - a));
        int alpha = Math.max(Color.alpha(base), Color.alpha(over));
        return Color.argb(alpha, r, g, b);
    }
}
