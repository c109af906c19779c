/*
 * Shows one college's detail screen and lets a signed-in user collect it in the local store.
 * onCreate needs a non-empty "id" extra and draws whatever CollegeInfo came with the intent at
 * once. loadCollege then fetches the full record by id, copies it into the same collegeInfo,
 * redraws the header, and only then builds the tab pages through initPager. Collect state lives in
 * collected and collectRecords. Each database insert, query and delete runs on a plain worker
 * thread and posts its result to collectHandler, which updates these fields and the title-bar icon
 * on the main thread. After an insert or delete it also sends two refresh broadcasts.
 */
package com.ky.keyiwang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ky.indicator.CommonNavigator;
import com.ky.indicator.IndicatorHelper;
import com.ky.indicator.LinePagerIndicator;
import com.ky.indicator.MagicIndicator;
import com.ky.indicator.NavigatorAdapter;
import com.ky.indicator.PagerIndicator;
import com.ky.indicator.PagerTitleView;
import com.ky.indicator.ScaleTransitionPagerTitleView;
import com.ky.keyiimageview.CircleImageView;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.adapter.TabFragmentAdapter;
import com.ky.keyiwang.fragment.CollegeDetailFragment;
import com.ky.keyiwang.protocol.data.CollegeDetailResponse;
import com.ky.keyiwang.protocol.data.mode.CollegeInfo;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.umeng.analytics.MobclickAgent;
import com.velmetia.middleplugin.toast.EventKeys;
import com.velmetia.middleplugin.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import local.db.collect.CollectRecord;
import local.db.collect.dao.CollectDao;

/**
 * 院校详情：院校信息，以及简介、成果、专家、研究所四个标签页（CollegeDetailFragment type 0-3）。
 * Started with "id" (collegeUserId) and, from lists, the CollegeInfo under
 * "com.ky.keyiwang.content"; the college is loaded by id. The title bar's icon collects the
 * college locally (type 2).
 */
public class CollegeDetailActivity extends SideTransitionBaseActivity {
	/**
	 * Record type tag for colleges in the shared collect table; the insert and the query filter
	 * both use it, so they must agree.
	 */
	private static final int COLLECT_TYPE = 2;

	private ViewPager viewPager;
	private MagicIndicator indicator;
	private List<String> tabNames;

	/**
	 * Key the page is loaded and collected by; once onCreate passes its check it is never null or
	 * empty.
	 */
	private String collegeUserId;
	/**
	 * Comes from the intent, or is a stub holding only the id. It is overwritten field by field
	 * when the detail request returns, and it is also the JSON content stored with a collect
	 * record.
	 */
	private CollegeInfo collegeInfo;
	/**
	 * True when the last query found at least one matching record; it decides whether an icon
	 * click deletes or inserts.
	 */
	private boolean collected;
	/**
	 * Rows from the last collect query; deleteCollect uses only the first row's id.
	 */
	private final List<CollectRecord> collectRecords = new ArrayList<CollectRecord>();

