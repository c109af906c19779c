/*
 * Loads the URL from the "com.ky.keyiwang.string" extra into a JavaScript-enabled WebView, closing
 * at once when the extra is missing or empty. LiveFullscreenChromeClient moves a custom view the
 * page requests into fl_webview_full, switching the activity to landscape while it shows and back
 * to portrait when it hides; customView is the shared marker of whether one is showing. onPause
 * pauses the WebView through reflection, while onResume calls its onResume directly.
 */
package com.ky.keyiwang.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ky.keyiwang.R;
import com.ky.syntask.utils.NetworkUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <ul>
 * <li>描述:加载H5页面</li>
 * </ul>
 */

public class KeyiLiveH5Activity extends SideTransitionBaseActivity{
	private WebView webView;
	private LiveFullscreenChromeClient chromeClient;
	private FrameLayout fullscreenContainer;
	private View customView = null;
	/**
	 * Starts empty and is replaced in onCreate; an empty value closes the activity.
	 */
	private String url = "";
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		fullscreenContainer = (FrameLayout) findViewById(R.id.fl_webview_full);
		webView = (WebView) findViewById(R.id.wv_com_webview);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Online, nothing is served from cache so each visit fetches fresh content; offline, the
		// default mode lets cached pages still show.
		webSettings.setCacheMode(NetworkUtil.isNetworkAvailable(KeyiLiveH5Activity.this) ? WebSettings.LOAD_NO_CACHE: WebSettings.LOAD_DEFAULT);// 关闭webview缓存
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// gb2312 is used only for pages that declare no encoding of their own.
		webSettings.setDefaultTextEncodingName("gb2312");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 设置支持缩放
		webSettings.setBuiltInZoomControls(true);
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
				// Cancelling stops the load of any page whose certificate check fails.
				handler.cancel();
			}
		});
		chromeClient = new LiveFullscreenChromeClient();
		webView.setWebChromeClient(chromeClient);
		webView.loadUrl(url);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("com.ky.keyiwang.string");
		// A missing or empty url ends the activity before any layout is set, so initWebView never
		// runs.
		if(TextUtils.isEmpty(url)){
			finish();
			return;
		}
		setContentView(R.layout.single_webview_layout);
		initWebView();
	}
	
	private class LiveFullscreenChromeClient extends WebChromeClient {
		private CustomViewCallback customViewCallback = null;

		@Override
		public void onShowCustomView(final View view,final CustomViewCallback callback) {
			// The screen turns to landscape while the custom view shows; onHideCustomView restores
			// portrait.
			KeyiLiveH5Activity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			webView.setVisibility(View.INVISIBLE);
			// Only one custom view at a time; a second request is dismissed at once through its
			// own callback.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			fullscreenContainer.addView(view);
			customView = view;
			customViewCallback = callback;
			fullscreenContainer.setVisibility(View.VISIBLE);
		}
		@Override
		public void onHideCustomView() {
			// Returns before touching orientation, so portrait is requested only when a custom
			// view is really removed.
			if (customView == null) {
				return;
			}
			KeyiLiveH5Activity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			customView.setVisibility(View.GONE);
			fullscreenContainer.removeView(customView);
			customView = null;
			fullscreenContainer.setVisibility(View.GONE);
			// The page is told only after the view is detached, and then the WebView is shown
			// again.
			customViewCallback.onCustomViewHidden();
			webView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Plain delegation, so the back key and every other key get the base activity's handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		if(webView!=null){
			webView.reload();
		}
		super.onPause();
		if (webView != null) {   
			try {
				// onPause is looked up by reflection; any failure is only printed, so the activity
				// still pauses.
				Method method = webView.getClass().getMethod("onPause");
				try {
					method.invoke(webView, (Object[])null);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}  
		} 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			// Calls onResume directly, unlike the reflective call in onPause.
			webView.onResume();
		}
	}

}
