/*
 * Shows a fair college detail page in a WebView and exposes a JavaScript bridge named "keyiJs".
 * Through it the page can start a chat, start a video call, or open a project requirement detail
 * screen. The page URL comes from the extras with the current user id appended. When a login
 * started from the bridge succeeds, the page reloads with the new id. The first title-bar drawable
 * shares the page.
 */
package com.ky.keyiwang.activity.action;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velmetia.middleplugin.toast.ShareUtil;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.myInterface.FairCollegeDetailH5Interface;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.keyi.ActionEntity;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

public class FairCollegeDetailActivity extends SideTransitionBaseActivity {

	private String title = "";
	private String url = "";
	private String shareImage = "";
	private String shareUrl = "";
	private String fairId = "";
	private String actionTitle;
	private int status;
	private WebView webView;

	/**
	 * The user agent gets ";kyapp" appended. The cache is bypassed when the network is available
	 * and used by default otherwise.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		webView = (WebView) findViewById(R.id.wv_com_webview);
		WebSettings webSettings = webView.getSettings();
		String ua = webSettings.getUserAgentString();
		webSettings.setUserAgentString(ua + ";kyapp");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode((NetworkUtil.isNetworkAvailable(FairCollegeDetailActivity.this)) ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// setMixedContentMode exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		// These methods are called from page JavaScript. Only methods marked with
		// @JavascriptInterface are reachable from it on API 17 and above.
		webView.addJavascriptInterface(new FairCollegeDetailH5Interface() {

			@Override
			@JavascriptInterface
			public void chatApp(String linkID) {
				// Repeated taps in quick succession are dropped.
				if (FastClickGuard.isFastClick()) {
					return;
				}

				// A user who is not logged in is sent to login first.
				if (UserUtil.isLogin()) {
					startChat(linkID);
				} else {
					goToLogin();
				}
			}

			@Override
			@JavascriptInterface
			public void exhProjectDetail(String eId, String id) {
				Intent intent = new Intent(FairCollegeDetailActivity.this, ActionRequireDetailActivity.class);
				intent.putExtra("com.ky.keyiwang.title", actionTitle);
				// The id arrives as a string and is parsed here; a non-numeric value makes
				// parseInt throw NumberFormatException.
				intent.putExtra("com.ky.keyiwang.int", Integer.parseInt(id));
				intent.putExtra("com.ky.keyiwang.fairId", eId);
				intent.putExtra("com.ky.keyiwang.status", status);
				intent.putExtra("type", 1);
				startActivity(intent);
			}

			@Override
			@JavascriptInterface
			public void videoApp(String linkID) {
				if (FastClickGuard.isFastClick()) {
					return;
				}

				if (UserUtil.isLogin()) {
					startVideoCall(linkID, title);
				} else {
					goToLogin();
				}
			}
		}, "keyiJs");

		webView.setWebChromeClient(new WebChromeClient());

		// The user id is appended with "&", so the incoming url is expected to already carry a
		// query string.
		webView.loadUrl(url + "&userId=" + UserUtil.getUserId());
	}

	/**
	 * Request code 0 is the one onActivityResult checks before reloading the page.
	 */
	private void goToLogin() {
		Intent intent = new Intent();
		intent.setClass(FairCollegeDetailActivity.this, LoginActivity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * Collapses a doubled slash before "upload/" in the image address, or uses a fixed default
	 * image when none was supplied.
	 */
	private void shareInfo() {
		if (!TextUtils.isEmpty(shareImage)) {
			shareImage = shareImage.replace("//upload/", "/upload/");
		} else {
			shareImage = "http://images.example/default.jpg";
		}
		ShareUtil.share(this, title, "分享" + title, shareUrl, shareImage);
	}

	/**
	 * Needs a network connection. On API 22 and below it uses the camera and recorder checks.
	 * Above that it requests CAMERA and RECORD_AUDIO at runtime with codes 100 and 106. If either
	 * permission is missing it returns without calling, so the user must tap again after granting.
	 */
	private void startVideoCall(String toAccount, String name) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			if (Build.VERSION.SDK_INT <= 22) {
				if (!checkCameraPermission()) {
					checkSetPermissions(R.string.camera_permission_plugin, "android.permission.CAMERA");
					return;
				}

				if (!checkRecorderPermission()) {
					checkSetPermissions(R.string.record_permission_plugin, "android.permission.RECORD_AUDIO");
					return;
				}
			} else {
				if (!requestPermissionIfNeeded(this, "android.permission.CAMERA", 100)
						|| !requestPermissionIfNeeded(this, "android.permission.RECORD_AUDIO", 106)) {
					return;
				}
			}
			AVChatKit.outgoingCall(this, toAccount, name, AVChatType.VIDEO.getValue(), 1, fairId);

		} else {
			ToastUtil.show(this, R.string.network_is_not_available);
		}
	}

	/**
	 * An empty id is ignored and chatting with oneself is refused. Otherwise the session opens
	 * with an action entity carrying the fair id and both titles.
	 */
	private void startChat(String linkID) {
		if (TextUtils.isEmpty(linkID)) {
			return;
		}
		if (UserUtil.getUserId().equals(linkID)) {
			ToastUtil.show(this, R.string.can_not_chat_whit_yourselft);
			return;
		}
		ActionEntity entity = new ActionEntity();
		entity.channelcode = "act";
		entity.fromuser = UserUtil.getUserId();
		entity.touser = linkID;
		entity.infoid = "";
		entity.typecode = 49;
		entity.otherid = fairId;
		entity.title = title;
		entity.actionType = 0;
		entity.actionTitle = actionTitle;
		NimUIKit.startP2PSessionWithAction(this, linkID, entity);
	}

	@Override
	protected void onFirstDrawableClick() {
		shareInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads so the page receives the id of the user who just logged in.
		if (resultCode == RESULT_OK && requestCode == 0) {
			webView.loadUrl(url + "&userId=" + UserUtil.getUserId());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			title = b.getString("title");
			url = b.getString("com.ky.keyiwang.string");
			shareImage = b.getString("shareImage");
			shareUrl = b.getString("shareUrl");
			// Read straight from the intent, but this is the same extras bundle as b.
			fairId = getIntent().getStringExtra("com.ky.keyiwang.fairId");
			// The status defaults to 1 when the extra is absent and is passed on to the project
			// detail screen.
			status = b.getInt("com.ky.keyiwang.status", 1);
			actionTitle = b.getString("com.ky.keyiwang.title");

			initContentView(title, R.layout.fair_college_detail_activity_layout, getResources().getDrawable(R.drawable.share), false, 0);
			initWebView();
		} else {
			// Without extras there is no page to show.
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the WebView and dropping the reference lets its resources be released with
		// the activity.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}

}
