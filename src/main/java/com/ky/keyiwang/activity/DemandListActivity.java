/*
 * Shows a refreshable list of demands that can be narrowed by industry, by demand type and by
 * region. Each of the three filter bars follows the same cycle. A tap highlights its label and
 * flips its arrow up, then opens a chooser built on first use. The chooser's dismiss listener
 * turns the label gray again and the arrow back down. A pick is stored in the activity, passed to
 * DemandListAdapter, and followed by a scroll to the top and a list refresh. The title-bar search
 * icon opens SearchActivity, and Umeng page statistics run between resume and pause.
 */
package com.ky.keyiwang.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.EventKeys;
import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.DemandListAdapter;
import com.ky.keyiwang.constant.DemandTypes;
import com.ky.keyiwang.constant.IndustryTypes;
import com.ky.keyiwang.dialog.RegionPickerDialog;
import com.ky.keyiwang.dialog.SingleChoicePopup;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 需求列表页
 */
public class DemandListActivity extends SideTransitionBaseActivity implements View.OnClickListener{

    private LinearLayout industryLayout;
    private LinearLayout demandTypeLayout;
    private LinearLayout regionLayout;
    private TextView industryText;
    private TextView demandTypeText;
    private TextView regionText;
    private MyRefreshRecyclerView recyclerView;
    private DemandListAdapter demandAdapter;

    private SingleChoicePopup industryPopup = null;
    private SingleChoicePopup demandTypePopup = null;
    private RegionPickerDialog regionPopup;

    /**
     * Positions last picked in the industry and demand-type popups. Both start at -1 and are
     * handed back to their popups as the selected index on each opening.
     */
    private int industryIndex = -1;
    private int demandTypeIndex = -1;

    private View dividerView;

