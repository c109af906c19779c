/*
 * Shows the user's published demands as a tabbed pager of four MyPublishDemandFragment pages, each
 * set up by an int and a boolean argument, under a MagicIndicator title bar whose titles come from
 * a string array resource. initViews looks up the indicator and pager, builds the indicator and
 * binds it to the pager, then creates the pages and sets the adapter. onCreate also registers a
 * receiver for a refresh broadcast, which asks one of two pages to reload its list; onDestroy
 * unregisters it.
 */
package com.ky.keyiwang.activity.publishDemand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.fragment.MyPublishDemandFragment;
import com.ky.keyiwang.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyPublishDemandActivity extends SideTransitionBaseActivity {
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or the
     * receiver outlives the activity.
     */
    private RefreshBroadcastReceiver refreshReceiver;
    /**
     * Each field is named after the int argument its page receives; the receiver uses only the
     * pages with 0 and -1 to call refreshList.
     */
    private MyPublishDemandFragment fragmentType1, fragmentType0, fragmentType2, fragmentTypeMinus1;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * The three-slot array is only a starting value; setupIndicator replaces it with the resource
     * array before any title is read.
     */
    private String[] titleArray = new String[3];
    private List<String> titles;

    private void setupIndicator() {

        titleArray = getResources().getStringArray(R.array.my_publish_tec);
        titles = Arrays.asList(titleArray);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // The null guard makes the navigator report zero tabs if the titles were never
                // set.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                indicator.setLineHeight(ScreenUtils.dpToPx(context, 1.0f));
                indicator.setColors(getResources().getColor(R.color.theme_color));
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int position) {
                PagerTitleView titleView;
                ScaleTransitionPagerTitleView clipPagerTitleView = new ScaleTransitionPagerTitleView(context);
                // The position is used directly as an index into titles, so it relies on the
                // navigator asking only for positions below getCount.
                clipPagerTitleView.setText(titles.get(position));
                clipPagerTitleView.setTextSize(14);
                clipPagerTitleView.setNormalColor(getResources().getColor(R.color
                        .content_text_gray));
                clipPagerTitleView.setSelectedColor(getResources().getColor(R.color
                        .theme_color));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a title moves the pager, and the binding made below carries
                        // pager scrolls back to the indicator.
                        viewPager.setCurrentItem(position);
                    }
                });
                titleView = clipPagerTitleView;
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // The dividers act as gaps between titles only: SHOW_DIVIDER_MIDDLE puts them between
        // children, and a ColorDrawable with no color set draws nothing, so only its intrinsic
        // width counts.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ScreenUtils.dpToPx(MyPublishDemandActivity.this, ScreenUtils.scaleValue(12.0f));
            }
        });
        // viewPager must already be found here, so initViews looks up both views before calling
        // this method.
        IndicatorHelper.bind(magicIndicator, viewPager);
    }


    private void setupFragments() {
        // The list order is the tab order: pages get int arguments 1, 0, 2 and -1, and only the
        // last one gets the boolean true.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragmentType1 = new MyPublishDemandFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("com.ky.keyiwang.int", 1);
        bundle1.putBoolean("com.ky.keyiwang.boolean", false);
        fragmentType1.setArguments(bundle1);
        fragments.add(fragmentType1);

        fragmentType0 = new MyPublishDemandFragment();
        Bundle bundle0 = new Bundle();
        bundle0.putInt("com.ky.keyiwang.int", 0);
        bundle0.putBoolean("com.ky.keyiwang.boolean", false);
        fragmentType0.setArguments(bundle0);
        fragments.add(fragmentType0);

        fragmentType2 = new MyPublishDemandFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("com.ky.keyiwang.int", 2);
        bundle2.putBoolean("com.ky.keyiwang.boolean", false);
        fragmentType2.setArguments(bundle2);
        fragments.add(fragmentType2);

        fragmentTypeMinus1 = new MyPublishDemandFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("com.ky.keyiwang.int", -1);
        bundle3.putBoolean("com.ky.keyiwang.boolean", true);
        fragmentTypeMinus1.setArguments(bundle3);
        fragments.add(fragmentTypeMinus1);

        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // A limit of 3 with four pages keeps every page attached from any position, so the
        // receiver's refreshList calls reach pages that have been created.
        viewPager.setOffscreenPageLimit(3);
    }

    private void initViews() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator_my_demand);
        viewPager = (ViewPager) findViewById(R.id.vp_my_demand);

        // The indicator is built first; the fragments and the pager adapter come after it.
        setupIndicator();
        setupFragments();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run after this call, because it looks up views in the layout passed here.
        initContentView(getString(R.string.my_demand), R.layout.my_publish_demand_activity, false, 0);
        initViews();
        refreshReceiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.key.refresh.my.demand.list");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "type" extra reads as 0, which matches neither branch. Type 2 reloads the
            // page with argument 0, type 4 reloads the page with argument -1, and any other type
            // is ignored.
            if (intent.getAction().equals("action.key.refresh.my.demand.list")) {
                int listType = intent.getIntExtra("type", 0);
                if (listType == 2 && fragmentType0 != null) {
                    fragmentType0.refreshList();
                } else if (listType == 4 && fragmentTypeMinus1 != null) {
                    fragmentTypeMinus1.refreshList();
                }
            }
        }
    }
}
