/*
 * Shows the user's collected experts on two tabs. Each tab is a CollectExpertFragment, and the two
 * differ only in a "type" argument of 1 or 2. Pages change only by tapping titles in a
 * MagicIndicator, because swiping is turned off. onCreate runs initViews first so that indicator
 * and viewPager exist, then initIndicator, then initViewPager. After that it registers a receiver
 * for "action.refresh.collect.list" that refreshes both fragments, and onDestroy unregisters it.
 * The back and search areas either finish the activity or open SearchActivity.
 */
package com.ky.keyiwang.activity.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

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
import com.ky.keyiwang.activity.SearchActivity;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.fragment.CollectExpertFragment;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.keyiwang.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectExpertsListActivity extends SideTransitionBaseActivity implements View.OnClickListener{
    private MagicIndicator indicator;
    private String[] tabTitles;
    private List<String> tabTitleList;
    private NoScrollViewPager viewPager;
    private RefreshBroadcastReceiver refreshReceiver;
    /**
     * Both pages are kept as fields so the refresh receiver can call them directly. They stay null
     * until initViewPager runs.
     */
    private CollectExpertFragment firstFragment;
    private CollectExpertFragment secondFragment;


    /**
     * Reads the titles from the expert_tab string array and builds a CommonNavigator. Its adapter
     * makes one scaling title view per entry and a single line indicator under the selected title.
     */
    private void initIndicator() {
        tabTitles = getResources().getStringArray(R.array.expert_tab);
        tabTitleList = Arrays.asList(tabTitles);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from the resource array, not from the fragment list. The
                // array and the pages built in initViewPager must therefore stay the same length.
                return tabTitleList == null ? 0 : tabTitleList.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                // Sizes are converted from dp so the underline looks the same on any screen
                // density. It is 3dp tall, 20dp wide and has 3dp rounded corners.
                indicator.setRoundRadius(ScreenUtils.dpToPx(context, 3f));
                indicator.setLineHeight(ScreenUtils.dpToPx(context, 3f));
                indicator.setLineWidth(ScreenUtils.dpToPx(context, 20f));
                indicator.setColors(getResources().getColor(R.color.theme_color));
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int position) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(tabTitleList.get(position));
                // Titles switch between gray and the theme color as their page is selected.
                titleView.setTextSize(18);
                titleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
                titleView.setSelectedColor(getResources().getColor(R.color.theme_color));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }
        });
        indicator.setNavigator(commonNavigator);
        // A plain ColorDrawable reports no intrinsic width. Overriding getIntrinsicWidth to 15dp
        // is what makes the divider a 15dp gap between titles. SHOW_DIVIDER_MIDDLE places it only
        // between titles, never at the ends.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ScreenUtils.dpToPx(CollectExpertsListActivity.this, 15f);
            }
        });
        // Links the indicator to the pager so that page changes move the underline and update the
        // title colors and scale.
        IndicatorHelper.bind(indicator, viewPager);
    }

    /**
     * Builds the two pages from the same fragment class and tells them apart by the "type"
     * argument: 1 for the first tab, 2 for the second.
     */
    private void initViewPager() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        firstFragment = new CollectExpertFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",1);
        firstFragment.setArguments(bundle);
        fragmentList.add(firstFragment);
        secondFragment = new CollectExpertFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type",2);
        secondFragment.setArguments(bundle1);
        fragmentList.add(secondFragment);
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // Swiping is disabled, so pages change only through the title clicks set up in
        // initIndicator.
        viewPager.setNoScroll(true);
        //这句就是设置ViewPager的最大缓存页面个数  getListSize()-1 说明都不会被销毁
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Must run before initIndicator and initViewPager, because both dereference indicator and
     * viewPager.
     */
    private void initViews() {
        indicator = (MagicIndicator) findViewById(R.id.indicator);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
    }

    private void openSearch(){
        Intent intent = new Intent();
        intent.setClass(this,SearchActivity.class);
        startActivity(intent);
    }

    /**
     * The title bar's first icon does the same as the ll_search area.
     */
    @Override
    protected void onFirstDrawableClick() {
        super.onFirstDrawableClick();
        openSearch();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_search:
                openSearch();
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
        // The receiver is registered after initViewPager, so both fragment fields are set before
        // any refresh can arrive.
        refreshReceiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.collect.list");
        registerReceiver(refreshReceiver, filter);
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.refresh.collect.list")) {
                // Both tabs are refreshed whichever one is showing, so the hidden page is already
                // current when the user switches to it.
                firstFragment.refresh();
                secondFragment.refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call in onCreate. The receiver would otherwise stay
        // registered after the activity is gone.
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
