/*
 * Callback that either delivers a result Bundle or reports cancellation.
 */
package com.ky.keyiwang.listener;

import android.os.Bundle;

public interface ResultListener {
    void onResult(Bundle bundle);
    void cancel();
}
