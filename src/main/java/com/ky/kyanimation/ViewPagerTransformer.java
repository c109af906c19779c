/*
 * Styles ViewPager page changes. Pages more than one page away are hidden, and the current and
 * left pages show unchanged. A page to the right is pinned in place by its translation while it
 * fades and shrinks.
 */
package com.ky.kyanimation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition: the page leaving fades and shrinks a little while the next slides in.
 */
public class ViewPagerTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // Scale runs from 1 at position 0 to 0.85 at position 1; at position 0.5 it is 0.85 +
            // 0.15 × 0.5 = 0.925.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
