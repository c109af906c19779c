/*
 * Shows the information centre as three tabs. A MagicIndicator title bar built from the
 * information_centre_type string array is bound to a ViewPager of three InformationCentreFragment
 * pages whose "type" arguments are 0, 1 and 2. onCreate builds a ContentView with a back button,
 * title, layout and search icon, reads the starting tab from the intent, then initViews finds the
 * views and sets up the indicator before the pager. Tapping a title moves the pager, the search
 * icon opens SearchActivity, and onResume/onPause report page time to Umeng under
 * INFORMATION_CENTER_LIST_LABEL.
 */
package com.ky.keyiwang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.ky.keyiwang.fragment.InformationCentreFragment;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.keyiwang.view.ContentView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InformationCenterActivity extends SideTransitionBaseActivity {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * initIndicator replaces this three-slot array with the resource array, whose length decides
     * the title count.
     */
    private String[] titles = new String[3];
    private List<String> titleList;
    /**
     * Set in onCreate from the "com.ky.keyiwang.int" extra and applied by initViewPager; 0 selects
     * the first tab.
     */
    private int initialTab = 0;

    /**
     * 初始化指示器
     */
    private void initIndicator() {
        titles = getResources().getStringArray(R.array.information_centre_type);
        titleList = Arrays.asList(titles);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // The null guard reports zero titles if the navigator asks before titleList is
                // assigned.
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2F));
                // A 0 dp line height leaves no visible underline, so the selected tab stands out
                // only by the title colours set in getTitleView.
                indicator.setLineHeight(ScreenUtils.dpToPx(context, 0.0F));
                indicator.setColors(getResources().getColor(R.color.content_text_gray));
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // Titles and pages match by index: title i selects the page whose type is i.
                simplePagerTitleView.setText(titleList.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.theme_color));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A transparent spacer between neighbouring titles and none at the outer edges, 20 passed
        // through scaleValue and then converted from dp to px.
        titleContainer.setDividerDrawable(new ColorDrawable() {

            @Override
            public int getIntrinsicWidth() {
                return ScreenUtils.dpToPx(InformationCenterActivity.this, ScreenUtils.scaleValue(20.0F));
            }
        });
        // Binding happens before initViewPager sets the adapter, since initViews calls the
        // indicator setup first.
        IndicatorHelper.bind(magicIndicator, viewPager);
    }

    /**
     * 初始化Viewpager
     */
    private void initViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        Bundle bundle_activity = new Bundle();
        // The type values follow pager positions, so position i always carries type i.
        bundle_activity.putInt("type", 0);
        Fragment fragment = new InformationCentreFragment();
        fragment.setArguments(bundle_activity);
        fragments.add(fragment);

        Bundle bundle_advice = new Bundle();
        bundle_advice.putInt("type", 1);
        Fragment adviceFragment = new InformationCentreFragment();
        adviceFragment.setArguments(bundle_advice);
        fragments.add(adviceFragment);

        Bundle bundle_hottopic = new Bundle();
        bundle_hottopic.putInt("type", 2);
        Fragment hottopicFragment = new InformationCentreFragment();
        hottopicFragment.setArguments(bundle_hottopic);
        fragments.add(hottopicFragment);

        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // For example, an extra of 2 opens on the third tab (type 2); ViewPager clamps values
        // outside 0 to 2 to the first or last page.
        viewPager.setCurrentItem(initialTab);
        // A limit of 2 keeps both other pages alive from any position, so all three fragments stay
        // created.
        viewPager.setOffscreenPageLimit(2);
    }

    private void initViews() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator_information_centre);
        viewPager = (ViewPager) findViewById(R.id.vp_information_centre);
        initIndicator();
        initViewPager();
    }

    @Override
    protected void onFirstDrawableClick() {
        super.onFirstDrawableClick();
        Intent intent = new Intent();
        intent.setClass(this, SearchActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentView contentView = new ContentView.ContentViewBuilder().hasBackBtn(true).setTitleId(R.string.information_centre)
                .setlayout(R.layout.information_centre_activity).setFirstDrawableId(R.drawable.ic_search)
                .build();
        // Read before initViews so that initViewPager sees the requested tab.
        initialTab = getIntent().getIntExtra("com.ky.keyiwang.int", 0);
        initContentView(contentView);
        initViews();
    }

    @Override
    protected void onPause() {//umeng统计
        super.onPause();
        // onPageEnd here pairs with onPageStart in onResume, bracketing each visible span of this
        // screen.
        MobclickAgent.onPageEnd(EventKeys.INFORMATION_CENTER_LIST_LABEL);
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {//umeng统计
        super.onResume();
        MobclickAgent.onPageStart(EventKeys.INFORMATION_CENTER_LIST_LABEL);
        MobclickAgent.onResume(this);
    }
}
