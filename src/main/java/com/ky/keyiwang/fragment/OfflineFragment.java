/*
 * Hosts the offline activity web pages in a WebView with pull-to-refresh, and links the page's
 * script to native features through a bridge object named keyiJs. Page script calls the bridge to
 * scan QR codes, pick and upload a photo, start chats, share, log in or open activity pages. Each
 * of these opens a native screen under its own request code. onActivityResult answers by calling
 * back into the page's script, escaping text with toJsStringLiteral.
 * MainActivity.actionBackEnabled is shared state: loadData and most page starts set it, and the
 * page's finish call clears it.
 */
package com.ky.keyiwang.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.velmetia.middleplugin.toast.EventKeys;
import com.velmetia.middleplugin.toast.ShareUtil;
import com.velmetia.middleplugin.imageupload.ImageUploader;
import com.velmetia.middleplugin.imageupload.UploadCallback;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.MainActivity;
import com.ky.keyiwang.activity.OfflineActionActivity;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.myInterface.OfflineInterface;
import com.ky.keyiwang.utils.CachePaths;
import com.ky.syntask.utils.AppHolder;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.umeng.analytics.MobclickAgent;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 线下活动
 *
 */
public class OfflineFragment extends LazyBaseFragment {
    private WebView webView;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.offline_fragment_layout, null, false);
    }

    @Override
    protected void initView() {
        webView = rootView.findViewById(R.id.wv_com_webview);
        refreshLayout = rootView.findViewById(R.id.srt_refresh);
        initWebView();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the home list page and hides the spinner at once, without waiting for
                // the page to finish.
                webView.loadUrl(AppHolder.localize("https://exh.portal.example/m/act/app/actListHome"));
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void loadData() {
        // Set before the first load. The page's finish() clears it, and any page start other than
        // the home list sets it again.
        MainActivity.actionBackEnabled = true;
        webView.loadUrl(AppHolder.localize("https://exh.portal.example/m/act/app/actListHome"));
    }

    /**
     * 请求网页回传搜索参数
     */
    public void requestSearchParam() {
        if (webView != null) {
            // Asks the page to run its getSearchParam function. Any reply from the page arrives
            // through the bridge methods.
            webView.loadUrl("javascript:getSearchParam()");
        }
    }

    /**
     * 返回到前面界面
     */
    public void goBack() {
        // Unlike requestSearchParam this has no null check, so it must not be called before
        // initView.
        webView.loadUrl("javascript:back()");
    }

    /**
     * initialize the web view
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        // The cache mode is chosen once, at setup. With a network available the cache is bypassed;
        // without one the default cache rules apply.
        WebSettings webSettings = webView.getSettings();
        // 设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 根据网络状态选择缓存模式
        webSettings.setCacheMode(NetworkUtil.isNetworkAvailable(getActivity())
                ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        // 设置可以使用内置的缩放控件
        webSettings.setBuiltInZoomControls(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // Page script reaches these methods as keyiJs.<name>. Only methods marked with
        // JavascriptInterface are exposed to it.
        webView.addJavascriptInterface(new OfflineInterface() {
            @Override
            @JavascriptInterface
            public void finish() {
                // Clears the shared back flag that loadData and onPageStarted set.
                MainActivity.actionBackEnabled = false;
            }

            @Override
            @JavascriptInterface
            public void scanQRcode() {
                openScanner();
            }

            @Override
            @JavascriptInterface
            public void toChat(String accid) {
                // A null or empty account id is ignored.
                if (!TextUtils.isEmpty(accid))
                    NimUIKit.startP2PSession(getActivity(), accid);
            }

            @Override
            @JavascriptInterface
            public void pickImage() {
                // Storage permission is checked first, under request code 103. If the helper
                // returns false, no picker opens.
                if (!requestPermissionIfNeeded(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 103))
                    return;
                //API 22 以上需要申请拍照权限
                if (Build.VERSION.SDK_INT > 22) {
                    if (!requestPermissionIfNeeded(getActivity(), Manifest.permission.CAMERA, 100))
                        return;
                } else {
                    // At API 22 and below no runtime request is made. The camera check decides,
                    // and a refusal shows the explanation dialog instead.
                    if (!checkCameraPermission()) {
                        showPermissionDeniedDialog(R.string.camera_permission_plugin, Manifest.permission.CAMERA);
                        return;
                    }
                }

                // Reached only after every permission check above has passed.
                openImagePicker();
            }

            @Override
            @JavascriptInterface
            public String getUserId() {
                return UserUtil.getUserId();
            }

            @Override
            @JavascriptInterface
            public String getPhone() {
                return UserUtil.getMobile();
            }

            @Override
            @JavascriptInterface
            public void actDetail(String url) {
                // Records an analytics event before opening the detail page.
                MobclickAgent.onEvent(getActivity(), EventKeys.OFFLINE_ACTION_DETAIL_PAGE_VIEW);
                openActivityWithUrl(url);
            }

            @Override
            @JavascriptInterface
            public void share(String title, String desc, String linkUrl, String imagePath) {
                // The result comes back through ShareListener, which tells the page only when a
                // share completes.
                ShareUtil.share(getActivity(), title, desc, linkUrl, imagePath, new ShareListener());
            }

            @Override
            @JavascriptInterface
            public void toLogin() {
                openLogin();
            }

            @Override
            @JavascriptInterface
            public void toBindPhone() {

            }

            @Override
            @JavascriptInterface
            public void searchActList(String keyWord) {

            }

            @Override
            @JavascriptInterface
            public void acceptSearchParam(String startTime, String endTime, String actName, String conNum, String projectId,String city) {
                // The six arguments fill the query fields in the order written. The URL is then
                // localized and opened in the activity screen under request code 3.
                String url = "https://exh.portal.example/m/act/app/searchPage?"
                        + "rec=" + startTime
                        + "&keyword=" + endTime
                        + "&actType=" + actName
                        + "&actState=" + conNum
                        + "&isApp=+" + projectId
                        + "&city=" + city;
                openActivityWithUrl(AppHolder.localize(url));
            }

            @Override
            @JavascriptInterface
            public void acceptAreaSearchParam(String startTime, String endTime, String actName, String conNum, String projectId) {
                // Same flow as acceptSearchParam, but for the location search page and with no
                // city field.
                String url =
                        "https://exh.portal.example/m/act/app/locationSearch?"
                        + "rec=" + startTime
                        + "&keyword=" + endTime
                        + "&actType=" + actName
                        + "&actState=" + conNum
                        + "&isApp=+" + projectId;
                openActivityWithUrl(AppHolder.localize(url));
            }

            @Override
            @JavascriptInterface
            public void callTellPhone(String mobile) {

            }
        }, "keyiJs");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same-host links return false and load inside this WebView. Any other host, or a
                // home URL with no host, returns true, so the WebView does not load it.
                String host = Uri.parse(AppHolder.localize("https://exh.portal.example/m/act/app/actListHome")).getHost();
                return host == null || !host.equalsIgnoreCase(Uri.parse(url).getHost());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Any page other than the home list sets the shared back flag; reaching the home
                // list does not clear it.
                if (!AppHolder.localize("https://exh.portal.example/m/act/app/actListHome").equals(url))
                    MainActivity.actionBackEnabled = true;
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    /**
     * 打开登录界面
     */
    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        // Request code 1: on return the page is told to refresh, whatever the result code.
        startActivityForResult(intent, 1);
    }

    /**
     * 打开图片选取器
     */
    private void openImagePicker() {
        // The picker result returns under request code 0, and the cropped image is written to the
        // face photo cache path.
        com.imnjh.imagepicker.SImagePicker imagePicker = com.imnjh.imagepicker.SImagePicker.from(this);
        imagePicker.pickText(R.string.common_confirm);
        imagePicker.pickMode(2);
        imagePicker.rowCount(3);
        imagePicker.showCamera(true);
        imagePicker.cropFilePath(CachePaths.getFacePhotoPath());
        imagePicker.forResult(0);
    }

    /**
     * 打开二维码扫描
     */
    private void openScanner() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CaptureActivity.class);
        // Tags the scanner as opened from this screen. The scan result returns under request code
        // 2.
        intent.putExtra("from", CaptureActivity.FROM_OFFLINE_ACTION);
        startActivityForResult(intent, 2);
    }

    /**
     * 打开线下活动界面
     */
    private void openActivityWithUrl(String url) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), OfflineActionActivity.class);
        intent.putExtra("com.ky.keyiwang.string", url);
        // Request code 3: the activity screen may hand back a url, which this WebView then loads.
        startActivityForResult(intent, 3);
    }

    /**
     * activity result
     * @param requestCode 请求code
     * @param resultCode 返回code
     * @param data 返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker result needs RESULT_OK. Codes 1, 2 and 3 are handled whatever the result
        // code is.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            ArrayList<String> imagePaths = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            boolean isSelectedOriginal = data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
            // Only the first selected path is uploaded; an empty or missing selection does
            // nothing.
            if (imagePaths != null && imagePaths.size() > 0) {
                File imgFile = new File(imagePaths.get(0));
                ImageUploader.getInstance().upload(imgFile, null, true, new UploadCallback() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onSuccess(String url) {
                        // The uploaded URL is passed as an escaped literal, so characters such as
                        // quotes stay inside the string argument.
                        webView.loadUrl("javascript:getAppFacePhoto(" + toJsStringLiteral(url) + ")");
                    }

                    @Override
                    public void onSuccess(ArrayList<String> urls) {

                    }
                });
            }
        } else if (requestCode == 1) { //登录界面返回
            String Url = "javascript:refreshPage()";
            webView.loadUrl(Url);
        } else if (requestCode == 2) { //二维码界面返回
            if (data != null) {
                // A null scan result reaches the page as the text 'null', because of
                // toJsStringLiteral.
                String result = data.getStringExtra(CaptureActivity.EXTRA_SCAN_RESULT);
                String url = "javascript:getQRcodeContent(" + toJsStringLiteral(result) + ")";
                webView.loadUrl(url);
            }
        } else if (requestCode == 3) { //活动界面返回
            if (data != null) {
                String reqUrl = data.getStringExtra("url");
                AbsNimLog.e("OfflineFragment","url"+reqUrl);
                // The returned url is loaded exactly as given.
                webView.loadUrl(reqUrl);
            }
        }
    }

    /**
     * 将文本转为单引号包裹的JavaScript字符串字面量
     * @param value 文本
     * @return 字符串字面量
     */
    private static String toJsStringLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                // Characters outside the basic plane are escaped as two separate halves, which
                // JavaScript reads back as the same character.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Tells the page to count a share only when it completes; errors and cancels are ignored.
     */
    private class ShareListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            webView.loadUrl("javascript:addShareNum()");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    }
}
