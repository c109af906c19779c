/*
 * Activity list screen with two tabs, online and offline, held in a ViewPager under a
 * MagicIndicator title bar. initView finds the views, builds the tab titles from a string array
 * resource, forwards page-change events to the indicator, and creates both child fragments through
 * TabFragmentAdapter. The search icon shows only on the second page, and tapping it asks the
 * offline fragment for its search parameters. Outside code can switch tabs or refresh either child
 * through the public methods, which do nothing before initView creates the children. Page start
 * and end are reported to the analytics agent on resume and pause.
 */
package com.ky.keyiwang.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ky.indicator.CommonNavigator;
import com.ky.indicator.LinePagerIndicator;
import com.ky.indicator.MagicIndicator;
import com.ky.indicator.NavigatorAdapter;
import com.ky.indicator.PagerIndicator;
import com.ky.indicator.PagerTitleView;
import com.ky.indicator.ScaleTransitionPagerTitleView;
import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.TabFragmentAdapter;
import com.ky.keyiwang.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 活动列表页面
 */
public class ActionFragment extends LazyBaseFragment {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private OnlineFragment onlineFragment;
    private OfflineFragment offlineFragment;

    /**
     * Overwritten in initNavigator with the resource array.
     */
    private String[] titleArray = new String[2];
    private List<String> titleList; //标题
    private ImageView searchIcon;


    public ActionFragment() {

    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.action_fragment_layout, null, false);
    }

    /**
     * Needs initView to have run, since viewPager is assigned there; index 0 is the online tab and
     * 1 the offline tab, in the order initViewPager adds them.
     */
    public void selectTab(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void initView() {
        searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_action);
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator_action_type);

        initNavigator();
        initViewPager();
        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon is visible only on page 1, so a tap always comes from the offline tab
                // and refreshes that list through its search parameters.
                refreshOfflineList();
            }
        });

    }

    /**
     * Empty, so the lazy-load hook does nothing for this container fragment.
     */
    @Override
    protected void loadData() {

    }

    //刷新线上列表数据
    public void refreshOnlineList() {
        if (onlineFragment != null) {
            onlineFragment.refreshList();
        }
    }

    //刷新线下列表数据
    private void refreshOfflineList() {
        if (offlineFragment != null) {
            offlineFragment.requestSearchParam();
        }
    }

    //刷新线下列表回到根目录
    public void refreshOfflineIfShown() {
        // Acts only when the offline tab (page 1) is current, so a call while the online tab is
        // showing leaves the offline list as it is.
        if (offlineFragment != null && viewPager.getCurrentItem() == 1) {
            offlineFragment.goBack();
        }
    }


    private void initNavigator() {
        titleArray = getResources().getStringArray(R.array.action_type_title);
        // Arrays.asList wraps the array in a fixed-size list, so titles cannot be added or removed
        // later.
        titleList = Arrays.asList(titleArray);

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());

        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from the resource array, not from the two fragments the
                // pager holds.
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                indicator.setLineHeight(ScreenUtils.dpToPx(context, 1));
                indicator.setColors(getResources().getColor(R.color.theme_color));
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titleList.get(index));
                titleView.setTextSize(16);
                titleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
                titleView.setSelectedColor(getResources().getColor(R.color.theme_color));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The divider draws nothing of its own; only its intrinsic width,
        // ScreenUtils.scaleValue(20) converted from dp to pixels, spaces the titles apart.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ScreenUtils.dpToPx(getActivity(), ScreenUtils.scaleValue(20));
            }
        });
        // Forwarding the pager's scroll events lets the indicator line and title scaling follow
        // swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                magicIndicator.onPageScrollStateChanged(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                magicIndicator.onPageScrolled(arg0, arg1, arg2);
            }

            @Override
            public void onPageSelected(int arg0) {
                // Page 1 is the offline tab, and the search icon shows only there.
                if (arg0 == 1) {
                    searchIcon.setVisibility(View.VISIBLE);
                } else {
                    searchIcon.setVisibility(View.GONE);
                }
                magicIndicator.onPageSelected(arg0);
            }
        });
    }


    private void initViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        onlineFragment = new OnlineFragment();
        offlineFragment = new OfflineFragment();
        fragments.add(onlineFragment);//在线活动
        fragments.add(offlineFragment);//线下活动
        TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // With a limit of 1 and only two pages, the page next to the current one stays alive, so
        // both child fragments remain created once the pager is laid out.
        viewPager.setOffscreenPageLimit(1);//设置预加载数
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name so the analytics agent can
        // time the visit.
        MobclickAgent.onPageEnd("活动列表页");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("活动列表页");
    }
}
