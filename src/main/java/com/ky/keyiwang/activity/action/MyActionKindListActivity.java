/*
 * Shows the user's own actions as three swipeable tabs, each page a MyActionFragment filtered by
 * an action type. initIndicator reads the tab titles from a string array and builds a scrolling
 * title bar with a line indicator. initPager then creates the three pages. IndicatorHelper.bind
 * keeps the title bar and the ViewPager in step, so a swipe moves the highlight and a title tap
 * moves the pager. The titles come from a resource while the pages are fixed in code, so the
 * string array and the fragment list must be kept in the same order.
 */
package com.ky.keyiwang.activity.action;

import android.content.Context;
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
import com.ky.keyiwang.fragment.MyActionFragment;
import com.ky.keyiwang.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyActionKindListActivity extends SideTransitionBaseActivity {

	private MagicIndicator magicIndicator;
	private ViewPager viewPager;
	
	/**
	 * The three-slot array is only a placeholder; initIndicator replaces it with the resource
	 * array before anything reads it.
	 */
	private String[] actionTypes = new String[3];
	private List<String> titles;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.string.my_action, R.layout.my_action_kind_list_activity, false, 0);
		initViews();
	}
	
	private void initViews() {
		magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator_my_action);
		viewPager = (ViewPager) findViewById(R.id.vp_my_action);
		initIndicator();
		initPager();
	}
	
	private void initIndicator() {
		actionTypes = getResources().getStringArray(R.array.indicator_action_type);
		// Arrays.asList gives a fixed-size list backed by actionTypes, and its size sets the
		// number of titles the navigator draws.
		titles = Arrays.asList(actionTypes);
		final CommonNavigator commonNavigator = new CommonNavigator(this);
		commonNavigator.setAdapter(new NavigatorAdapter() {

			@Override
			public int getCount() {
				// The null guard makes the navigator draw no tabs if titles has not been set yet.
				return titles == null ? 0 : titles.size();
			}

			@Override
			public PagerIndicator getIndicator(Context context) {
				// The underline is 1dp high in the theme color. It accelerates at its start edge
				// and decelerates at its end edge, so it stretches and then settles while sliding
				// between titles.
				LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
				linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
				linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
				linePagerIndicator.setLineHeight(ScreenUtils.dpToPx(context, 1));
				linePagerIndicator.setColors(getResources().getColor(R.color.theme_color));
				return linePagerIndicator;
			}

			@Override
			public PagerTitleView getTitleView(Context context, final int position) {
				ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
				simplePagerTitleView.setText(titles.get(position));
				simplePagerTitleView.setTextSize(16);
				simplePagerTitleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
				simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.theme_color));
				simplePagerTitleView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A title tap only changes the pager page; the indicator follows through
						// the binding made at the end of initIndicator.
						viewPager.setCurrentItem(position);
					}
				});

				return simplePagerTitleView;
			}
		});
		magicIndicator.setNavigator(commonNavigator);
		// The navigator's title container gets a divider between adjacent titles only.
		LinearLayout titleContainer = commonNavigator.getTitleContainer(); 
		titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		// A ColorDrawable built with no color draws transparent, and its reported width is set to
		// 20dp, so the divider works as a fixed 20dp gap between titles.
		titleContainer.setDividerDrawable(new ColorDrawable() {  
			@Override public int getIntrinsicWidth() { 
				return ScreenUtils.dpToPx(MyActionKindListActivity.this, 20); 
			}}); 
		
		IndicatorHelper.bind(magicIndicator, viewPager);
	}
	
	private void initPager() {
		// Pages receive actionType 3, 4 and 5 in that order, so page index i maps to type i + 3;
		// for example, the second tab (index 1) loads type 4.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		MyActionFragment myActionFragment = new MyActionFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("actionType", 3);
		myActionFragment.setArguments(bundle);
		fragments.add(myActionFragment);
		MyActionFragment myActionFragment2 = new MyActionFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("actionType", 4);
		myActionFragment2.setArguments(bundle2);
		fragments.add(myActionFragment2);
		MyActionFragment myActionFragment3 = new MyActionFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putInt("actionType", 5);
		myActionFragment3.setArguments(bundle3);
		fragments.add(myActionFragment3);
		
		TabFragmentAdapter tabAdapter = new TabFragmentAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(tabAdapter);
		viewPager.setCurrentItem(0);
		// With three pages, a limit of 2 keeps every page within reach of the current one, so all
		// three fragments stay alive once created instead of being rebuilt on each swipe.
		viewPager.setOffscreenPageLimit(2);
	}
}
