package com.ky.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab strip shown inside a MagicIndicator: the adapter's titles side by side in a
 * horizontally scrolling row, with the adapter's indicator drawn over the row. The views are
 * built when the navigator is attached with MagicIndicator.setNavigator.
 */
public class CommonNavigator extends FrameLayout {

    private NavigatorAdapter adapter;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<View> titleViews = new ArrayList<>();
    private boolean attached = false;
    private int selectedIndex = 0;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(NavigatorAdapter adapter) {
        this.adapter = adapter;
        if (attached) {
            build();
        }
    }

    /**
     * The row holding the titles; null until the navigator has been attached.
     */
    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    void onAttachToMagicIndicator() {
        attached = true;
        build();
    }

    private void build() {
        removeAllViews();
        titleViews.clear();
        Context context = getContext();
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        FrameLayout content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setGravity(Gravity.CENTER_VERTICAL);
        content.addView(titleContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(context, i);
            titleContainer.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            titleViews.add(title);
        }
        indicator = adapter == null ? null : adapter.getIndicator(context);
        if (indicator != null) {
            indicator.setTitleViews(titleViews);
            // Same size and place as the title row, so the title positions are the mark's too.
            content.addView((View) indicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        scrollView.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (selectedIndex >= count) {
            selectedIndex = 0;
        }
        showSelected();
    }

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleViews.isEmpty()) {
            return;
        }
        for (int i = 0; i < titleViews.size(); i++) {
            float progress = 0f;
            if (i == position) {
                progress = 1f - positionOffset;
            } else if (i == position + 1) {
                progress = positionOffset;
            }
            ((IPagerTitleView) titleViews.get(i)).onSelectProgress(progress);
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    void onPageSelected(int position) {
        selectedIndex = position;
        // The new title shows as selected at once, even if no scroll callbacks follow; while the
        // pager still moves, its scroll callbacks take over again. The line moves only with the
        // scroll, or here when the pager is already at rest.
        for (int i = 0; i < titleViews.size(); i++) {
            ((IPagerTitleView) titleViews.get(i)).onSelectProgress(i == position ? 1f : 0f);
        }
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            showSelected();
        }
        scrollToTitle(position);
    }

    void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            showSelected();
        }
    }

    private void showSelected() {
        onPageScrolled(selectedIndex, 0f, 0);
    }

    /**
     * Scrolls the row so that the title sits in the middle where the row is wider than the strip.
     */
    private void scrollToTitle(final int position) {
        if (scrollView == null || position < 0 || position >= titleViews.size()) {
            return;
        }
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                View title = titleViews.get(position);
                int centre = title.getLeft() + title.getWidth() / 2;
                scrollView.smoothScrollTo(centre - scrollView.getWidth() / 2, 0);
            }
        });
    }
}
