package com.velmetia.middleplugin.view.titlebar;

import com.ky.keyiwang.view.ContentView;

/**
 * Builds the ContentView (title bar plus layout) a screen passes to
 * BaseActivity.initContentView(ContentView).
 */
public class TitleBarBuilder {

    private final ContentView.ContentViewBuilder builder = new ContentView.ContentViewBuilder();

    public TitleBarBuilder showBack(boolean showBack) {
        builder.hasBackBtn(showBack);
        return this;
    }

    public TitleBarBuilder title(String title) {
        builder.setTitle(title);
        return this;
    }

    public TitleBarBuilder contentLayout(int layout) {
        builder.setlayout(layout);
        return this;
    }

    /**
     * The icon on the right of the title bar; a tap on it reaches onFirstDrawableClick().
     */
    public TitleBarBuilder rightIcon(int drawableRes) {
        builder.setFirstDrawableId(drawableRes);
        return this;
    }

    public ContentView build() {
        return builder.build();
    }
}
