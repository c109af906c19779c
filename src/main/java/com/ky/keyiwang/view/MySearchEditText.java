/*
 * An EditText whose three constructors each install the same editor-action listener. On the search
 * or done IME action, or on an Enter key-down, the listener shows a toast through the application
 * context if the text is empty. It returns false on every path, so the action is never consumed
 * and the default TextView handling still runs.
 */
package com.ky.keyiwang.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.app.MyApplication;

public class MySearchEditText extends EditText {
    
    public MySearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // TextView keeps one editor-action listener, so a later setOnEditorActionListener call on
        // this view replaces this check.
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so the event must be non-null only for the Enter test;
                // a null event with a matching action still gets in.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null &&
                                KeyEvent.KEYCODE_ENTER == event.getKeyCode() &&
                                event.getAction() == KeyEvent.ACTION_DOWN) {
                    // TextUtils.isEmpty is true for null or zero-length text only, so text made
                    // only of spaces passes as non-empty.
                    if (TextUtils.isEmpty(v.getText())) {
                        ToastUtil.show(MyApplication.getInstance().getApplicationContext(), R.string.please_input_the_key_you_search);
                        return false;
                    }
                }
                return false;
            }
        });
    }
    
    public MySearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This is the same listener as in the three-argument constructor; all three copies must be
        // changed together.
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null &&
                                KeyEvent.KEYCODE_ENTER == event.getKeyCode() &&
                                event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(v.getText())) {
                        ToastUtil.show(MyApplication.getInstance().getApplicationContext(), R.string.please_input_the_key_you_search);
                        return false;
                    }
                }
                return false;
            }
        });
    }
    
    public MySearchEditText(Context context) {
        super(context);

        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null &&
                                KeyEvent.KEYCODE_ENTER == event.getKeyCode() &&
                                event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(v.getText())) {
                        ToastUtil.show(MyApplication.getInstance().getApplicationContext(), R.string.please_input_the_key_you_search);
                        return false;
                    }
                }
                return false;
            }
        });
    }
}
