/*
 * Shows an item's detail page in a WebView and adds praise, collect and share actions, a chat
 * button and a comment button. The channel and id from the intent choose both the H5 page URL and
 * the detail API URL. The detail response fills the detail field, and the menu, chat and collect
 * actions do nothing until it arrives. The menu flips the praise and collect flags on the client
 * and sends the matching request. A comment posted through AddCommentActivity makes the page
 * reload its section through JavaScript.
 */
package com.ky.keyiwang.activity.hall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velmetia.middleplugin.toast.ShareUtil;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.dialog.MenuPopupWindow;
import com.ky.keyiwang.myInterface.TecDetailH5Interface;
import com.ky.keyiwang.protocol.data.UserTechComInfoResponse;
import com.ky.keyiwang.utils.LogUtil2;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.keyi.ActionEntity;

import java.util.HashMap;

/**
 * 科技界面
 * 
 */
public class TecDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener {
	private WebView webView;
	/**
	 * techId and channel come from the intent. url and detailUrl are filled by buildUrlByChannel,
	 * and url is reused as a parameter in praise and collect requests.
	 */
	private String techId = "";
	private MenuPopupWindow popupMenu;
	private Button chatButton, commentButton;
	/**
	 * Stays null until loadDetail succeeds. Its isZan and isCollect flags drive the menu icons and
	 * toggles.
	 */
	private UserTechComInfoResponse.UserTechComInfo detail;
	private String channel = "";
	/**
	 * Replaced in onCreate by the tec_option array. The listener treats position 0 as share, 1 as
	 * collect and 2 as praise.
	 */
	private String[] shareOptions = new String[3];
	private String url = "";
	private String detailUrl = "";
	private String title =  "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		techId = intent.getStringExtra("com.ky.keyiwang.tecId");
		channel = intent.getStringExtra("com.ky.keyiwang.tecType");
		// An empty or missing id closes the page before any content view is set. The return skips
		// the rest of setup.
		if(TextUtils.isEmpty(techId)){
			finish();
			return;
		}
		shareOptions = getResources().getStringArray(R.array.tec_option);
		initContentView("", R.layout.tec_detail_activity, false,0);
		setFirstDrawable(R.drawable.ic_title_menu);
		initView2();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void finish()
	{
		// The window content, including the WebView, is cleared before finishing.
		ViewGroup dec = (ViewGroup) getWindow().getDecorView();
        dec.removeAllViews();
        Intent result = new Intent();
        // The caller always gets RESULT_OK, but the collection flag is only included once the
        // detail has loaded.
        if(detail != null) {
        	result.putExtra("com.ky.keyiwang.boolean", detail.isCollect);
        }
		setResult(RESULT_OK, result);
		super.finish();
	}
	
	// 显示选择框
	@Override
	protected void onFirstDrawableClick()
	{
		// Until the detail loads, the menu button does nothing.
		if(detail == null)
		{
			return;
		}
		
		// The first click builds the menu. Later clicks rebuild the icon array from the current
		// flags, so earlier toggles show up.
		if (popupMenu == null)
		{
			initPopupMenu();
		}
		else
		{
			int iconIds[];
			int choiceZan  = R.drawable.ic_bottom_parise_icon;
			int choiceCollect  = R.drawable.ic_bottom_collect_icon;
			if (detail.isZan)
			{
				choiceZan = R.drawable.ic_bottom_parise_icon2;
			}
			if (detail.isCollect)
			{
				choiceCollect = R.drawable.ic_bottom_collect_icon2;
			}
			// Icons follow the same index order as the listener's switch: share, collect, praise.
			iconIds = new int[]{R.drawable.ic_com_share, choiceCollect, choiceZan};
			popupMenu.setIconIds(iconIds);
		}

		// The drop-down is shifted 125 dp to the left of the anchor, and ScreenUtils converts that
		// to pixels.
		popupMenu.showAsDropDown(getMenuAnchorView(), -ScreenUtils.dpToPx(this, 125.0F), 0);
		popupMenu.setFocusable(false);
	}
	
