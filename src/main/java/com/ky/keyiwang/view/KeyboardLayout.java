/*
 * Detects the soft keyboard from layout passes. The first pass records its bottom edge as the
 * height, and later passes keep the largest bottom seen. A bottom below that height is read as the
 * keyboard showing. The registered listener, if any, is told on show and on hide.
 */
package com.ky.keyiwang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ky.keyiwang.utils.LogUtil2;

public class KeyboardLayout extends RelativeLayout {
    public static final byte KEYBOARD_STATE_INIT = -1;
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_SHOW = -3;
    
    private int mHeight;
    private boolean mHasKeybord;
    private boolean mHasInit;
    private onKybdsChangeListener mListener;
    
    public interface onKybdsChangeListener {
        public void onSoftInputShow();
        
        public void onSoftInputHide();
    }
    
    private String TAG = KeyboardLayout.class.getSimpleName();
    
    public KeyboardLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public KeyboardLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mHasInit) {
            mHasInit = true;
            mHeight = b;
            if (mListener != null) {
            }
        } else {
            // Keeping the largest bottom lets the height grow if the first layout was short.
            mHeight = mHeight < b ? b : mHeight;
        }
        // A layout bottom smaller than the largest seen means the soft keyboard is covering part of the view
        if (mHasInit && mHeight > b) {
            // The flag isn't checked before this call, so onSoftInputShow runs on every pass while
            // the bottom stays short, not just once.
            mHasKeybord = true;
            if (mListener != null) {
                mListener.onSoftInputShow();
            }
        }
        // Hide needs an earlier show plus a full-height bottom: with 1800 recorded, a bottom of
        // 1000 fires show, then 1800 fires hide.
        if (mHasInit && mHasKeybord && mHeight == b) {
            mHasKeybord = false;
            if (mListener != null) {
                mListener.onSoftInputHide();
            }
        }
    }
    
    public void setOnkbdStateListener(onKybdsChangeListener listener) {
        mListener = listener;
        LogUtil2.log(TAG, "setOnkbdStateListener");
    }
}
