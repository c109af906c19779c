/*
 * Shows one expert's detail page. onCreate reads the expert id from the intent extras and builds
 * the views, and initData fetches the detail with a JsonRequest whose callback binds the fields
 * and copies a summary into expertListInfo. Favouriting runs on worker threads that read or write
 * CollectRecord rows keyed by type 11, the current user id and the expert id, then post results to
 * messageHandler, which updates the collected flag and the icon on the main thread. The scroll
 * listener fades the top bar in over the first 30 dp, and updateCollectIcon reads the divider's
 * visibility to match that state.
 */
package com.ky.keyiwang.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.imnjh.imagepicker.util.SystemUtil;
import com.velmetia.middleplugin.toast.StatusBarUtil;
import com.velmetia.middleplugin.toast.ShareUtil;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiimageview.CircleImageView;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.protocol.data.GetExpertDetailForInsideResponse;
import com.ky.keyiwang.protocol.data.mode.ExpertDetailInfoForInside;
import com.ky.keyiwang.protocol.data.mode.ExpertListInfoForInside;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.uikit.api.NimUIKit;

import local.db.collect.CollectRecord;
import local.db.collect.dao.CollectDao;
import local.db.base.dao.BaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalExpertActivity extends SideTransitionBaseActivity implements View.OnClickListener {
	private RelativeLayout topLayout;
	private TextView titleView;
	private NestedScrollView scrollView;
	private ImageView backView;
	private ImageView collectView;
	private ImageView shareView;
	private CircleImageView facePhotoView;
	private TextView nameView;
	private TextView experienceView;
	private TextView companyView;
	private TextView addressView;
	private TextView researchFieldView;
	private TextView achievementView;
	private LinearLayout techContainer;
	private TextView chatView;

	private int expertId;						//专家id
	private ExpertDetailInfoForInside expertDetail;		//专家详情
	private ExpertListInfoForInside expertListInfo;		//专家列表信息
	/**
	 * Copy of the stored rows for this user and expert. Each what=1 message replaces its contents,
	 * always on the main thread through messageHandler.
	 */
	private List<CollectRecord> collectRecords = new ArrayList<CollectRecord>();
	/**
	 * True once at least one matching row is known to exist. The scroll listener and
	 * updateCollectIcon use it to choose icons, and onClick uses it to decide between adding and
	 * cancelling.
	 */
	private boolean collected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// A translucent status bar lets the layout draw under it; the top padding set in initViews
		// keeps the bar content below it.
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// On API 21+ the system bar background flag is cleared and dark status bar icons are
		// requested. This runs before setContentView, so the content container may have no child
		// yet, and the null check covers that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
			View mChildView = mContentView.getChildAt(0);
			if (mChildView != null) {
				ViewCompat.setFitsSystemWindows(mChildView, false);
			}
		} else {
			// Older versions tint the status bar white with dark text through the helper instead.
			StatusBarHelper mStatusBarUtil = new StatusBarHelper(this);
			mStatusBarUtil.setStatusBarColor(R.color.white);
			mStatusBarUtil.setStatusBarTextDark(true, this);

			ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
			// 移除假的 View
			View child = contentView.getChildAt(0);
			// The placeholder is recognised by height alone: a first child whose layout height
			// equals the status bar height is removed.
			if (child != null && child.getLayoutParams() != null
					&& child.getLayoutParams().height == SystemUtil.getStatusBarHeight()) {
				contentView.removeView(child);
			}

			// 不预留空间
			if (contentView.getChildAt(0) != null) {
				ViewCompat.setFitsSystemWindows(contentView.getChildAt(0), false);
			}
		}

		// Without extras the activity finishes at once and no layout is set. With extras but no
		// "id" key, getInt yields 0, and the request is made for id 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			expertId = extras.getInt("id");
			setContentView(R.layout.personal_expert_activity_layout);
			initViews();
			initData();
		} else {
			this.finish();
		}
	}

	/**
	 * Declared as a field, so it binds to the main thread that constructs the activity and
	 * receives the worker threads' results. what 0 carries the Boolean insert result, what 1 the
	 * queried row list, and what 2 nothing.
	 */
	Handler messageHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0://添加收藏的判断返回0
				// obj is the boxed "id > 0" from addCollect, so a non-positive insert id leaves
				// collected false and shows the failure toast.
				collected = (boolean) msg.obj;
				if (collected) {
					broadcastRefreshCollect();
					broadcastRefreshCollectList();
					// Reloading after a successful insert fills collectRecords with the new row.
					loadCollectRecords();
					ToastUtil.show(PersonalExpertActivity.this, getString(R.string.tribe_collect_success));
				} else {
					ToastUtil.show(PersonalExpertActivity.this, getString(R.string.collect_fail));
				}
				updateCollectIcon();
				break;
			case 1://查看收藏是否有，返回1，然后判断刷新
				collectRecords.clear();
				// The cast is unchecked, and the list must be non-null for size() to work.
				List<CollectRecord> collectRecordList = (List<CollectRecord>) msg.obj;
				if (collectRecordList.size() > 0) {
					collected = true;
				} else {
					collected = false;
				}
				collectRecords.addAll(collectRecordList);
				updateCollectIcon();
				break;
			case 2://取消收藏的判断，返回2
				// Sent by cancelCollect only after at least one row was deleted.
				broadcastRefreshCollect();
				broadcastRefreshCollectList();
				collected = false;
				updateCollectIcon();
				ToastUtil.show(PersonalExpertActivity.this, getString(R.string.tribe_cancel_collect_success));
				break;
			}

			return false;
		}
	});

	/**
	 * 加入收藏
	 */
	private void addCollect() {
		// Inserts a row whose content is the Gson JSON of expertListInfo. typeId is the expert id
		// as a decimal string, e.g. expertId 42 gives "42", the same form the queries match on. If
		// the detail has not loaded yet, expertListInfo is null and the thread returns without
		// posting, so the icon stays as it is.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Gson gson = new Gson();
				if (expertListInfo == null) {
					return;
				}

				String json = gson.toJson(expertListInfo);
				BaseDao<CollectRecord> collectDao = new CollectDao(PersonalExpertActivity.this);
				CollectRecord record = new CollectRecord();
				record.type = 11;
				record.userId = UserUtil.getUserId();
				record.content = json;
				record.typeId = "" + expertId;
				long id = collectDao.insert(record);

				Message msg = messageHandler.obtainMessage();
				msg.what = 0;
				// Only the success flag goes back to the main thread, not the row id.
				msg.obj = id > 0;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 取消收藏
	 */
	private void cancelCollect() {
		new Thread(new Runnable() {
			@Override public void run() {
				// Uses the same selection as loadCollectRecords, so it finds exactly the rows that
				// made the icon show as collected.
				BaseDao<CollectRecord> collectDao = new CollectDao(PersonalExpertActivity.this);
				List<CollectRecord> records = collectDao.query(null,
						"type=? and userId =? and typeId=?",
						new String[] { "11", UserUtil.getUserId(), "" + expertId }, null, null, null,
						null);
				if (records != null && records.size() > 0) {
					// Every matching row is deleted. If no rows are stored, no message is
					// sent and the icon keeps its state.
					for (CollectRecord record : records) {
						collectDao.delete(record.id);
					}
					Message msg = messageHandler.obtainMessage();
					msg.what = 2;
					msg.sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * 加载收藏记录
	 */
	private void loadCollectRecords() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				BaseDao<CollectRecord> collectDao = new CollectDao(PersonalExpertActivity.this);
				// The selection binds type 11, the current user id and the expert id. The whole
				// result, even an empty list, is posted as what 1.
				List<CollectRecord> records = collectDao.query(null,
						"type=? and userId =? and typeId=?",
						new String[] { "11", UserUtil.getUserId(), "" + expertId }, null, null, null,
						null);

				Message msg = messageHandler.obtainMessage();
				msg.what = 1;
				msg.obj = records;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 刷新收藏图标，顶部栏透明时使用白色图标
	 */
	private void updateCollectIcon() {
		// The divider R.id.line is GONE only while the scroll offset is within 30 dp, so its
		// visibility tells whether the bar is transparent. White icons are used then and dark ones
		// otherwise, which keeps async results consistent with the scroll listener's choice.
		if (collected) {
			if (findViewById(R.id.line).getVisibility() == View.GONE) {
				collectView.setImageResource(R.drawable.collection_selected_white);
			} else {
				collectView.setImageResource(R.drawable.collection_selected);
			}
		} else if (findViewById(R.id.line).getVisibility() == View.GONE) {
			collectView.setImageResource(R.drawable.collection_white);
		} else {
			collectView.setImageResource(R.drawable.collection);
		}
	}

	/**
	 * 发送收藏刷新广播
	 */
	private void broadcastRefreshCollect() {
		Intent intent = new Intent();
		// Both broadcasts carry only an action string and no extras; receivers match on the
		// action.
		intent.setAction("action.refresh.collect");
		sendBroadcast(intent);
	}

	/**
	 * 发送收藏列表刷新广播
	 */
	private void broadcastRefreshCollectList() {
		Intent intent = new Intent();
		intent.setAction("action.refresh.collect.list");
		sendBroadcast(intent);
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void initViews() {
		topLayout = (RelativeLayout) findViewById(R.id.ll_top);
		// The background starts fully transparent, and the scroll listener raises its alpha.
		topLayout.setBackgroundColor(getResources().getColor(R.color.white));
		topLayout.getBackground().setAlpha(0);
		titleView = (TextView) findViewById(R.id.tv_title);
		backView = (ImageView) findViewById(R.id.iv_back);
		View backLayout = findViewById(R.id.ll_back);
		backLayout.setOnClickListener(this);

		collectView = (ImageView) findViewById(R.id.iv_collect);
		collectView.setOnClickListener(this);
		shareView = (ImageView) findViewById(R.id.iv_share);
		shareView.setOnClickListener(this);
		// Padding both the bar and the header by the status bar height keeps them clear of the
		// status bar the window draws under.
		topLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
		findViewById(R.id.ll_header).setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);

		scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
		scrollView.setOnScrollChangeListener(
				new NestedScrollView.OnScrollChangeListener() {
					@Override
					public void onScrollChange(NestedScrollView nestedScrollView, int l, int t, int oldl, int oldt) {
						// Within 30 dp the alpha rises linearly. For example, if 30 dp is 90 px
						// and t is 45, alpha is (int)(45/90*255) = 127. Past 30 dp the bar is
						// opaque, the divider and title show, and dark icons are used.
						float distance = ScreenUtils.dpToPx(30.0F);
						float y = t;
						int alpha = 0;
						if (t > ScreenUtils.dpToPx(30.0F)) {
							alpha = 255;
							findViewById(R.id.line).setVisibility(View.VISIBLE);
							backView.setImageResource(R.drawable.arrow_left);

							if (collected) {
								collectView.setImageResource(R.drawable.collection_selected);
							} else {
								collectView.setImageResource(R.drawable.collection);
							}
							shareView.setImageResource(R.drawable.share);
							titleView.setVisibility(View.VISIBLE);
						} else {
							if (t > 0) {
								alpha = (int) (y / distance * 255);
							} else {
								alpha = 0;
							}
							findViewById(R.id.line).setVisibility(View.GONE);
							backView.setImageResource(R.drawable.arrow_left_white);

							if (collected) {
								collectView.setImageResource(R.drawable.collection_selected_white);
							} else {
								collectView.setImageResource(R.drawable.collection_white);
							}
							shareView.setImageResource(R.drawable.share_white);
							titleView.setVisibility(View.GONE);
						}
						topLayout.getBackground().setAlpha(alpha);
					}
				}
		);
		facePhotoView = (CircleImageView) findViewById(R.id.iv_facephoto);
		nameView = (TextView) findViewById(R.id.tv_name);
		experienceView = (TextView) findViewById(R.id.tv_experience);
		companyView = (TextView) findViewById(R.id.tv_company_name);
		addressView = (TextView) findViewById(R.id.tv_adress);
		researchFieldView = (TextView) findViewById(R.id.tv_research_field);
		achievementView = (TextView) findViewById(R.id.tv_achievement);
		techContainer = (LinearLayout) findViewById(R.id.ll_tec_item);
		chatView = (TextView) findViewById(R.id.tv_chat);
		chatView.setOnClickListener(this);

		// On API 21+ the cards get a 2 dp elevation shadow; older versions get a bordered
		// background drawable instead.
		if (Build.VERSION.SDK_INT >= 21) {
			researchFieldView.setElevation(ScreenUtils.dpToPx(2.0F));
			achievementView.setElevation(ScreenUtils.dpToPx(2.0F));
			techContainer.setElevation(ScreenUtils.dpToPx(2.0F));
		} else {
			researchFieldView.setBackgroundResource(R.drawable.shape_gray_border_white_bg_3dp);
			achievementView.setBackgroundResource(R.drawable.shape_gray_border_white_bg_3dp);
			techContainer.setBackgroundResource(R.drawable.shape_gray_border_white_bg_3dp);
		}
	}

	/**
	 * 填充技术项
	 */
	private void fillTechItems() {
		// Clearing first keeps repeated binds from stacking duplicate rows. Null entries in
		// teclist add no row at all.
		techContainer.removeAllViews();

		final ArrayList<ExpertDetailInfoForInside.TecInfo> teclist = expertDetail.teclist;
		LayoutInflater inflater = LayoutInflater.from(this);

		// bindExpertData calls this only for a non-empty list, so this return guards direct calls.
		if (teclist == null) {
			return;
		}

		for (int i = 0; i < teclist.size(); i++) {
			ExpertDetailInfoForInside.TecInfo tecInfo = teclist.get(i);
			View view = inflater.inflate(R.layout.personal_expert_tect_list_item_layout, null, false);
			LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
			TextView titleView = (TextView) view.findViewById(R.id.tv_title);
			TextView matureView = (TextView) view.findViewById(R.id.tv_mature);

			if (tecInfo != null) {
				if (!TextUtils.isEmpty(tecInfo.tecname)) {
					titleView.setText(tecInfo.tecname);
				} else {
					titleView.setText("");
				}
				if (!TextUtils.isEmpty(tecInfo.mature)) {
					matureView.setText(tecInfo.mature);
				} else {
					matureView.setText("");
				}

				itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
					}
				});

				techContainer.addView(view);
			}
		}
	}

	/**
	 * 绑定专家数据
	 */
	private void bindExpertData() {
		// Nothing is bound while expertDetail is null. Both the bar title and the name line fall
		// back to username when truename is empty.
		if (expertDetail != null) {
			if (!TextUtils.isEmpty(expertDetail.facephoto)) {
				ImageLoader.getInstance().loadImage(expertDetail.facephoto, facePhotoView);
			} else {
				facePhotoView.setImageResource(R.drawable.face_default_img);
			}

			if (!TextUtils.isEmpty(expertDetail.truename)) {
				titleView.setText(expertDetail.truename);
				nameView.setText(expertDetail.truename);
			} else {
				titleView.setText(expertDetail.username);
				nameView.setText(expertDetail.username);
			}

			experienceView.setText(expertDetail.experience + "年经验");
			// companyname, post and title are joined as "company | post/title", and a missing part
			// drops its separator. For example, only post and title give "post/title", and only
			// companyname and title give "company/title".
			String company = "";

			if (!TextUtils.isEmpty(expertDetail.companyname)) {
				company = expertDetail.companyname;
			}

			if (!TextUtils.isEmpty(expertDetail.post)) {
				if (!TextUtils.isEmpty(company)) {
					company += " | " + expertDetail.post;
				} else {
					company = expertDetail.post;
				}
			}

			if (!TextUtils.isEmpty(expertDetail.title)) {
				if (!TextUtils.isEmpty(company)) {
					company += "/" + expertDetail.title;
				} else {
					company = expertDetail.title;
				}
			}

			companyView.setText(company);

			if (!TextUtils.isEmpty(expertDetail.place)) {
				addressView.setText(expertDetail.place);
			} else {
				addressView.setText("");
			}

			if (!TextUtils.isEmpty(expertDetail.subject)) {
				// CRLF pairs become <br> so Html.fromHtml keeps the breaks. A bare \n is not
				// converted and is rendered as whitespace.
				researchFieldView.setText(Html.fromHtml(expertDetail.subject.replaceAll("\\r\\n", "<br>")));
			} else {
				researchFieldView.setText("");
			}

			if (!TextUtils.isEmpty(expertDetail.achievement)) {
				achievementView.setText(Html.fromHtml(expertDetail.achievement.replaceAll("\\r\\n", "<br>")));
			} else {
				achievementView.setText("");
			}

			// The technology section is hidden when the list is null or empty.
			if (expertDetail.teclist != null && expertDetail.teclist.size() > 0) {
				findViewById(R.id.ll_tec).setVisibility(View.VISIBLE);
				fillTechItems();
			} else {
				findViewById(R.id.ll_tec).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 加载专家数据
	 */
	private void initData() {
		// Sends a single id parameter. The callback dismisses the loading indicator first on every
		// result. resultType 1 is the success path, and other values go to handleTaskError. A
		// success with null data leaves the page unbound and the favourite state unloaded.
		final HashMap<String, String> params = new HashMap<String, String>();
		final JsonRequest request = new JsonRequest();
		params.put("id", "" + expertId);
		request.setUrl(ApiConfig.getInstance().expertDetailForInsideUrl);
		request.setResponseClass(GetExpertDetailForInsideResponse.class);
		request.setParams(params);

		TaskUtil.TaskCallback callback = new TaskUtil.TaskCallback() {
			@Override
			public void onComplete(int resultType, KyException error, Bundle resultMap) {
				dismissLoading();
				if (resultType == 1) {
					GetExpertDetailForInsideResponse res = (GetExpertDetailForInsideResponse) request.getResponse();
					if (res != null && res.data != null) {
						expertDetail = res.data;
						bindExpertData();

						// Builds the summary that addCollect serialises into the favourite row;
						// these eight fields are the only ones carried over.
						expertListInfo = new ExpertListInfoForInside();
						expertListInfo.ID = expertDetail.ID;
						expertListInfo.truename = expertDetail.truename;
						expertListInfo.place = expertDetail.place;
						expertListInfo.facephoto = expertDetail.facephoto;
						expertListInfo.post = expertDetail.post;
						expertListInfo.title = expertDetail.title;
						expertListInfo.subject = expertDetail.subject;
						expertListInfo.companyname = expertDetail.companyname;
						// The favourite state is queried only after the detail arrives, so a tap
						// on the collect icon before then acts on collected's default false.
						loadCollectRecords();
					}
				} else {
					handleTaskError(resultType, error);
				}
			}
		};

		TaskUtil.TaskThread thread = TaskUtil.execute(request, callback);
		addThread(thread);
		showLoading(thread);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from goLogin. After a successful login the favourite state is
		// reloaded, because the query keys on the now-current user id.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					if (resultCode == RESULT_OK) {
						loadCollectRecords();
					}
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.iv_collect:
				// The toggle follows the current flag, which changes only when the worker's
				// message arrives. A second tap before then repeats the same action.
				if (UserUtil.isLogin()) {
					if (collected) {
						cancelCollect();
					} else {
						addCollect();
					}
				} else {
					goLogin();
				}

				break;
			case R.id.iv_share:
				share();
				break;
			case R.id.tv_chat:
				if (UserUtil.isLogin()) {
					startChat();
				} else {
					goLogin();
				}
				break;
		}
	}

	/**
	 * 跳转到登录界面
	 */
	private void goLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// Request code 1 is the one onActivityResult handles.
		startActivityForResult(intent, 1);
	}

	/**
	 * 跳转到聊天界面
	 */
	private void startChat() {
		// The chat peer is the expert's username. Nothing happens before the detail loads or when
		// username is empty.
		if (expertDetail != null && !TextUtils.isEmpty(expertDetail.username)) {
			NimUIKit.startP2PSession(this, expertDetail.username);
		}
	}

	/**
	 * 分享
	 */
	private void share() {
		if (expertDetail != null) {
			String shareTitle = expertDetail.shareTitle;
			String shareContent = null;

			// Content longer than 100 characters keeps its first 100 plus "...", so 150 characters
			// become 103. Null content passes through as null.
			if (expertDetail.shareContent != null && expertDetail.shareContent.length() > 100) {
				shareContent = expertDetail.shareContent.substring(0, 100) + "...";
			} else {
				shareContent = expertDetail.shareContent;
			}

			String shareUrl = "";
			if (!TextUtils.isEmpty(expertDetail.shareUrl)) {
				shareUrl = expertDetail.shareUrl;
			}

			String imgUrl = "";
			if (!TextUtils.isEmpty(expertDetail.shareImg)) {
				// A doubled slash before "upload/" in the image path is collapsed to one.
				imgUrl = expertDetail.shareImg.replace("//upload/", "/upload/");
			}

			// A missing or empty share image falls back to a fixed default image address.
			if (TextUtils.isEmpty(imgUrl)) {
				imgUrl = "http://upload.sample-site.example/default.jpg";
			}

			ShareUtil.share(PersonalExpertActivity.this, shareTitle, shareContent, shareUrl, imgUrl);
		}
	}
}
