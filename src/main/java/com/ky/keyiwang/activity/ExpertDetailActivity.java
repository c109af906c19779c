/*
 * Shows one expert's detail screen. The intent extras give the expert type and id, an optional
 * expert summary and a channel flag, and the detail is then requested from the server. A
 * successful reply fills the header and a three-tab pager. A favorite row in the local database is
 * saved, queried or deleted on worker threads, each of which posts a result code (0 insert, 1
 * query, 2 delete) to a main-thread handler that updates isCollected, the icon and the toasts.
 * Favoriting and chat need a login first. onCreate must run initViews, then initEmptyView, then
 * initData, because each step uses views the one before it sets up.
 */
package com.ky.keyiwang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velmetia.middleplugin.toast.EventKeys;
import com.velmetia.middleplugin.toast.ShareUtil;
import com.velmetia.middleplugin.toast.ToastUtil;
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
import com.ky.keyiwang.fragment.ExpertDetailIntroduceFragment;
import com.ky.keyiwang.protocol.data.ExpertDetailResponse;
import com.ky.keyiwang.protocol.data.mode.ExpertDetailInfor;
import com.ky.keyiwang.protocol.data.mode.ResExpertInfo;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.ky.syntask.utils.NetworkUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.umeng.analytics.MobclickAgent;

import local.db.base.dao.BaseDao;
import local.db.collect.CollectRecord;
import local.db.collect.dao.CollectDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 专家详情页面
 * 
 */
public class ExpertDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener {
	/** 专家类型 */
	private int expertType;
	/** 专家用户id */
	private String expertUserId;

	/** 专家详情 */
	private ExpertDetailInfor expertDetail;
	/** 返回按钮 */
	private ImageView backView;
	/** 收藏按钮 */
	private ImageView collectionView;
	/** 分享按钮 */
	private ImageView shareView;
	/** 照片控件 */
	private CircleImageView photoView;
	/** 专家名字 */
	private TextView nameView;
	/** 专家单位 */
	private TextView companyView;
	/** 点击跟专家聊天 */
	private ImageView talkView;

	/**
	 * Holds the three introduce fragments. Its adapter is set only in initPager after the detail
	 * arrives, but the indicator is bound to it earlier in initIndicator.
	 */
	private ViewPager viewPager;
	/** 顶部tab指示器 */
	private MagicIndicator indicator;

	/**
	 * These three fields belong to the empty/error overlay inflated in initEmptyView. Tapping the
	 * button runs initData again.
	 */
	private ImageButton emptyButton;
	private View emptyView;
	private TextView noDataView;
	/**
	 * The overlay is added to rootLayout, so initViews must find it before initEmptyView runs.
	 */
	private RelativeLayout rootLayout;
	private RelativeLayout bgLayout;

	/**
	 * The three-slot array is replaced by the string resource in initIndicator, and typeNames
	 * wraps that array as the list that supplies the tab titles.
	 */
	private String[] typeArray = new String[3];
	private List<String> typeNames;
	/**
	 * True when a favorite row exists for this user and expert. Only the handler sets it, and it
	 * chooses both the icon and whether a tap saves or deletes.
	 */
	private boolean isCollected;

	/**
	 * Rows from the last loadCollectState query. deleteCollect removes only the first of them.
	 */
	private List<CollectRecord> collectList = new ArrayList<CollectRecord>();
	/** 该专家是否已经加载过收藏状态 */
	private boolean hasLoadedCollect;

	/** 专家的详细信息 */
	private ResExpertInfo expertInfo;

	/** 是否是第三方版本进入 */
	private boolean fromChannel = false;

