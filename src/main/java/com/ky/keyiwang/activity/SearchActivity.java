/*
 * Runs one keyword search across seven result pages held in a view pager: technology, personal
 * experts, expert teams, colleges, demands, activities and policies. Pressing Enter in the search
 * box passes the trimmed keyword to every page's fragment but refreshes only the page on screen.
 * The category row and the two expert sub-tabs switch pages, and they refresh a page only when
 * searchKeys shows that page has not yet loaded the current keyword. The category row has six
 * entries while the pager has seven pages, because the expert entry covers pages 1 and 2 through
 * its sub-tabs.
 */
package com.ky.keyiwang.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.TabFragmentAdapter;
import com.ky.keyiwang.fragment.SearchExpertFragment;
import com.ky.keyiwang.fragment.SearchTypeFragment;
import com.ky.keyiwang.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索界面
 * 
 */
public class SearchActivity extends SideTransitionBaseActivity implements
		View.OnClickListener {
	private ImageView searchCancel;
	/**
	 * Holds the last text submitted with Enter, trimmed. It starts as "" and is compared with
	 * searchKeys on every tab switch.
	 */
	private String keyword = "";
	private static String TEC_KEY = "tec";// 科技
	private static String COLLEGE_KEY = "college";
	private static String PERSONAL_EXPERT_KEY = "personal_expert";// 专家个人
	private static String TEAM_EXPERT_KEY = "team_expert";// 专家团队
	private static String DEMAND_KEY = "demand";// 需求
	private static String ACTION_KEY = "action";// 活动
	private static String POLICY_KEY = "policy";// 政策
	/**
	 * These fragments are pager pages 0, 3, 4, 5 and 6 in that order; each one is given its search
	 * type in initViews.
	 */
	private SearchTypeFragment resultFragment, collegeFragment,
			demandFragment, actionFragment, policyFragment;
	/**
	 * These are pager pages 1 and 2, told apart by their "type" argument, 1 or 2.
	 */
	private SearchExpertFragment personalExpertFragment, teamExpertFragment;
	// 每个分类最近一次搜索的关键字
	private HashMap<String, String> searchKeys = new HashMap<String, String>();
	/**
	 * typeLayout holds the category row, and every child must be a LinearLayout because
	 * highlightTypeTab casts each one. preImgLayout stays visible until the first non-empty
	 * search.
	 */
	private LinearLayout typeLayout, resultTypeLayout, expertTypeLayout,
			collegeTypeLayout, demandTypeLayout, actionTypeLayout,
			policyTypeLayout, preImgLayout;
	private TextView personalTab, teamTab;
	private TextView[] expertTabs = new TextView[2];
	/**
	 * Remembers the chosen expert sub-tab, 0 for personal or 1 for team, so reopening the expert
	 * category returns to the page last chosen.
	 */
	private int expertTabIndex = 0;
	private NoScrollViewPager viewPager;
	public EditText searchInput;

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		((InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(searchInput.getWindowToken(), 2);
	}

	private void initViews() {
		personalTab = (TextView) findViewById(R.id.tv_personal);
		personalTab.setOnClickListener(this);
		teamTab = (TextView) findViewById(R.id.tv_team);
		teamTab.setOnClickListener(this);
		expertTabs[0] = personalTab;
		expertTabs[1] = teamTab;
		// This works only because both array slots are filled just above; index 0 marks the
		// personal tab at start.
		setExpertTabSelected(expertTabIndex);

		searchInput = (EditText) findViewById(R.id.etSearch);
		searchCancel = (ImageView) findViewById(R.id.cancel);
		preImgLayout = (LinearLayout) findViewById(R.id.ll_search_pre_img);
		preImgLayout.setVisibility(View.VISIBLE);
		searchInput.setOnClickListener(this);
		searchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of Enter acts, so one press searches once; the key-down falls
				// through and returns false.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					hideKeyboard();
					// The field is overwritten even when the text is blank, so a blank Enter sets
					// keyword to "" for later tab comparisons while running no search.
					keyword = searchInput.getText().toString().trim();
					if (!TextUtils.isEmpty(keyword)) {
						preImgLayout.setVisibility(View.GONE);
						typeLayout.setVisibility(View.VISIBLE);
						// Every fragment gets the keyword, but only the visible page is refreshed
						// below. The others refresh when their tab is next chosen, since their
						// stored key then differs.
						resultFragment.search(keyword);
						personalExpertFragment.search(keyword);
						teamExpertFragment.search(keyword);
						collegeFragment.search(keyword);
						demandFragment.search(keyword);
						actionFragment.search(keyword);
						policyFragment.search(keyword);
						// Example: searching "abc" on page 0 stores tec=abc and refreshes that
						// page. Tapping colleges later finds no college entry, so it stores abc
						// and refreshes page 3. Tapping colleges again finds abc and skips the
						// refresh.
						switch (viewPager.getCurrentItem()) {
						case 0:
							searchKeys.put(TEC_KEY, keyword);
							resultFragment.refreshList();
							break;
						case 1:
							searchKeys.put(PERSONAL_EXPERT_KEY, keyword);
							personalExpertFragment.refreshList();
							break;
						case 2:
							searchKeys.put(TEAM_EXPERT_KEY, keyword);
							teamExpertFragment.refreshList();
							break;
						case 3:
							searchKeys.put(COLLEGE_KEY, keyword);
							collegeFragment.refreshList();
							break;
						case 4:
							searchKeys.put(DEMAND_KEY, keyword);
							demandFragment.refreshList();
							break;
						case 5:
							searchKeys.put(ACTION_KEY, keyword);
							actionFragment.refreshList();
							break;
						case 6:
							searchKeys.put(POLICY_KEY, keyword);
							policyFragment.refreshList();
							break;
						}
					}
					// An Enter key-up is consumed whether or not a search ran.
					return true;
				}
				return false;
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		searchCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The cancel icon closes the screen rather than clearing the text.
				finish();
			}
		});
		typeLayout = (LinearLayout) findViewById(R.id.ll_search_type);
		resultTypeLayout = (LinearLayout) findViewById(R.id.ll_search_type_result);
		resultTypeLayout.setOnClickListener(this);
		expertTypeLayout = (LinearLayout) findViewById(R.id.ll_search_type_expert);
		expertTypeLayout.setOnClickListener(this);
		collegeTypeLayout = (LinearLayout) findViewById(R.id.ll_search_type_college);
		collegeTypeLayout.setOnClickListener(this);
		demandTypeLayout = (LinearLayout) findViewById(R.id.ll_search_type_demand);
		demandTypeLayout.setOnClickListener(this);
		actionTypeLayout = (LinearLayout) findViewById(R.id.ll_search_type_action);
		actionTypeLayout.setOnClickListener(this);
		policyTypeLayout = (LinearLayout) findViewById(R.id.ll_search_type_policy);
		policyTypeLayout.setOnClickListener(this);

		// Category 0 is highlighted at start, matching page 0, which the pager opens on.
		highlightTypeTab(0);
		viewPager = (NoScrollViewPager) findViewById(R.id.vp_search_viewpager);
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		resultFragment = new SearchTypeFragment();
		// The strings passed to setSearchType are not the searchKeys names; for example,
		// activities use "exh" here but "action" as a map key.
		resultFragment.setSearchType("tec");
		personalExpertFragment = new SearchExpertFragment();
		Bundle personalExpertBundle = new Bundle();
		// Both expert fragments share one class, and the "type" argument 1 or 2 selects personal
		// or team.
		personalExpertBundle.putInt("type", 1);
		personalExpertFragment.setArguments(personalExpertBundle);
		teamExpertFragment = new SearchExpertFragment();
		Bundle teamExpertBundle = new Bundle();
		teamExpertBundle.putInt("type", 2);
		teamExpertFragment.setArguments(teamExpertBundle);

		collegeFragment = new SearchTypeFragment();
		collegeFragment.setSearchType("college");
		demandFragment = new SearchTypeFragment();
		demandFragment.setSearchType("demand");
		actionFragment = new SearchTypeFragment();
		actionFragment.setSearchType("exh");
		policyFragment = new SearchTypeFragment();
		policyFragment.setSearchType("policy");

		// Insertion order fixes the page indices used by the Enter switch and by onClick: 0 tec, 1
		// personal, 2 team, 3 college, 4 demand, 5 action, 6 policy.
		list.add(resultFragment);
		list.add(personalExpertFragment);
		list.add(teamExpertFragment);
		list.add(collegeFragment);
		list.add(demandFragment);
		list.add(actionFragment);
		list.add(policyFragment);
		TabFragmentAdapter adapter = new TabFragmentAdapter(
				getSupportFragmentManager(), list);
		viewPager.setAdapter(adapter);
		viewPager.setNoScroll(true);
		// With seven pages, a limit of 7 keeps every page's fragment alive beside the current one,
		// so results loaded earlier survive page switches.
		viewPager.setOffscreenPageLimit(7);
	}

	/**
	 * Marks the sub-tab at index with the theme color at size 14 and the other with the muted
	 * color at size 12. An index outside 0..1 leaves both muted.
	 */
	private void setExpertTabSelected(int index) {
		for (int i = 0; i < expertTabs.length; i++) {
			if (i == index) {
				expertTabs[i]
						.setTextColor(getResources().getColor(
								R.color.theme_color));
				expertTabs[i].setTextSize(14);
			} else {
				expertTabs[i].setTextColor(getResources().getColor(
						R.color.attached_word_color));
				expertTabs[i].setTextSize(12);
			}
		}
	}

	/**
	 * Gives the category at index a gray rounded background and clears the background of every
	 * other child. Category indices 0..5 map to pager pages 0, 1 or 2, 3, 4, 5 and 6.
	 */
	private void highlightTypeTab(int index) {
		int childCount = typeLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			LinearLayout child = (LinearLayout) typeLayout.getChildAt(i);
			if (i == index) {
				child.setBackgroundResource(R.drawable.shape_gray_border_gray_bg_5dp);
			} else {
				child.setBackgroundResource(0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch switches the page and refreshes it only when its stored key differs from
		// keyword. Before any search, keyword is "" and the map has no entry, so the first visit
		// to a page still refreshes it with "".
		switch (v.getId()) {
		case R.id.tv_personal:
			expertTabIndex = 0;
			setExpertTabSelected(expertTabIndex);
			viewPager.setCurrentItem(1);
			if (!keyword.equals(searchKeys.get(PERSONAL_EXPERT_KEY))) {
				searchKeys.put(PERSONAL_EXPERT_KEY, keyword);
				personalExpertFragment.refreshList();
			}
			break;
		case R.id.tv_team:
			expertTabIndex = 1;
			setExpertTabSelected(expertTabIndex);
			viewPager.setCurrentItem(2);
			if (!keyword.equals(searchKeys.get(TEAM_EXPERT_KEY))) {
				searchKeys.put(TEAM_EXPERT_KEY, keyword);
				teamExpertFragment.refreshList();
			}
			break;
		case R.id.ll_search_type_result:
			// The expert sub-tab row is hidden for every category except experts.
			findViewById(R.id.ll_expert_type).setVisibility(View.GONE);
			highlightTypeTab(0);
			viewPager.setCurrentItem(0);
			if (!keyword.equals(searchKeys.get(TEC_KEY))) {
				searchKeys.put(TEC_KEY, keyword);
				resultFragment.refreshList();
			}
			break;
		case R.id.ll_search_type_expert:
			findViewById(R.id.ll_expert_type).setVisibility(View.VISIBLE);
			highlightTypeTab(1);
			// Restores the sub-tab remembered in expertTabIndex instead of resetting to personal.
			setExpertTabSelected(expertTabIndex);
			if (expertTabIndex == 0) {
				viewPager.setCurrentItem(1);
				if (!keyword.equals(searchKeys.get(PERSONAL_EXPERT_KEY))) {
					searchKeys.put(PERSONAL_EXPERT_KEY, keyword);
					personalExpertFragment.refreshList();
				}
			} else if (expertTabIndex == 1) {
				viewPager.setCurrentItem(2);
				if (!keyword.equals(searchKeys.get(TEAM_EXPERT_KEY))) {
					searchKeys.put(TEAM_EXPERT_KEY, keyword);
					teamExpertFragment.refreshList();
				}
			}
			break;
		case R.id.ll_search_type_college:
			findViewById(R.id.ll_expert_type).setVisibility(View.GONE);
			highlightTypeTab(2);
			viewPager.setCurrentItem(3);
			if (!keyword.equals(searchKeys.get(COLLEGE_KEY))) {
				searchKeys.put(COLLEGE_KEY, keyword);
				collegeFragment.refreshList();
			}
			break;
		case R.id.ll_search_type_demand:
			findViewById(R.id.ll_expert_type).setVisibility(View.GONE);
			highlightTypeTab(3);
			viewPager.setCurrentItem(4);
			if (!keyword.equals(searchKeys.get(DEMAND_KEY))) {
				searchKeys.put(DEMAND_KEY, keyword);
				demandFragment.refreshList();
			}
			break;
		case R.id.ll_search_type_action:
			findViewById(R.id.ll_expert_type).setVisibility(View.GONE);
			highlightTypeTab(4);
			viewPager.setCurrentItem(5);
			if (!keyword.equals(searchKeys.get(ACTION_KEY))) {
				searchKeys.put(ACTION_KEY, keyword);
				actionFragment.refreshList();
			}
			break;
		case R.id.ll_search_type_policy:
			findViewById(R.id.ll_expert_type).setVisibility(View.GONE);
			highlightTypeTab(5);
			viewPager.setCurrentItem(6);
			if (!keyword.equals(searchKeys.get(POLICY_KEY))) {
				searchKeys.put(POLICY_KEY, keyword);
				policyFragment.refreshList();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews looks up views in the inflated layout, so setContentView must come first.
		setContentView(R.layout.search_activity_layout);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
