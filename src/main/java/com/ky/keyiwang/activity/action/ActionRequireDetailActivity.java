/*
 * Shows one fair item as a web page: a project, a requirement or an expert, chosen by the type
 * extra. loadDetail picks one of three loaders, and each posts the fair id and item id to its
 * detail URL and stores the response in its own info field. Each loader then sets the owner name
 * and title, and calls loadPage with the returned url plus the current user id. loadPage sets up
 * the WebView and a "keyiJs" bridge that starts a chat, a video call, a video room or another
 * project detail, sending logged-out users to LoginActivity. Sharing and the post-login reload
 * reuse whichever info field type selected.
 */
package com.ky.keyiwang.activity.action;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velmetia.middleplugin.toast.ShareUtil;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.myInterface.ActionDetailH5Interface;
import com.ky.keyiwang.protocol.data.GetExpertDetailResponse;
import com.ky.keyiwang.protocol.data.GetProjectDetailResponse;
import com.ky.keyiwang.protocol.data.GetRequireDetailResponse;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.keyi.ActionEntity;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.util.HashMap;

/**
 * 活动需求/项目/专家详情界面
 */
public class ActionRequireDetailActivity extends SideTransitionBaseActivity {

	/**
     * 界面类型 1 项目 2 需求 3 专家
     */
    private int type;

    /**
     * 要显示的资源ID
     */
    private int itemId;

    /**
     * 需求详情的响应信息
     */
    private GetRequireDetailResponse.RequireDetailInfo requireInfo;

    /**
     * Fair id from the intent. It is sent as "eId" in every detail request and attached to chat
     * messages and video calls.
     */
    private String fairId = "";
    private String title;
    /**
     * Page address built from the last detail response; loadPage reads it, so it must be set
     * before loadPage runs.
     */
    private String url = "";


    /**
     * 项目详情的响应信息
     */
    private GetProjectDetailResponse.ProjectDetailInfo projectInfo;

    /**
     * 专家详情的响应信息
     */
    private GetExpertDetailResponse.ExpertInfor expertInfo;

    /**
     * 界面展示
     */
    private WebView webView;

    /**
     * Shown name of the item's owner, falling back to the owner's user id when no name is given;
     * used as the callee name for video calls.
     */
    private String ownerName = "";

