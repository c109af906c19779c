// Stand-in for GuideView (com.guideview.GuideView): a dimmed overlay over the whole window with the
// target view left lit (a rectangle or circle) and the hint view placed below it (above it when
// there is no room). A tap anywhere dismisses it.
package com.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class GuideView extends FrameLayout {

    public interface OnDismissListener {
        void dismiss();
    }

    private final View target;
    private final View hint;
    private final LightType lightType;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Rect light = new Rect();
    private OnDismissListener onDismissListener;

    GuideView(Context context, View target, View hint, LightType lightType, int alpha) {
        super(context);
        this.target = target;
        this.hint = hint;
        this.lightType = lightType == null ? LightType.Rectangle : lightType;
        setWillNotDraw(false);
        paint.setColor(Color.argb(Math.max(0, Math.min(255, alpha)), 0, 0, 0));
        if (hint != null) {
            if (hint.getParent() instanceof ViewGroup) {
                ((ViewGroup) hint.getParent()).removeView(hint);
            }
            addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    /** Removes the overlay and tells the listener. */
    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            if (onDismissListener != null) {
                onDismissListener.dismiss();
            }
        }
    }

    private void updateLight() {
        if (target == null) {
            light.setEmpty();
            return;
        }
        int[] t = new int[2];
        int[] me = new int[2];
        target.getLocationInWindow(t);
        getLocationInWindow(me);
        int left = t[0] - me[0];
        int top = t[1] - me[1];
        light.set(left, top, left + target.getWidth(), top + target.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        updateLight();
        if (hint != null) {
            int w = hint.getMeasuredWidth();
            int h = hint.getMeasuredHeight();
            int height = b - t;
            int left = Math.max(0, Math.min(light.left, (r - l) - w));
            int top = light.bottom + h <= height ? light.bottom : Math.max(0, light.top - h);
            hint.layout(left, top, left + w, top + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateLight();
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!light.isEmpty()) {
            if (lightType == LightType.Circle) {
                float radius = Math.max(light.width(), light.height()) / 2f;
                path.addCircle(light.exactCenterX(), light.exactCenterY(), radius, Path.Direction.CW);
            } else {
                path.addRect(light.left, light.top, light.right, light.bottom, Path.Direction.CW);
            }
        }
        canvas.drawPath(path, paint);
    }
}
