/*
 * Walks the user down the AddressBean tree in a bottom dialog, one level at a time. positions
 * holds the chosen index for each level, and currentLevel holds the level whose list is on screen.
 * showLevel rebuilds the tab row and the list adapter from these two. onItemPicked records a tap,
 * clears the deeper levels, then moves down a level or, at the fourth level, reports a copy of
 * positions and dismisses. setSelect and setSelectPos preload positions before the dialog is
 * shown, and getLable uses the same value lookups without touching any state.
 */
package com.ky.keyiwang.view.selector;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ky.keyiwang.R;

import java.util.List;

/**
 * 四级树形选择弹窗（行业等）：上面一排标签显示各级已选的名称，点标签回到那一级；
 * 下面的列表逐级选择，选完第四级后把四级下标交给 AreaPickerViewCallback 并关闭。
 */
public class AreaPickerView extends Dialog {

    /**
     * Number of tree levels: positions has one slot per level, and index LEVELS - 1 is the leaf
     * level, whose pick closes the dialog.
     */
    private static final int LEVELS = 4;

    public interface AreaPickerViewCallback {
        /**
         * @param position 每级一个下标：第一级在整个列表里的下标，之后每级是在上一级 children 里的下标
         */
        void getPosition(int[] position);
    }

    private Context context;
    private List<AddressBean> addressList;
    private AreaPickerViewCallback callback;

    /**
     * 各级当前选中的下标，-1 表示这一级还没选
     */
    private int[] positions = new int[]{-1, -1, -1, -1};
    /**
     * Level whose list is on screen, from 0 to 3; onItemPicked writes the tapped index into this
     * slot of positions.
     */
    private int currentLevel = 0;

    private LinearLayout tabsLayout;
    private RecyclerView recyclerView;

