/*
 * Shows the detail page of either a technology result (type 0) or a demand (type 1) in a WebView,
 * and lets the user collect, share or chat about it. onCreate takes the item id from the launch
 * URI or the extras and the type from the extras, builds the screen, then fetches the detail JSON
 * for that type. The fetch callback loads the returned page URL, builds a compact list summary
 * that becomes the stored collect content, and starts a collect-state query. Collect, uncollect
 * and query run on background threads against the local CollectDao and post their results to the
 * shared handler, which updates the collected flag, the icon and the collectList cache.
 */
package com.ky.keyiwang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.velmetia.middleplugin.toast.EventKeys;
import com.velmetia.middleplugin.toast.ShareUtil;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.constant.DemandTypes;
import com.ky.keyiwang.myInterface.TecDemandDetailH5Interface;
import com.ky.keyiwang.protocol.data.DemandsDetailResponse;
import com.ky.keyiwang.protocol.data.GetUserInfoResponse;
import com.ky.keyiwang.protocol.data.ResultDetailResponse;
import com.ky.keyiwang.protocol.data.mode.DemandListInfoForInside;
import com.ky.keyiwang.protocol.data.mode.DemandsDetailInfor;
import com.ky.keyiwang.protocol.data.mode.ResultDetailInfor;
import com.ky.keyiwang.protocol.data.mode.TecListInfoForInside;
import com.ky.keyiwang.view.ContentView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.umeng.analytics.MobclickAgent;

import local.db.base.dao.BaseDao;
import local.db.collect.CollectRecord;
import local.db.collect.dao.CollectDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 成果及需求详情
 */
public class ResultsAndDemandsDetailActivity extends SideTransitionBaseActivity {

    private WebView webView;
    private LinearLayout bottomLayout;   //底部栏
    private Button talkButton;    //对话按钮
    /**
     * Chosen once in onCreate from the "type" extra; it picks which detail request, summary
     * object, analytics labels, share fields and chat peer are used.
     */
    private int type = 0;  //0成果 1需求

    private ResultDetailInfor resultDetail;
    private DemandsDetailInfor demandDetail;
    private GetUserInfoResponse.BaseInfo userInfo;

    private TecListInfoForInside tecListInfo;
    private DemandListInfoForInside demandListInfo;
    /**
     * 收藏状态
     */
    private boolean collected = false;
    /**
     * Stored in each CollectRecord this screen inserts: 0 for results and 3 for demands.
     * queryCollect applies the same mapping when it filters records.
     */
    private int collectType;

    private String itemId;  //项目id

    /**
     * Guards against a double collect query when both the login result and the detail callback try
     * to sync; the detail callbacks also reset it to false.
     */
    private boolean collectSynced = false;

    /**
     * Holds the records found for this item and user by the last query. cancelCollect deletes only
     * the first entry.
     */
    private List<CollectRecord> collectList = new ArrayList<>();

    /**
     * Copied from the "viptype" extra into the result summary so that a saved collect record keeps
     * it.
     */
    private int vipType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        Uri uri = getIntent().getData();
        // A launch with neither extras nor a URI has no id to show, so the screen closes at once.
        if (bundle == null && uri == null) {
            finish();
            return;
        }

        // A deep-link URI takes priority over the extras for the id. A URI without an "id"
        // parameter leaves itemId null.
        this.itemId = uri != null ? uri.getQueryParameter("id") : bundle.getString("id");
        if (bundle != null) {
            type = bundle.getInt("type", 0);
            vipType = bundle.getInt("viptype",0);
        }

        // The collect type must be set before any save or query, because both run from callbacks
        // started later in this method.
        if (type == 0) {
            collectType = 0;
        } else {
            collectType = 3;
        }

        initContentView(new ContentView.ContentViewBuilder().hasBackBtn(true)
                .setlayout(R.layout.single_webview_layout)
                .setFirstDrawableId(R.drawable.collection)
                .setSecondDrawableId(R.drawable.share).build());

