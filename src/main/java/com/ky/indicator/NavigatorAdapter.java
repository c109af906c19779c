package com.ky.indicator;

import android.content.Context;

/**
 * Supplies the tab strip's titles and its indicator. Titles are asked for once per position when
 * the strip is attached to its MagicIndicator.
 */
public abstract class NavigatorAdapter {

    public abstract int getCount();

    /**
     * The returned object must be a View.
     */
    public abstract IPagerIndicator getIndicator(Context context);

    /**
     * The returned object must be a View.
     */
    public abstract IPagerTitleView getTitleView(Context context, int index);
}
