/*
 * Shows a refreshable list screen filtered by four dropdown criteria: industry, patent type,
 * maturity and region. Tapping a filter bar highlights its label, flips its arrow up and opens a
 * popup that is built on first use. Picking an item updates the label and the matching index or
 * region fields, passes the value to the list adapter and refreshes from the top. Dismissing any
 * popup restores the gray label and down arrow, so the highlight set in onClick lasts only while
 * the popup is open. initViews must run after initContentView in onCreate, and the title-bar
 * search icon opens SearchActivity.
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
import com.ky.keyiwang.adapter.MyInsideTecAdapter;
import com.ky.keyiwang.constant.IndustryTypes;
import com.ky.keyiwang.constant.ProgressStatus;
import com.ky.keyiwang.constant.PatentTypes;
import com.ky.keyiwang.dialog.SingleChoicePopup;
import com.ky.keyiwang.dialog.RegionPickerDialog;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

public class TecListActivity extends SideTransitionBaseActivity
        implements View.OnClickListener {

    private LinearLayout industryLayout;  //行业
    private LinearLayout patentLayout;    //专利类型
    private LinearLayout maturityLayout; //成熟度
    private LinearLayout regionLayout;    //地区筛选

    private TextView industryText;   //行业分类筛选文字
    private TextView patentText;     //专利类型筛选文字
    private TextView maturityText;   //成熟度筛选文字
    private TextView regionText;     //地区筛选文字

    /**
     * Anchor under which the industry, patent and maturity popups drop down; the region picker is
     * instead placed at the bottom-left of regionText's window.
     */
    private View lineView; //下拉弹窗显示位置的参照view

    private MyRefreshRecyclerView recyclerView;
    private MyInsideTecAdapter listController;

    private SingleChoicePopup industryPopup = null;  //行业分类popup
    private SingleChoicePopup patentPopup = null;    //专利类型popup
    private SingleChoicePopup maturityPopup = null;  //成熟度popup
    private RegionPickerDialog regionPicker; //地区选择pop

    /**
     * Each holds the position last picked in its popup's name array and starts at -1 until the
     * first pick. Position 0 is stored like any other but makes the label show its default string.
     */
    private int industryIndex = -1;   //行业标识
    private int patentIndex = -1;     //专利标识
    private int maturityIndex = -1;   //成熟度标识

    /**
     * Last values from the region picker, empty until the first pick and handed back to the picker
     * through setRegion before each show.
     */
    private String regionProvince = ""; //省份标识
    private String regionCity = "";     //城市标识

    /**
     * Looks up the filter bars, labels and anchor from the layout that initContentView set,
     * registers this activity as their click handler, then attaches the layout manager and adapter
     * to the recycler view before turning refresh on.
     */
    private void initViews() {
        //相应的布局
        industryLayout = (LinearLayout) findViewById(R.id.ll_industry_type);
        patentLayout = (LinearLayout) findViewById(R.id.ll_patent_type);
        maturityLayout = (LinearLayout) findViewById(R.id.ll_maturity);
        regionLayout = (LinearLayout) findViewById(R.id.ll_region);

        //添加点击事件监听器
        industryLayout.setOnClickListener(this);
        patentLayout.setOnClickListener(this);
        maturityLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);

        //筛选条件文字
        industryText = (TextView) findViewById(R.id.tv_industry_type);
        patentText = (TextView) findViewById(R.id.tv_patent_type);
        maturityText = (TextView) findViewById(R.id.tv_maturity);
        regionText = (TextView) findViewById(R.id.tv_region);

        lineView = findViewById(R.id.line);

        //初始化列表相关的view
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        listController = new MyInsideTecAdapter(this);
        listController.initRecyclerView(recyclerView);
        recyclerView.setRefresh(true);
    }

    /**
     * The popup and its listeners are created only on the first call and reused afterwards, while
     * each call re-syncs the highlighted row from industryIndex.
     */
    private void showIndustryPopup() {
        if (industryPopup == null) {
            industryPopup = new SingleChoicePopup(this, IndustryTypes.industryNamesWithAll);
            industryPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    //只有在点了item时才会触发
                    industryText.setText((position == 0) ? getString(R.string.industry) : IndustryTypes.industryNamesWithAll[position]);
                    TecListActivity.this.setIndustryIndex(position);
                    industryPopup.dismiss();
                }
            });
            industryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    //松开时回复默认状态
                    industryText.setTextColor(getResources().getColor(R.color.content_text_gray));
                    setRightDrawable(industryText, R.drawable.solid_triangle_down);
                }
            });
        }

        //设置状态
        int index = this.getIndustryIndex();
        // Before any pick this passes -1.
        industryPopup.setSelectedIndex(index);
        industryPopup.showAsDropDown(lineView);
        industryPopup.setFocusable(true);
        industryPopup.setClippingEnabled(false);
    }

    /**
     * Follows the same build-once pattern as the industry popup, over ProgressStatus.stageNames,
     * with position 0 restoring the achievement_maturity_type label.
     */
    private void showMaturityPopup() {
        if (maturityPopup == null) {
            maturityPopup = new SingleChoicePopup(this, ProgressStatus.stageNames);
            maturityPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    //只有在点了item时才会触发
                    maturityText.setText((position == 0) ? getString(R.string.achievement_maturity_type) : ProgressStatus.stageNames[position]);
                    TecListActivity.this.setMaturityIndex(position);
                    maturityPopup.dismiss();
                }
            });
            maturityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    //松开时回复默认状态
                    maturityText.setTextColor(getResources().getColor(R.color.content_text_gray));
                    setRightDrawable(maturityText, R.drawable.solid_triangle_down);
                }
            });
        }

        //设置状态
        int index = this.getMaturityIndex();
        maturityPopup.setSelectedIndex(index);
        int position[] = new int[2];
        maturityText.getLocationOnScreen(position);
        maturityPopup.showAsDropDown(lineView);
        maturityPopup.setFocusable(true);
    }

    /**
     * Follows the same build-once pattern over PatentTypes.patentNames, with position 0 restoring
     * the achievement_patent_type label.
     */
    private void showPatentPopup() {
        if (patentPopup == null) {
            patentPopup = new SingleChoicePopup(this, PatentTypes.patentNames);
            patentPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    //只有在点了item时才会触发
                    patentText.setText((position == 0) ? getString(R.string.achievement_patent_type) : PatentTypes.patentNames[position]);
                    TecListActivity.this.setPatentIndex(position);
                    patentPopup.dismiss();
                }
            });
            patentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    //松开时回复默认状态
                    patentText.setTextColor(getResources().getColor(R.color.content_text_gray));
                    setRightDrawable(patentText, R.drawable.solid_triangle_down);
                }
            });
        }

        //设置状态
        int index = this.getPatentIndex();
        patentPopup.setSelectedIndex(index);
        patentPopup.showAsDropDown(lineView);
        patentPopup.setFocusable(true);
    }

    /**
     * Unlike the other filters, the region callback reloads the list itself through loadByRegion
     * instead of going through a setter. It reloads only when both names are non-empty; otherwise
     * the fields are still overwritten, but the label and the list stay as they were.
     */
    private void showRegionPopup() {
        if (regionPicker == null) {
            regionPicker = new RegionPickerDialog(this);
            regionPicker.setOnPickListener(new RegionPickerDialog.RegionPickListener() {
                @Override
                public void onPicked(int provinceIndex, int cityIdex, String province, String city) {
                    regionProvince = province;
                    regionCity = city;
                    if (!TextUtils.isEmpty(regionProvince) && !TextUtils.isEmpty(regionCity)) {
                        //赋值
                        if ("全部".equals(regionProvince)
                                && "全部".equals(regionCity)) {
                            regionText.setText(getResources().getString(R.string.area));
                            loadByRegion("", "");
                        } else {
                            regionText.setText(regionCity);
                            loadByRegion(regionProvince, regionCity);
                        }
                    }
                }
            });
            regionPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //松开时回复默认状态
                    regionText.setTextColor(getResources().getColor(R.color.content_text_gray));
                    setRightDrawable(regionText, R.drawable.solid_triangle_down);
                }
            });
        }
        // Passes back the last pick, which is either a pair of empty strings before the first pick
        // or the 全部 pair after the user picks it.
        regionPicker.setRegion(regionProvince, regionCity);
        regionPicker.showAtLocation(regionText,
                Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * 打开搜索页面
     */
    private void openSearch() {
        Intent intent = new Intent();
        intent.setClass(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * 设置文字右侧的图标
     *
     * @param textView
     * @param resourceId
     */
    private void setRightDrawable(TextView textView, int resourceId) {
        Drawable drawable = getResources().getDrawable(resourceId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Skips everything when the adapter is absent. Otherwise it scrolls to the top and sets the
     * area on the adapter before calling refresh(), so the reload runs with the new area.
     */
    private void loadByRegion(String regionProvince, String regionCity) {
        if (listController != null) {
            recyclerView.scrollToPosition(0);
            listController.setArea(regionProvince, regionCity);
            recyclerView.refresh();
        }
    }

    //Getters & Setters
    public int getIndustryIndex() {
        return industryIndex;
    }

    public int getMaturityIndex() {
        return maturityIndex;
    }

    public int getPatentIndex() {
        return patentIndex;
    }

    /**
     * Storing the index also scrolls to the top, passes the value to the adapter as its category
     * and refreshes the list, and the maturity and patent setters below do the same with their own
     * adapter setters.
     */
    public void setIndustryIndex(int industryIndex) {
        this.industryIndex = industryIndex;
        if (listController != null) {
            recyclerView.scrollToPosition(0);
            listController.setCategory(industryIndex);
            recyclerView.refresh();
        }
    }

    public void setMaturityIndex(int maturityIndex) {
        this.maturityIndex = maturityIndex;
        if (listController != null) {
            recyclerView.scrollToPosition(0);
            listController.setMaturity(this.maturityIndex);
            recyclerView.refresh();
        }
    }

    public void setPatentIndex(int patentIndex) {
        this.patentIndex = patentIndex;
        if (listController != null) {
            recyclerView.scrollToPosition(0);
            listController.setPatentType(this.patentIndex);
            recyclerView.refresh();
        }
    }

    //Overrides
    @Override
    protected void onFirstDrawableClick() {
        // onCreate passes ic_search to initContentView as the title-bar drawable; the super call
        // runs before SearchActivity is opened.
        super.onFirstDrawableClick();
        openSearch();//打开搜索页面
    }

    //Interfaces
    @Override
    public void onClick(View v) {
        // Each case marks its label as active with the theme color and an up arrow before showing
        // its popup, and that popup's dismiss listener reverses it. Any other id does nothing.
        switch (v.getId()) {
            case R.id.ll_industry_type:
                //下拉按钮设为选中状态
                industryText.setTextColor(getResources().getColor(R.color.theme_color));
                setRightDrawable(industryText, R.drawable.solid_triangle_up);
                showIndustryPopup();
                break;
            case R.id.ll_maturity:
                //下拉按钮设为选中状态
                maturityText.setTextColor(getResources().getColor(R.color.theme_color));
                setRightDrawable(maturityText, R.drawable.solid_triangle_up);
                showMaturityPopup();
                break;
            case R.id.ll_patent_type:
                //下拉按钮设为选中状态
                patentText.setTextColor(getResources().getColor(R.color.theme_color));
                setRightDrawable(patentText, R.drawable.solid_triangle_up);
                showPatentPopup();
                break;
            case R.id.ll_region:
                //下拉按钮设为选中状态
                regionText.setTextColor(getResources().getColor(R.color.theme_color));
                setRightDrawable(regionText, R.drawable.solid_triangle_up);
                showRegionPopup();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(getString(R.string.technology),
                R.layout.tec_list_activity, ContextCompat.getDrawable(this,
                        R.drawable.ic_search), false, 0);
        // Must follow initContentView, which receives the layout whose views initViews looks up.
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page view under TEC_LIST_PAGE_LABEL, paired with onPageStart in onResume.
        MobclickAgent.onPageEnd(EventKeys.TEC_LIST_PAGE_LABEL);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(EventKeys.TEC_LIST_PAGE_LABEL);
        MobclickAgent.onResume(this);
    }

}
