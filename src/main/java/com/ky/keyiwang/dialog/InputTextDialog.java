/*
 * Asks the user for one line of text, with optional title, preset text, hint and number-only
 * input, and reports confirm or cancel through a ResultListener. The setters only store fields,
 * and onCreate copies them into the views on the first show(), so they must be called before that.
 * Each button click first hides the soft keyboard and then calls the listener. The dialog itself
 * does not dismiss on either button.
 */
package com.ky.keyiwang.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.listener.ResultListener;

/**
 * <p>输入文本dialog.
 *
 */
public class InputTextDialog extends ThemedDialog implements View.OnClickListener {

    private Context context;

    private ResultListener inputListener;

    private TextView titleView;

    private EditText inputView;

    private TextView describeView;

    private TextView cancelView;

    private TextView confirmView;

    /**
     * Empty values leave the layout's own text in place, because initView skips empty strings
     * instead of clearing the views.
     */
    private String title = "";

    private String defaultText = "";

    private String hint = "";

    private String describe = "";

    /**
     * When true, initView switches the field to a number keyboard. When false, the layout's input
     * type is left unchanged.
     */
    private boolean numericInput = false;

    public InputTextDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Runs once from onCreate. It reads the configuration fields at that moment, so later setter
     * calls do not reach the views.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.input_text_dialog, null, false);
        setContentView(contentView);
        titleView = (TextView) contentView.findViewById(R.id.tv_input_text_title);
        inputView = (EditText) contentView.findViewById(R.id.et_input_text_content);
        describeView = (TextView) contentView.findViewById(R.id.tv_input_text_describe);
        cancelView = (TextView) contentView.findViewById(R.id.tv_input_text_cancel);
        confirmView = (TextView) contentView.findViewById(R.id.tv_input_text_confirm);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(defaultText)) {
            inputView.setText(defaultText);
        }
        if (!TextUtils.isEmpty(hint)) {
            inputView.setHint(hint);
        }
        if (numericInput) {
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (!TextUtils.isEmpty(describe)) {
            describeView.setVisibility(View.VISIBLE);
            describeView.setText(describe);
        } else {
            describeView.setVisibility(View.GONE);
        }
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    /**
     * Uses the clicked view's window token, which shares the dialog window with the edit field, so
     * the keyboard closes no matter which button was tapped.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void setOnInputListener(ResultListener listener) {
        inputListener = listener;
    }
    public void setDefaultText(String text){
           defaultText = text;
    }

    public void setNumericInput(boolean numeric) {
        numericInput = numeric;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    /**
     * Handles both buttons. Neither branch dismisses, so the listener is expected to close the
     * dialog itself.
     */
    @Override
    public void onClick(View view) {
        hideKeyboard(view);
        switch (view.getId()) {
            case R.id.tv_input_text_cancel:
                if (inputListener != null) {
                    inputListener.cancel();
                }
                break;
            case R.id.tv_input_text_confirm:
                if (inputListener != null) {
                    // Surrounding whitespace is trimmed. A blank entry therefore arrives as an
                    // empty string, not null.
                    String text = inputView.getText().toString().trim();
                    Bundle bundle = new Bundle();
                    // The ResultListener reads the entered text back from the Bundle under this
                    // key.
                    bundle.putString("com.ky.keyiwang.string", text);
                    inputListener.onResult(bundle);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

}
