/*
 * Shows a customer-service chat page in a WebView and lets that page pick one image through an
 * image picker. When the page opens a file chooser, onFileChooser keeps the page's callback and
 * runs checkPermission. A missing permission is requested, and onLaunchReady runs the check again
 * once it is granted, until openImagePicker starts the picker with request code 1.
 * onActivityResult then answers the kept callback with the first picked file as a file Uri, while
 * cancels and refusals answer it with null; downloads started in the page go to an outside
 * browser.
 */
package com.ky.keyiwang.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.imnjh.imagepicker.SImagePicker;
import com.ky.keyiwang.R;
import com.ky.keyiwang.utils.CachePaths;
import com.ky.keyiwang.web.FileChooserClient;
import com.ky.keyiwang.web.JsBridge;
import com.ky.syntask.utils.AppHolder;
import com.ky.syntask.utils.UserUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 服务页面
 * 
 */
public class ServerActivity extends SideTransitionBaseActivity implements
		FileChooserClient.FileChooserCallback {
	private WebView webView;
	private String url;
	/**
	 * Set by onFileChooser and answered with a Uri array, or with null on a cancel or refused
	 * permission.
	 */
	public ValueCallback<Uri[]> filePathCallback;
	private ValueCallback<Uri> singleFilePathCallback;

	@SuppressLint("JavascriptInterface")
	private void initWebView() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		// This encoding is used to decode pages that declare no charset of their own.
		settings.setDefaultTextEncodingName("gb2312");
		if (Build.VERSION.SDK_INT >= 21) {
			// Compatibility mode lets the secure page load some insecure subresources on API 21
			// and later.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error stops the load instead of proceeding.
				handler.cancel();
			}
		});
		webView.setWebChromeClient(new FileChooserClient(this));
		// Page scripts reach the JsBridge object under the name Android.
		webView.addJavascriptInterface(new JsBridge(this), "Android");
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				if (!TextUtils.isEmpty(url)) {
					// Downloads are not handled inside the WebView; a non-empty URL is opened as a
					// browsable view intent.
					openInBrowser(url);
				}
			}
		});
		webView.loadUrl(AppHolder.localize(url));
	}

	private void openImagePicker() {
		SImagePicker picker = SImagePicker.from(this);
		picker.pickText(R.string.common_confirm);
		picker.pickMode(1);
		picker.showCamera(true);
		// The picked image is cropped to the face photo cache path.
		picker.cropFilePath(CachePaths.getFacePhotoPath());
		// Request code 1 is the code that onActivityResult checks for.
		picker.forResult(1);
	}

	/**
	 * Storage permission is checked first. If it is not granted, the camera is not checked and the
	 * picker does not open on this call; it is asked for, and onLaunchReady checks again once it
	 * is granted.
	 */
	private void checkPermission() {
		// 检查用户是否授予过读写权限
		if (requestPermissionIfNeeded(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				103)) {
			// 检查用户是否授予过相机权限
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
				// From API 23 the camera is a runtime permission requested with code 100. On older
				// versions checkCameraPermission is consulted, and if it fails checkSetPermissions
				// is called with the camera permission message.
				if (requestPermissionIfNeeded(this, Manifest.permission.CAMERA,
						100)) {
					openImagePicker();
				}
			} else {
				if (checkCameraPermission()) {
					openImagePicker();
				} else {
					checkSetPermissions(R.string.camera_permission_plugin,
							Manifest.permission.CAMERA);
				}
			}
		}
	}

	/**
	 * A permission the chooser asked for was granted: the check goes on towards the picker.
	 */
	@Override
	protected void onLaunchReady() {
		checkPermission();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A refused permission answers the chooser with null, so the page can open it again.
		if ((grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
				&& null != filePathCallback) {
			filePathCallback.onReceiveValue(null);
			filePathCallback = null;
		}
	}

	private void openInBrowser(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addCategory(Intent.CATEGORY_BROWSABLE);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	@Override
	public boolean onFileChooser(WebView webView,
			ValueCallback<Uri[]> filePathCallback,
			WebChromeClient.FileChooserParams fileChooserParams) {
		this.filePathCallback = filePathCallback;
		checkPermission();
		// Returning true tells the WebView that this activity will answer filePathCallback.
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled pick answers both callbacks with null so the page is not left waiting.
		if (resultCode != RESULT_OK) {
			if (null != singleFilePathCallback) {
				singleFilePathCallback.onReceiveValue(null);
			}
			if (null != filePathCallback) {
				filePathCallback.onReceiveValue(null);
			}
			return;
		}
		if (requestCode == 1) {
			try {
				ArrayList<String> paths = intent
						.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
				intent.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
				if (null == paths || paths.size() <= 0) {
					return;
				}
				// Below API 21 the single-Uri callback gets the first path; from API 21 the array
				// callback gets a one-element array holding that path.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					if (singleFilePathCallback == null) {
						return;
					}
					File imageFile = new File(paths.get(0));
					Uri imageUri = Uri.fromFile(imageFile);
					singleFilePathCallback.onReceiveValue(imageUri);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (filePathCallback == null) {
						return;
					}
					File imageFile = new File(paths.get(0));
					Uri imageUri = Uri.fromFile(imageFile);
					filePathCallback.onReceiveValue(new Uri[] { imageUri });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The channel tag joins prefix, app name and suffix with "+", and with no suffix "app" is
		// appended straight to the name. Example: prefix p, name N and suffix s give p+N+s, while
		// an empty suffix gives p+Napp.
		if (!TextUtils.isEmpty(UserUtil.getChannelSuffix())) {
			url = "https://tb.53kf.com/code/client/YOUR_53KF_ID/6?u_cust_id=999&device=android&custom_channel="
					+ UserUtil.getChannelPrefix() + "+"
					+ getResources().getString(R.string.app_name) + "+"
					+ UserUtil.getChannelSuffix();
		} else {
			url = "https://tb.53kf.com/code/client/YOUR_53KF_ID/6?u_cust_id=999&device=android&custom_channel="
					+ UserUtil.getChannelPrefix() + "+"
					+ getResources().getString(R.string.app_name)
					+ "app";
		}
		// url must already be set here, because initWebView loads it.
		initContentView(getString(R.string.service),
				R.layout.server_activity_layout, true, R.id.ll_touch_view);
		setRightButtonVisible(false);
		webView = (WebView) findViewById(R.id.wv);
		initWebView();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
