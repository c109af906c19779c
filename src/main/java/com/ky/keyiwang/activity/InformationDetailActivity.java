/*
 * Shows one news article in a WebView and lets the user share it and, for policy articles, save or
 * remove a local bookmark. onCreate reads the id, type and channel flag from the intent extras,
 * and initData then requests the article detail and loads its url into the WebView. Bookmark reads
 * and writes run on background threads against CollectDao and report back through the handler with
 * what codes 0 (insert result), 1 (query result) and 2 (delete done). Those codes update
 * collected, the cached collections and the toolbar icon on the main thread. The autoCollected
 * flag keeps the login-result path and the detail-response path from both starting the bookmark
 * query.
 */
package com.ky.keyiwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.velmetia.middleplugin.toast.ShareUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.protocol.data.InformationDetailResponse;
import com.ky.keyiwang.protocol.data.mode.PolicyInfor;
import com.ky.keyiwang.view.ContentView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import local.db.base.dao.BaseDao;
import local.db.collect.CollectRecord;
import local.db.collect.dao.CollectDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <ul>
 * <li>描述:查看文章详情</li>
 * </ul>
 */

public class InformationDetailActivity extends SideTransitionBaseActivity {
	/**
	 * Known news type values; this class itself only compares newsType against "policy", which
	 * turns on the bookmark icon.
	 */
	public static String[] NEWS_TYPES = { "service", // 服务
			"policy", // 政策
			"tec", //科技
			"notice" // 公告
	};
	private WebView webView;
	
	
	/**
	 * Filled from the detail response and null until the request succeeds, so share() does nothing
	 * before then.
	 */
	private InformationDetailResponse.InformationDetailInfor detail;
	/**
	 * Article id from the "id" extra; sent as the request id and stored as the bookmark typeId, so
	 * the query and the insert must format it the same way.
	 */
	private int  itemId;
	private String newsType;
	private boolean collected;// 是否已收藏
	/**
	 * Read from the extras only for policy articles; it becomes the bookmark content, so for other
	 * types saveCollect writes nothing.
	 */
	private PolicyInfor policyInfo;
	/**
	 * Bookmark rows for this user and article from the last query; cancelCollect deletes only the
	 * first one.
	 */
	private List<CollectRecord> collections = new ArrayList<CollectRecord>();
	
	private boolean autoCollected; // 是否已在登录后查询过收藏状态

