package com.ky.kyanimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Floating "like" (or flower / congratulation) animation: each play() adds one of the given
 * images at the given place in the root layout; it swells in, then rises, sways and fades out and
 * is removed. Several may float at once.
 */
public class ZanAnimator {

    private static final long DURATION_MS = 2000;
    private static final float RISE_DP = 200f;
    private static final float SWAY_DP = 30f;

    private final Context context;
    private final RelativeLayout root;
    private final Random random = new Random();
    private final List<Animator> running = new ArrayList<>();
    private RelativeLayout.LayoutParams layoutParams;
    private int[] imageIds;
    private Drawable.ConstantState[] images;

    public ZanAnimator(Context context, RelativeLayout root) {
        this.context = context;
        this.root = root;
    }

    /**
     * Size and place of the image where it starts, in the root layout.
     */
    public void setLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /**
     * The drawables to pick from at random, one per play().
     */
    public void setImageIds(int[] imageIds) {
        this.imageIds = imageIds;
    }

    /**
     * Loads the images once, so a burst of plays does not decode them again each time. Call it
     * after setImageIds and before play.
     */
    public void prepare() {
        if (imageIds == null) {
            images = null;
            return;
        }
        List<Drawable.ConstantState> states = new ArrayList<>();
        for (int id : imageIds) {
            Drawable drawable = ContextCompat.getDrawable(context, id);
            if (drawable != null && drawable.getConstantState() != null) {
                states.add(drawable.getConstantState());
            }
        }
        images = states.toArray(new Drawable.ConstantState[states.size()]);
    }

    /**
     * Floats one image. Does nothing before prepare or without images and layout params.
     */
    public void play() {
        if (root == null || layoutParams == null || images == null || images.length == 0) {
            return;
        }
        final ImageView imageView = (ImageView) LayoutInflater.from(context)
                .inflate(R.layout.animation_image_layout, root, false)
                .findViewById(R.id.iv_animation);
        imageView.setImageDrawable(images[random.nextInt(images.length)].newDrawable(context.getResources()));
        root.addView(imageView, new RelativeLayout.LayoutParams(layoutParams));

        float density = context.getResources().getDisplayMetrics().density;
        float sway = (random.nextFloat() * 2f - 1f) * SWAY_DP * density;

        AnimatorSet appear = new AnimatorSet();
        appear.playTogether(ObjectAnimator.ofFloat(imageView, View.SCALE_X, 0.3f, 1f),
                ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 0.3f, 1f),
                ObjectAnimator.ofFloat(imageView, View.ALPHA, 0.3f, 1f));
        appear.setDuration(DURATION_MS / 8);
        appear.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator rise = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, 0f, -RISE_DP * density);
        rise.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator drift = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_X, 0f, sway, -sway / 2f);
        ObjectAnimator fade = ObjectAnimator.ofFloat(imageView, View.ALPHA, 1f, 0f);
        fade.setInterpolator(new AccelerateInterpolator());
        AnimatorSet floatUp = new AnimatorSet();
        floatUp.playTogether(rise, drift, fade);
        floatUp.setDuration(DURATION_MS - DURATION_MS / 8);

        final AnimatorSet all = new AnimatorSet();
        all.playSequentially(appear, floatUp);
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                root.removeView(imageView);
                running.remove(all);
            }
        });
        running.add(all);
        all.start();
    }

    /**
     * Stops the floating images, removes them and drops the loaded images.
     */
    public void release() {
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        images = null;
    }
}