        // The views must be bound before initData, because the request callbacks write to webView
        // and bottomLayout.
        initWebView();
        initData();
    }

    @Override
    protected void onFirstDrawableClick() {
        super.onFirstDrawableClick();
        // Collecting needs a user id for the record, so logged-out users go to login first.
        if (!UserUtil.isLogin()) {
            goLogin();
            return;
        }

        // Toggles on the cached flag, which is set from the last query or handler message.
        if (collected) {
            cancelCollect();
        } else {
            saveCollect();
        }
    }

    @Override
    protected void onSecondDrawableClick() {
        super.onSecondDrawableClick();
        share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 登录返回后同步收藏状态
        if (resultCode == RESULT_OK) {
            // Request code 1 comes only from goLogin. After a successful login the collect state
            // for the new user is fetched once.
            if (requestCode == 1 && resultCode == RESULT_OK) {
                if (!collectSynced) {
                    queryCollect();
                    collectSynced = true;
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page label follows the item type, and onPause ends the same label so that each start
        // has a matching end.
        MobclickAgent.onPageStart(type == 0 ? EventKeys.TEC_DETAIL_PAGE_LABEL : EventKeys.DEMAND_DETAIL_PAGE_LABEL);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(type == 0 ? EventKeys.TEC_DETAIL_PAGE_LABEL : EventKeys.DEMAND_DETAIL_PAGE_LABEL);
        MobclickAgent.onPause(this);
    }

    /**
     * Built on the thread that constructs the activity, so its messages run there. what 0 carries
     * the insert result as a Boolean, what 1 carries the query list, and what 2 signals that a
     * delete has finished.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The flag is true only when the insert returned a row id greater than 0.
                    collected = (Boolean)msg.obj;

                    if (collected) {
                        sendCollectBroadcast();
                        sendCollectListBroadcast();
                        // Re-querying fills collectList with the new record and its id, which
                        // cancelCollect needs in order to delete it.
                        queryCollect();
                        ToastUtil.show(ResultsAndDemandsDetailActivity.this, getString(R.string.tribe_collect_success));
                    } else {
                        ToastUtil.show(ResultsAndDemandsDetailActivity.this, getString(R.string.collect_fail));
                    }

                    updateCollectIcon();
                    break;

                case 1:   //查询收藏
                    collectList.clear();
                    List<CollectRecord> list = (List<CollectRecord>) msg.obj;
                    // An empty list means the item is not collected by the current user, and any
                    // older cached record is dropped.
                    if (list.size() > 0) {
                        collected = true;
                    } else {
                        collected = false;
                    }
                    collectList.addAll(list);
                    updateCollectIcon();
                    break;

                // Sent only after a record has been deleted, so this branch always reports success
                // and clears the flag.
                case 2:
                    sendCollectBroadcast();
                    sendCollectListBroadcast();
                    collected = false;
                    updateCollectIcon();
                    ToastUtil.show(ResultsAndDemandsDetailActivity.this, getString(R.string.tribe_cancel_collect_success));
                    break;

            }
            return false;
        }
    });

    private void updateCollectIcon(){

        // The filled icon marks the item as collected and the outline icon marks it as not
        // collected.
        int resId = collected ? R.drawable.collection_selected : R.drawable.collection;
        setFirstDrawable(resId);
    }

    private void cancelCollect() {
        // The record is read on the calling thread, before the worker starts. With an empty cache
        // it is null and the worker does nothing, so no message follows and the icon stays
        // unchanged.
        final CollectRecord record = collectList.size() > 0 ? collectList.get(0) : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseDao<CollectRecord> dao = new CollectDao(ResultsAndDemandsDetailActivity.this);
                if (record != null) {
                    dao.delete(record.id);

                    Message message = handler.obtainMessage();
                    message.what = 2;
                    message.sendToTarget();
                }
            }
        }).start();
    }

    private void queryCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A local copy of the collect type mapping (0 stays 0, anything else becomes 3),
                // which matches collectType.
                int type = ResultsAndDemandsDetailActivity.this.type == 0 ? 0 : 3;

                // A record matches on collect type, current user id and item id. itemId + ""
                // turns a null id into the text "null".
                List<CollectRecord> list = new CollectDao(ResultsAndDemandsDetailActivity.this).query(null, "type=? and userId =? and typeId=?", new String[]{type + "", UserUtil.getUserId(), itemId + ""}, null, null, null, null);

                // The result goes back through the handler as what 1 so that the list and the icon
                // are updated on the handler's thread.
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = list;
                message.sendToTarget();
            }
        }).start();
    }

    /**
     * Requests the demand detail for itemId and, on success, fills the page, the collect state,
     * the bottom bar and the demand summary.
     */
    private void loadDemandDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", itemId);

        JsonRequest request = new JsonRequest();
        request.setParams(params);
        request.setUrl(ApiConfig.getInstance().demandDetailUrl);
        request.setResponseClass(DemandsDetailResponse.class);

        // The callback runs after the request finishes. action 1 is treated as success, and any
        // other value goes to handleTaskError.
        TaskUtil.TaskThread taskThread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int action, KyException e, Bundle data) {
                // The loading view is dismissed before the result is checked, so it closes on both
                // success and failure.
                dismissLoading();

                if (action == 1) {
                    DemandsDetailResponse response = (DemandsDetailResponse) request
                            .getResponse();
                    if (response != null) {
                        DemandsDetailInfor infor = response.data;

                        if (infor != null) {
                            demandDetail = infor;

                            if (!TextUtils.isEmpty(demandDetail.url)) {
                                webView.loadUrl( demandDetail.url);
                            }

                            // Queries the collect state when logged in and not yet synced.
                            // Otherwise the flag is reset, so the next load or login will query
                            // again.
                            if (UserUtil.isLogin() && !collectSynced) {
                                queryCollect();
                                collectSynced = true;
                            } else {
                                collectSynced = false;
                            }

                            // The publisher's profile is fetched separately, and the chat bar is
                            // hidden when the logged-in user is the publisher.
                            if (!TextUtils.isEmpty(demandDetail.username)) {
                                loadUserInfo(demandDetail.username);

                                if(UserUtil.isLogin() && demandDetail.username.equals(UserUtil.getUserId())){
                                    bottomLayout.setVisibility(View.GONE);
                                }else{
                                    bottomLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                bottomLayout.setVisibility(View.VISIBLE);
                            }

                            // The summary is built only once per screen. Its fields become the
                            // JSON that saveCollect stores.
                            if (demandListInfo == null) {
                                demandListInfo = new DemandListInfoForInside();
                                // The detail id arrives as a string and is parsed to the int id
                                // that the summary uses.
                                demandListInfo.id = Integer.parseInt(demandDetail.id);
                                demandListInfo.money = demandDetail.money;
                                demandListInfo.demandstatus = demandDetail.demandstatus;
                                demandListInfo.province = demandDetail.province;
                                demandListInfo.city = demandDetail.city;
                                demandListInfo.demandname = demandDetail.demandname;
                                demandListInfo.hangyetext = demandDetail.hangyetext;

                                // Maps the demand type to a name slot: 1→1, 3→2, 2→3, 4→4, 5→5.
                                // For example, demandtype 3 takes demandTypeNames[2]. Any other
                                // value keeps the name sent by the server.
                                if (demandDetail.demandtype == 1) {
                                    demandListInfo.demandtypename = DemandTypes.demandTypeNames[1];
                                } else if (demandDetail.demandtype == 3) {
                                    demandListInfo.demandtypename = DemandTypes.demandTypeNames[2];
                                } else if (demandDetail.demandtype == 2) {
                                    demandListInfo.demandtypename = DemandTypes.demandTypeNames[3];
                                } else if (demandDetail.demandtype == 4) {
                                    demandListInfo.demandtypename = DemandTypes.demandTypeNames[4];
                                } else if (demandDetail.demandtype == 5) {
                                    demandListInfo.demandtypename = DemandTypes.demandTypeNames[5];
                                } else {
                                    demandListInfo.demandtypename = demandDetail.demandtypename;
                                }
                            }
                        }
                    }
                } else {
                    handleTaskError(action, e);
                }
            }
        });
        // The task is registered for the loading view and in the activity's thread list, which the
        // base class manages.
        showLoading(taskThread);
        addThread(taskThread);
    }

    /**
     * Mirrors loadDemandDetail for results. It has no bottom bar logic, and it builds a technology
     * summary instead.
     */
    private void loadResultDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", itemId);

        JsonRequest request = new JsonRequest();
        request.setParams(params);
        request.setUrl(ApiConfig.getInstance().resultDetailUrl);
        request.setResponseClass(ResultDetailResponse.class);

        TaskUtil.TaskThread taskThread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int action, KyException e, Bundle data) {
                dismissLoading();

                if (action == 1) {
                    ResultDetailResponse response = (ResultDetailResponse) request
                            .getResponse();
                    if (response != null) {
                        ResultDetailInfor infor = response.data;

                        if (infor != null) {
                            resultDetail = infor;

                            if (!TextUtils.isEmpty(resultDetail.url)) {
                                webView.loadUrl(resultDetail.url);
                            }

                            if (UserUtil.isLogin() && !collectSynced) {
                                queryCollect();
                                collectSynced = true;
                            } else {
                                collectSynced = false;
                            }

                            // As with demands, the summary is built only once. Its fields are
                            // flattened to strings for list display.
                            if (tecListInfo == null) {
                                tecListInfo = new TecListInfoForInside();
                                tecListInfo.id = resultDetail.id;
                                tecListInfo.tecname = resultDetail.title;
                                tecListInfo.username = resultDetail.userId;
                                tecListInfo.hangye = resultDetail.industryTypeDesc;
                                // Keeps only the first industry from a comma-separated list, for
                                // example "a,b,c" becomes "a". An empty description becomes "".
                                if(!TextUtils.isEmpty(resultDetail.industryTypeDesc)){
                                    String[] strs = resultDetail.industryTypeDesc.split(",");
                                    tecListInfo.hangye = strs[0];
                                }else{
                                    tecListInfo.hangye = "";
                                }
                                tecListInfo.mature = resultDetail.maturityDesc;
                                tecListInfo.patenttype = resultDetail.patentTypeDesc;
                                // Uses the first picture when the list has a non-empty first
                                // entry. Otherwise a fixed placeholder image URL is used.
                                if(resultDetail.picList!=null&&resultDetail.picList.size()>0&&!TextUtils.isEmpty(resultDetail.picList.get(0))){
                                    tecListInfo.image = resultDetail.picList.get(0);
                                }else{
                                    tecListInfo.image = "http://image.tecmarket.example/images/tec/h5/null_pic.jpg";
                                }
                                // Joins province and city with a space. A null part appears as
                                // "null" because of string concatenation.
                                tecListInfo.place = resultDetail.province + " " + resultDetail.city;

                                tecListInfo.viptype = vipType;

                                // The literal 面议 is kept as it is. Any other price gets a "¥"
                                // prefix, for example "120" becomes "¥120".
                                if("面议".equals(resultDetail.price)){
                                    tecListInfo.price = resultDetail.price;
                                }else{
                                    tecListInfo.price = "¥" + resultDetail.price;
                                }
                            }
                        }
                    }
                } else {
                    handleTaskError(action, e);
                }
            }
        });
        showLoading(taskThread);
        addThread(taskThread);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_com_webview);
        // Returning true consumes the long press, so the WebView shows no text-selection or
        // context action.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        WebSettings webSetting = webView.getSettings();
        String ua = webSetting.getUserAgentString();
        // Appending ";kyapp" to the default user agent lets the loaded pages tell this in-app view
        // apart from a browser.
        webSetting.setUserAgentString(ua + ";kyapp");
        webSetting.setJavaScriptEnabled(true);
        // Online, pages are always fetched fresh. Offline, the default mode lets the cache serve
        // them.
        webSetting.setCacheMode(NetworkUtil.isNetworkAvailable(this) ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setSupportZoom(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        // setMixedContentMode exists only from API 21, so older versions keep their default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView web, String url) {
                super.onPageFinished(web, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops loading on any certificate error, so a page with a bad
                // certificate does not show.
                handler.cancel();
            }
        });
        // Exposed to page scripts as "keyiJS". These methods are called on a WebView background
        // thread, not the UI thread.
        webView.addJavascriptInterface(new TecDemandDetailH5Interface() {
            @JavascriptInterface
            @Override
            public void ReturnAppParams(String detailId, String dateTime, String releaseType, String os) {
                if (!TextUtils.isEmpty(detailId)) {
                    // A different id sent by the page opens another detail screen of the same
                    // type. The same id is ignored, so the page cannot reopen itself.
                    if (!itemId.equals(detailId)){
                        openDetail(detailId);
                    }
                }
            }

            @JavascriptInterface
            @Override
            public void toOnlineService() {
                goOnlineService();
            }
        },"keyiJS");

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        // Results start with the chat bar hidden, and demands start with it shown. The demand
        // callback may hide it later for the owner.
        if (type == 0) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        talkButton = (Button) findViewById(R.id.talkBtn);
        talkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chat requires login. Otherwise the user goes to login, and returning with
                // RESULT_OK triggers a collect sync.
                if (UserUtil.isLogin()) {
                    MobclickAgent.onEvent(ResultsAndDemandsDetailActivity.this, type == 0 ? EventKeys.TEC_DETAIL_CHAT : EventKeys.DEMAND_DETAIL_CHAT);
                    openChat();
                } else {
                    goLogin();
                }
            }
        });
    }

    private void saveCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                Gson gson = new Gson();

                // With no summary yet (detail not loaded), nothing is saved and no message is
                // sent.
                if(tecListInfo == null && demandListInfo == null)
                    return;

                // The stored content is the JSON of the summary for the current type, which lets a
                // collect list show the item without refetching it.
                String content =  gson.toJson(type == 0 ? tecListInfo : demandListInfo);

                BaseDao<CollectRecord> dao = new CollectDao(ResultsAndDemandsDetailActivity.this);
                CollectRecord record = new CollectRecord();
                record.type = collectType;
                record.userId = UserUtil.getUserId();
                record.content = content;
                // The item id is stored as text, and a null id becomes "null". This matches the
                // text queryCollect uses in its match.
                record.typeId = itemId + "";
                Log.e("==========", "==" + record.userId + record.typeId);

                // dao.insert returns the new row id. A value greater than 0 is reported to the
                // handler as success.
                long code = dao.insert(record);
                Message message = handler.obtainMessage();
                message.what = 0;
                message.obj = code > 0 ? true : false;
                message.sendToTarget();
            }
        }).start();
    }

    private void goLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 1 is the one that onActivityResult checks to sync the collect state after
        // login.
        startActivityForResult(intent, 1);
    }

    /**
     * Other screens listening for this action can refresh their collect state. It is sent after
     * both save and delete.
     */
    private void sendCollectBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect");
        sendBroadcast(intent);
    }

    /**
     * A second action, sent together with the first one, asks for a refresh of collect lists.
     */
    private void sendCollectListBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect.list");
        sendBroadcast(intent);
    }

    /**
     * Used when the page asks for customer service and when chat has no peer user.
     */
    private void goOnlineService() {
        Intent intent = new Intent();
        intent.setClass(this, ServerActivity.class);

        startActivity(intent);
    }

    private void share() {
        String shareTitle= "";
        String shareContent = "";
        String shareUrl = "";
        String shareImage = "";

        // Sharing does nothing until the detail for the current type has loaded.
        if (type == 0 && resultDetail!=null) {
            shareContent = resultDetail.shareContent;
            // Content longer than 100 characters is cut to its first 100 plus "...", for example
            // 150 characters become 103.
            if (shareContent != null && shareContent.length() > 100)
                shareContent = shareContent.substring(0, 100) + "...";
            shareUrl = TextUtils.isEmpty(resultDetail.shareUrl)?"" :  resultDetail.shareUrl;

            shareImage = "";
            if (!TextUtils.isEmpty(resultDetail.shareImg)){
                // Collapses a doubled slash before "upload/", for example "a.com//upload/x.jpg"
                // becomes "a.com/upload/x.jpg".
                shareImage = resultDetail.shareImg.replace("//upload/","/upload/");
            }
            // A missing share image falls back to a fixed default image URL.
            shareImage = TextUtils.isEmpty(shareImage)?"http://upload.tecmarket.example/default.jpg":shareImage;

            shareTitle = resultDetail.shareTitle;
        } else if (type == 1 && demandDetail!=null) {
            shareContent = demandDetail.shareContent;
            if (shareContent != null && shareContent.length() > 100)
                shareContent = shareContent.substring(0, 100) + "...";
            shareUrl = TextUtils.isEmpty(demandDetail.shareUrl)?"" :  demandDetail.shareUrl;

            shareImage = "";
            if (!TextUtils.isEmpty(demandDetail.shareImg)){
                shareImage = demandDetail.shareImg.replace("//upload/","/upload/");
            }
            shareImage = TextUtils.isEmpty(shareImage)?"http://upload.tecmarket.example/default.jpg":shareImage;

            shareTitle = demandDetail.shareTitle;
        } else {
            return;
        }

        ShareUtil.share(this, shareTitle, shareContent, shareUrl, shareImage);
    }

    private void openChat() {
        // Chat stays inactive until a detail has loaded.
        if (resultDetail == null && demandDetail == null)
            return;

        String userName = "";
        // Results use the detail's userId as the chat peer, and demands use the publisher's
        // username.
        if (type == 0) {
            userName = resultDetail.userId;
        } else {
            userName = demandDetail.username;
        }

        // A peer with a user name gets a direct session. Without one, the user is sent to online
        // service instead.
        if (!TextUtils.isEmpty(userName)) {
            NimUIKit.startP2PSession(this, userName);
        } else
            goOnlineService();
    }

    /**
     * 打开详情
     */
    private void openDetail(String detailId) {
        // The id and type are passed as extras, so the new screen reads them through its bundle
        // branch in onCreate.
        Intent intent = new Intent();
        intent.putExtra("id", detailId+"");
        intent.putExtra("type", type);
        intent.setClass(this, ResultsAndDemandsDetailActivity.class);
        startActivity(intent);
    }

    private void loadUserInfo(String username) {
        JsonRequest request = new JsonRequest();
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", username);
        request.setParams(params);
        request.setResponseClass(GetUserInfoResponse.class);
        request.setUrl(ApiConfig.getInstance().userInfoUrl);

        // Runs without a loading view. On success it only stores the profile in userInfo, and
        // failures go to handleTaskError.
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int action, KyException e, Bundle data) {

                if (action == 1) {
                    GetUserInfoResponse response = (GetUserInfoResponse) request.getResponse();
                    if (response != null) {
                        GetUserInfoResponse.BaseInfo baseInfo = response.data;
                        if (baseInfo != null) {
                            userInfo = baseInfo;
                        }
                    }
                } else {
                    handleTaskError(action, e);
                }
            }
        });
        addThread(thread);
    }

    private void initData() {
        // Only types 0 and 1 start a request. Any other type leaves the page empty.
        switch (type) {
            case 0:
                loadResultDetail();
                break;

            case 1:
                loadDemandDetail();
                break;
        }
    }
}
