/*
 * Builds a new bottom dialog each time show() runs, with up to three NumberPicker columns fed by a
 * DataProvider. The chosen positions live in firstIndex, secondIndex and thirdIndex. They seed the
 * columns, are clamped by fillColumn, and are updated by each column's value listener. That
 * listener reloads every visible column after its own from the provider and resets it to the first
 * row. weightEnable and textSize are read only in setupColumn during show(), so they must be set
 * before it; canLoop is read again on every reload.
 */
package com.ky.keyiwang.view.picker;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.ky.keyiwang.R;

import java.util.List;

/**
 * 联动选择器：从底部弹出，最多三列滚轮，后一列的数据随前一列的选中项变化。
 * 点“确定”时把各列选中的值和下标交给 OnMoreItemPickListener。
 */
public class LinkagePicker {

    /**
     * 各列的数据来源。isOnlyOne 为 true 时只显示第一列，isOnlyTwo 为 true 时显示前两列，
     * 都为 false 时显示三列。
     */
    public interface DataProvider {
        boolean isOnlyOne();

        boolean isOnlyTwo();

        List<String> provideFirstData();

        List<String> provideSecondData(int firstIndex);

        List<String> provideThirdData(int firstIndex, int secondIndex);
    }

    private Activity activity;
    private DataProvider provider;
    private OnMoreItemPickListener<String> listener;

    /**
     * These persist across show() calls, so reopening starts where the wheels were last left,
     * whether that choice was confirmed or cancelled.
     */
    private int firstIndex = 0;
    private int secondIndex = 0;
    private int thirdIndex = 0;

    private boolean canLoop = true;
    private boolean weightEnable = false;
    /**
     * 文字大小（sp），0 表示用滚轮自己的大小。
     */
    private int textSize = 0;

    private List<String> firstData;
    private List<String> secondData;
    private List<String> thirdData;

    private NumberPicker firstPicker;
    private NumberPicker secondPicker;
    private NumberPicker thirdPicker;

    public LinkagePicker(Activity activity, DataProvider provider) {
        this.activity = activity;
        this.provider = provider;
    }

