/*
 * Callbacks for a pair of values: one item changed by index, or both start and end picked.
 */
package com.ky.keyiwang.listener;

public interface PairListener {
    void onItemChanged(int itemIndex, String value);

    void onPairSelected(String startValue, String endValue);
}
