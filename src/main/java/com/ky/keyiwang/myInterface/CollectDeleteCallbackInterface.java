/*
 * Callback run after an item's delete succeeds, given that item's list position.
 */
package com.ky.keyiwang.myInterface;

/**
 * item 点删除后删除成功的回调
 */
public interface CollectDeleteCallbackInterface {
    void deleteCallback(int position);
}
