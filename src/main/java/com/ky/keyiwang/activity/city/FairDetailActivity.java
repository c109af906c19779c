/*
 * Shows one fair's detail page. The fair id comes from the starting intent, and the screen closes
 * at once if it is empty. loadFairDetail fetches the fair from the server and loads its URL into a
 * WebView, whose "keyiJs" bridge lets page scripts open native list and detail screens and send
 * reply text. Collecting is stored in a local database by background threads, which post coded
 * messages to the main-thread handler; the handler then updates hasCollected, collectRecords, the
 * menu icons and the bottom bar. The bottom bar shows either registration or gift controls, chosen
 * from the fair's eStatus and signState. The menu's talk icon follows unread counts, found by
 * matching the server's talk list against the IM SDK's recent contacts.
 */
package com.ky.keyiwang.activity.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velmetia.middleplugin.nim.main.activity.MessageActivity;
import com.velmetia.middleplugin.toast.ShareUtil;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.activity.action.ActionExpertListActivity;
import com.ky.keyiwang.activity.action.ActionProjectListActivity;
import com.ky.keyiwang.activity.action.ActionRequireDetailActivity;
import com.ky.keyiwang.activity.action.ActionRequireListActivity;
import com.ky.keyiwang.activity.action.FairCollegeDetailActivity;
import com.ky.keyiwang.activity.action.FairCollegeListActivity;
import com.ky.keyiwang.activity.action.FairVideoDockListActivity;
import com.ky.keyiwang.activity.action.RegistrationActionActivity;
import com.ky.keyiwang.activity.login.BindMobileActivity;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.dialog.InputTextDialog;
import com.ky.keyiwang.dialog.MenuPopupWindow;
import com.ky.keyiwang.listener.ResultListener;
import com.ky.keyiwang.myInterface.FairDetailH5Interface;
import com.ky.keyiwang.protocol.data.FairDetailResponse;
import com.ky.keyiwang.protocol.data.FairDetailResponse.FairDetail;
import com.ky.keyiwang.protocol.data.GetFairTalkListResponse;
import com.ky.keyiwang.protocol.data.mode.FairAbsInfoNew;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.keyiwang.utils.LogUtil2;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.keyiwang.view.ContentView;
import com.ky.kyanimation.ZanAnimator;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import local.db.base.dao.BaseDao;
import local.db.collect.CollectRecord;
import local.db.collect.dao.CollectDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FairDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private WebView webView;
    private EditText inputEdit;
    /**
     * Read from the intent and sent as the fair key in every request. It is also the typeId of
     * this fair's local collect records.
     */
    private String fairId = "";
    private String fairTitle = "";
    private TextView registrationButton;
    private TextView flowerCountView;
    private TextView congratulationCountView;
    private LinearLayout registrationLayout;
    private LinearLayout fairOngoingLayout;
    private LinearLayout bottomInputLayout;

    /**
     * Null until loadFairDetail gets a successful response. Its eStatus and signState drive the
     * menu icons, the bottom bar and the chat permission checks.
     */
    private FairDetail fairDetail;
    private String talkContent = "";
    private ZanAnimator flowerRightAnim;
    private ZanAnimator flowerLeftAnim;
    private ZanAnimator congratulationRightAnim;
    private ZanAnimator congratulationLeftAnim;
    /**
     * Set only by handler codes 0, 1 and 2. It decides whether menu position 1 collects or
     * cancels, and which collect icon is shown.
     */
    private boolean hasCollected = false;
    private MenuPopupWindow shareMenu;
    /**
     * Set in the callback of updateUnreadCount and read only by updateMenuIcons, so the talk icon
     * changes the next time the menu is opened.
     */
    private boolean hasUnreadTalk = false;
    /**
     * Replaced in initViews by the string array resource. Its positions 0, 1 and 2 match the
     * share, collect and message cases of the menu's click switch.
     */
    private String[] menuOptions = new String[3];
    /**
     * Null until updateMenuIcons builds it: three icons when eStatus is 4, otherwise two.
     */
    private int[] menuIcons = null;
    private int unreadCount;
    private InputTextDialog talkDialog;
    private FairAbsInfoNew fairAbsInfo;
    /**
     * Toggled in loadFairDetail, not simply latched. After login, onActivityResult calls
     * syncCollectRecord and sets it true; when the reloaded detail then arrives, the flag is
     * already true, so that callback skips the sync and sets it back to false.
     */
    private boolean hasAutoCollected;
    /**
     * The same four drawables feed both flower animators; the congratulation array below feeds the
     * other two.
     */
    private int[] flowerIcons = new int[]{R.drawable.yellow_flower, R.drawable.pink_flower, R.drawable.blue_flower, R.drawable.red_flower};
    private int[] congratulationIcons = new int[]{R.drawable.yellow_congratulation,
            R.drawable.pink_congratulation,
            R.drawable.blue_congratulation,
            R.drawable.red_congratulation};
    /**
     * The rows syncCollectRecord found for type 4, this user and this fair. cancelCollect deletes
     * only the first one.
     */
    private List<CollectRecord> collectRecords = new ArrayList<CollectRecord>();
    /**
     * True when the "from" extra is set. Only then is fairAbsInfo read and its channel fields
     * added to the detail request.
     */
    private Boolean fromTalk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        fairId = i.getStringExtra("com.ky.keyiwang.fairId");
        fairTitle = i.getStringExtra("com.ky.keyiwang.title");
        fromTalk = i.getBooleanExtra("from", false);
        if (fromTalk) {
            // Read only in the fromTalk case, because loadFairDetail dereferences fairAbsInfo only
            // when fromTalk is true.
            fairAbsInfo = (FairAbsInfoNew) i.getSerializableExtra("com.ky.keyiwang.content");
        }

        // A null or empty id ends the activity before any layout is built or request is sent. The
        // early return keeps the rest of onCreate from running.
        if (TextUtils.isEmpty(fairId)) {
            this.finish();
            return;
        }
        ContentView.ContentViewBuilder builder = new ContentView.ContentViewBuilder();
        // The first drawable is the more-actions icon whose click arrives in onFirstDrawableClick.
        ContentView contentView = builder.hasBackBtn(true).setTitle(fairTitle).setlayout(R.layout.fair_detail_activity_layout).setFirstDrawableId(R.drawable.ic_action_red_more).build();
        this.initContentView(contentView);
        // Order matters: initAnimations looks up rl_root in the layout installed just above, and
        // initWebView uses the webView field that initViews assigns. loadFairDetail comes last
        // because its callback touches the WebView and the bottom layouts.
        initAnimations();
        initViews();
        initWebView();
        loadFairDetail();// 加载博览会详情
    }

    @Override
    protected void onFirstDrawableClick() {
        super.onFirstDrawableClick();
        if (fairDetail == null) {
            return;
        }
        updateMenuIcons();
        if (shareMenu == null) {
            showShareMenu(menuIcons);
        } else {
            shareMenu.setIconIds(menuIcons);
        }
        shareMenu.showAsDropDown(getMenuAnchorView(), -ScreenUtils
                .dpToPx(this, 25.0F), 0);
    }

    /**
     * Builds four ZanAnimator instances on the root RelativeLayout. Each is a 25dp square anchored
     * to the bottom with a 30dp bottom margin. Congratulation-right sits 20dp from the right edge,
     * congratulation-left 80dp from the left, flower-left 20dp from the left and flower-right 70dp
     * from the right. Each is prepared here so onClick can play it, and stopAnimations releases
     * them.
     */
    private void initAnimations() {
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_root);
        congratulationRightAnim = new ZanAnimator(this, rootView);
        RelativeLayout.LayoutParams cap = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(25.0F), ScreenUtils.dpToPx(25.0F));
        cap.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cap.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cap.rightMargin = ScreenUtils.dpToPx(20.0F);
        cap.bottomMargin = ScreenUtils.dpToPx(30.0F);
        congratulationRightAnim.setLayoutParams(cap);
        congratulationRightAnim.setImageIds(congratulationIcons);
        congratulationRightAnim.prepare();
        congratulationLeftAnim = new ZanAnimator(this, rootView);
        RelativeLayout.LayoutParams bid = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(25.0F), ScreenUtils.dpToPx(25.0F));
        bid.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bid.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bid.leftMargin = ScreenUtils.dpToPx(80.0F);
        bid.bottomMargin = ScreenUtils.dpToPx(30.0F);
        congratulationLeftAnim.setLayoutParams(bid);
        congratulationLeftAnim.setImageIds(congratulationIcons);
        congratulationLeftAnim.prepare();
        flowerLeftAnim = new ZanAnimator(this, rootView);
        RelativeLayout.LayoutParams call = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(25.0F), ScreenUtils.dpToPx(25.0F));
        call.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        call.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        call.leftMargin = ScreenUtils.dpToPx(20.0F);
        call.bottomMargin = ScreenUtils.dpToPx(30.0F);
        flowerLeftAnim.setLayoutParams(call);
        flowerLeftAnim.setImageIds(flowerIcons);
        flowerLeftAnim.prepare();
        flowerRightAnim = new ZanAnimator(this, rootView);
        RelativeLayout.LayoutParams remain = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(25.0F), ScreenUtils.dpToPx(25.0F));
        remain.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        remain.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        remain.rightMargin = ScreenUtils.dpToPx(70.0F);
        remain.bottomMargin = ScreenUtils.dpToPx(30.0F);
        flowerRightAnim.setLayoutParams(remain);
        flowerRightAnim.setImageIds(flowerIcons);
        flowerRightAnim.prepare();
    }

    private void initViews() {
        registrationButton = (TextView) findViewById(R.id.tv_registration);
        webView = (WebView) findViewById(R.id.wv_fair_detail);
        inputEdit = (EditText) this.findViewById(R.id.et_input_content);
        flowerCountView = (TextView) findViewById(R.id.tv_registration_flower);
        congratulationCountView = (TextView) findViewById(R.id.tv_registration_congratulation);
        bottomInputLayout = (LinearLayout) findViewById(R.id.ll_bottom_input);
        fairOngoingLayout = (LinearLayout) findViewById(R.id.ll_fair_ing);
        registrationLayout = (LinearLayout) findViewById(R.id.ll_fair_registration);
        menuOptions = getResources().getStringArray(R.array.fair_detial_option);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the send action is consumed. Returning false for any other action leaves it
                // to the default editor handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        talkContent = inputEdit.getText().toString().trim();
                        // Checks run in this order: login first, then registration, then empty
                        // text. The trimmed text is captured before the login redirect.
                        if (!UserUtil.isLogin()) {
                            gotoLogin();
                            return true;
                        }
                        // Only a signState of 1 may post chat text; every other state gets a toast
                        // and the action is still consumed.
                        if (fairDetail.signState != 1) {
                            ToastUtil.show(FairDetailActivity.this, "您未报名参加本活动，无法发表聊天信息！");
                            return true;
                        }


                        // Because the text was trimmed, input made only of spaces counts as empty
                        // and is not sent.
                        if (TextUtils.isEmpty(talkContent)) {
                            ToastUtil.show(FairDetailActivity.this, R.string.please_talk_something);
                        } else {
                            sendTalk(talkContent);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        registrationButton.setOnClickListener(this);
    }


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(NetworkUtil.isNetworkAvailable(this) ? WebSettings.LOAD_NO_CACHE
                : WebSettings.LOAD_DEFAULT);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebChromeClient(new WebChromeClient());
        // Page scripts call these methods as keyiJs.<name>(...). JavascriptInterface methods run
        // on a WebView thread rather than the main thread, which is why hideInput posts a handler
        // message instead of changing views directly.
        webView.addJavascriptInterface(new FairDetailH5Interface() {
            @Override
            @JavascriptInterface
            public void exhProjectList(String eId) {
                Intent intent = new Intent(FairDetailActivity.this, ActionProjectListActivity.class);
                intent.putExtra("com.ky.keyiwang.fairId", eId);
                intent.putExtra("com.ky.keyiwang.status", fairDetail.eStatus);
                intent.putExtra("com.ky.keyiwang.title", fairTitle);
                intent.putExtra("title", getString(R.string.fair_project));
                startActivity(intent);
            }

            @Override
            @JavascriptInterface
            public void exhProjectDetail(String eId, String detId) {
                Intent intent = new Intent(FairDetailActivity.this, ActionRequireDetailActivity.class);
                intent.putExtra("com.ky.keyiwang.title", fairTitle);
                intent.putExtra("com.ky.keyiwang.int", Integer.parseInt(detId));
                intent.putExtra("com.ky.keyiwang.fairId", eId);
                intent.putExtra("com.ky.keyiwang.status", fairDetail.eStatus);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            @JavascriptInterface
            public void exhExpertList(String eId) {
                Intent intent = new Intent();
                intent.setClass(FairDetailActivity.this, ActionExpertListActivity.class);
                intent.putExtra("com.ky.keyiwang.fairId", eId);
                intent.putExtra("com.ky.keyiwang.status", fairDetail.eStatus);
                intent.putExtra("com.ky.keyiwang.title", fairTitle);
                startActivity(intent);
            }

            @Override
            @JavascriptInterface
            public void exhExpertDetail(String eId, String detId) {
                Log.e("exhExpertDetail", "eId=" + eId);

                Intent intent = new Intent();
                intent.putExtra("com.ky.keyiwang.fairId", eId);
                intent.putExtra("com.ky.keyiwang.int", Integer.parseInt(detId));
                intent.putExtra("com.ky.keyiwang.status", fairDetail.eStatus);
                intent.putExtra("com.ky.keyiwang.title", fairTitle);
                intent.putExtra("type", 3);
                intent.setClass(FairDetailActivity.this, ActionRequireDetailActivity.class);
                startActivity(intent);
            }

            @Override
            @JavascriptInterface
            public void exhDemandList(String eId) {
                Intent intent = new Intent();
                intent.setClass(FairDetailActivity.this, ActionRequireListActivity.class);
                intent.putExtra("com.ky.keyiwang.fairId", eId);
                intent.putExtra("com.ky.keyiwang.status", fairDetail.eStatus);
                intent.putExtra("com.ky.keyiwang.title", fairTitle);
                startActivity(intent);
            }

            @Override
            @JavascriptInterface
            public void exhDemandDetail(String eId, String detId) {
                Intent intent = new Intent(FairDetailActivity.this, ActionRequireDetailActivity.class);
                intent.putExtra("com.ky.keyiwang.title", fairTitle);
                intent.putExtra("com.ky.keyiwang.int", Integer.parseInt(detId));
                intent.putExtra("com.ky.keyiwang.fairId", eId);
                intent.putExtra("com.ky.keyiwang.status", fairDetail.eStatus);
                intent.putExtra("type", 2);
                startActivity(intent);
            }

            @Override
            @JavascriptInterface
            public void hideInput() {
                // Code 3 makes the handler hide the bottom input bar on the main thread.
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.sendToTarget();
            }

            @Override
            @JavascriptInterface
            public void videoDockDetail(String dockId, String detId) {
                // The network check comes before the video screen starts, so without a connection
                // only a toast is shown.
                if (!NetworkUtil.isNetworkAvailable(FairDetailActivity.this)) {
                    ToastUtil.show(FairDetailActivity.this, R.string.net_no_work);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(FairDetailActivity.this, MultiVideoDetailActivity.class);
                intent.putExtra("com.ky.keyiwang.int", Integer.parseInt(detId));
                startActivity(intent);
            }

            @Override
            @JavascriptInterface
            public void exhCollegeList(String eId) {
                Intent intent = new Intent();
                intent.putExtra("com.ky.keyiwang.title", fairTitle);
                intent.putExtra("com.ky.keyiwang.status", fairDetail.eStatus);
                intent.putExtra("com.ky.keyiwang.fairId", eId);
                intent.setClass(FairDetailActivity.this, FairCollegeListActivity.class);
                startActivity(intent);
            }

            @Override
            @JavascriptInterface
            public void exhReplyTalk(String userId, String content) {

                LogUtil2.log("exhReplyTalk", "userId:" + userId + "===contents:" + content);
                // Reply requires signState 1, then login. Tapping a message from an unregistered
                // state does nothing at all, with no toast.
                if (fairDetail.signState == 1) {

                    if (!UserUtil.isLogin()) {

                        gotoLogin();
                        return;
                    }

                    // only reply to talk messages of other users
                    if (!TextUtils.isEmpty(userId) && !UserUtil.getUserId().equals(userId)) {
                        showReplyDialog(content);
                    }
                }
            }

            @Override
            @JavascriptInterface
            public void exhCollegeDetail(String imgurl, String title, String channel, String detailurl) {
                Intent intent = new Intent();
                intent.putExtra("title", title);
                intent.putExtra("com.ky.keyiwang.string", channel);
                intent.putExtra("shareImage", imgurl);
                intent.putExtra("shareUrl", detailurl);
                intent.putExtra("com.ky.keyiwang.fairId", fairId);
                intent.putExtra("com.ky.keyiwang.title", fairTitle);
                intent.putExtra("com.ky.keyiwang.status", fairDetail.eStatus);
                intent.setClass(FairDetailActivity.this, FairCollegeDetailActivity.class);

                startActivity(intent);
            }

            @Override
            @JavascriptInterface
            public void exhCollegeProjectList(String eId, String userName) {
                Intent intent = new Intent(FairDetailActivity.this, ActionProjectListActivity.class);
                intent.putExtra("com.ky.keyiwang.fairId", eId);
                intent.putExtra("com.ky.keyiwang.status", fairDetail.eStatus);
                intent.putExtra("username", userName);
                intent.putExtra("com.ky.keyiwang.title", fairTitle);
                intent.putExtra("title", getString(R.string.college_project));
                startActivity(intent);
            }

            @Override
            @JavascriptInterface
            public void exhVideoDockList(String eId) {
                Intent intent = new Intent();
                intent.putExtra("com.ky.keyiwang.fairId", eId);
                intent.setClass(FairDetailActivity.this, FairVideoDockListActivity.class);
                startActivity(intent);
            }
        }, "keyiJs");
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser; onPageFinished adds nothing beyond super.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int event, KeyEvent keyEvent) {
                // Handles back only while the WebView has history. The bottom input bar is then
                // shown for an ongoing fair (eStatus 4) and hidden otherwise, the same as in
                // goBack. Returning true stops the activity from also handling the key.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                        && (event == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                    webView.goBack();
                    if (fairDetail != null && fairDetail.eStatus == 4) {
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        msg.sendToTarget();
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        msg.sendToTarget();
                    }

                    return true;
                }
                return false;
            }

        });
    }

    @Override
    protected void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            Message msg = null;
            if (fairDetail != null) {
                if (fairDetail.eStatus == 4) {
                    msg = handler.obtainMessage();
                } else {
                    msg = handler.obtainMessage();
                }
            } else {
                msg = handler.obtainMessage();
            }
            // The message code is chosen here; the branches above all get the message the same
            // way.
            msg.what = (fairDetail != null && fairDetail.eStatus == 4) ? 4 : 3;
            msg.sendToTarget();
        } else {
            super.goBack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserUtil.isLogin()) {
            loadTalkList();
        }
        if (webView != null) {
            try {
                // WebView.onResume is invoked by reflection; any exception is printed and ignored,
                // and the page still stays loaded.
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            try {
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        stopAnimations();
        if (shareMenu != null) {
            shareMenu.dismiss();
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Each animator is null-checked because onCreate can finish early, before initAnimations has
     * run.
     */
    private void stopAnimations() {
        if (flowerRightAnim != null) {
            flowerRightAnim.release();
        }
        if (congratulationRightAnim != null) {
            congratulationRightAnim.release();
        }
        if (congratulationLeftAnim != null) {
            congratulationLeftAnim.release();
        }
        if (flowerLeftAnim != null) {
            flowerLeftAnim.release();
        }
    }

    /**
     * Built without a Looper, so it handles messages on the thread that creates the activity. The
     * codes are 0 for the collect result (obj is a Boolean), 1 for the queried records (obj is the
     * list), 2 for a finished cancel, and 3 and 4 to hide and show the bottom bar. Returning false
     * lets the Handler's own handleMessage also run.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            List<CollectRecord> list;
            switch (msg.what) {
                case 0:
                    // The Boolean is true when the database insert in collectFair returned a row
                    // id above zero.
                    Boolean res = (Boolean) msg.obj;
                    String str;
                    if (res) {
                        // Both refresh broadcasts go out before the icon update so listeners see
                        // the new collect state.
                        sendCollectRefreshBroadcast();
                        sendCollectListRefreshBroadcast();

                        hasCollected = true;
                        updateMenuIcons();
                        shareMenu.setIconIds(menuIcons);

                        // Re-reads the stored records so collectRecords holds the new row and a
                        // following cancelCollect has an id to delete.
                        syncCollectRecord();
                        str = getString(R.string.tribe_collect_success);
                    } else {
                        hasCollected = false;
                        str = getString(R.string.collect_fail);
                    }
                    ToastUtil.show(FairDetailActivity.this, str);
                    break;
                case 1:
                    // collectRecords is replaced, not merged, with the records that
                    // syncCollectRecord found for this user and fair.
                    collectRecords.clear();
                    list = (List<CollectRecord>) msg.obj;
                    // A non-empty list means the fair is already collected for this user; this is
                    // how the initial collect icon is decided.
                    if (list.size() > 0) {
                        hasCollected = true;
                    } else {
                        hasCollected = false;
                    }
                    collectRecords.addAll(list);
                    break;
                case 2:
                    // 广播通知详情收藏取消
                    sendCollectRefreshBroadcast();
                    sendCollectListRefreshBroadcast();
                    hasCollected = false;
                    updateMenuIcons();
                    shareMenu.setIconIds(menuIcons);
                    ToastUtil.show(FairDetailActivity.this,
                            getString(R.string.tribe_cancel_collect_success));
                    break;

                case 3:
                    bottomInputLayout.setVisibility(View.GONE);
                    break;
                case 4:
                    bottomInputLayout.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 同步收藏：单个活动详情信息保存到本地
     */
    private void collectFair() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                FairAbsInfoNew fairInfo = new FairAbsInfoNew();
                if (fairDetail == null) {
                    return;
                }
                fairInfo.eName = fairDetail.eName;
                fairInfo.eTime = fairDetail.eTime;
                fairInfo.sponsor = fairDetail.sponsor;
                fairInfo.joinNum = fairDetail.joinNum;
                fairInfo.flowerNum = fairDetail.flowerNum;
                fairInfo.congratulationNum = fairDetail.congratulationNum;
                fairInfo.eLogo = fairDetail.eLogo;

                fairInfo.eStatus = fairDetail.eStatus;
                fairInfo.eId = fairDetail.eId;

                fairInfo.channelUserId = UserUtil.getChannelUserId();
                fairInfo.channelId = UserUtil.getChannelId();
                fairInfo.yunId = UserUtil.getYunId();

                String content = gson.toJson(fairInfo);
                BaseDao<CollectRecord> db = new CollectDao(FairDetailActivity.this);
                CollectRecord collect = new CollectRecord();
                // Type 4 marks fair records; syncCollectRecord queries with the same "4" to find
                // them.
                collect.type = 4;
                collect.userId = UserUtil.getUserId();
                collect.content = content;
                collect.typeId = fairId;
                long succ = db.insert(collect);
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = succ > 0 ? true : false;
                msg.sendToTarget();
            }
        }).start();
    }

    private void cancelCollect() {
        // The record is taken on the calling thread, before the worker starts, so the worker never
        // reads collectRecords while the handler may be replacing it.
        final CollectRecord record = collectRecords.size() > 0 ? collectRecords.get(0) : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseDao<CollectRecord> db = new CollectDao(FairDetailActivity.this);
                // Deletes the first matching row that syncCollectRecord last loaded into
                // collectRecords. If nothing has been loaded yet, nothing is deleted, no message is
                // posted and the user sees no toast.
                if (record != null) {
                    db.delete(record.id);
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Sends the fair id under the key "eid". On success the response goes to updateUnreadCount;
     * errors go to handleTaskError. Like the other requests, the task is passed to addThread.
     */
    private void loadTalkList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eid", fairId);

        JsonRequest request = new JsonRequest();
        request.setParams(params);
        request.setResponseClass(GetFairTalkListResponse.class);
        request.setUrl(ApiConfig.getInstance().fairTalkListUrl);

        TaskUtil.TaskThread th = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int code, KyException ex, Bundle data) {
                if (code == 1) {
                    GetFairTalkListResponse resp = (GetFairTalkListResponse) request.getResponse();
                    updateUnreadCount(resp);
                } else {
                    handleTaskError(code, ex);
                }
            }
        });
        addThread(th);
    }

    // 加载博览会详情
    private void loadFairDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", fairId);
        if (fromTalk) {
            params.put("channelId", fairAbsInfo.channelId);
            params.put("channelUserId", fairAbsInfo.channelUserId);
            params.put("yunId", fairAbsInfo.yunId);
            params.put("channel", "kyw");
        }
        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().fairDetailUrl);
        request.setParams(params);
        if (fromTalk) {
            request.setSkipChannel(true);
        }
        request.setResponseClass(FairDetailResponse.class);

        TaskUtil.TaskThread th = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int code, KyException ex, Bundle data) {
                // The loading indicator is dismissed before the result code is checked, so it
                // closes on failure too.
                dismissLoading();
                if (code == 1) {
                    FairDetailResponse resp = (FairDetailResponse) request.getResponse();
                    fairDetail = resp.data;
                    if (fairDetail != null) {
                        webView.loadUrl(fairDetail.url);
                        // For example, on the first load while logged in, the flag is false, so
                        // the sync runs and the flag becomes true. A later reload while it is true
                        // skips the sync and resets the flag to false.
                        if (UserUtil.isLogin() && !hasAutoCollected) {
                            syncCollectRecord();
                            hasAutoCollected = true;
                        } else {
                            hasAutoCollected = false;
                        }
                        updateRegistrationLayout();
                    }

                } else {
                    handleTaskError(code, ex);
                }
            }
        });
        // The loading indicator is given the running task, and the task is registered through
        // addThread.
        showLoading(th);
        addThread(th);
    }

    /**
     * Sent after both a successful collect and a successful cancel, together with the list refresh
     * below.
     */
    private void sendCollectRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect");
        sendBroadcast(intent);
    }

    private void sendCollectListRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect.list");
        sendBroadcast(intent);
    }

    private void gotoLogin() {
        // Request code 1 is also used by the bind-mobile screen; onActivityResult treats both
        // alike with a detail reload.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    private void openMessage() {
        Intent intent = new Intent(this, MessageActivity.class);
        startActivity(intent);
    }

    /**
     * 页面跳转，报名参会
     */
    private void gotoRegistration() {
        // Request code 0 makes onActivityResult mark the registration as pending without reloading
        // the detail.
        Intent intent = new Intent();
        intent.setClass(this, RegistrationActionActivity.class);
        intent.putExtra("com.ky.keyiwang.fairId", fairId);
        startActivityForResult(intent, 0);
    }

    /**
     * 获取是否是已经收藏的博览会
     */
    private void syncCollectRecord() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                BaseDao<CollectRecord> db = new CollectDao(FairDetailActivity.this);
                String where = "type=? and userId =? and typeId=?";
                String[] whereArgs = {"4", UserUtil.getUserId(), fairId};
                List<CollectRecord> list = db.query(null, where, whereArgs,
                        null, null, null, null);

                Message msg = handler.obtainMessage();
                msg.what = 1;
                if (list != null && list.size() > 0) {
                    msg.obj = list;

                    // 博览会信息保存
                    FairAbsInfoNew fairInfo = new FairAbsInfoNew();

                    // 系统崩溃回退
                    if (fairDetail == null) {
                        return;
                    }

                    fairInfo.eName = fairDetail.eName;
                    fairInfo.eTime = fairDetail.eTime;
                    fairInfo.sponsor = fairDetail.sponsor;
                    fairInfo.joinNum = fairDetail.joinNum;
                    fairInfo.flowerNum = fairDetail.flowerNum;
                    fairInfo.congratulationNum = fairDetail.congratulationNum;
                    fairInfo.eLogo = fairDetail.eLogo;

                    fairInfo.eStatus = fairDetail.eStatus;
                    fairInfo.eId = fairDetail.eId;

                    fairInfo.channelUserId = UserUtil.getChannelUserId();
                    fairInfo.channelId = UserUtil.getChannelId();
                    fairInfo.yunId = UserUtil.getYunId();

                    String content = gson.toJson(fairInfo);

                    CollectRecord collect = new CollectRecord();
                    collect.type = 4;
                    collect.userId = UserUtil.getUserId();
                    collect.content = content;
                    collect.typeId = fairId;

                    // Only the first match is rewritten; copying its id into the new record makes
                    // the update target that row.
                    CollectRecord tmp = list.get(0);
                    collect.id = tmp.id;
                    where = "id=?";
                    whereArgs = new String[]{"" + tmp.id};
                    db.update(collect, where, whereArgs);
                } else {
                    // An empty or null result is still posted as code 1, so the handler replaces
                    // collectRecords with it.
                    msg.obj = list;// 没有收藏此博览会
                }
                msg.sendToTarget();
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_registration:
                if (FastClickGuard.isFastClick()) {
                    return;
                }
                if (!UserUtil.isLogin()) {
                    gotoLogin();
                    return;
                }
                // 判断用户是否绑定手机号
                if (TextUtils.isEmpty(UserUtil.getMobile())) {
                    Intent intent = new Intent();
                    intent.setClass(this, BindMobileActivity.class);
                    intent.putExtra("type", 3);
                    startActivityForResult(intent, 1);
                } else {
                    gotoRegistration();
                }
                break;
            case R.id.tv_flower:// 右下方花朵
                sendGift("2");
                flowerRightAnim.play();
                break;
            case R.id.tv_registration_flower:// 左下方花朵
                flowerLeftAnim.play();
                sendGift("2");
                break;
            case R.id.tv_congratulation:// 右下方贺卡
                congratulationRightAnim.play();
                sendGift("1");
                break;
            case R.id.tv_registration_congratulation:// 左下方贺卡
                congratulationLeftAnim.play();
                sendGift("1");
                break;
        }
    }

    /**
     * Builds the share text from fairDetail and does nothing before the detail is loaded.
     */
    private void shareFair() { // 分享
        if (fairDetail != null) {
            String desc = fairDetail.shareContent;
            // Descriptions longer than 100 characters are cut, for example 150 characters become
            // the first 100 plus "...", 103 in all. A null description is passed on unchanged.
            if (desc != null && desc.length() > 100) {
                desc = desc.substring(0, 100) + "...";
            }
            String websiteUrl = TextUtils.isEmpty(fairDetail.shareUrl) ? ""
                    : fairDetail.shareUrl;
            String imgUrl = "";
            if (!TextUtils.isEmpty(fairDetail.shareImg)) {
                // Collapses a doubled slash before "upload/", so ".../x//upload/a.jpg" becomes
                // ".../x/upload/a.jpg". An empty image falls back to the fixed default image
                // address below.
                imgUrl = fairDetail.shareImg.replace("//upload/", "/upload/");
            }
            String websiteImgUrl = TextUtils.isEmpty(imgUrl) ? "http://upload.example/default.jpg"
                    : imgUrl;
            ShareUtil.share(this, fairDetail.shareTitle, desc, websiteUrl,
                    websiteImgUrl);
        }
    }

    /**
     * Dereferences fairDetail, so callers must only run it after the detail has loaded. Icon
     * positions match menuOptions: share, collect and, only for eStatus 4, talk.
     */
    private void updateMenuIcons() {
        if (fairDetail.eStatus == 4) {
            menuIcons = new int[]{R.drawable.share,
                    hasCollected ? R.drawable.collection_selected : R.drawable.collection,
                    hasUnreadTalk ? R.drawable.ic_action_talk_red : R.drawable.ic_action_talk};
        } else {
            menuIcons = new int[]{R.drawable.share,
                    hasCollected ? R.drawable.collection_selected : R.drawable.collection};
        }
    }

    /**
     * eStatus 5 hides the whole bottom bar. eStatus 4 shows the bar with the gift layout and no
     * registration layout. Any other status shows the registration layout with flower and
     * congratulation counts and a button styled by signState.
     */
    private void updateRegistrationLayout() {
        if (fairDetail == null) {
            return;
        }
        if (fairDetail.eStatus == 5) {
            bottomInputLayout.setVisibility(View.GONE);
            return;
        } else {
            bottomInputLayout.setVisibility(View.VISIBLE);
        }
        if (fairDetail.eStatus == 4) {
            fairOngoingLayout.setVisibility(View.VISIBLE);
            registrationLayout.setVisibility(View.GONE);
            return;
        } else {
            fairOngoingLayout.setVisibility(View.GONE);
            registrationLayout.setVisibility(View.VISIBLE);
        }
        flowerCountView.setText(getString(R.string.flower_number) + fairDetail.flowerNum);
        congratulationCountView.setText(getString(R.string.congratulation_number)
                + fairDetail.congratulationNum);
        // signState -1 and 2 invite (re)registration, 0 shows the pending text but still allows
        // registering again, and 1 disables the button. Any other value leaves the button as it
        // was.
        switch (fairDetail.signState) {
            case -1:
                registrationButton.setEnabled(true);
                registrationButton.setText(R.string.i_will_registrate);
                registrationButton.setBackgroundColor(getResources().getColor(R.color.theme_color));
                break;
            case 0:
                registrationButton.setEnabled(true);
                registrationButton.setText("待审核，重新报名");
                registrationButton.setBackgroundColor(getResources().getColor(R.color.action_wait_color));
                break;
            case 1:
                registrationButton.setEnabled(false);
                registrationButton.setText(R.string.registrate_successfully);
                registrationButton.setBackgroundColor(getResources().getColor(R.color.action_success_color));
                break;
            case 2:
                registrationButton.setEnabled(true);
                registrationButton.setText(R.string.re_registrate);
                registrationButton.setBackgroundColor(getResources().getColor(R.color.action_fail_color));
                break;
        }
    }

    /**
     * Runs only for eStatus 4 with a response. It sums the IM unread counts of recent contacts
     * whose contact id equals a talk entry's hxId. For example, talk entries a and b with recents
     * a (3 unread) and c (5 unread) give unreadCount 3, so hasUnreadTalk becomes true.
     */
    private void updateUnreadCount(GetFairTalkListResponse response) {
        if (fairDetail == null || fairDetail.eStatus != 4 || response == null) {
            return;
        }
        NIMClient.getService(MsgService.class).queryRecentContacts() // 获取最近联系人
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        // With no recent contacts, unreadCount and hasUnreadTalk keep their
                        // previous values. An hxId that appears in two talk entries is counted
                        // twice.
                        if (recents != null && recents.size() > 0) {
                            unreadCount = 0;
                            for (int i = 0; i < response.data.size(); i++) {
                                GetFairTalkListResponse.FairTalkListInfo ftInfo = response.data.get(i);
                                for (int j = 0; j < recents.size(); j++) {
                                    RecentContact recentContact = recents.get(j);
                                    if (recentContact.getContactId().equals(ftInfo.hxId)) {
                                        unreadCount += recentContact.getUnreadCount();
                                    }
                                }
                            }
                            if (unreadCount > 0) {
                                hasUnreadTalk = true;
                            } else {
                                hasUnreadTalk = false;
                            }
                        }
                    }
                });
    }

    private void showShareMenu(int[] icons) {
        // Position 0 shares. Positions 1 and 2 need login: collecting toggles between
        // cancelCollect and collectFair on hasCollected, and the message position opens the IM
        // message screen.
        shareMenu = new MenuPopupWindow(this, menuOptions, icons);
        shareMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:// 活动分享
                        shareFair();
                        break;
                    case 1:// 收藏
                        if (UserUtil.isLogin()) {
                            if (hasCollected) {
                                cancelCollect();
                            } else {
                                collectFair();// 同步数据
                            }
                        } else {
                            gotoLogin();
                        }
                        return;
                    case 2:// 消息
                        if (UserUtil.isLogin()) {
                            openMessage();
                        } else {
                            gotoLogin();
                        }
                        return;
                }
            }
        });
    }

    /**
     * 发表聊天信息
     */
    private void sendTalk(String content) {
        // Posts the fair id and text. On success it hides the keyboard, clears the bottom input
        // and shows a toast; the chat page in the WebView is not reloaded here.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", fairId);
        params.put("content", content);

        JsonRequest request = new JsonRequest();
        request.setResponseClass(BaseResponse.class);
        request.setUrl(ApiConfig.getInstance().sendFairTalkUrl);
        request.setParams(params);

        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int code, KyException ex, Bundle data) {
                if (code == 1) {
                    hideKeyboard();
                    inputEdit.setText("");
                    ToastUtil.show(FairDetailActivity.this, R.string.send_successfully);
                } else {
                    handleTaskError(code, ex);
                }
            }
        });
        addThread(thread);
    }

    /**
     * 发送礼物
     */
    private void sendGift(String sendType) {
        // sendType "2" is sent for flowers and "1" for congratulations, as chosen in onClick. Only
        // failures are reported; the shown counts are not updated here.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", fairId);
        params.put("sendType", sendType);

        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().sendFairGiftUrl);
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);

        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int code, KyException ex, Bundle data) {
                if (code != 1) {
                    handleTaskError(code, ex);
                }
            }
        });
        addThread(thread);
    }

    private void showReplyDialog(final String content) {
        // The dialog and its listener are built only when none exists, so the listener keeps the
        // content it was created with. The dismiss listener below clears talkDialog, so the next
        // reply builds a new dialog with the new content.
        if (talkDialog == null) {
            talkDialog = new InputTextDialog(this);
            talkDialog.setHint(content);
            talkDialog.setOnInputListener(new ResultListener() {
                @Override
                public void onResult(Bundle result) {
                    String inputText = result.getString("com.ky.keyiwang.string");
                    if (!TextUtils.isEmpty(inputText)) {
                        // The reply is the quoted content followed directly by the typed text, for
                        // example "Hi " plus "thanks" sends "Hi thanks".
                        sendTalk(content + inputText);
                    } else {
                        ToastUtil.show(FairDetailActivity.this, R.string.please_talk_something);
                    }
                    talkDialog.dismiss();
                }

                @Override
                public void cancel() {
                    talkDialog.dismiss();
                }
            });
        }
        talkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                talkDialog = null;
            }
        });
        talkDialog.show();
    }

    /**
     * 隐藏输入法
     */
    private void hideKeyboard() {
        // Hides the keyboard only when the window's soft input state is not already hidden and a
        // focused view with a window token exists.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored for both request codes.
        if (resultCode == RESULT_OK) {

            if (requestCode == 0 && resultCode == RESULT_OK) {// 报名参会
                // After registering, the state is set to pending (0) locally instead of reloading
                // the detail, matching the case 0 look of updateRegistrationLayout apart from the
                // background color.
                fairDetail.signState = 0;
                registrationButton.setEnabled(true);
                registrationButton.setText("待审核，重新报名");
            } else if (requestCode == 1 && resultCode == RESULT_OK) {// 登录返回
                // Code 1 comes back from login or mobile binding. The detail is reloaded, and
                // collect records are synced once here because the reload's own sync is gated by
                // hasAutoCollected.
                loadFairDetail();
                if (!hasAutoCollected) {
                    syncCollectRecord();
                    hasAutoCollected = true;
                }
            }
        }
    }
}
