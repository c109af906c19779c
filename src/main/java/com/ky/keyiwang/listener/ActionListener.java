/*
 * Callbacks for confirming, entering text, choosing an int type and dismissing.
 */
package com.ky.keyiwang.listener;

public interface ActionListener {
    void onConfirm();
    void onInput(String message);
    void onChoose(int type);
    void onDismiss();
}
