/*
 * Hosts one WebView that loads the address passed through start and exposes a script bridge named
 * keyiJs, through which the page reads the user's id and phone and asks for native actions. Those
 * actions include login, phone binding, image picking, QR scanning, calling, sharing and chat.
 * Native screens are started for result with request codes 0 (image picker), 1 (login), 2
 * (scanner) and 3 (bind phone), and onActivityResult turns each result into a javascript: call
 * back into the page. The back key and the visible back button both depend on the network: offline
 * the activity closes itself, while online the page's own back() function decides.
 */
package com.ky.keyiwang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.velmetia.middleplugin.imageupload.ImageUploader;
import com.velmetia.middleplugin.imageupload.UploadCallback;
import com.velmetia.middleplugin.toast.ShareUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.login.BindMobileActivity;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.keyiwang.listener.ResultListener;
import com.ky.keyiwang.myInterface.OfflineInterface;
import com.ky.keyiwang.utils.CachePaths;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.zxing.activity.CaptureActivity;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class OfflineActionActivity extends SideTransitionBaseActivity {
    
    private static String logTag = "OfflineActionActivity";
    private WebView webView;
    /**
     * Read once in onCreate from the extra set by start, then loaded once at the end of
     * initWebView.
     */
    private String url;
    /**
     * Visible only while offline or after a load error; once a page finishes loading online it is
     * hidden again and the page handles navigation.
     */
    private ImageView backButton;
    
    /**
     * NEW_TASK lets a caller without an activity context start this screen; the extra key must
     * match the one read in onCreate.
     */
    public static void start(Context context,String url){
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, OfflineActionActivity.class);
        intent.putExtra("com.ky.keyiwang.string", url);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        url = getIntent().getStringExtra("com.ky.keyiwang.string");
        setContentView(R.layout.single_webview_layout);
        
        initViews();
    }
    
    private void initViews(){
        webView = (WebView) findViewById(R.id.wv_com_webview);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        initWebView();
        
        // Checked here as well as in onPageFinished so the back button is already visible while an
        // offline page is still loading.
        if(!NetworkUtil.isNetworkAvailable(this)){
            backButton.setVisibility(View.VISIBLE);
        }
    }
    
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    private void initWebView(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        //webview缓存
        int mode = NetworkUtil.isNetworkAvailable(this) ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT;
        webSettings.setCacheMode(mode);//网络可用时不使用缓存，否则使用默认缓存策略
        webSettings.setBuiltInZoomControls(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(false);
        // Lets page script open new windows, for example through window.open, without a user
        // gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Each finished page re-checks connectivity, so the button follows the network state at
        // that moment rather than the state when the activity started.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                
                //当没有网络的时候展示 返回键
                if(!NetworkUtil.isNetworkAvailable(OfflineActionActivity.this)){
                    backButton.setVisibility(View.VISIBLE);
                }else{
                    backButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                AbsNimLog.e(logTag, "onReceivedError");
                
                backButton.setVisibility(View.VISIBLE);
            }

        });
        // The WebView calls the @JavascriptInterface methods below on its own background thread,
        // not the UI thread, and page script reaches them as keyiJs.
        webView.addJavascriptInterface(new OfflineInterface(){
            
            @JavascriptInterface
            @Override
            public void pickImage() {
                //选择相片
                if (requestPermissionIfNeeded(OfflineActionActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE", 103)) {
                    // From API 23 on, camera permission is asked for at runtime with request 100;
                    // older versions use the base class's camera check and settings prompt
                    // instead.
                    if(Build.VERSION.SDK_INT>22){
                        if(!requestPermissionIfNeeded(OfflineActionActivity.this, "android.permission.CAMERA", 100)){
                            return ;
                        }
                    }else if(!checkCameraPermission()){
                        checkSetPermissions(R.string.camera_permission_plugin, "android.permission.CAMERA");
                        return;
                    }
                    
                    openImagePicker();
                }
            }
            
            @JavascriptInterface
            @Override
            public void acceptSearchParam(final String keyword,final String province,final String city,final String area,final String community,final String industry) {
            }
            
            @JavascriptInterface
            @Override
            public String getPhone() {
                // Returned straight to page script as a string, with no native screen involved.
                return UserUtil.getMobile();
            }
            
            @JavascriptInterface
            @Override
            public String getUserId() {
                return UserUtil.getUserId();
            }
            
            @JavascriptInterface
            @Override
            public void toLogin() {
                gotoLogin();
            }
            
            @JavascriptInterface
            @Override
            public void toBindPhone() {
                gotoBindPhone();
            }
            
            @JavascriptInterface
            @Override
            public void acceptAreaSearchParam(final String province, final String city, final String county, final String area, final String community) {
            }                   
            
            @JavascriptInterface
            @Override
            public void searchActList(String url) {
                    // The chosen url goes back to the caller as extra "url" with RESULT_OK; the
                    // activity is closed through the outer reference because this class declares
                    // its own finish().
                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    setResult(RESULT_OK, intent);
                    OfflineActionActivity.this.finish();
            }
            
            @JavascriptInterface
            @Override
            public void actDetail(String actId) {
                
            }
            
            @JavascriptInterface
            @Override
            public void scanQRcode() {
                openScanner();
            }

            @JavascriptInterface
            @Override
            public void finish() {
                // Calling finish() without a qualifier here would call this bridge method again,
                // so the activity is reached through OfflineActionActivity.this.
                OfflineActionActivity.this.finish();
            }
            
            @JavascriptInterface
            @Override
            public void callTellPhone(String phone) {
                // Dialing waits for the user to confirm in a dialog rather than running as soon as
                // the page asks.
                showCallDialog(phone);
            }

            @JavascriptInterface
            @Override
            public void share(String picUrl, String title, String text, String shareTarget) {
                // 分享
                ShareUtil.share(OfflineActionActivity.this, picUrl, title, text, shareTarget,new ShareListener());
            }

            @JavascriptInterface
            @Override
            public void toChat(String accid) {
                // An empty or null account id is ignored, so no chat session is opened.
                if (!TextUtils.isEmpty(accid)) {
                    NimUIKit.startP2PSession(OfflineActionActivity.this, accid);
                }
            }
        }, "keyiJs");
        webView.setWebChromeClient(new WebChromeClient());

        webView.loadUrl(url);
    }

    /**
     * Request code 1; on return the page is refreshed whatever resultCode the login screen gives.
     */
    private void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivityForResult(intent, 1);
    }
    
    /**
     * Request code 3 with type 3; on return the current mobile number is pushed to the page
     * whatever the result was.
     */
    private void gotoBindPhone() {
        Intent intent = new Intent();
        intent.setClass(this, BindMobileActivity.class);
        intent.putExtra("type", 3);
        startActivityForResult(intent, 3);
    }    
    
    //打开照相/图库
    private void openImagePicker() {
        com.imnjh.imagepicker.SImagePicker imagePicker = com.imnjh.imagepicker.SImagePicker.from(this);
        imagePicker.pickText(R.string.common_confirm);
        imagePicker.pickMode(2);
        imagePicker.rowCount(3);
        imagePicker.showCamera(true);
        
        // The cropped image is written to the face photo cache path, and the selection comes back
        // under request code 0.
        imagePicker.cropFilePath(CachePaths.getFacePhotoPath());
        imagePicker.forResult(0);
    }
    
    /**
     * 启动扫描器
     */
    private void openScanner(){
        Intent intent = new Intent();
        intent.setClass(this, CaptureActivity.class);
        // Request code 2; the from extra tells the scanner screen which caller it serves.
        intent.putExtra("from", CaptureActivity.FROM_OFFLINE_ACTION);
        startActivityForResult(intent, 2);
    }
    
    /**
     * 跳转到拨号界面
     * @param phone
     */
    private void callPhone(String phone){
        Intent intent = new Intent();
        // ACTION_CALL places the call directly instead of opening the dialer, which needs the
        // CALL_PHONE permission; it is only reached after confirmation in showCallDialog.
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }    
    
    private void showCallDialog(final String phone){
        final PromptDialog dialog = new PromptDialog(this, "提示", "您将联系主办方：" + phone, "取消", "确定");
        dialog.setRightColor(ContextCompat.getColor(this, R.color.blue));
        // Dialing happens only in onResult; cancel leaves the dialog's dismissal as the whole
        // effect.
        dialog.setCallback(new ResultListener() {
            
            @Override
            public void onResult(Bundle bundle) {
                callPhone(phone);
            }
            
            @Override
            public void cancel() {
            }
        });
        dialog.show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only a successful pick under code 0 is handled, and only the first selected path is
        // uploaded.
        if(resultCode == RESULT_OK && requestCode == 0){
            ArrayList<String> mSelectPaths = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
            
            //获取到头像
            if(mSelectPaths != null && mSelectPaths.size()>0){
                File file = new File(mSelectPaths.get(0));
                
                ImageUploader.getInstance().upload(file,null ,true, new UploadCallback() {
                    @Override
                    public void onSuccess(ArrayList<String> urls) {
                        
                    }

                    /**
                     * 上传成功回调
                     */
                    @Override
                    public void onSuccess(String resultKey) {
                        // The key from the upload service is handed to the page's getAppFacePhoto
                        // as a single-quoted argument.
                        webView.loadUrl("javascript:getAppFacePhoto('" + resultKey + "')");
                    }

                    /**
                     * 上传失败回调
                     */
                    @Override
                    public void onFailure() {
                    }
                });
            }
        }else if(requestCode == 1){
            // Code 1 does not check resultCode, so the page reloads its state after a cancelled
            // login as well.
            webView.loadUrl("javascript:refreshPage()");
        }else if(requestCode == 2 && data != null){
            String result = data.getStringExtra(CaptureActivity.EXTRA_SCAN_RESULT);
            // 扫描内容作为字符串字面量转义后传给网页
            webView.loadUrl("javascript:getQRcodeContent(" + JSONObject.quote(result).replace("%", "%25") + ")");
        }else if(requestCode == 3){
            webView.loadUrl("javascript:backPhone('" + UserUtil.getMobile() + "')");
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches return true so the system never finishes the activity by itself when back
        // is pressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            
            // 没有网络的时候点击返回键直接返回上一页
            if(!NetworkUtil.isNetworkAvailable(this)){
                finish();
                return true;
            }else{
                // Online, the page's back() chooses between going back inside the page and
                // closing, for example through the bridge's finish.
                webView.loadUrl("javascript:back()");  // 返回给网页处理
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    // 分享
    private class ShareListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            webView.loadUrl("javascript:addShareNum()");
        }

        @Override
        public void onCancel(Platform platform, int action) {
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
        }

    }    
}