	/**
	 * First toolbar icon: the bookmark drawable for policy articles, 0 otherwise.
	 */
	private int collectIconRes;
	private Boolean fromChannel = false; //跳转资讯来源渠道
	/**
	 * The field initializer runs on the main thread, so background DAO threads post here and every
	 * UI and field update happens on the main thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Insert result: true when the DAO returned a row id above 0.
				collected = (Boolean) msg.obj;
				if (collected) {
					sendRefreshCollectBroadcast();
					sendRefreshCollectListBroadcast();
					// Re-query so collections holds the new row with its id; otherwise a later
					// cancel would find the cache empty and delete nothing.
					queryCollectList();
					ToastUtil.show(InformationDetailActivity.this,
							getString(R.string.tribe_collect_success));
				} else {
					ToastUtil.show(InformationDetailActivity.this,
							getString(R.string.collect_fail));
				}
				updateCollectIcon();
				break;
			case 1:
				// A query result replaces the cached rows, and any non-empty list means the
				// article is bookmarked.
				collections.clear();
				List<CollectRecord> list = (List<CollectRecord>) msg.obj;
				if (list.size() > 0) {
					collected = true;
				} else {
					collected = false;
				}
				collections.addAll(list);
				updateCollectIcon();
				break;

			case 2:
				sendRefreshCollectBroadcast();
				sendRefreshCollectListBroadcast();
				collected = false;
				updateCollectIcon();
				ToastUtil.show(InformationDetailActivity.this,
						getString(R.string.tribe_cancel_collect_success));
				break;
			}
			// Returning false lets the Handler also run its own handleMessage after this callback.
			return false;
		}
	});
	
	private void cancelCollect(){
		// Taken before the worker starts; with an empty cache record is null, so the thread
		// neither deletes nor posts and the icon stays selected.
		final CollectRecord record = collections.size() > 0 ? collections.get(0) : null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				BaseDao<CollectRecord> dao = new CollectDao(InformationDetailActivity.this);
				if(record != null){
					dao.delete(record.id);
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.sendToTarget();
				}
			}
		}).start();
	}
	
	/** 查询是否收藏 */
	private void queryCollectList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CollectDao cd = new CollectDao(InformationDetailActivity.this);
				// Selects type "5", the current user and this article id, the same three values
				// saveCollect writes, so a saved row is found by the next query.
				List<CollectRecord> list = cd.query(null, "type=? and userId =? and typeId=?",
						new String[] { "5", UserUtil.getUserId(), itemId+""}, null, null, null, null);
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = list;
				msg.sendToTarget();
			}
		}).start();
	}
	
	/** 显示收藏或取消收藏图标 */
	private void updateCollectIcon() {
		int res = collected ? R.drawable.collection_selected : R.drawable.collection;
		setFirstDrawable(res);
	}
	
	private void initWebView() {
		webView = (WebView) findViewById(R.id.wv_information_detail);
		WebSettings webSetting = webView.getSettings();
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
	}
	
	@Override
	protected void onFirstDrawableClick() {
		super.onFirstDrawableClick();
		// A logged-out tap only opens login; the bookmark state is fetched in onActivityResult, so
		// saving needs another tap.
		if (!UserUtil.isLogin()) {
			goLogin();
		} else {
			if (collected) {
				cancelCollect();
			}else{
				saveCollect();
			}
		}
	}
	
	/** 保存收藏 */
	private void saveCollect() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Gson gson = new Gson();
				if(policyInfo == null){
					return;
				}
				// The current user's channel fields are copied into policyInfo before
				// serialization, so the stored JSON carries them.
				policyInfo.channelUserId = UserUtil.getChannelUserId();
				policyInfo.channelId = UserUtil.getChannelId();
				policyInfo.yunId = UserUtil.getYunId();
				// 添加的数据
				String data = gson.toJson(policyInfo);
				BaseDao<CollectRecord> dao = new CollectDao(
						InformationDetailActivity.this);
				CollectRecord cr = new CollectRecord();
				cr.type = 5;
				cr.userId = UserUtil.getUserId();
				cr.content = data;
				cr.typeId = itemId  + "";
				long id = dao.insert(cr);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				// insert returns a row id; above 0 shows the success toast, anything else the
				// failure toast.
				msg.obj = id > 0 ? true : false;
				msg.sendToTarget();
			}
		}).start();
	}
	
	private void sendRefreshCollectBroadcast() {
		Intent intent = new Intent();
		intent.setAction("action.refresh.collect");
		sendBroadcast(intent);
	}
	
	private void sendRefreshCollectListBroadcast() {
		Intent intent = new Intent();
		intent.setAction("action.refresh.collect.list");
		sendBroadcast(intent);
	}
	
	@Override
	protected void onSecondDrawableClick() {
		super.onSecondDrawableClick();
		// 分享
		share();
	}
	
	private void share() {
		if (detail != null) {
			String content = "";
				// Example: a 150-char shareContent becomes its first 100 chars plus "...", 103
				// chars in all; null or shorter text passes through unchanged.
				if(detail.shareContent != null && detail.shareContent.length() > 100){
					content = detail.shareContent.substring(0,100) + "...";
				}else{
					content = detail.shareContent;
				}
				
			String link = TextUtils.isEmpty(detail.shareUrl) ? "" : detail.shareUrl;
			String imgs = "";
			if (!TextUtils.isEmpty(detail.shareImg)) {
				imgs = detail.shareImg.replace("//upload/", "/upload/"); // 去掉路径中多余的斜杠
			}
			// An empty or missing share image falls back to a fixed default image.
			String img = TextUtils.isEmpty(imgs) ? "https://upload.example/default.jpg" : imgs;
			ShareUtil.share(this, detail.shareTitle, content, link, img);
		}
	}
	
	private void goLogin() {
		// 跳转登录界面
		Intent intent = new Intent(this, LoginActivity.class);
		// Request code 1 is what onActivityResult matches to spot the login result.
		startActivityForResult(intent,1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1) {
			// Only the first successful login return starts the query; autoCollected blocks
			// repeats.
			if (resultCode == RESULT_OK && !autoCollected) {
				// 登录成功
				queryCollectList();
				autoCollected = true;
			}
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
			return;
		}
		itemId = bundle.getInt("id");
		newsType = bundle.getString("type");
		// Defaults to false; when true, initData adds channel parameters and marks the request to
		// skip the channel.
		fromChannel = bundle.getBoolean("from", false);
		// Only policy articles get the bookmark icon and the PolicyInfor extra.
		if(newsType.equals("policy")){
			collectIconRes = R.drawable.collection;
			policyInfo = (PolicyInfor) bundle.getSerializable("com.ky.keyiwang.content");
		} else{
			collectIconRes = 0;
		}
		
		ContentView.ContentViewBuilder builder = new ContentView.ContentViewBuilder();
		ContentView v = builder.hasBackBtn(true).setlayout(R.layout.information_detail_activity)
				.setFirstDrawableId(collectIconRes).setSecondDrawableId(R.drawable.share).build();
		initContentView(v);
		// Must follow initContentView so findViewById finds the WebView, and precede initData,
		// whose callback loads the url into it.
		initWebView();
		initData();
	}
	
	/**请求文章详解*/
	private void initData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", itemId  + "");
		map.put("newsType", newsType);
		// Channel requests forward policyInfo's channel ids when it exists, and add the channel
		// value in either case.
		if(fromChannel){
			if(policyInfo != null){
				map.put("channelId", policyInfo.channelId);
				map.put("channelUserId", policyInfo.channelUserId);
				map.put("yunId", policyInfo.yunId);
			}
			map.put("channel", "kyw");
		}
		
		final JsonRequest request = new JsonRequest();
		request.setUrl(ApiConfig.getInstance().newsDetailUrl);
		request.setParams(map);
		if(fromChannel){
			request.setSkipChannel(true);
		}
		request.setResponseClass(InformationDetailResponse.class);

		TaskUtil.TaskThread thead = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
			@Override
			public void onComplete(int taskresult, KyException taskexception,
					Bundle params) {
				// The loading indicator closes on success and failure alike.
				dismissLoading();
				if (taskresult == 1) {
					InformationDetailResponse response = (InformationDetailResponse) request
							.getResponse();
					detail = response.data;
					// With no url in the detail, nothing loads and no bookmark query runs.
					if (!TextUtils.isEmpty(detail.url)) {
						webView.loadUrl(detail.url);
						// Logged-in users viewing a policy article get one bookmark query; in
						// every other case autoCollected goes back to false, so a later login
						// return can still query.
						if(UserUtil.isLogin() && !autoCollected && newsType.equals("policy")){
							queryCollectList();
							autoCollected = true;
						}else{
							autoCollected = false;
						}
					}
				} else {
					handleTaskError(taskresult, taskexception);
				}
			}
		});
		showLoading(thead);
		addThread(thead);

	}

}
