/*
 * Shows three live-stream pages under a tab strip: two created-live pages, told apart by a "type"
 * argument of 1 or 2, and a collected-live page. Tab titles come from a string array and are
 * paired with the pages by position. Tapping a title moves the pager, and IndicatorHelper keeps
 * the strip and the pager in step. The page to open first comes from the intent's "type" extra.
 */
package com.ky.keyiwang.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.ky.keyiwang.utils.ScreenUtils;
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
import com.ky.keyiwang.fragment.MyCollectLiveFragment;
import com.ky.keyiwang.fragment.MyCreateLiveFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyLiveListActivity  extends SideTransitionBaseActivity {
    private MagicIndicator indicator;
    /**
     * Replaced by the resource array in setupTabs; the order of that array decides which page each
     * title names.
     */
    private String[] titleNames=new String[3];
    private List<String> titles;
    /**
     * Starting page, read from the intent's "type" extra; Bundle.getInt gives 0 when the key is
     * absent.
     */
    private int selectedIndex = 0;
    private ViewPager viewPager;

    private void setupTabs() {
        titleNames = getResources().getStringArray(R.array.my_live_title);

        titles = Arrays.asList(titleNames);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // A null title list yields no tabs.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                // The underline is 1 dp thick, converted to pixels, and it starts accelerating and
                // ends decelerating as it moves between tabs.
                float density = ScreenUtils.dpToPx(context, 1.0f);
                indicator.setLineHeight(density);
                indicator.setColors(getResources().getColor(R.color.theme_color));
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setTextSize(16);
                titleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
                titleView.setSelectedColor(getResources().getColor(R.color.theme_color));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A title tap moves the pager, and the binding made below then moves the
                        // underline.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        indicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A 20 dp divider between titles spaces them out; the ColorDrawable supplies only that
        // width and no set color.
        titleContainer.setDividerDrawable(new ColorDrawable() {

            @Override
            public int getIntrinsicWidth() {
                return ScreenUtils.dpToPx(MyLiveListActivity.this, 20);
            }
        });

        // Binding needs both the navigator set above and the pager found in initViews.
        IndicatorHelper.bind(indicator, viewPager);
    }


    private void setupFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        Fragment proEnrollFragment = new MyCreateLiveFragment();
        Bundle proBundle = new Bundle();
        // The two created-live pages share a class and differ only in the "type" argument: 1 for
        // the first tab and 2 for the second.
        proBundle.putInt("type", 1);
        proEnrollFragment.setArguments(proBundle);
        fragments.add(proEnrollFragment);

        Fragment expoEnrol = new MyCreateLiveFragment();
        Bundle expoBundle = new Bundle();
        expoBundle.putInt("type", 2);
        expoEnrol.setArguments(expoBundle);
        fragments.add(expoEnrol);

        MyCollectLiveFragment myCollectLiveFragment = new MyCollectLiveFragment();
        fragments.add(myCollectLiveFragment);

        TabFragmentAdapter pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(),
                fragments);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(selectedIndex);
        // An offscreen limit of 2 keeps all three pages alive while the user swipes between them.
        viewPager.setOffscreenPageLimit(2);
    }

    private void initViews() {
        indicator = (MagicIndicator) findViewById(R.id.magic_indicator_my_live);
        // Both views are looked up before setupTabs and setupFragments, which use them.
        viewPager = (ViewPager) findViewById(R.id.vp_my_live);
        setupTabs();
        setupFragments();

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedIndex = bundle.getInt("type");
        }
        initContentView(getString(R.string.my_live),
                R.layout.my_live_list_activity, false, 0);
        initViews();
    }

}
