package com.ky.indicator;

import android.view.View;

import java.util.List;

/**
 * The mark drawn under the titles of the tab strip; it follows the pager from title to title.
 */
public interface IPagerIndicator {

    /**
     * The strip's title views, in page order. Their positions are read when the mark is drawn.
     */
    void setTitleViews(List<View> titleViews);

    /**
     * Same meaning as ViewPager.OnPageChangeListener.onPageScrolled.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
