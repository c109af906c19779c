// Stand-in for GuideView's builder (com.guideview.GuideBuilder, the variant this app uses): collects
// the target, hint, light shape, dimming and dismiss listener, then shows a GuideView over the
// activity's window.
package com.guideview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GuideBuilder {

    private final Context context;
    private View target;
    private Component component;
    private LightType lightType = LightType.Rectangle;
    private int alpha = 150;
    private GuideView.OnDismissListener onDismissListener;
    private GuideView guideView;

    public GuideBuilder(Context context) {
        this.context = context;
    }

    /** Lights target up and shows component's view next to it. */
    public GuideBuilder addHighlight(View target, Component component) {
        this.target = target;
        this.component = component;
        return this;
    }

    public GuideBuilder setLightType(LightType type) {
        lightType = type;
        return this;
    }

    /** Dimming of the rest of the window, 0 (none) to 255 (black). */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        // an overlay prepared earlier is rebuilt with the new dimming on show()
        guideView = null;
        return this;
    }

    public GuideBuilder setOnDismissListener(GuideView.OnDismissListener listener) {
        onDismissListener = listener;
        if (guideView != null) {
            guideView.setOnDismissListener(listener);
        }
        return this;
    }

    /** Builds the overlay from the settings so far. */
    public GuideView prepare() {
        View hint = component == null ? null : component.getView(LayoutInflater.from(context));
        guideView = new GuideView(context, target, hint, lightType, alpha);
        guideView.setOnDismissListener(onDismissListener);
        return guideView;
    }

    /** Shows the overlay over the activity's window (building it first if needed). */
    public void show() {
        if (!(context instanceof Activity)) {
            return;
        }
        if (guideView == null) {
            prepare();
        }
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        if (guideView.getParent() == null) {
            decor.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
