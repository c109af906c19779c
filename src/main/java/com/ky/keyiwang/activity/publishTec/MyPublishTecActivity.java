/*
 * Lists the user's published technology entries on tabbed pages. A MagicIndicator tab strip, whose
 * titles come from a string-array resource, is bound to a ViewPager that holds four MyTecFragment
 * instances differing only in their arguments. onCreate builds the indicator and the pager first,
 * then registers a receiver for a refresh action, and the broadcast's "type" extra picks which
 * page's list is refreshed. The receiver registered in onCreate is unregistered in onDestroy, so
 * the two calls must stay paired.
 */
package com.ky.keyiwang.activity.publishTec;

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
import com.ky.keyiwang.fragment.MyTecFragment;
import com.ky.keyiwang.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我发布的技术界面
 */
public class MyPublishTecActivity extends SideTransitionBaseActivity {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private String[] tabTitles = new String[3];
    private List<String> titleList;
    private MyTecFragment firstFragment;
    private MyTecFragment secondFragment;
    private MyTecFragment thirdFragment;
    private MyTecFragment fourthFragment;
    /**
     * Created and registered in onCreate after the pages exist, and released in onDestroy.
     */
    private RefreshBroadcastReceiver refreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentView(R.string.my_publish_tec, R.layout.my_publish_tec_layout, false, 0);
        initViews();

        //注册广播
        refreshReceiver = new RefreshBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.key.refresh.my.tec.list");
        registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    //刷新技术列表的广播
    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh action is handled, and a missing "type" defaults to 0, which
            // matches no branch, so nothing is refreshed. Type 2 maps to the second page and type
            // 4 to the fourth (drafts) page; the first and third pages are never refreshed through
            // this receiver.
            if (intent.getAction().equals("action.key.refresh.my.tec.list")) {
                int type = intent.getIntExtra("type", 0);
                if (type == 2 && secondFragment != null) {
                    secondFragment.refreshList();
                } else if (type == 4 && fourthFragment != null) {
                    fourthFragment.refreshList();
                }
            }
        }
    }

    private void initViews() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator_my_tec);
        viewPager = (ViewPager) findViewById(R.id.vp_my_tec);
        initIndicator();
        initPager();
    }

    private void initIndicator() {
        // The tab count follows this resource array, not the four fragments built in initPager, so
        // the array and the fragment list must stay the same length for tab index n to open page
        // n.
        tabTitles = getResources().getStringArray(R.array.my_publish_tec);
        titleList = Arrays.asList(tabTitles);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                // The underline is 1dp tall, converted to pixels for the current screen density.
                indicator.setLineHeight(ScreenUtils.dpToPx(context, 1.0f));
                indicator.setColors(getResources().getColor(R.color.theme_color));
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int position) {
                ScaleTransitionPagerTitleView scaleTitleView = new ScaleTransitionPagerTitleView(context);
                scaleTitleView.setText(titleList.get(position));
                scaleTitleView.setTextSize(14);
                scaleTitleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
                scaleTitleView.setSelectedColor(getResources().getColor(R.color.theme_color));
                // position is captured as final so that each tab sends the pager to its own index,
                // keeping tab order equal to page order.
                scaleTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return scaleTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable created with no color is transparent, so it acts only as a spacer;
        // overriding getIntrinsicWidth makes each gap between titles 12 units wide after
        // ScreenUtils scaling and conversion to pixels.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ScreenUtils.dpToPx(MyPublishTecActivity.this, ScreenUtils.scaleValue(12.0f));
            }
        });
        // Called after setNavigator, so the indicator already has its titles when it is tied to
        // the pager's scroll and selection.
        IndicatorHelper.bind(magicIndicator, viewPager);
    }

    private void initPager() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // Pages are added in list order, so this fragment sits at index 0, the next at 1, and so
        // on. Each gets an int argument (1, 0, 2, then -1) and a boolean that is true only for the
        // fourth page.
        firstFragment = new MyTecFragment();
        Bundle firstBundle = new Bundle();
        firstBundle.putInt("com.ky.keyiwang.int", 1);
        firstBundle.putBoolean("com.ky.keyiwang.boolean", false);
        firstFragment.setArguments(firstBundle);
        fragmentList.add(firstFragment);
        secondFragment = new MyTecFragment();
        Bundle secondBundle = new Bundle();
        secondBundle.putInt("com.ky.keyiwang.int", 0);
        secondBundle.putBoolean("com.ky.keyiwang.boolean", false);
        secondFragment.setArguments(secondBundle);
        fragmentList.add(secondFragment);
        thirdFragment = new MyTecFragment();
        Bundle thirdBundle = new Bundle();
        thirdBundle.putInt("com.ky.keyiwang.int", 2);
        thirdBundle.putBoolean("com.ky.keyiwang.boolean", false);
        thirdFragment.setArguments(thirdBundle);
        fragmentList.add(thirdFragment);
        //草稿箱
        fourthFragment = new MyTecFragment();
        Bundle fourthBundle = new Bundle();
        fourthBundle.putInt("com.ky.keyiwang.int", -1);
        fourthBundle.putBoolean("com.ky.keyiwang.boolean", true);
        fourthFragment.setArguments(fourthBundle);
        fragmentList.add(fourthFragment);

        TabFragmentAdapter tabAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(tabAdapter);
        // The screen always opens on the first tab.
        viewPager.setCurrentItem(0);
        // With four pages, an offscreen limit of 3 keeps every other page alive from any position,
        // so all four fragments stay attached while the user swipes, including those the refresh
        // receiver calls.
        viewPager.setOffscreenPageLimit(3);
    }
}
