/*
 * Gives subclasses a slide-in from the right when they start another screen, and the theme's own
 * close-exit animation when they finish. onCreate reads that animation from the theme once; before
 * that, closeAnimResId is 0 and finish plays no exit animation.
 */
package com.ky.keyiwang.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;

import com.ky.keyiwang.R;

/**
 * 关闭动画基类
 *
 */
public class SideTransitionBaseActivity extends BaseActivity {

    /**
     * Read from the theme's window animation style; it is 0 when the theme defines none.
     */
    protected int closeAnimResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int[] attrs = new int[]{android.R.attr.windowAnimationStyle};
        TypedArray windowAnimStyle = getTheme()
                .obtainStyledAttributes(attrs);
        int windowAnimStyleResId = windowAnimStyle.getResourceId(0, 0);
        windowAnimStyle.recycle();
        // A second lookup inside that style yields the close-enter and close-exit animations, and
        // only the exit animation is kept.
        TypedArray typedArray = getTheme()
                .obtainStyledAttributes(
                        windowAnimStyleResId,
                        new int[]{
                                android.R.attr.activityCloseEnterAnimation,
                                android.R.attr.activityCloseExitAnimation
                        });
        typedArray.getResourceId(0, 0);
        closeAnimResId = typedArray.getResourceId(1, 0);
        // Both TypedArrays are recycled right after reading, as the API requires.
        typedArray.recycle();
    }

    @Override
    public void finish() {
        super.finish();
        // This must follow finish directly. The 0 keeps the revealed screen still while this
        // screen plays the exit animation.
        overridePendingTransition(0, closeAnimResId);
    }

    /**
     * Slides the started Activity in from the right.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, 0);
    }

    /**
     * Slides the started Activity in from the right.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_right_in, 0);
    }
}