    /**
     * Builds the content view, pins the window to the bottom at full width, and shows level 0 at
     * once, which is why addressList is stored before showLevel runs.
     */
    public AreaPickerView(Context context, int themeResId, List<AddressBean> addressList, String title) {
        super(context, themeResId);
        this.context = context;
        this.addressList = addressList;
        View contentView = LayoutInflater.from(context).inflate(R.layout.area_picker_view, null, false);
        ((TextView) contentView.findViewById(R.id.tv_area_picker_title)).setText(title);
        tabsLayout = (LinearLayout) contentView.findViewById(R.id.ll_area_picker_tabs);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_area_picker);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Level 0 needs no earlier choice, so it can be shown while every entry of positions is
        // still -1.
        showLevel(0);
    }

    public void setAreaPickerViewCallback(AreaPickerViewCallback callback) {
        this.callback = callback;
    }

    /**
     * 按四级的 value 找到并选中对应项；找不到的那一级及以下不选。
     */
    public void setSelectPos(String value1, String value2, String value3, String value4) {
        // Every level starts at -1, so a miss leaves that level and all deeper ones unchosen; e.g.
        // values that match province 2 and city 0 but no area give {2, 0, -1, -1}.
        int[] found = new int[]{-1, -1, -1, -1};
        found[0] = indexOfProvince(addressList, value1);
        if (found[0] >= 0) {
            List<AddressBean.CityBean> cities = addressList.get(found[0]).getChildren();
            found[1] = indexOfCity(cities, value2);
            if (found[1] >= 0) {
                List<AddressBean.CityBean.AreaBean> areas = cities.get(found[1]).getChildren();
                found[2] = indexOfArea(areas, value3);
                if (found[2] >= 0) {
                    found[3] = indexOfVillage(areas.get(found[2]).getChildren(), value4);
                }
            }
        }
        setSelect(found);
    }

    /**
     * 设置各级选中的下标，null 表示什么都没选。打开时停在最后选了的那一级。
     */
    public void setSelect(int[] select) {
        for (int i = 0; i < LEVELS; i++) {
            // Entries beyond a shorter array become -1; e.g. {3, 1} gives {3, 1, -1, -1}.
            positions[i] = (select != null && i < select.length) ? select[i] : -1;
        }
        int level = 0;
        // Steps down only while the next level is chosen too: {3, 1, -1, -1} stops at level 1 with
        // city 1 marked, {3, 1, 0, 5} reaches level 3, and {-1, 2, ...} stays at 0.
        while (level < LEVELS - 1 && positions[level] >= 0 && positions[level + 1] >= 0) {
            level++;
        }
        showLevel(level);
    }

    /**
     * 按四级的 value 取第四级的名称，找不到时为 ""。
     */
    public String getLable(String value1, String value2, String value3, String value4) {
        // Each lookup searches the children of the node found above it, so the first miss ends the
        // search with an empty string.
        int p = indexOfProvince(addressList, value1);
        if (p < 0) {
            return "";
        }
        List<AddressBean.CityBean> cities = addressList.get(p).getChildren();
        int c = indexOfCity(cities, value2);
        if (c < 0) {
            return "";
        }
        List<AddressBean.CityBean.AreaBean> areas = cities.get(c).getChildren();
        int a = indexOfArea(areas, value3);
        if (a < 0) {
            return "";
        }
        List<AddressBean.CityBean.AreaBean.VillageBean> villages = areas.get(a).getChildren();
        int v = indexOfVillage(villages, value4);
        if (v < 0) {
            return "";
        }
        return villages.get(v).getLabel();
    }

    /**
     * The list for level n comes from the chosen nodes of levels 0 to n-1, so those entries of
     * positions must be valid indexes; the status loop then marks the node at positions[level], or
     * none when that entry is -1.
     */
    private void showLevel(int level) {
        currentLevel = level;
        updateTabs();
        if (level == 0) {
            List<AddressBean> list = addressList;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setStatus(i == positions[0]);
                }
            }
            setAdapter(new ProvinceAdapter(context, R.layout.area_picker_item, list));
        } else if (level == 1) {
            List<AddressBean.CityBean> list = addressList.get(positions[0]).getChildren();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setStatus(i == positions[1]);
                }
            }
            setAdapter(new CityAdapter(context, R.layout.area_picker_item, list));
        } else if (level == 2) {
            List<AddressBean.CityBean.AreaBean> list = addressList.get(positions[0]).getChildren()
                    .get(positions[1]).getChildren();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setStatus(i == positions[2]);
                }
            }
            setAdapter(new AreaAdapter(context, R.layout.area_picker_item, list));
        } else {
            List<AddressBean.CityBean.AreaBean.VillageBean> list = addressList.get(positions[0]).getChildren()
                    .get(positions[1]).getChildren().get(positions[2]).getChildren();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setStatus(i == positions[3]);
                }
            }
            setAdapter(new VillageAdapter(context, R.layout.area_picker_item, list));
        }
    }

    /**
     * Every level's adapter is wired the same way, so a tap always reaches onItemPicked with the
     * row's index in the list now shown.
     */
    private void setAdapter(BaseQuickAdapter adapter) {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemPicked(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void onItemPicked(int position) {
        // Deeper choices belonged to the old branch, so they are cleared: at level 1 with {3, 1,
        // 0, 5}, tapping row 4 gives {3, 4, -1, -1} and then shows the areas of city 4.
        positions[currentLevel] = position;
        for (int i = currentLevel + 1; i < LEVELS; i++) {
            positions[i] = -1;
        }
        if (currentLevel == LEVELS - 1) {
            if (callback != null) {
                // A copy is handed out, so later picks in this dialog do not change the caller's
                // array.
                callback.getPosition(positions.clone());
            }
            dismiss();
            return;
        }
        showLevel(currentLevel + 1);
    }

    /**
     * 每个已选的级别一个标签，当前级别还没选时显示“请选择”；当前级别用主题色。
     */
    private void updateTabs() {
        // Tabs are rebuilt only for levels 0 to currentLevel, so tapping back to level 1 hides the
        // tabs of levels 2 and 3; their indexes stay in positions until the next pick clears them.
        tabsLayout.removeAllViews();
        for (int level = 0; level <= currentLevel; level++) {
            String label = labelAt(level);
            TextView tab = new TextView(context);
            // labelAt gives null for an unchosen level, and that shows the please-select text, as
            // does a chosen node with an empty label.
            tab.setText(TextUtils.isEmpty(label) ? context.getString(R.string.picker_please_select) : label);
            tab.setTextSize(14);
            tab.setGravity(Gravity.CENTER);
            // setPadding takes pixels, so this spacing does not scale with screen density.
            tab.setPadding(24, 0, 24, 0);
            tab.setTextColor(ContextCompat.getColor(context,
                    level == currentLevel ? R.color.theme_color : R.color.domain_word_color));
            // Copied into a final local so the listener can capture it; tapping the tab reshows
            // that level with its choice marked.
            final int target = level;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(target);
                }
            });
            tabsLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Walks from the root through positions, so each level above the asked one must hold a valid
     * index; only the asked level is checked for -1, which holds because updateTabs asks only up
     * to currentLevel.
     */
    private String labelAt(int level) {
        if (positions[level] < 0) {
            return null;
        }
        AddressBean province = addressList.get(positions[0]);
        if (level == 0) {
            return province.getLabel();
        }
        AddressBean.CityBean city = province.getChildren().get(positions[1]);
        if (level == 1) {
            return city.getLabel();
        }
        AddressBean.CityBean.AreaBean area = city.getChildren().get(positions[2]);
        if (level == 2) {
            return area.getLabel();
        }
        return area.getChildren().get(positions[3]).getLabel();
    }

    /**
     * Linear search for the first node whose value equals the given one; a null list or a null
     * value gives -1, as do the three searches below.
     */
    private int indexOfProvince(List<AddressBean> list, String value) {
        if (list == null || value == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (value.equals(list.get(i).getValue())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search over the second level.
     */
    private int indexOfCity(List<AddressBean.CityBean> list, String value) {
        if (list == null || value == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (value.equals(list.get(i).getValue())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search over the third level.
     */
    private int indexOfArea(List<AddressBean.CityBean.AreaBean> list, String value) {
        if (list == null || value == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (value.equals(list.get(i).getValue())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search over the fourth level.
     */
    private int indexOfVillage(List<AddressBean.CityBean.AreaBean.VillageBean> list, String value) {
        if (list == null || value == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (value.equals(list.get(i).getValue())) {
                return i;
            }
        }
        return -1;
    }
}
