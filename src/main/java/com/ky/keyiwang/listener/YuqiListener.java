/*
 * Single callback that passes a count string together with a CalculateYuqiInfo.
 */
package com.ky.keyiwang.listener;

import com.ky.keyiwang.protocol.data.mode.CalculateYuqiInfo;

public interface YuqiListener {
    void onYuqiCalculated(String countText, CalculateYuqiInfo info);
}