    /**
     * Last picked province and city names, empty at first. They are kept even when a pick is
     * ignored, and they are given back to the region picker before it shows.
     */
    private String provinceName = "";
    private String cityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Drawable searchDrawable = ContextCompat.getDrawable(this, R.drawable.ic_search);
        initContentView(getString(R.string.demand),
                R.layout.demand_list_activity, searchDrawable, false, 0);
        // Runs after initContentView because the views it finds belong to the demand list layout
        // set there.
        initViews();
    }

    private void initViews() {

        industryLayout = findViewById(R.id.ll_industry_type);
        demandTypeLayout = findViewById(R.id.ll_demand_type);
        regionLayout = findViewById(R.id.ll_region);

        industryLayout.setOnClickListener(this);
        demandTypeLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);

        industryText = findViewById(R.id.tv_industry_type);
        demandTypeText = findViewById(R.id.tv_demand_type);
        regionText = findViewById(R.id.tv_region);

        dividerView = findViewById(R.id.line);

        recyclerView = findViewById(R.id.rv_com_recyclerview);

        AnimRFLinearLayoutManager rfLayoutManager = new AnimRFLinearLayoutManager(this);

        //设置刷新的动画
        recyclerView.setLayoutManager(rfLayoutManager);

        demandAdapter = new DemandListAdapter(this);
        demandAdapter.initRecyclerView(recyclerView);

        recyclerView.setRefresh(true);
    }

    private void showDemandTypePopup() {
        // Built once and reused. The item and dismiss listeners are attached only at creation,
        // while the highlighted choice is reset on every opening.
        if (demandTypePopup == null) {
            demandTypePopup = new SingleChoicePopup(this, DemandTypes.demandTypeNames);
            demandTypePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Position 0 shows the generic demand-type label instead of the array text,
                    // yet 0 is still passed on. For example, position 2 shows demandTypeNames[2]
                    // and calls setDemandType(2).
                    demandTypeText.setText(position == 0 ? getString(R.string.demand_type) : DemandTypes.demandTypeNames[position]);
                    setDemandType(position);
                    demandTypePopup.dismiss();
                }
            });
            demandTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    demandTypeText.setTextColor(getResources().getColor(R.color.content_text_gray));
                    setRightDrawable(demandTypeText, R.drawable.solid_triangle_down);
                }
            });
        }
        // The stored index is re-applied so the popup marks the last choice, or -1 if nothing has
        // been picked yet.
        int selectedIndex = getDemandTypeIndex();
        demandTypePopup.setSelectedIndex(selectedIndex);

        int[] location = new int[2];
        demandTypeText.getLocationOnScreen(location);

        demandTypePopup.showAsDropDown(dividerView);
        demandTypePopup.setFocusable(true);
    }

    private void showIndustryPopup() {
        if (industryPopup == null) {
            // Same build-once pattern as the demand-type popup, using
            // IndustryTypes.industryNamesWithAll as the choices.
            industryPopup = new SingleChoicePopup(DemandListActivity.this, IndustryTypes.industryNamesWithAll);
            industryPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                        long arg3) {
                    // Position 0 shows the generic industry label rather than the array text, but
                    // it still sets industry 0. For example, position 4 shows
                    // industryNamesWithAll[4] and sends 4.
                    industryText.setText(position == 0 ? getString(R.string.industry) : IndustryTypes.industryNamesWithAll[position]);
                    setIndustry(position);
                    industryPopup.dismiss();
                }
            });
            industryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    industryText.setTextColor(getResources().getColor(R.color.content_text_gray));
                    setRightDrawable(industryText, R.drawable.solid_triangle_down);
                }
            });
        }
        int selectedIndex = getIndustryIndex();

        industryPopup.setSelectedIndex(selectedIndex);
        industryPopup.showAsDropDown(dividerView);
        industryPopup.setFocusable(true);
    }

    private void showRegionPopup() {
        if (regionPopup == null) {
            regionPopup = new RegionPickerDialog(this);
            regionPopup.setOnPickListener(new RegionPickerDialog.RegionPickListener() {
                @Override
                public void onPicked(int provinceId, int cityId, String province, String city) {
                    provinceName = province;
                    cityName = city;
                    // A pick with an empty province or city changes only the stored names. The
                    // label stays as it is and the list is not reloaded.
                    if(!TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)){
//                        获取的省和市都有可能是全部
                        if("全部".equals(provinceName) && "全部".equals(cityName)){
                            regionText.setText(getResources().getString(R.string.area));

                            reloadByRegion("", "");
                        }else{
//                            只更新选中的市的名称，对应的数据是省和市的名称
                            regionText.setText(cityName);

                            reloadByRegion(provinceName, cityName);
                        }
                    }
                }
            });
            regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    regionText.setTextColor(getResources().getColor(R.color.content_text_gray));
                    setRightDrawable(regionText, R.drawable.solid_triangle_down);
                }
            });
        }
        // Syncs the picker to the stored names before it appears, so it reopens on the previous
        // pick.
        regionPopup.setRegion(provinceName, cityName);
        regionPopup.showAtLocation(regionText, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    private void openSearch() {
        Intent intent = new Intent();
        intent.setClass(this, SearchActivity.class);
        startActivity(intent);
    }

    private void setRightDrawable(TextView text, int drawableRes) {
        Drawable drawable = this.getResources().getDrawable(drawableRes);
        // setCompoundDrawables draws with the drawable's existing bounds, so setBounds to the
        // minimum size is needed or the arrow would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        text.setCompoundDrawables(null, null, drawable, null);
    }

    private void reloadByRegion(String provinceName, String cityName){
        if(demandAdapter != null){
            // The list goes back to the top and the adapter receives the new region before
            // refresh(), so the reload uses the new filter. The call does nothing if the adapter
            // is null.
            recyclerView.scrollToPosition(0);
            demandAdapter.setRegion(provinceName, cityName);
            recyclerView.refresh();
        }
    }

    public int getIndustryIndex() {
        return industryIndex;
    }

    public int getDemandTypeIndex(){
        return demandTypeIndex;
    }

    /**
     * Stores the popup position first and then sends that stored value to the adapter, so
     * getDemandTypeIndex and the adapter stay in step.
     */
    public void setDemandType(int demandTypeId){
        demandTypeIndex = demandTypeId;
        if(demandAdapter != null){
            recyclerView.scrollToPosition(0);
            demandAdapter.setDemandType(demandTypeIndex);
            recyclerView.refresh();
        }
    }

    /**
     * Stores the industry position and reloads with it, following the same scroll, set and refresh
     * order as setDemandType.
     */
    public void setIndustry(int industryId){
        industryIndex = industryId;
        if(demandAdapter != null){
            recyclerView.scrollToPosition(0);
            demandAdapter.setIndustry(industryId);
            recyclerView.refresh();
        }
    }

    @Override
    protected void onFirstDrawableClick() {
        super.onFirstDrawableClick();
        openSearch();
    }

    @Override
    public void onClick(View v) {
        // Each bar is highlighted with the theme color and an up arrow before its chooser opens.
        // The matching dismiss listener undoes both.
        switch (v.getId()) {
            case R.id.ll_demand_type:
                demandTypeText.setTextColor(getResources().getColor(R.color.theme_color));
                setRightDrawable(demandTypeText, R.drawable.solid_triangle_up);
                showDemandTypePopup();
                break;
            case R.id.ll_industry_type:
                industryText.setTextColor(getResources().getColor(R.color.theme_color));
                setRightDrawable(industryText, R.drawable.solid_triangle_up);
                showIndustryPopup();
                break;
            case R.id.ll_region:
                regionText.setTextColor(getResources().getColor(R.color.theme_color));
                setRightDrawable(regionText, R.drawable.solid_triangle_up);
                showRegionPopup();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onResume here pair with onPageEnd and onPause in onPause, so the
        // statistics close out each visit to this page.
        MobclickAgent.onPageStart(EventKeys.DEMAND_LIST_PAGE_LABEL);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(EventKeys.DEMAND_LIST_PAGE_LABEL);
        MobclickAgent.onPause(this);
    }
}
