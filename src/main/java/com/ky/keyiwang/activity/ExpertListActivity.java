/*
 * Shows a two-tab expert list. A MagicIndicator title bar built from the expert_tab string array
 * drives a NoScrollViewPager that holds two ExpertListFragment pages, which differ only by their
 * "type" argument (1 and 2). onCreate inflates the layout, finds the views, then builds the
 * indicator and then the pager; both builders use the indicator and viewPager fields that
 * initViews sets. IndicatorHelper.bind makes the title bar follow the pager, and each title click
 * moves the pager. Back finishes the activity, search opens SearchActivity, and onResume/onPause
 * report the page to Umeng analytics.
 */
package com.ky.keyiwang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.velmetia.middleplugin.toast.EventKeys;
import com.ky.indicator.CommonNavigator;
import com.ky.indicator.IndicatorHelper;
import com.ky.indicator.LinePagerIndicator;
import com.ky.indicator.MagicIndicator;
import com.ky.indicator.NavigatorAdapter;
import com.ky.indicator.PagerIndicator;
import com.ky.indicator.PagerTitleView;
import com.ky.indicator.ScaleTransitionPagerTitleView;
import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.TabFragmentAdapter;
import com.ky.keyiwang.fragment.ExpertListFragment;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.keyiwang.view.NoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @类名：ExpertListActivity
 * @用途说明：专家列表页
 */
public class ExpertListActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    private NoScrollViewPager viewPager;
    private MagicIndicator indicator;
    private String[] tabs;
    private List<String> tabList;

    /**
     * 初始化指示器
     */
    private void initIndicator() {
        // Titles and pages match by position: title 0 selects page 0 (type 1) and title 1 selects
        // page 1 (type 2).
        tabs = getResources().getStringArray(R.array.expert_tab);
        tabList = Arrays.asList(tabs);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // The null guard reports zero titles if the navigator asks before tabList is
                // assigned.
                return tabList == null ? 0 : tabList.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2F));
                // Radius and height are both 3 dp, so the 20 dp wide underline is drawn with
                // rounded ends in the theme colour.
                indicator.setRoundRadius(ScreenUtils.dpToPx(context, 3.0F));
                indicator.setLineHeight(ScreenUtils.dpToPx(context, 3.0F));
                indicator.setLineWidth(ScreenUtils.dpToPx(context, 20.0F));
                indicator.setColors(getResources().getColor(R.color.theme_color));
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabList.get(index));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.theme_color));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so tapping the second title moves the pager
                        // to page 1.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        indicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no colour set draws nothing. Overriding getIntrinsicWidth turns
        // SHOW_DIVIDER_MIDDLE into a transparent gap between neighbouring titles, with none at the
        // outer edges. The gap is 15 passed through scaleValue and then converted from dp to px.
        titleContainer.setDividerDrawable(new ColorDrawable() {

            @Override
            public int getIntrinsicWidth() {
                return ScreenUtils.dpToPx(ExpertListActivity.this, ScreenUtils.scaleValue(15.0F));
            }
        });
        // Binding happens while the pager still has no adapter; initViewPager sets one right after
        // this in onCreate.
        IndicatorHelper.bind(indicator, viewPager);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        Fragment simple = new ExpertListFragment();
        Bundle simple_bundle = new Bundle();
        // The "type" value is the only thing that differs between the two fragment instances.
        simple_bundle.putInt("type", 1);
        simple.setArguments(simple_bundle);
        fragments.add(simple);
        Fragment advance = new ExpertListFragment();
        Bundle advance_bundle = new Bundle();
        advance_bundle.putInt("type", 2);
        advance.setArguments(advance_bundle);
        fragments.add(advance);
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // With two pages, a limit of 1 keeps the other page alive whichever one is showing, so
        // both fragments stay created while the user switches tabs.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        indicator = (MagicIndicator) findViewById(R.id.indicator);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.ll_back).setOnClickListener(this);   //返回
        findViewById(R.id.ll_search).setOnClickListener(this);//搜索
    }

    /**
     * 跳到搜索页
     */
    private void openSearch() {
        Intent intent = new Intent();
        intent.setClass(this, SearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in initViews reach this listener; any other id falls
        // through and is ignored.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();//返回
                break;
            case R.id.ll_search:
                openSearch();//搜索
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expert_list_activity_layout);
        initViews();
        initIndicator();
        initViewPager();
    }

    @Override
    protected void onPause() {//umeng统计
        super.onPause();
        // onPageEnd here pairs with onPageStart in onResume, so each visible span of this screen
        // is reported under EXPERT_LIST_PAGE_VIEW.
        MobclickAgent.onPageEnd(EventKeys.EXPERT_LIST_PAGE_VIEW);
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {//umeng统计
        super.onResume();
        MobclickAgent.onPageStart(EventKeys.EXPERT_LIST_PAGE_VIEW);
        MobclickAgent.onResume(this);

    }
}