    /**
     * Seeds only the first column; secondIndex and thirdIndex keep their current values.
     */
    public void setSelectedIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    public void setSelectedIndex(int firstIndex, int secondIndex) {
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    /**
     * 滚到头后是否接着从另一头开始。
     */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /**
     * true 时各列平分宽度，false 时各列按内容宽度居中排列。
     */
    public void setWeightEnable(boolean weightEnable) {
        this.weightEnable = weightEnable;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setOnMoreItemPickListener(OnMoreItemPickListener<String> listener) {
        this.listener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity, R.style.my_dialog_styles);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.linkage_picker_layout, null, false);
        firstPicker = (NumberPicker) contentView.findViewById(R.id.np_picker_first);
        secondPicker = (NumberPicker) contentView.findViewById(R.id.np_picker_second);
        thirdPicker = (NumberPicker) contentView.findViewById(R.id.np_picker_third);
        setupColumn(firstPicker);
        setupColumn(secondPicker);
        setupColumn(thirdPicker);
        // isOnlyOne takes precedence over isOnlyTwo, and both false means three columns.
        int columns = provider.isOnlyOne() ? 1 : (provider.isOnlyTwo() ? 2 : 3);
        secondPicker.setVisibility(columns >= 2 ? View.VISIBLE : View.GONE);
        // Hidden columns are GONE and never filled. The listeners and the confirm handler check
        // visibility to skip them.
        thirdPicker.setVisibility(columns >= 3 ? View.VISIBLE : View.GONE);

        firstData = provider.provideFirstData();
        // The returned index replaces the requested one, so a seed of 7 on a 5-item list becomes
        // 0.
        firstIndex = fillColumn(firstPicker, firstData, firstIndex);
        if (columns >= 2) {
            // The second column must be loaded before the third, because loadThird reads the
            // secondIndex that loadSecond has just clamped.
            loadSecond(secondIndex);
        }
        if (columns >= 3) {
            loadThird(thirdIndex);
        }

        firstPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                firstIndex = newVal;
                if (secondPicker.getVisibility() == View.VISIBLE) {
                    // The second column is reloaded first, so the third is fetched with the new
                    // secondIndex, which is 0.
                    loadSecond(0);
                }
                if (thirdPicker.getVisibility() == View.VISIBLE) {
                    loadThird(0);
                }
            }
        });
        secondPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                secondIndex = newVal;
                if (thirdPicker.getVisibility() == View.VISIBLE) {
                    loadThird(0);
                }
            }
        });
        thirdPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                thirdIndex = newVal;
            }
        });

        contentView.findViewById(R.id.tv_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener is checked, so with no listener confirm
                // acts the same as cancel.
                dialog.dismiss();
                if (listener == null) {
                    return;
                }
                String first = itemAt(firstData, firstIndex);
                // Hidden columns report null. A blank placeholder row also gives null, because
                // itemAt checks the provider's list and not the displayed values. Each null value
                // turns its index into -1. Example: an empty second list gives second = null and
                // secondIndex -1.
                String second = secondPicker.getVisibility() == View.VISIBLE ? itemAt(secondData, secondIndex) : null;
                String third = thirdPicker.getVisibility() == View.VISIBLE ? itemAt(thirdData, thirdIndex) : null;
                listener.onItemPicked(first, second, third,
                        first == null ? -1 : firstIndex,
                        second == null ? -1 : secondIndex,
                        third == null ? -1 : thirdIndex);
            }
        });

        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Pins the sheet to the bottom edge, full width and as tall as its content.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void loadSecond(int index) {
        // Fetches with the current firstIndex, so firstIndex must already hold the new value; the
        // first column's listener sets it before calling this.
        secondData = provider.provideSecondData(firstIndex);
        secondIndex = fillColumn(secondPicker, secondData, index);
    }

    private void loadThird(int index) {
        // Uses both firstIndex and secondIndex as they stand, so these must be up to date before
        // the call.
        thirdData = provider.provideThirdData(firstIndex, secondIndex);
        thirdIndex = fillColumn(thirdPicker, thirdData, index);
    }

    private void setupColumn(NumberPicker picker) {
        // 不弹输入法，只能滚动选择
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // With weightEnable false, the inflated params are replaced by wrap-content, so each
        // column takes its content width. With weightEnable true the params are kept as inflated.
        if (!weightEnable) {
            picker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // NumberPicker.setTextSize exists only from API 29, so on older versions textSize has no
        // effect. The value is converted from sp to pixels first.
        if (textSize > 0 && Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    activity.getResources().getDisplayMetrics()));
        }
    }

    /**
     * 把数据放进一列并选中 index（超出范围时选第一项），返回实际选中的下标。
     * 没有数据的列显示一个空行。
     */
    private int fillColumn(NumberPicker picker, List<String> data, int index) {
        String[] values = (data == null || data.isEmpty()) ? new String[]{""} : data.toArray(new String[data.size()]);
        // The old displayed values are cleared before the range changes, so they are never indexed
        // past their length.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // The index is checked against values, so with no data only the blank row at 0 is valid.
        // Example: 4 items with index 6 give 0.
        int selected = (index >= 0 && index < values.length) ? index : 0;
        picker.setValue(selected);
        // This comes after the range is set, because changing min or max makes NumberPicker reset
        // wrapping.
        picker.setWrapSelectorWheel(canLoop);
        return selected;
    }

    /**
     * Returns null for a missing list or an index outside it; the confirm handler turns that null
     * into index -1.
     */
    private String itemAt(List<String> data, int index) {
        if (data == null || index < 0 || index >= data.size()) {
            return null;
        }
        return data.get(index);
    }
}
