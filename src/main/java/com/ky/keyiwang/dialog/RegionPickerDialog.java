/*
 * Hosts a RegionPicker view between cancel and confirm buttons. Confirm reads the selected
 * province and city names from the picker and turns each into an id through the picker's own
 * lookups. It hands the ids and names to the listener if one is set, then dismisses, while cancel
 * only dismisses. setRegion passes a starting province and city through to the picker.
 */
package com.ky.keyiwang.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmetia.middleplugin.base.BasePopup;
import com.ky.keyiwang.R;

/**
 * 省、市两级地区选择弹窗，内容是 RegionPicker；点“确定”时把选中的省市编号和名称交给 RegionPickListener。
 */
public class RegionPickerDialog extends BasePopup {

    private RegionPicker regionPicker;

    private RegionPickListener pickListener;

    public interface RegionPickListener {
        void onPicked(int provinceId, int cityId, String province, String city);
    }

    public RegionPickerDialog(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.region_picker_dialog, null, false);
        setContentView(contentView);
        regionPicker = (RegionPicker) contentView.findViewById(R.id.rp_region_picker);
        ((TextView) contentView.findViewById(R.id.tv_picker_title)).setText(R.string.picker_select_region);
        contentView.findViewById(R.id.tv_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.tv_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The names are read first because both ids are resolved from them.
                String province = regionPicker.getPrivinceName();
                String city = regionPicker.getCityName();
                if (pickListener != null) {
                    // 没有市的省份取不到市编号，记为 0
                    int provinceId = TextUtils.isEmpty(province) ? 0 : regionPicker.getProvinceId(province);
                    int cityId = TextUtils.isEmpty(city) ? 0 : regionPicker.getCityId(city);
                    pickListener.onPicked(provinceId, cityId, province, city);
                }
                // Dismissal comes after the callback, so the listener runs while the popup is
                // still showing.
                dismiss();
            }
        });
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.citypicker_Animation);
    }

    /**
     * 打开时选中的省市，找不到时选第一项。
     */
    public void setRegion(String province, String city) {
        regionPicker.setDefaultAddress(province, city);
    }

    public void setOnPickListener(RegionPickListener listener) {
        pickListener = listener;
    }
}