	private void initPopupMenu()
	{
		if(detail == null)
		{
			return;
		}
		if (popupMenu != null)
		{
			return;
		}

		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Every item needs a login. Without one, LoginActivity opens and no flag changes.
				if(!UserUtil.isLogin())
				{
					goToLogin();
					return;
				}
				switch (position)
				{
				case 0:
					// 分享
					if(detail != null){
						if (detail.shareImg != null) {
							// A doubled slash before "upload/" is collapsed in the stored value.
							// An empty image falls back to a fixed default image.
							detail.shareImg = detail.shareImg.replace("//upload/","/upload/");
						}
						String shareImg = TextUtils.isEmpty(detail.shareImg)?"http://upload.appsite.example/default.jpg":detail.shareImg;
						ShareUtil.share(TecDetailActivity.this, detail.shareTitle, detail.shareContent,detail.shareUrl,shareImg);
					}
					break;
				case 1:
					// The flag is flipped when the item is clicked, not when the server replies.
					// Neither collect nor cancelCollect reads it, so the order of the call and the
					// assignment does not matter.
					if (!detail.isCollect) {
						collect();
						detail.isCollect = true;
						// The row is walked from the row view to its first child LinearLayout,
						// then to that layout's first child ImageView. Any other shape returns
						// early, leaving the old icon even though the flag has already changed.
						if(view instanceof LinearLayout)
						{
							LinearLayout ll = (LinearLayout) view;
							if(ll.getChildCount()>0){
								View t = ll.getChildAt(0);
								if(t instanceof LinearLayout)
								{
									if(((LinearLayout) t).getChildCount()>0)
									{
										View image = ((LinearLayout) t).getChildAt(0);
										if(image instanceof ImageView)
										{
											((ImageView) image).setImageResource(R.drawable.ic_bottom_collect_icon2);
										}else{
											return;
										}
									}else{
										return;
									}
								}else{
									return;
								}
							}else {
								return;
							}
						}else{
							return;
						}
					} else {
						detail.isCollect = false;
						cancelCollect();
						if(view instanceof LinearLayout)
						{
							LinearLayout ll = (LinearLayout) view;
							if(ll.getChildCount()>0){
								View t = ll.getChildAt(0);
								if(t instanceof LinearLayout)
								{
									if(((LinearLayout) t).getChildCount()>0)
									{
										View image = ((LinearLayout) t).getChildAt(0);
										if(image instanceof ImageView)
										{
											((ImageView) image).setImageResource(R.drawable.ic_bottom_collect_icon);
										}else{
											return;
										}
									}else{
										return;
									}
								}else{
									return;
								}
							}else {
								return;
							}
						}else{
							return;
						}
					}
					break;
				case 2:
					// Praise is one-way. If the item is already praised, only a toast shows and no
					// request is sent.
					if (detail.isZan) {
						ToastUtil.show(TecDetailActivity.this, R.string.you_have_praised);
						return;
					}
					praise();
					detail.isZan = true;
					if(view instanceof LinearLayout)
					{
						LinearLayout ll = (LinearLayout) view;
						if(ll.getChildCount()>0){
							View t = ll.getChildAt(0);
							if(t instanceof LinearLayout)
							{
								if(((LinearLayout) t).getChildCount()>0)
								{
									View image = ((LinearLayout) t).getChildAt(0);
									if(image instanceof ImageView)
									{
										((ImageView) image).setImageResource(R.drawable.ic_bottom_parise_icon2);
									}else{
										return;
									}
								}else{
									return;
								}
							}else{
								return;
							}
						}else {
							return;
						}
					}else{
						return;
					}
					
					break;
				
				}
			}
		};
		
		// The initial icons come from the flags in the loaded detail, for example the filled
		// collect icon when isCollect is true.
		int choiceZan  = R.drawable.ic_bottom_parise_icon;
		int choiceCollect  = R.drawable.ic_bottom_collect_icon;
		if (detail.isZan)
		{
			choiceZan = R.drawable.ic_bottom_parise_icon2;
		}
		if (detail.isCollect)
		{
			choiceCollect = R.drawable.ic_bottom_collect_icon2;
		}
		int[] iconIds = new int[]{R.drawable.ic_com_share, choiceCollect, choiceZan};
		popupMenu = new MenuPopupWindow(this, shareOptions, iconIds);
		popupMenu.setOnItemClickListener(onItemClickListener);
	}
	
	// 点赞
	private void praise() {
		HashMap<String, String> params = new HashMap<>();
		params.put("userName", UserUtil.getUserName());
		params.put("channel", channel);
		params.put("infoId", techId);
		// url is the H5 page address built by buildUrlByChannel, not the detail API address.
		params.put("url", url);
		final JsonRequest request = new JsonRequest();
		request.setParams(params);
		request.setResponseClass(BaseResponse.class);
		request.setUrl(ApiConfig.getInstance().praiseUrl);
		TaskUtil.TaskThread taskThread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
			@Override
			public void onComplete(int code, KyException e, Bundle bundle) {
				dismissLoading();
				if (code == 1) {
					ToastUtil.show(TecDetailActivity.this, R.string.you_praised);
				}
				else{
					handleTaskError(code, e);
				}
			}
		});
		addThread(taskThread);
		showLoading(taskThread);
	}

	// 收藏
	private void collect() {
		// The guard is needed because the request sends detail.title.
		if (detail == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("userName", UserUtil.getUserName());
		params.put("channel", channel);
		params.put("infoId", techId);
		params.put("title", detail.title);
		params.put("url", url);
		final JsonRequest request = new JsonRequest();
		request.setParams(params);
		request.setResponseClass(BaseResponse.class);
		request.setUrl(ApiConfig.getInstance().collectUrl);
		TaskUtil.TaskThread taskThread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
			@Override
			public void onComplete(int code, KyException e, Bundle bundle) {
				dismissLoading();
				if (code == 1) {
					ToastUtil.show(TecDetailActivity.this, R.string.tribe_collect_success);
				}else{
					handleTaskError(code, e);
				}
			}
		});
		addThread(taskThread);
		showLoading(taskThread);
	}

	// 取消收藏
	private void cancelCollect() {
		HashMap<String, String> params = new HashMap<>();
		// This request sends the user name under the key "knumber" and sends no title or url.
		params.put("knumber", UserUtil.getUserName());
		params.put("infoId", techId);
		params.put("channel", channel);
		final JsonRequest request = new JsonRequest();
		request.setParams(params);
		request.setResponseClass(BaseResponse.class);
		request.setUrl(ApiConfig.getInstance().cancelCollectUrl);
		TaskUtil.TaskThread taskThread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
			@Override
			public void onComplete(int code, KyException e, Bundle bundle) {
				dismissLoading();
				if (code == 1) {
					ToastUtil.show(TecDetailActivity.this, R.string.tribe_cancel_collect_success);
				}else{
					handleTaskError(code, e);
				}
			}
		});
		addThread(taskThread);
		showLoading(taskThread);
	}

	private void initView2() {
		webView = (WebView) findViewById(R.id.wv_tec_detail);
		chatButton = (Button) findViewById(R.id.bt_zone_tech_detail_chatBtn);
		commentButton = (Button) findViewById(R.id.bt_zone_tech_detail_comment);
		chatButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		// The WebView is configured before any URL loads. buildUrlByChannel must run before
		// loadDetail, because it sets detailUrl.
		initWebView();
		LogUtil2.log("initView()", "getUrlByChannel() = " + buildUrlByChannel());
		webView.loadUrl(buildUrlByChannel());
		loadDetail();
	}

	//获取H5URL
	private String buildUrlByChannel() {
		// Example: channel "tec" with techId "42" sets detailUrl to tecDetailUrl and url to
		// tecH5Url followed by "42". Any other channel leaves both fields at their previous values
		// before techId is appended.
		if (channel.equals("dev")) {
			detailUrl = ApiConfig.getInstance().devDetailUrl;
			url = ApiConfig.getInstance().devH5Url;
		}
		if (channel.equals("tec")) {
			detailUrl = ApiConfig.getInstance().tecDetailUrl;
			url = ApiConfig.getInstance().tecH5Url;
		}
		if (channel.equals("service")) {
			detailUrl = ApiConfig.getInstance().serviceDetailUrl;
			url = ApiConfig.getInstance().serviceH5Url;
		}
		url += techId;
		return url;
	}

	//获取详情
	private void loadDetail() {
		HashMap<String, String> params = new HashMap<>();
		params.put("userName", UserUtil.getUserName());
		params.put("id", techId);
		final JsonRequest request = new JsonRequest();
		request.setParams(params);
		request.setResponseClass(UserTechComInfoResponse.class);
		request.setUrl(detailUrl);
		TaskUtil.TaskThread taskThread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
			@Override
			public void onComplete(int code, KyException e, Bundle bundle) {
				dismissLoading();
				if (code == 1) {
					UserTechComInfoResponse response = (UserTechComInfoResponse) request.getResponse();
					// A null response is ignored, so detail stays null and the menu and chat stay
					// inert. The title is kept so it can be passed to the comment page.
					if(response!=null){
						detail = response.data;
						title = detail.title;
						setTitleText(detail.title);
					}
				}else{
					handleTaskError(code, e);
				}
			}
		});
		addThread(taskThread);
		showLoading(taskThread);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Caching is bypassed while a network is available, and default caching is used when
		// offline.
		settings.setCacheMode(NetworkUtil.isNetworkAvailable(this) ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);// 设置缓存
		// Built-in zoom controls are enabled, but zoom support itself is off.
		settings.setBuiltInZoomControls(true);// 显示放大缩小 controler
		settings.setSupportZoom(false);// 隐藏放大缩小
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Exposed to page JavaScript as keyiJs. Its topicSpace callback does nothing here.
		webView.addJavascriptInterface(new TecDetailH5Interface(){
			@JavascriptInterface
			@Override
			public void topicSpace(String userId) {
			}
		}, "keyiJs");
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
	}

	private void openCommentPage()
	{
		Intent intent = new Intent(TecDetailActivity.this, AddCommentActivity.class);
		intent.putExtra("com.ky.keyiwang.tecId",techId);
		intent.putExtra("com.ky.keyiwang.tecType",channel);
		intent.putExtra("title",title);
		// Request code 0. The result is handled in onActivityResult, which only checks for
		// RESULT_OK.
		startActivityForResult(intent, 0);
	}

	private void openChat()
	{
		if (detail == null)
		{
			return;
		}
		// Chat needs the loaded detail because the recipient is detail.userId. The numeric type
		// codes are passed through unchanged.
		ActionEntity actionEntity = new ActionEntity();
		actionEntity.channelcode = channel;
		actionEntity.fromuser = UserUtil.getUserName();
		actionEntity.touser = detail.userId;
		actionEntity.typecode = 49;
		actionEntity.otherid = "";
		actionEntity.title = detail.title;
		actionEntity.actionTitle = "";
		actionEntity.actionType = 2;
		NimUIKit.startP2PSessionWithAction(this, actionEntity.touser, actionEntity);
	}

	@Override
	public void onClick(View v)
	{
		// Both buttons need a login. Without one, LoginActivity opens instead.
		if (!UserUtil.isLogin())
		{
			goToLogin();
			return;
		}
		switch (v.getId())
		{
		case R.id.bt_zone_tech_detail_chatBtn:
			openChat();
			break;
		case R.id.bt_zone_tech_detail_comment:
			openCommentPage();
			break;
		}
	}

	private void goToLogin()
	{
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any RESULT_OK result, including one from AddCommentActivity after a comment is posted,
		// calls the page's reloadDiv JavaScript function.
		if(resultCode == RESULT_OK)
		{
			webView.loadUrl("javascript:reloadDiv()");
		}
	}
}