	/**
	 * Created while the activity is constructed on the main thread, so messages from the worker
	 * threads are handled on the UI thread, where views may be touched.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A Boolean from saveCollect: true when the insert returned a row id above zero.
				isCollected = (Boolean) msg.obj;
				if (isCollected) {
					// 通知我的收藏页面刷新收藏状态和列表
					sendRefreshCollect();
					sendRefreshCollectList();
					// Querying again after an insert puts the new row into collectList, so a later
					// unfavorite tap has a record to delete.
					loadCollectState();
					ToastUtil.show(ExpertDetailActivity.this, getString(R.string.tribe_collect_success));
				} else {
					ToastUtil.show(ExpertDetailActivity.this, getString(R.string.collect_fail));
				}
				updateCollectIcon();
				break;
			case 1:
				// The list is cleared and refilled, so repeated queries replace the cached rows
				// instead of appending to them.
				collectList.clear();
				List<CollectRecord> tempList = (List<CollectRecord>) msg.obj;
				// Any matching row counts as favorited; two duplicate rows still give true.
				if (tempList.size() > 0) {
					isCollected = true;
				} else {
					isCollected = false;
				}
				collectList.addAll(tempList);
				updateCollectIcon();
				break;
			case 2:
				sendRefreshCollect();
				sendRefreshCollectList();
				// The delete path sets the flag straight to false without querying again.
				isCollected = false;
				updateCollectIcon();
				ToastUtil.show(ExpertDetailActivity.this, getString(R.string.tribe_cancel_collect_success));
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// for a plain Handler.
			return false;
		}
	});

	private void deleteCollect() {
		// The record is read on the UI thread before the worker starts. With an empty list,
		// nothing is deleted, no message is posted and the icon stays as it is.
		final CollectRecord record = collectList.size() > 0 ? collectList.get(0) : null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				BaseDao<CollectRecord> dao = new CollectDao(ExpertDetailActivity.this);
				if (record != null) {
					dao.delete(record.id);
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.sendToTarget();
				}
			}

		}).start();
	}

	/** 通过表查询该专家是否已被收藏 */
	private void loadCollectState() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Matches the same type value 1 that saveCollect writes, the current user id, and
				// the expert id as a string.
				List<CollectRecord> list = new CollectDao(ExpertDetailActivity.this).query(null,
						"type=? and userId =? and typeId=?",
						new String[] { "1", UserUtil.getUserId(), "" + expertUserId }, null,
						null, null, null);
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = list;
				msg.sendToTarget();
			}
		}).start();
	}

	private void updateCollectIcon() {
		// Chooses the icon from isCollected alone. Every handler case calls this after changing
		// the flag.
		if (isCollected) {
			collectionView.setImageResource(R.drawable.collection_selected);
		} else {
			collectionView.setImageResource(R.drawable.collection);
		}
	}

	private void initEmptyView() {
		emptyView = getLayoutInflater().inflate(R.layout.pull_to_refresh_empty, null, false);
		RelativeLayout rlNoData = (RelativeLayout) emptyView.findViewById(R.id.rl_no_data);
		emptyButton = (ImageButton) emptyView.findViewById(R.id.imageButton1);
		// Pushes the empty content down by a sixth of the screen height; a 1920 px screen gives a
		// 320 px top margin. The cast needs the parent of rl_no_data to be a LinearLayout.
		int height = ScreenUtils.getScreenHeight(this) / 6;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlNoData.getLayoutParams();
		params.setMargins(0, height, 0, 0);
		rlNoData.setLayoutParams(params);

		noDataView = (TextView) emptyView.findViewById(R.id.no_data);
		// Stays hidden until showError reveals it.
		emptyView.setVisibility(View.GONE);
		emptyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Added to rootLayout with match_parent on both sides, so when visible it covers the
		// content.
		rootLayout.addView(emptyView, layoutParams);
		// The overlay's back arrow shares the activity click handler, where iv_back closes the
		// page.
		emptyView.findViewById(R.id.iv_back).setOnClickListener(this);
	}

	/**
	 * 初始化指示器
	 */
	private void initIndicator() {
		// The titles are matched to pages by position, so this array must have as many entries as
		// the three fragments initPager creates.
		typeArray = getResources().getStringArray(R.array.expert_detial_type);
		typeNames = Arrays.asList(typeArray);
		CommonNavigator commonNavigator = new CommonNavigator(this);
		commonNavigator.setAdapter(new NavigatorAdapter() {
			@Override
			public int getCount() {
				return typeNames == null ? 0 : typeNames.size();
			}

			@Override
			public PagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setStartInterpolator(new AccelerateInterpolator());
				indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
				// A zero-height line, so the selected tab is shown only by its title color and
				// scale.
				indicator.setLineHeight(ScreenUtils.dpToPx(context, 0.0f));
				indicator.setColors(getResources().getColor(R.color.content_text_gray));
				return indicator;
			}

			@Override
			public PagerTitleView getTitleView(Context context, final int index) {
				ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
				titleView.setText(typeNames.get(index));
				titleView.setTextSize(16.0f);
				titleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
				titleView.setSelectedColor(getResources().getColor(R.color.theme_color));
				titleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// index is captured per title, so each title jumps to its own page.
						viewPager.setCurrentItem(index);
					}
				});
				return titleView;
			}
		});

		indicator.setNavigator(commonNavigator);

		LinearLayout titleContainer = commonNavigator.getTitleContainer();
		// Dividers go only between titles. The ColorDrawable has no color set, so it adds 20
		// scaled dp of transparent space.
		titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		titleContainer.setDividerDrawable(new ColorDrawable() {
			@Override
			public int getIntrinsicWidth() {
				return ScreenUtils.dpToPx(ExpertDetailActivity.this, ScreenUtils.scaleValue(20.0f));
			}
		});

		// ViewPager的联动
		IndicatorHelper.bind(indicator, viewPager);

	}

	private void bindClickListeners() {
		talkView.setOnClickListener(this);
		backView.setOnClickListener(this);
		collectionView.setOnClickListener(this);
		shareView.setOnClickListener(this);
	}

	private void initPager() {
		// All three fragments are the same class. They differ only in their "type" argument, 0 to
		// 2, and each gets the same detail object.
		ArrayList<android.support.v4.app.Fragment> fragments = new ArrayList<android.support.v4.app.Fragment>();
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		bundle.putSerializable("com.ky.keyiwang.content", expertDetail);
		ExpertDetailIntroduceFragment expertDetailFragment = new ExpertDetailIntroduceFragment();
		expertDetailFragment.setArguments(bundle);
		fragments.add(expertDetailFragment);
		Bundle bundle1 = new Bundle();
		bundle1.putInt("type", 1);
		bundle1.putSerializable("com.ky.keyiwang.content", expertDetail);
		ExpertDetailIntroduceFragment expertDetailFragment2 = new ExpertDetailIntroduceFragment();
		expertDetailFragment2.setArguments(bundle1);
		fragments.add(expertDetailFragment2);
		Bundle bundle2 = new Bundle();
		bundle2.putInt("type", 2);
		bundle2.putSerializable("com.ky.keyiwang.content", expertDetail);
		ExpertDetailIntroduceFragment expertDetailFragment3 = new ExpertDetailIntroduceFragment();
		expertDetailFragment3.setArguments(bundle2);
		fragments.add(expertDetailFragment3);

		TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// A limit of 2 keeps the two other pages alive beside the current one, so none of them is
		// rebuilt while swiping.
		viewPager.setOffscreenPageLimit(2);
	}

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.expert_detail_activity);
		bgLayout = (RelativeLayout) findViewById(R.id.rl_expert_detail_bg);
		// The header background is as wide as the screen and a third as tall; 1080 px wide gives
		// 360 px tall.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bgLayout.getLayoutParams();
		lp.width = ScreenUtils.getScreenWidth(this);
		lp.height = ScreenUtils.getScreenWidth(this) / 3;
		bgLayout.setLayoutParams(lp);
		photoView = (CircleImageView) findViewById(R.id.cv_expert_detail_photo);
		talkView = (ImageView) findViewById(R.id.iv_expert_detail_talk);
		nameView = (TextView) findViewById(R.id.tv_expert_detail_name);
		companyView = (TextView) findViewById(R.id.tv_expert_detail_company);
		indicator = (MagicIndicator) findViewById(R.id.magic_indicator_expert_detail);
		viewPager = (ViewPager) findViewById(R.id.vp_expert_detail);
		backView = (ImageView) findViewById(R.id.iv_expert_detail_titlebar_back);
		collectionView = (ImageView) findViewById(R.id.iv_expert_detail_titlebar_collection);
		shareView = (ImageView) findViewById(R.id.iv_expert_detail_titlebar_share);
		// initIndicator uses indicator and viewPager, so both must be found first, as the lines
		// above do.
		initIndicator();
		bindClickListeners();
	}

	private void closeDetail() {
		this.finish();
	}

	/**
	 * 添加该专家到收藏
	 * */
	private void saveCollect() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Gson gson = new Gson();
				// If no summary came in the extras and the detail never loaded, the method returns
				// without posting a message, so the icon and toasts stay unchanged.
				if (expertInfo == null) {
					return;
				}
				// These fields are filled in before serializing, so the stored JSON carries the
				// expert type and the current user's channel identity.
				expertInfo.expertType = expertType;
				expertInfo.channelUserId = UserUtil.getChannelUserId();
				expertInfo.channelId = UserUtil.getChannelId();
				expertInfo.yunId = UserUtil.getYunId();

				// The whole summary is stored as JSON in content, and typeId holds the expert id
				// that loadCollectState matches on.
				String content = gson.toJson(expertInfo);
				BaseDao<CollectRecord> dao = new CollectDao(ExpertDetailActivity.this);
				// 插入该专家
				CollectRecord record = new CollectRecord();
				record.type = 1;
				record.userId = UserUtil.getUserId();
				record.content = content;
				record.typeId = "" + expertUserId;
				long id = dao.insert(record);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				// Any id not above zero is reported as a failure toast.
				msg.obj = id > 0 ? true : false;
				msg.sendToTarget();
			}
		}).start();
	}

	/** 刷新收藏 */
	private void sendRefreshCollect() {
		// The broadcast carries only its action string, with no extras.
		Intent intent = new Intent();
		intent.setAction("action.refresh.collect");
		sendBroadcast(intent);
	}

	/** 刷新收藏列表收藏 */
	private void sendRefreshCollectList() {
		Intent intent = new Intent();
		intent.setAction("action.refresh.collect.list");
		sendBroadcast(intent);
	}

	private void share() {
		// Sharing does nothing until the detail has loaded.
		if (expertDetail != null) {
			String title = expertDetail.shareTitle;
			String content = expertDetail.shareContent;
			String targetUrl = "";
			if (content != null) {
				// Content over 100 characters is cut to its first 100 plus "..."; 150 characters
				// become 103.
				if (content.length() > 100) {
					content = content.substring(0, 100) + "...";
				}
			}

			if (!TextUtils.isEmpty(expertDetail.shareUrl)) {
				targetUrl = expertDetail.shareUrl;
			}
			String imgUrl = "";
			if (!TextUtils.isEmpty(expertDetail.shareImg)) {
				// Collapses a doubled slash before "upload/" in the image path.
				imgUrl = expertDetail.shareImg.replace("//upload/", "/upload/");
			}
			// Uses a fixed default image when the share image is missing or empty.
			if (TextUtils.isEmpty(imgUrl)) {
				imgUrl = "http://upload.sharehost.example/default.jpg";
			}
			ShareUtil.share(this, title, content, targetUrl, imgUrl);
		}
	}

	private void startChat() {
		// Opens a one-to-one chat session with the expert's user id.
		NimUIKit.startP2PSession(this, expertUserId);
	}

	private void goLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// Request code 1 matches the check in onActivityResult, which then loads the favorite
		// state.
		startActivityForResult(intent, 1);
	}

	private void showExpertInfo() {
		// The name and unit replace the layout text only when they are non-empty; the photo is
		// always loaded.
		if (!TextUtils.isEmpty(expertDetail.showName)) {
			nameView.setText(expertDetail.showName);
		}

		if (!TextUtils.isEmpty(expertDetail.unit)) {
			companyView.setText(expertDetail.unit);

		}

		ImageLoader.getInstance().loadImage(expertDetail.facePhoto, photoView);
	}

	private void initData() {
		HashMap<String, String> params = new HashMap<String, String>();
		final JsonRequest request = new JsonRequest();
		params.put("expertUserId", expertUserId);
		params.put("expertType", "" + expertType);
		// In the channel case the channel identity is taken from the summary passed in the extras,
		// so those extras must have supplied expertInfo.
		if (fromChannel) {
			params.put("channelId", expertInfo.channelId);
			params.put("channelUserId", expertInfo.channelUserId);
			params.put("yunId", expertInfo.yunId);
			params.put("channel", "kyw");
		}
		request.setUrl(ApiConfig.getInstance().expertDetailUrl);
		request.setResponseClass(ExpertDetailResponse.class);
		if (fromChannel) {
			request.setSkipChannel(true);
		}
		request.setParams(params);
		// The callback dismisses the loading indicator first, for success and failure alike.
		showLoading(TaskUtil.execute(request, new TaskUtil.TaskCallback() {
			@Override
			public void onComplete(int what, KyException e, Bundle bundle) {
				dismissLoading();
				// what 1 means success. A success whose data is null leaves the screen unchanged
				// and does not show the overlay.
				if (what == 1) {
					ExpertDetailResponse response = (ExpertDetailResponse) request.getResponse();
					if (response != null && response.data != null) {
						expertDetail = response.data;
						showExpertInfo();
						// Runs on every successful load, so a retry from the empty button builds a
						// new set of fragments.
						initPager();
						emptyView.setVisibility(View.GONE);
						// 登录了之后需要去请求该专家收藏状态
						// 只加载一次收藏状态
						if (UserUtil.isLogin() && !hasLoadedCollect) {
							loadCollectState();
							hasLoadedCollect = true;
						} else {
							hasLoadedCollect = false;
						}
						// 保存该专家
						if (expertInfo == null) {
							expertInfo = new ResExpertInfo();
							expertInfo.showName = expertDetail.showName;
							expertInfo.subject = expertDetail.subject;
							expertInfo.expertUserId = expertUserId;
							expertInfo.province = expertDetail.province;
							expertInfo.facePhoto = expertDetail.facePhoto;
							expertInfo.expertType = 1;
							expertInfo.city = expertDetail.city;
						}
					}
				} else {
					showError(e.getMessage());
					handleTaskError(what, e);
				}
			}
		}));
	}

	public void showError(String error) {
		// Shows the overlay and its back arrow, and picks the icon by connectivity: no network
		// gets the no-service image.
		emptyView.setVisibility(View.VISIBLE);
		emptyView.findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		noDataView.setText(error);
		if (!NetworkUtil.isNetworkAvailable(this)) {
			// 网络错误
			emptyButton.setImageResource(R.drawable.ic_no_service);
		} else {
			emptyButton.setImageResource(R.drawable.ic_no_data);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the login request loads the state, and only if it has not
		// been loaded already.
		if (resultCode == RESULT_OK) {
			// 加载收藏状态
			if (requestCode == 1 && resultCode == RESULT_OK) {
				if (!hasLoadedCollect) {
					loadCollectState();
					hasLoadedCollect = true;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Drops any tap the guard reports as too quick.
		if (FastClickGuard.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		// The overlay's back arrow and the title bar's back button both close the page.
		case R.id.iv_back:
		case R.id.iv_expert_detail_titlebar_back:
			// 返回
			closeDetail();
			break;
		case R.id.iv_expert_detail_titlebar_collection:
			// 收藏
			// 未登录，不能收藏
			if (!UserUtil.isLogin()) {
				goLogin();
				return;
			} else {
				// isCollected, as last set by the handler, decides which way the tap toggles.
				if (isCollected) {
					// 取消收藏
					deleteCollect();
				} else {
					// 添加收藏
					saveCollect();
				}
			}
			break;
		case R.id.iv_expert_detail_titlebar_share:
			// 分享
			share();

			break;
		case R.id.iv_expert_detail_talk:
			// 跟专家聊天
			if (UserUtil.isLogin()) {
				// The analytics event is logged before the chat opens.
				MobclickAgent.onEvent(this, EventKeys.EXPERT_DETAIL_CHAT);
				startChat();
			} else {
				goLogin();
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// From KitKat on, the translucent status bar flag is ORed into the window attributes
		// before the content view is set.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			// 透明状态栏
			attributes.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | attributes.flags;
		}

		Bundle bundle = getIntent().getExtras();
		// The extras keys are "type", "id", the content summary, and "from", which defaults to
		// false.
		if (bundle != null) {
			expertType = bundle.getInt("type");
			expertUserId = bundle.getString("id");
			expertInfo = (ResExpertInfo) bundle.getSerializable("com.ky.keyiwang.content");
			fromChannel = bundle.getBoolean("from", false);
		} else {
			// Without extras the page finishes and returns before any view is created.
			this.finish();
			return;
		}

		// Order matters: initViews finds rootLayout for initEmptyView, and initData's callback
		// uses emptyView.
		setContentView(R.layout.expert_detail_activity);
		initViews();
		initEmptyView();
		initData();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page and pause tracking that onResume starts.
		MobclickAgent.onPageEnd(EventKeys.EXPERT_DETAIL_PAGE_LABEL);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(EventKeys.EXPERT_DETAIL_PAGE_LABEL);
		MobclickAgent.onResume(this);
	}
}
