/*
 * Callbacks for a product list: a quantity change at an index, an add or edit of a ProductInfo,
 * removal and refresh.
 */
package com.ky.keyiwang.listener;

import com.ky.keyiwang.protocol.data.mode.ProductInfo;

public interface ProductListener {
    void onQuantityChanged(int index, int quantity);
    void onProductUpdated(boolean isEdit, ProductInfo productInfo);
    void onRemove(int index);
    void onRefresh();
}
