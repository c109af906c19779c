/*
 * Loads one URL from the "com.ky.keyiwang.string" extra into a JavaScript-enabled WebView, with a
 * back button that closes the screen. FullscreenChromeClient swaps the WebView for a custom view
 * the page requests, such as fullscreen video, placed in fl_webview_full, and restores it when the
 * page leaves fullscreen; customView is the shared marker of whether one is showing. onPause and
 * onResume forward to the WebView's own pause and resume methods through reflection.
 */
package com.ky.keyiwang.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Bundle;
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
 * <li>描述:文章详情</li>
 * </ul>
 */

public class KeyiLiveDetailH5Activity extends SideTransitionBaseActivity{
	private WebView webView;
	private FullscreenChromeClient chromeClient;
	private FrameLayout fullscreenContainer;
	private View customView = null;
	/**
	 * Read from the extra with no emptiness check, unlike KeyiLiveH5Activity.
	 */
	private String url;
	
	private void initBackButton(){
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyiLiveDetailH5Activity.this.finish();
			}
		});
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		fullscreenContainer = (FrameLayout) findViewById(R.id.fl_webview_full);
		webView = (WebView) findViewById(R.id.article_webview);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Online, nothing is served from cache so each visit fetches fresh content; offline, the
		// default mode lets cached pages still show.
		webSettings.setCacheMode(NetworkUtil.isNetworkAvailable(KeyiLiveDetailH5Activity.this) ? WebSettings.LOAD_NO_CACHE: WebSettings.LOAD_DEFAULT);// 关闭webview缓存
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// gb2312 is used only for pages that declare no encoding of their own.
		webSettings.setDefaultTextEncodingName("gb2312");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setBuiltInZoomControls(true); // 设置支持缩放按钮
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
		chromeClient = new FullscreenChromeClient();
		webView.setWebChromeClient(chromeClient);
		// Loads only after both clients are set, so the first page already uses them.
		webView.loadUrl(url);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initWebView, which loads this url at once.
		url = getIntent().getStringExtra("com.ky.keyiwang.string");
		setContentView(R.layout.activity_live_detail_h5);
		initBackButton();
		initWebView();
	}
	private class FullscreenChromeClient extends WebChromeClient {
		private CustomViewCallback customViewCallback = null;
 
		@Override
		public void onShowCustomView(final View view,final CustomViewCallback callback) {
			webView.setVisibility(View.GONE);
			// Only one custom view at a time; a second request is dismissed at once through its
			// own callback.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			fullscreenContainer.addView(view);
			customView = view;
			// Kept so onHideCustomView can tell the page the custom view is gone.
			customViewCallback = callback;
			fullscreenContainer.setVisibility(View.VISIBLE);
		}
		@Override
		public void onHideCustomView() {
			// Does nothing when no custom view is showing.
			if (customView == null) {
				return;
			}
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
	protected void onPause() {
		if(webView != null){
			webView.reload();
		}
		super.onPause();
		if (webView != null) {   
			try {
				// onPause is looked up by reflection; any lookup or invocation failure is only
				// printed, so the activity still pauses.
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
		// Forces portrait unless landscape was requested; this screen never asks for landscape
		// itself.
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if(webView!=null){
			try {
				// Like onPause, resumes the WebView through reflection and only prints failures.
				Method method = webView.getClass().getMethod("onResume");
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

}
