package com.ky.indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A tab strip title: in the normal colour and a little smaller when its page is not shown,
 * growing to full size and the selected colour as the pager moves to its page.
 */
public class ScaleTransitionPagerTitleView extends TextView implements PagerTitleView {

    private static final float MIN_SCALE = 0.8f;

    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private int normalColor;
    private int selectedColor;
    private float progress = 0f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        normalColor = getCurrentTextColor();
        selectedColor = normalColor;
        onSelectProgress(0f);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        onSelectProgress(progress);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        onSelectProgress(progress);
    }

    @Override
    public void onSelectProgress(float progress) {
        this.progress = progress;
        setTextColor((Integer) argbEvaluator.evaluate(progress, normalColor, selectedColor));
        float scale = MIN_SCALE + (1f - MIN_SCALE) * progress;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Shrinks toward the bottom middle, so the titles stay on the line under them.
        setPivotX(w / 2f);
        setPivotY(h);
    }
}
