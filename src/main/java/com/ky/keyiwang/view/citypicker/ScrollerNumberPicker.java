/*
 * Turns the platform NumberPicker into a text wheel over dataList. setData maps each string to a
 * value 0..size-1, and the picker's value-change and scroll-state callbacks are passed on to one
 * OnSelectListener as selecting and endSelect. endSelect fires when a scroll goes idle and also
 * when the value changes while idle, so one stop can report it twice.
 */
package com.ky.keyiwang.view.citypicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * 地区选择用的一列滚轮：显示一组文字，滚动中报告 selecting，停下后报告 endSelect。
 */
public class ScrollerNumberPicker extends NumberPicker {

    private ArrayList<String> dataList = new ArrayList<String>();

    private OnSelectListener onSelectListener;

    /**
     * Last state from the scroll listener. It lets the value listener tell a tap, which happens
     * while idle, from a scroll still in motion.
     */
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public interface OnSelectListener {
        /**
         * 停在某一项上
         */
        void endSelect(int id, String text);

        /**
         * 滚动经过某一项
         */
        void selecting(int id, String text);
    }

    public ScrollerNumberPicker(Context context) {
        super(context);
        init();
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 不弹输入法，只能滚动选择
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        super.setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onSelectListener == null) {
                    return;
                }
                // Every value change is reported as selecting, with the new index and its text.
                onSelectListener.selecting(newVal, getSelectedText());
                // 点击上下项换值时没有滚动过程，这里直接算作停下
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    onSelectListener.endSelect(newVal, getSelectedText());
                }
            }
        });
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE && onSelectListener != null) {
                    onSelectListener.endSelect(getValue(), getSelectedText());
                }
            }
        });
    }

    /**
     * 换一组数据，选中第一项。null 当作空列表。
     */
    public void setData(ArrayList<String> list) {
        dataList = list == null ? new ArrayList<String>() : list;
        // An empty list still gets one blank row, because setMaxValue rejects a negative value.
        // Example: three names give values 0..2, and no names give 0..0 showing "".
        String[] values = dataList.isEmpty() ? new String[]{""} : dataList.toArray(new String[dataList.size()]);
        // The displayed values are cleared before the range changes, so the old array, which may
        // be shorter, is not indexed with the new range.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
        setValue(0);
        // Changing the range makes NumberPicker reset wrapping, so wrapping is turned off again
        // here.
        setWrapSelectorWheel(false);
    }

    /**
     * 选中第 index 项，超出范围时不变。
     */
    public void setDefault(int index) {
        // The bound is dataList.size(), so on an empty list even the blank row cannot be chosen
        // and the call does nothing.
        if (index >= 0 && index < dataList.size()) {
            setValue(index);
        }
    }

    /**
     * 当前选中的文字，没有数据时为 ""。
     */
    public String getSelectedText() {
        int index = getValue();
        // Checked against dataList rather than the displayed values, so the blank placeholder row
        // reads as "".
        if (index < 0 || index >= dataList.size()) {
            return "";
        }
        return dataList.get(index);
    }

    public int getListSize() {
        return dataList.size();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }
}
