/*
 * Callbacks for a selection: the chosen index, the chosen value, text edits and an error message.
 */
package com.ky.keyiwang.listener;

public interface SelectListener {
    void onIndexSelected(int index);

    void onValueSelected(String value);

    void onTextChanged(String text);

    void onError(String message);
}