	/**
	 * Collect results from the worker threads: 0 after an insert (obj = success), 1 after a query
	 * (obj = the matching records), 2 after a delete.
	 */
	private final Handler collectHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// A successful insert re-queries rather than setting collected directly,
					// because deleteCollect needs the inserted row's id from collectRecords.
					if ((Boolean) msg.obj) {
						sendCollectBroadcasts();
						loadCollectState();
						ToastUtil.show(CollegeDetailActivity.this, getString(R.string.tribe_collect_success));
					} else {
						ToastUtil.show(CollegeDetailActivity.this, getString(R.string.collect_fail));
					}
					break;
				case 1:
					// The list is replaced rather than appended to, since a query runs after every
					// insert and after login.
					collectRecords.clear();
					collectRecords.addAll((List<CollectRecord>) msg.obj);
					collected = !collectRecords.isEmpty();
					updateCollectIcon();
					break;
				case 2:
					sendCollectBroadcasts();
					// The state is cleared locally with no new query, so the next icon click
					// inserts again.
					collectRecords.clear();
					collected = false;
					updateCollectIcon();
					ToastUtil.show(CollegeDetailActivity.this, getString(R.string.tribe_cancel_collect_success));
					break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// With no college id nothing can be loaded or collected, so the screen closes before any
		// layout is set.
		if (extras == null || TextUtils.isEmpty(extras.getString("id"))) {
			finish();
			return;
		}
		collegeUserId = extras.getString("id");
		collegeInfo = (CollegeInfo) extras.getSerializable("com.ky.keyiwang.content");
		// Callers that pass only the id get a stub, so later reads of collegeInfo fields never hit
		// a null object.
		if (collegeInfo == null) {
			collegeInfo = new CollegeInfo();
			collegeInfo.collegeUserId = collegeUserId;
		}
		initContentView(new com.ky.keyiwang.view.ContentView.ContentViewBuilder().hasBackBtn(true)
				.setTitleId(R.string.college_detail).setlayout(R.layout.college_detail_activity)
				.setFirstDrawableId(R.drawable.collection).isFinish(true).build());
		// The header is drawn from what is known now and drawn again once loadCollege returns.
		showCollege();
		loadCollege();
		// Collect state belongs to a user, so it is only queried when signed in; a login started
		// from the icon re-queries in onActivityResult.
		if (UserUtil.isLogin()) {
			loadCollectState();
		}
	}

	private void showCollege() {
		CircleImageView facePhoto = (CircleImageView) findViewById(R.id.iv_facephoto);
		if (!TextUtils.isEmpty(collegeInfo.facePhoto)) {
			ImageLoader.getInstance().loadImage(collegeInfo.facePhoto, facePhoto);
		} else {
			facePhoto.setImageResource(R.drawable.face_default_img);
		}
		if (!TextUtils.isEmpty(collegeInfo.collegeName)) {
			setTitleText(collegeInfo.collegeName);
		}
		setText(R.id.tv_college_name, collegeInfo.collegeName);
		// Either part may be null; with a province but no city the text ends in a space, and trim
		// removes it below.
		String area = (collegeInfo.province == null ? "" : collegeInfo.province) + " "
				+ (collegeInfo.city == null ? "" : collegeInfo.city);
		setText(R.id.tv_adress, area.trim());
		setText(R.id.tv_achievement_num, collegeInfo.tecNum);
		setText(R.id.tv_expert_num, collegeInfo.expertNum);
		setText(R.id.tv_test_num, collegeInfo.labNum);
	}

	/**
	 * Null or empty values clear the view, so a redraw never leaves an older value showing.
	 */
	private void setText(int viewId, String text) {
		((TextView) findViewById(viewId)).setText(TextUtils.isEmpty(text) ? "" : text);
	}

	/**
	 * 按 id 加载院校（collegeDetailUrl），填院校信息，再建带简介的标签页。
	 */
	private void loadCollege() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", collegeUserId);
		final JsonRequest request = new JsonRequest();
		request.setParams(params);
		request.setUrl(ApiConfig.getInstance().collegeDetailUrl);
		request.setResponseClass(CollegeDetailResponse.class);
		TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
			@Override
			public void onComplete(int statusCode, KyException exception, Bundle data) {
				// Runs on every completion, success or not, to close the dialog that
				// showLoading(task) opens below.
				dismissLoading();
				CollegeDetailResponse response = (CollegeDetailResponse) request.getResponse();
				// Only status 1 is taken as success; any other status goes to the shared error
				// handling, and no tabs are built.
				if (statusCode != 1) {
					handleTaskError(statusCode, exception);
				} else if (response != null && response.data != null) {
					CollegeDetailResponse.CollegeDetailInfor detail = response.data;
					// Fields are copied into the existing object rather than replacing it, so
					// collegeUserId keeps its value and a later collect stores the loaded values.
					collegeInfo.userId = detail.userId;
					collegeInfo.collegeName = detail.collegeName;
					collegeInfo.province = detail.province;
					collegeInfo.city = detail.city;
					collegeInfo.subject = detail.subject;
					collegeInfo.facePhoto = detail.facePhoto;
					collegeInfo.tecNum = detail.tecNum;
					collegeInfo.expertNum = detail.expertNum;
					collegeInfo.labNum = detail.labNum;
					showCollege();
					// Tabs are built only here, because the introduction page needs descript,
					// which arrives only with this response.
					initPager(detail.descript);
				}
			}
		});
		showLoading(task);
		addThread(task);
	}

	/**
	 * 简介页带简介和研究领域；成果、专家、研究所页按院校 id 分页加载。
	 */
	private void initPager(String introduction) {
		viewPager = (ViewPager) findViewById(R.id.vp_college_detail);
		indicator = (MagicIndicator) findViewById(R.id.magic_indicator_college_detail);
		tabNames = Arrays.asList(getResources().getStringArray(R.array.college_detail_tab));
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// Builds one page per tab name, with the loop index as the page type. Type 0 gets the
		// introduction and subject; every higher type gets the college id to page its list by.
		for (int type = 0; type < tabNames.size(); type++) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			if (type == 0) {
				bundle.putString("com.ky.keyiwang.content", introduction);
				bundle.putString("subject", collegeInfo.subject);
			} else {
				bundle.putString("id", collegeUserId);
			}
			CollegeDetailFragment fragment = new CollegeDetailFragment();
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments));
		// With 4 tab names the limit is 3, so every page stays alive and keeps its loaded list
		// while the user switches tabs.
		viewPager.setOffscreenPageLimit(tabNames.size() - 1);

		CommonNavigator navigator = new CommonNavigator(this);
		navigator.setAdapter(new NavigatorAdapter() {
			@Override
			public int getCount() {
				return tabNames.size();
			}

			@Override
			public PagerIndicator getIndicator(Context context) {
				LinePagerIndicator lineIndicator = new LinePagerIndicator(context);
				lineIndicator.setMode(2);
				lineIndicator.setStartInterpolator(new AccelerateInterpolator());
				lineIndicator.setEndInterpolator(new DecelerateInterpolator(1.2F));
				lineIndicator.setLineHeight(ScreenUtils.dpToPx(context, 3.0F));
				lineIndicator.setLineWidth(ScreenUtils.dpToPx(context, 20.0F));
				lineIndicator.setColors(getResources().getColor(R.color.theme_color));
				return lineIndicator;
			}

			@Override
			public PagerTitleView getTitleView(Context context, final int index) {
				ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
				titleView.setText(tabNames.get(index));
				titleView.setTextSize(16);
				titleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
				titleView.setSelectedColor(getResources().getColor(R.color.theme_color));
				titleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// index is final per title, so each title's click jumps to its own page.
						viewPager.setCurrentItem(index);
					}
				});
				return titleView;
			}
		});
		indicator.setNavigator(navigator);
		IndicatorHelper.bind(indicator, viewPager);
	}

	/**
	 * 收藏 / 取消收藏
	 */
	@Override
	protected void onFirstDrawableClick() {
		// Ignores rapid repeat taps, so a second insert or delete is not started before the first
		// worker reports back.
		if (FastClickGuard.isFastClick()) {
			return;
		}
		if (!UserUtil.isLogin()) {
			// Request code 1 is matched in onActivityResult to re-query the state after a login.
			startActivityForResult(new Intent(this, LoginActivity.class), 1);
			return;
		}
		// collected reflects the last finished query; a click before the first query returns is
		// treated as not collected.
		if (collected) {
			deleteCollect();
		} else {
			addCollect();
		}
	}

	private void addCollect() {
		// Serialized on the main thread before the worker starts, so the stored JSON is a snapshot
		// of collegeInfo at click time.
		final String content = new Gson().toJson(collegeInfo);
		new Thread(new Runnable() {
			@Override
			public void run() {
				CollectRecord record = new CollectRecord();
				record.type = COLLECT_TYPE;
				record.userId = UserUtil.getUserId();
				record.typeId = collegeUserId;
				record.content = content;
				long id = new CollectDao(CollegeDetailActivity.this).insert(record);
				// Any row id above 0 counts as success and is reported as message 0.
				collectHandler.obtainMessage(0, id > 0).sendToTarget();
			}
		}).start();
	}

	private void deleteCollect() {
		// Without a loaded record there is no row id to delete, so the click does nothing.
		if (collectRecords.isEmpty()) {
			return;
		}
		final long id = collectRecords.get(0).id;
		new Thread(new Runnable() {
			@Override
			public void run() {
				new CollectDao(CollegeDetailActivity.this).delete(id);
				collectHandler.obtainMessage(2).sendToTarget();
			}
		}).start();
	}

	private void loadCollectState() {
		// The user id is read on the main thread, so the query uses the user who is signed in at
		// call time.
		final String userId = UserUtil.getUserId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Matches this college for this user. The type goes in as a string because the
				// selection arguments are strings.
				List<CollectRecord> records = new CollectDao(CollegeDetailActivity.this).query(null,
						"type=? and userId=? and typeId=?",
						new String[]{"" + COLLECT_TYPE, userId, collegeUserId}, null, null, null, null);
				collectHandler.obtainMessage(1, records).sendToTarget();
			}
		}).start();
	}

	private void updateCollectIcon() {
		setFirstDrawable(collected ? R.drawable.collection_selected : R.drawable.collection);
	}

	private void sendCollectBroadcasts() {
		// Sent after inserts and deletes but not after a plain query, so listeners reload only
		// when the stored set changed.
		sendBroadcast(new Intent("action.refresh.collect"));
		sendBroadcast(new Intent("action.refresh.collect.list"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a finished login (request 1 with RESULT_OK) re-queries; a cancelled login leaves
		// the icon as it was.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			loadCollectState();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Start and end are paired in onResume and onPause, so the page is timed only while it is
		// in the foreground.
		MobclickAgent.onPageStart(EventKeys.COLLEGE_DETAIL_PAGE_LABEL);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(EventKeys.COLLEGE_DETAIL_PAGE_LABEL);
		MobclickAgent.onPause(this);
	}
}
