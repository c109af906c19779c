/*
 * Loads a two-level industry list from an asset JSON with Gson and feeds it to two linked scroll
 * pickers. The first column holds the top-level labels, and the second is rebuilt from the chosen
 * entry's children whenever the first column settles on a different index. industries is read by
 * secondNames, by the select listener and by the confirm handler. It stays an empty list when the
 * asset is missing, empty or parses to null. On confirm the two picker positions are looked up in
 * industries and turned into numeric codes before the listener is called.
 */
package com.ky.keyiwang.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmetia.middleplugin.base.BasePopup;
import com.ky.keyiwang.R;
import com.ky.keyiwang.view.citypicker.ScrollerNumberPicker;
import com.ky.keyiwang.view.selector.AddressBean;
import com.velmetia.middleplugin.toast.AssetReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业选择弹窗：两列联动，左列行业大类，右列其下的小类，数据取 assets 里 industry.json 的前两级。
 * 点“确定”时把大类、小类的编号（value）和名称交给 ProfessionPickListener。
 */
public class ProfessionPickerDialog extends BasePopup {

    /**
     * Initialised so that later lookups never see null; only a successful parse replaces it.
     */
    private List<AddressBean> industries = new ArrayList<AddressBean>();

    private ScrollerNumberPicker firstPicker;
    private ScrollerNumberPicker secondPicker;

    private ProfessionPickListener pickListener;

    public interface ProfessionPickListener {
        void onPicked(int firstCode, int secondCode, String firstName, String secondName);
    }

    public ProfessionPickerDialog(Activity activity) {
        // 读不到时两列都为空
        String json = new AssetReader().readAsset(activity, "industry.json");
        if (!TextUtils.isEmpty(json)) {
            // The TypeToken keeps the element type List<AddressBean> available at runtime, which a
            // plain List.class would lose.
            List<AddressBean> parsed = new Gson().fromJson(json, new TypeToken<List<AddressBean>>() {
            }.getType());
            if (parsed != null) {
                industries = parsed;
            }
        }

        View contentView = LayoutInflater.from(activity).inflate(R.layout.profession_picker_dialog, null, false);
        setContentView(contentView);
        ((TextView) contentView.findViewById(R.id.tv_picker_title)).setText(R.string.picker_select_profession);
        firstPicker = (ScrollerNumberPicker) contentView.findViewById(R.id.snp_profession_first);
        secondPicker = (ScrollerNumberPicker) contentView.findViewById(R.id.snp_profession_second);

        ArrayList<String> firstNames = new ArrayList<String>();
        for (AddressBean industry : industries) {
            firstNames.add(industry.getLabel());
        }
        firstPicker.setData(firstNames);
        // The second column starts with the children of index 0, matching the first column's
        // starting position; with no industries it gets an empty list.
        secondPicker.setData(secondNames(0));
        firstPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            // Records which top-level index the second column currently shows; it starts at 0
            // because that is what was loaded above.
            private int loadedIndex = 0;

            @Override
            public void endSelect(int id, String text) {
                // 换了大类才重新装小类
                if (id != loadedIndex) {
                    loadedIndex = id;
                    secondPicker.setData(secondNames(id));
                }
            }

            // Left empty, so only a finished selection reloads the second column, not each step
            // while scrolling.
            @Override
            public void selecting(int id, String text) {
            }
        });

        contentView.findViewById(R.id.tv_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.tv_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before any checks, so a position out of range closes it without
                // calling the listener.
                dismiss();
                int first = firstPicker.getValue();
                int second = secondPicker.getValue();
                // Guards against an empty or short industry list, e.g. when the asset could not be
                // read.
                if (pickListener == null || first >= industries.size()) {
                    return;
                }
                AddressBean industry = industries.get(first);
                List<AddressBean.CityBean> children = industry.getChildren();
                if (children == null || second >= children.size()) {
                    return;
                }
                AddressBean.CityBean child = children.get(second);
                // 小类的值形如 "17-1"（大类-序号），编码为 大类*100+序号，如 1701
                int firstCode = Integer.parseInt(industry.getValue());
                // Only the part after the last '-' is used as the child's number; a value with no
                // '-' is used whole, so "5" under "17" would give 1705.
                String[] parts = child.getValue().split("-");
                pickListener.onPicked(firstCode, firstCode * 100 + Integer.parseInt(parts[parts.length - 1]),
                        industry.getLabel(), child.getLabel());
            }
        });

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.citypicker_Animation);
    }

    /**
     * Builds a fresh list of the child labels of the given top-level entry, or an empty list when
     * the index lies beyond industries or the entry has no children.
     */
    private ArrayList<String> secondNames(int firstIndex) {
        ArrayList<String> names = new ArrayList<String>();
        if (firstIndex < industries.size() && industries.get(firstIndex).getChildren() != null) {
            for (AddressBean.CityBean child : industries.get(firstIndex).getChildren()) {
                names.add(child.getLabel());
            }
        }
        return names;
    }

    public void setOnPickListener(ProfessionPickListener listener) {
        pickListener = listener;
    }
}
