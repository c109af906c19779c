package com.ky.keyiwang.view.picker;

/**
 * LinkagePicker 的选中回调：依次给出各列选中的值和下标。
 * 只有一列或两列时，多出的列给 null 和 -1。
 */
public interface OnMoreItemPickListener<T> {

    void onItemPicked(T first, T second, T third, int firstIndex, int secondIndex, int thirdIndex);

}