    /**
     * Fair status; it defaults to 1 here when the extra is missing and is only passed on to nested
     * project details.
     */
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Fair id and item id are read from the intent directly; the item id falls back to 0
            // when absent.
            fairId = getIntent().getStringExtra("com.ky.keyiwang.fairId");
            itemId = getIntent().getIntExtra("com.ky.keyiwang.int", 0);
            status = b.getInt("com.ky.keyiwang.status",1);
            title = b.getString("com.ky.keyiwang.title");
            // A missing type defaults to 1, so the screen loads a project.
            type = b.getInt("type",1);
        } else {
            finish();
            return;
        }

        Drawable share = getResources().getDrawable(R.drawable.share);

        // The share drawable becomes the title bar's first icon, whose taps arrive in
        // onFirstDrawableClick. The title stays empty until a detail response supplies one.
        initContentView("", R.layout.action_require_detail_activity,share ,false,0);

        loadDetail();
    }

    private void loadDetail(){
        webView = (WebView) findViewById(R.id.wv_action_require_detail);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView shows no text selection
                // or context menu.
                return true;
            }
        });


        // A type other than 1, 2 or 3 loads nothing, leaving all three info fields null, so chat,
        // share and the post-login reload do nothing.
        switch (type){
            case 1:{//项目
                loadProjectDetail();
            }break;

            case 2:{//需求
                loadRequireDetail();
            }break;

            case 3:{//专家
                loadExpertDetail();
            }break;

        }
    }

    /**
     * Requests an expert. Unlike the other two loaders, it sends the item id as "expertUserId" and
     * titles the page with the expert's show name rather than an item name.
     */
    private void loadExpertDetail() {
        final JsonRequest request = new JsonRequest();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", "" + fairId);
        params.put("expertUserId", "" + itemId);
        request.setParams(params);
        request.setUrl(ApiConfig.getInstance().expertDetailUrl);

        request.setResponseClass(GetExpertDetailResponse.class);
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int taskId, KyException e, Bundle reqExtra) {
                dismissLoading();
                // A task id of 1 counts as success; any other id goes to handleTaskError with the
                // exception. A null response or null data leaves the page unloaded without any
                // message.
                if (taskId == 1) {
                    GetExpertDetailResponse response = (GetExpertDetailResponse) request.getResponse();
                    if (response != null) {
                        if(response.data != null){
                            expertInfo = response.data;

                            // Example: showName "" and userId "u7" gives ownerName "u7".
                            ownerName = TextUtils.isEmpty(expertInfo.showName)? expertInfo.userId:expertInfo.showName;

                            if(!TextUtils.isEmpty(expertInfo.showName)){
                                setTitleText(expertInfo.showName);
                            }

                            if(!TextUtils.isEmpty(expertInfo.url)){
                                url = expertInfo.url + "&userId=" + UserUtil.getUserId();
                                loadPage();
                            }
                        }
                    }
                } else {
                    handleTaskError(taskId, e);
                }
            }
        });
        // The task is registered with the activity, then the loading indicator is tied to it;
        // dismissLoading in the callback closes it on success or error.
        addThread(task);
        showLoading(task);
    }

    /**
     * Same flow as loadExpertDetail, but with "id" as the key and projectDetailUrl; the title
     * comes from the project name.
     */
    private void loadProjectDetail(){
        final JsonRequest request = new JsonRequest();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", "" + fairId);
        params.put("id", "" + itemId);
        request.setParams(params);
        request.setUrl(ApiConfig.getInstance().projectDetailUrl);

        request.setResponseClass(GetProjectDetailResponse.class);
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int taskId, KyException e, Bundle reqExtra) {
                dismissLoading();
                if (taskId == 1) {
                    GetProjectDetailResponse response = (GetProjectDetailResponse) request.getResponse();
                    if (response != null) {
                        if(response.data != null){
                            projectInfo = response.data;

                            ownerName = TextUtils.isEmpty(projectInfo.showName)? projectInfo.userId:projectInfo.showName;

                            if(!TextUtils.isEmpty(projectInfo.name)){
                                setTitleText(projectInfo.name);
                            }
                            if(!TextUtils.isEmpty(projectInfo.url)){
                                url = projectInfo.url+"&userId="+UserUtil.getUserId();
                                loadPage();
                            }
                        }
                    }
                } else {
                    handleTaskError(taskId, e);
                }
            }
        });
        addThread(task);
        showLoading(task);
    }

    /**
     * Same flow for requirements, using requireDetailUrl; the title comes from the requirement
     * name.
     */
    private void loadRequireDetail(){
        final JsonRequest request = new JsonRequest();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", "" + fairId);
        params.put("id", "" + itemId);
        request.setParams(params);
        request.setUrl(ApiConfig.getInstance().requireDetailUrl);

        request.setResponseClass(GetRequireDetailResponse.class);
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int taskId, KyException e, Bundle reqExtra) {
                dismissLoading();
                if (taskId == 1) {
                    GetRequireDetailResponse response = (GetRequireDetailResponse) request.getResponse();
                    if (response != null) {
                        if(response.data != null){
                            requireInfo = response.data;

                            ownerName = TextUtils.isEmpty(requireInfo.showName)?requireInfo.userId:requireInfo.showName;

                            if(!TextUtils.isEmpty(requireInfo.name)){
                                setTitleText(requireInfo.name);
                            }
                            if(!TextUtils.isEmpty(requireInfo.url)){
                                url = requireInfo.url+"&userId="+UserUtil.getUserId();
                                loadPage();
                            }
                        }
                    }
                } else {
                    handleTaskError(taskId, e);
                }
            }
        });
        addThread(task);
        showLoading(task);
    }

    @Override
    protected void onFirstDrawableClick() {
        // Repeated taps within FastClickGuard's interval are dropped, so the share sheet opens
        // once.
        if(FastClickGuard.isFastClick()){
            return;
        }
        share();
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Request code 0 is the one goToLogin uses. After a successful login the page reloads with
        // the new user id, so the web content sees the logged-in user; if the detail never loaded,
        // nothing happens.
        if(resultCode == Activity.RESULT_OK&& requestCode == 0){
            switch (type){
                case 1:{//项目
                    if(projectInfo==null){
                        return;
                    }
                    webView.loadUrl(projectInfo.url + "&userId=" + UserUtil.getUserId());
                }break;

                case 2:{//需求
                    if(requireInfo==null){
                        return;
                    }
                    webView.loadUrl(requireInfo.url + "&userId=" + UserUtil.getUserId());
                }break;

                case 3:{//专家
                    if(expertInfo==null){
                        return;
                    }
                    webView.loadUrl(expertInfo.url + "&userId=" + UserUtil.getUserId());
                }break;

            }

        }
    }

    /**
     * Opens a one-to-one chat with the owner of the shown item, taking the owner id, name and
     * title from the info field chosen by type. It returns quietly when that info is not loaded or
     * the owner id is empty. When the owner is the logged-in user, it shows a toast instead.
     */
    private void chatWithOwner() {

        String userId = "";
        String shareTitle = "";
        String showName = "";
        switch (type){
            case 1:{//项目

                if(projectInfo==null){
                    return;
                }
                userId = projectInfo.userId;
                showName = projectInfo.showName;
                shareTitle = projectInfo.name;
            }break;

            case 2:{//需求

                if(requireInfo==null){
                    return;
                }
                userId = requireInfo.userId;
                showName = requireInfo.showName;
                shareTitle = requireInfo.name;
            }break;

            case 3:{//专家

                if(expertInfo==null){
                    return;
                }
                userId = expertInfo.userId;
                showName = expertInfo.showName;
                shareTitle = expertInfo.shareTitle;
            }break;

        }

        // Reached only for a type outside 1 to 3, where no info field is ever filled.
        if(projectInfo==null&&requireInfo==null&&expertInfo==null){
            return;
        }

        if(TextUtils.isEmpty(userId)){//用户id为空，不进行任何操作
            return;
        }
        String loginUserId = UserUtil.getUserId();

        if(loginUserId.equals(userId)){
            ToastUtil.show(this, R.string.can_not_chat_whit_yourselft);
            return;
        }

        // The entity tells the chat what it is about: sender and receiver, the item id as text,
        // the fair id as otherid, the item title and the fair title.
        ActionEntity actionEntity = new ActionEntity();
        actionEntity.channelcode = "act";
        actionEntity.fromuser = UserUtil.getUserId();
        actionEntity.touser = userId;
        actionEntity.infoid = itemId + "";
        actionEntity.typecode = 49;
        actionEntity.otherid = fairId;
        actionEntity.title = shareTitle;
        actionEntity.actionType = 0;
        actionEntity.actionTitle = title;

        NimUIKit.startP2PSessionWithAction(this, userId,actionEntity);

    }

    /**
     * Request code 0 ties the login result to the reload in onActivityResult.
     */
    private void goToLogin(){
        Intent intent = new Intent();
        intent.setClass(ActionRequireDetailActivity.this, LoginActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * 活动项目、需求、专家详情的分享
     */
    private void share() {

        String content = "";
        // Default image used when the item gives none; for a project it is replaced only by a
        // non-empty shareImg.
        String imageUrl = "http://upload.example/default.jpg";
        String shareUrl = "";
        String shareTitle = "";
        if(type==1){//项目
            if(projectInfo==null){
                return;
            }
            content = projectInfo.shareContent;
            // Share text is capped at 100 characters plus "...". A 150-character text becomes its
            // first 100 characters followed by "...", 103 in all; null or short text passes
            // unchanged.
            if (content != null && content.length() > 100) {
                content = content.substring(0, 100);
                content = content + "...";
            }
            if(!TextUtils.isEmpty(projectInfo.shareUrl)){
                shareUrl = projectInfo.shareUrl;
            }

            if(!TextUtils.isEmpty(projectInfo.shareImg)){

                imageUrl = projectInfo.shareImg;
                //修正分享图片url中多余的斜杠
                imageUrl = imageUrl.replace("//upload/", "/upload/");
            }
            shareTitle = projectInfo.shareTitle;

        }else if(type==2){//需求

            if(requireInfo==null){
                return;
            }

            content = requireInfo.shareContent;
            if (content != null && content.length() > 100) {
                content = content.substring(0, 100);
                content = content + "...";
            }

            // For requirements and experts the replace runs first, and the default image is used
            // only if the result is null or empty.
            imageUrl = requireInfo.shareImg;
            //修正分享图片url中多余的斜杠
            if (imageUrl != null) {
                imageUrl = imageUrl.replace("//upload/", "/upload/");
            }
            if(TextUtils.isEmpty(imageUrl)){
                imageUrl = "http://upload.example/default.jpg";
            }

            if(!TextUtils.isEmpty(requireInfo.shareUrl)){
                shareUrl = requireInfo.shareUrl;
            }

            shareTitle = requireInfo.shareTitle;

        }else if(type==3){//专家

            if(expertInfo==null){
                return;
            }

            content = expertInfo.shareContent;
            if (content != null && content.length() > 100) {
                content = content.substring(0, 100);
                content = content + "...";
            }

            imageUrl = expertInfo.shareImg;
            //修正分享图片url中多余的斜杠
            if (imageUrl != null) {
                imageUrl = imageUrl.replace("//upload/", "/upload/");
            }
            if(TextUtils.isEmpty(imageUrl)){
                imageUrl = "http://upload.example/default.jpg";
            }

            if(!TextUtils.isEmpty(expertInfo.shareUrl)){
                shareUrl = expertInfo.shareUrl;
            }

            shareTitle = expertInfo.shareTitle;

        }else{
            // Other types share nothing.
            return;
        }

        // The share url stays empty when the item has none.
        ShareUtil.share(this, shareTitle, content, shareUrl,
                imageUrl);
    }

    /**
     * 开始视频通话
     */
    private void startVideoCall(String account, String name) {
        // Without a network only a toast is shown.
        if (NetworkUtil.isNetworkAvailable(this)) {

            // On API 22 and below, the activity's own checks run, and a failed check calls
            // checkSetPermissions with the matching message. On newer versions
            // requestPermissionIfNeeded asks at runtime, with request code 100 for camera and 106
            // for audio. Either way a missing permission ends this attempt, so the user has to tap
            // again once it is granted.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {

                if (!checkCameraPermission()) {

                    checkSetPermissions(R.string.camera_permission_plugin, Manifest.permission.CAMERA);
                    return;
                }

                if (!checkRecorderPermission()) {

                    checkSetPermissions(R.string.record_permission_plugin, Manifest.permission.RECORD_AUDIO);
                    return;
                }

            } else {
                // Otherwise, we need to check the permission each time
                if (!requestPermissionIfNeeded(ActionRequireDetailActivity.this, Manifest.permission.CAMERA,
                        100)) {
                    return;
                }

                if (!requestPermissionIfNeeded(ActionRequireDetailActivity.this,
                        Manifest.permission.RECORD_AUDIO, 106)) {
                    return;
                }
            }

            // Places a video call to the given account, passing the owner name and the fair id.
            AVChatKit.outgoingCall(ActionRequireDetailActivity.this, account, name, AVChatType.VIDEO.getValue(), 1,fairId);

        } else {

            ToastUtil.show(this, R.string.network_is_not_available);
        }
    }

    /**
     * Loads url in the WebView and sets it up for the page: JavaScript on, zoom off, pop-up
     * windows allowed, and a bridge the page calls back into.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void loadPage() {

        // 加载需要显示的网页
        webView.loadUrl(url);
        // 设置Web视图
        webView.setWebViewClient(new ActionRequireDetailActivity.webViewClient());
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);

        // Online, the page is always fetched fresh; offline, the default mode lets cached copies
        // be used.
        webSetting.setCacheMode(NetworkUtil.isNetworkAvailable(ActionRequireDetailActivity.this) ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);

        webSetting.setBuiltInZoomControls(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setSupportZoom(false);

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // On Lollipop and later, mixed-content compatibility mode lets an HTTPS page load some
        // HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebChromeClient(new WebChromeClient());
        // Methods marked @JavascriptInterface become callable from the page as
        // keyiJs.methodName(...).
        webView.addJavascriptInterface(new ActionDetailH5Interface(){


            @Override
            @JavascriptInterface
            public void videoApp(String targetId) {
                if (FastClickGuard.isFastClick()) {
                    return;
                }
                // A logged-in user calls the account id given by the page, shown under ownerName;
                // others go to login first.
                if (UserUtil.isLogin()) {
                    startVideoCall(targetId, ownerName);
                } else {
                    goToLogin();
                }
            }

            @Override
            @JavascriptInterface
            public void exhProjectDetail(String eId, String projectId) {


                Intent intent = new Intent(ActionRequireDetailActivity.this, ActionRequireDetailActivity.class);
                intent.putExtra("com.ky.keyiwang.title", title);
                // Opens another project in a new instance of this screen, keeping the current fair
                // title and status; the page supplies the fair id and a numeric project id.
                intent.putExtra("com.ky.keyiwang.int", Integer.parseInt(projectId));
                intent.putExtra("com.ky.keyiwang.fairId", eId);
                intent.putExtra("com.ky.keyiwang.status", status);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            /**
             * 参会者 聊天app 字段
             */
            @Override
            @JavascriptInterface
            public void chatApp(String content) {
                if (FastClickGuard.isFastClick()) {
                    return;
                }
                // 用户信息
                boolean loginflag = UserUtil.isLogin();

                // The chat target comes from the loaded info field, not from the page.
                if (loginflag) {
                    chatWithOwner();

                } else {
                    goToLogin();
                }
            }


            /**
             * 视频房间
             */
            @Override
            @JavascriptInterface
            public void videoRoomApp(String mId) {
                // Opens a multi-video room by its numeric id after a network check; unlike chat
                // and video calls, no login is required.
                if (!NetworkUtil.isNetworkAvailable(ActionRequireDetailActivity.this)) {
                    ToastUtil.show(ActionRequireDetailActivity.this, R.string.net_no_work);
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(ActionRequireDetailActivity.this, MultiVideoDetailActivity.class);
                intent.putExtra("com.ky.keyiwang.int", Integer.parseInt(mId));
                startActivity(intent);
            }
        }, "keyiJs");
    }

    /**
     * Setting a WebViewClient keeps link navigation inside this WebView instead of handing it to a
     * browser; onPageFinished adds nothing to the default.
     */
    class webViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }


}
