/*
 * Shows one article, identified by an intent extra, as a web page above a bottom bar with reply,
 * praise, collect, share and receipt actions. loadArticle fetches the details into articleDetail,
 * and bindArticleData then loads the page URL and fills in the counts, icons and title. The
 * collect, praise, share and receipt actions do nothing until articleDetail is set. Each action
 * posts a small request on a task thread registered with the base activity, and on result code 1
 * it updates the bar locally instead of reloading the details. The reply panel and soft keyboard
 * take the place of the bottom bar while composing, and finish returns the collect state to the
 * caller.
 */
package com.ky.keyiwang.activity.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ShareUtil;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.protocol.data.ArticleDetailResponse;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.keyiwang.view.KeyboardLayout;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ArticleDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    private WebView webView;
    private TextView replyCountView;//回复次數
    private TextView praiseView; //个赞
    private TextView collectView; //个收藏
    private ImageView shareView;
    /**
     * Read from the "com.ky.keyiwang.articleid" extra. It is sent as articleId in all five
     * requests and passed on to the receipt screens.
     */
    private String articleId = "";
    /**
     * Reply panel. It is hidden at start and shown only while composing, taking turns with the
     * ll_article_bottom_control bar.
     */
    private View inputLayout;
    private EditText replyEditText;

    /**
     * Null until loadArticle succeeds. After that its isPraise and isCollect flags are changed
     * locally following successful praise and collect requests.
     */
    private ArticleDetailResponse.ArticleDetail articleDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articleId = getIntent().getStringExtra("com.ky.keyiwang.articleid");
        // A missing id finishes the activity before any layout is set. The overridden finish still
        // runs and sends RESULT_OK without the collect extra.
        if (TextUtils.isEmpty(articleId)) {
            finish();
            return;
        }

        initContentView("", R.layout.article_detail_activity_layout, false, 0);

        initViews();
        initWebView();

        loadArticle();
    }

    /**
     * Hides the keyboard first, then collapses the panel and restores the bottom bar. The back-key
     * handler calls this while the panel is open.
     */
    @SuppressLint("WrongViewCast")
    private void hideReplyInput() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(findViewById(R.id.etReply).getWindowToken(), 0);
        inputLayout.setVisibility(View.GONE);
        findViewById(R.id.ll_article_bottom_control).setVisibility(View.VISIBLE);
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.wv_com_webview);
        replyCountView = (TextView) findViewById(R.id.tv_article_recomment);
        praiseView = (TextView) findViewById(R.id.tv_article_parise);
        collectView = (TextView) findViewById(R.id.tv_article_collect);
        shareView = (ImageView) findViewById(R.id.iv_article_share);
        inputLayout = findViewById(R.id.rl_article_detail_input);
        inputLayout.setVisibility(View.GONE);
        replyEditText = (EditText) inputLayout.findViewById(R.id.etReply);
        // Keyboard events keep the panel in step with the keyboard. Showing the keyboard refocuses
        // the reply field, and hiding it by any means collapses the panel and brings the bottom
        // bar back.
        KeyboardLayout clRoot = (KeyboardLayout) findViewById(R.id.atricle_detail_layRoot);
        clRoot.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onSoftInputShow() {
                replyEditText.requestFocus();
            }

            @Override
            public void onSoftInputHide() {
                inputLayout.setVisibility(View.GONE);
                findViewById(R.id.ll_article_bottom_control).setVisibility(View.VISIBLE);
            }
        });

        // All six controls share onClick, which dispatches on the view id.
        replyCountView.setOnClickListener(this);
        praiseView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        findViewById(R.id.btn_article_receipt).setOnClickListener(this);
        findViewById(R.id.sendBtn).setOnClickListener(this);
    }




    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        this.startActivity(intent);
    }

    /**
     * Runs after each successful load. A flag equal to "1" picks the icon2 drawable and any other
     * non-null value picks the plain one; a null flag leaves the icon from the layout. Counts are
     * shown as plain numbers, so a replySum of 7 displays "7".
     */
    private void bindArticleData() {


        if (articleDetail == null) return;
            webView.loadUrl(articleDetail.articleDetailUrl);


        if (articleDetail.isCollect != null) {
            Drawable icon = null;
            if ("1".equals(articleDetail.isCollect)) {
                icon = getResources().getDrawable(R.drawable.ic_bottom_collect_icon2);
            } else {
                icon = getResources().getDrawable(R.drawable.ic_bottom_collect_icon);
            }
            // setCompoundDrawables draws only within explicit bounds, so the bounds are set here
            // from the drawable's minimum size.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            collectView.setCompoundDrawables(null, icon, null, null);
        }

        if (articleDetail != null && articleDetail.isPraise != null) {
            Drawable icon = null;
            if ("1".equals(articleDetail.isPraise)) {
                icon = getResources().getDrawable(R.drawable.ic_bottom_parise_icon2);
            } else {
                icon = getResources().getDrawable(R.drawable.ic_bottom_parise_icon);
            }
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            praiseView.setCompoundDrawables(null, icon, null, null);
        }

        replyCountView.setText("" + articleDetail.replySum);
        praiseView.setText("" + articleDetail.praiseSum);
        collectView.setText("" + articleDetail.collectSum);
        setTitleText(articleDetail.title);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        // Cache mode is chosen once, at start. With a network the pages are always fetched fresh;
        // offline, LOAD_DEFAULT leaves the WebView's normal caching in place.
        if (NetworkUtil.isNetworkAvailable(this))
            s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        else
            s.setCacheMode(WebSettings.LOAD_DEFAULT);
        s.setBuiltInZoomControls(true);
        s.setPluginState(WebSettings.PluginState.ON);
        s.setSupportZoom(false);
        s.setJavaScriptCanOpenWindowsAutomatically(true);

        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });

        webView.setWebChromeClient(new WebChromeClient());

    }

    /**
     * Clears the window's views and then always reports RESULT_OK. The boolean extra is true only
     * when loaded details have isCollect "1", and it is left out when the details never loaded.
     */
    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        Intent it = new Intent();
        if (articleDetail != null)
            it.putExtra("com.ky.keyiwang.boolean", "1".equals(articleDetail.isCollect));
        setResult(RESULT_OK, it);
        super.finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Called once from onCreate and shown with a loading indicator. A response without data leaves
     * articleDetail null, and nothing is bound.
     */
    private void loadArticle() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("articleId", articleId);
        final JsonRequest request = new JsonRequest();
        request.setParams(param);
        request.setResponseClass(ArticleDetailResponse.class);
        request.setUrl(ApiConfig.getInstance().articleDetailUrl);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int resultCode, KyException e, Bundle extras) {
                dismissLoading();
                if (resultCode == 1) {
                    ArticleDetailResponse res = (ArticleDetailResponse) request.getResponse();
                    if (res != null && res.data != null) {

                        articleDetail = res.data;
                        bindArticleData();
                    }
                } else {
                    handleTaskError(resultCode, e);
                }

            }
        });
        showLoading(thread);
        addThread(thread);

    }

    /**
     * Every action except send needs a logged-in user and otherwise opens the login screen.
     * Collect and praise also drop taps that FastClickGuard reports as too quick, and this check
     * comes before the login check.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {

            case R.id.tv_article_recomment:
                if (!UserUtil.isLogin()) {
                    openLogin();
                    return;
                }
                // Swaps the bottom bar for the reply panel and forces the keyboard up on the reply
                // field.
                inputLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_article_bottom_control).setVisibility(View.GONE);
                replyEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //得到InputMethodManager的实例
                imm.showSoftInput(replyEditText, InputMethodManager.SHOW_FORCED);
                break;
            case R.id.tv_article_collect:// 收藏
            {
                if (FastClickGuard.isFastClick()) return;
                if (!UserUtil.isLogin()) {
                    openLogin();
                    return;
                }

                // The request sends the current flag; the local state flips only after the server
                // accepts it.
                if (articleDetail != null) {
                    requestCollect();
                }


            }
            break;
            case R.id.tv_article_parise: {
                if (FastClickGuard.isFastClick()) return;
                if (!UserUtil.isLogin()) {
                    openLogin();
                    return;
                }
                // If the article is already praised, no request is sent: the user is told so and
                // the icon2 praise icon is applied again.
                if (articleDetail != null) {
                    if ("1".equals(articleDetail.isPraise)) {
                        ToastUtil.show(this, getString(R.string.you_have_praised));
                        Drawable icon = getResources().getDrawable(R.drawable.ic_bottom_parise_icon2);
                        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                        praiseView.setCompoundDrawables(null, icon, null, null);
                    } else
                     requestPraise();
                }
            }
            break;
            case R.id.iv_article_share: {
                if (!UserUtil.isLogin()) {
                    openLogin();
                    return;
                }

                if (articleDetail != null) {

                    // Share text is cut to its first 100 characters plus "...", so a 150-character
                    // text becomes 103 characters. Null or shorter text is passed through
                    // unchanged.
                    String content = "";
                    if (!TextUtils.isEmpty(articleDetail.shareContent) && articleDetail.shareContent.length() > 100) {
                        content = articleDetail.shareContent.substring(0, 100) + "...";
                    } else {
                        content = articleDetail.shareContent;
                    }
                    String shareImgUrl="";


                    // The share image falls back from shareImg to firstImage and then to a fixed
                    // default URL.
                    if(!TextUtils.isEmpty(articleDetail.shareImg)){
                        shareImgUrl=articleDetail.shareImg;
                    }else if(!TextUtils.isEmpty(articleDetail.firstImage)){
                        shareImgUrl=articleDetail.firstImage;
                    }else {
                        shareImgUrl="http://upload.example/default.jpg";
                    }






                    ShareUtil.share(this, articleDetail.shareTitle, content, articleDetail.shareUrl, shareImgUrl);
                }

            }
            break;
            case R.id.btn_article_receipt:
                if (!UserUtil.isLogin()) {
                    openLogin();
                    return;
                }

                // receiptType must be non-null. "1" opens JoinResponseActivity and "2" opens
                // ArticleWordsRespActivity, each started for result with the article id. Any other
                // value posts the receipt request directly and returns without opening a screen.
                if (articleDetail != null) {
                    if (articleDetail.receiptType.equals("1"))
                    {
                        intent = new Intent(this, JoinResponseActivity.class);
                    } else if (articleDetail.receiptType.equals("2"))
                    {
                        intent = new Intent(this, ArticleWordsRespActivity.class);
                    } else {
                        requestReceiptAction();
                        return;
                    }
                    intent.putExtra("com.ky.keyiwang.articleid", articleId);
                    startActivityForResult(intent, 0);
                }

                break;

            case R.id.sendBtn:// “发送”按钮
                // The text is trimmed and then all newlines are removed, so "a\nb " is sent as
                // "ab".
                String replyInfo = replyEditText.getEditableText().toString().trim();
                if (TextUtils.isEmpty(replyInfo)) {
                    ToastUtil.show(this, getString(R.string.content_can_not_null));
                } else {
                    InputMethodManager imm1 = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 隐藏软键盘
                    imm1.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
                    submitReply(replyInfo.toString().replace("\n", ""));
                }

                // The field is cleared 100 ms later whether or not anything was sent, including
                // after the empty-content toast.
                replyEditText.postDelayed(new Runnable() {
                    public void run() {
                        replyEditText.setText("");
                    }

                }, 100);

                break;
        }
    }

    /**
     * No loading indicator is shown for this request. On success the panel closes and, if details
     * are loaded, the count shows replySum + 1 (7 becomes 8) while replySum keeps its loaded
     * value. The page's reloadDiv JavaScript function is then called.
     */
    private void submitReply(final  String replyInfo) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("articleId", articleId);
        param.put("content", replyInfo);
        JsonRequest request = new JsonRequest();
        request.setParams(param);
        request.setResponseClass(BaseResponse.class);
        request.setUrl(ApiConfig.getInstance().articleReplyUrl);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int resultCode, KyException e, Bundle extras) {
                if (resultCode == 1) {

                    ToastUtil.show(ArticleDetailActivity.this, ArticleDetailActivity.this.getString(R.string.reply_successfully));
                    inputLayout.setVisibility(View.GONE);
                    findViewById(R.id.ll_article_bottom_control).setVisibility(View.VISIBLE);
                    // 把评论数据显示到页面
                    if (articleDetail != null) {
                        // 设置回复数量
                        replyCountView.setText("" + (articleDetail.replySum + 1) + "");
                         webView.loadUrl("javascript:reloadDiv()");

                    }


                } else {
                    handleTaskError(resultCode, e);
                }

            }
        });
        addThread(thread);
    }

    /**
     * Used when receiptType is neither "1" nor "2". Success gives no visible feedback; only
     * failures are reported.
     */
    private void requestReceiptAction() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("articleId", articleId);
        JsonRequest request = new JsonRequest();
        request.setParams(param);
        request.setResponseClass(BaseResponse.class);
        request.setUrl(ApiConfig.getInstance().articleReceiptUrl);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int resultCode, KyException e, Bundle extras) {
                if (resultCode != 1) {
                    handleTaskError(resultCode, e);
                }

            }
        });
        addThread(thread);

    }

    /**
     * Sends the current isCollect value as type, before any change is made. The UI is toggled only
     * after result code 1, so a failed request leaves the icon, count and flag as they were.
     */
    private void requestCollect() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("articleId", articleId);
        param.put("url", articleDetail.articleDetailUrl);
        param.put("type", articleDetail.isCollect);
        JsonRequest request = new JsonRequest();
        request.setParams(param);
        request.setResponseClass(BaseResponse.class);
        request.setUrl(ApiConfig.getInstance().articleCollectUrl);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int resultCode, KyException e, Bundle extras) {
                if (resultCode == 1) {
                    toggleCollectState();
                } else {
                    handleTaskError(resultCode, e);
                }

            }
        });
        addThread(thread);

    }

    /**
     * On success the icon switches to icon2, the count shows praiseSum + 1 and isPraise becomes
     * "1", so later taps take the already-praised branch instead of sending again. praiseSum
     * itself is not changed.
     */
    private void requestPraise() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("articleId", articleId);

        JsonRequest request = new JsonRequest();
        request.setParams(param);
        request.setResponseClass(BaseResponse.class);
        request.setUrl(ApiConfig.getInstance().articlePraiseUrl);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int resultCode, KyException e, Bundle extras) {
                if (resultCode == 1) {
                    ToastUtil.show(ArticleDetailActivity.this, ArticleDetailActivity.this.getString(R.string.praise_successfully));

                    Drawable icon = getResources().getDrawable(R.drawable.ic_bottom_parise_icon2);
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    praiseView.setCompoundDrawables(null, icon, null, null);
                    praiseView.setText(articleDetail.praiseSum+1+"");
                    articleDetail.isPraise = "1";

                } else {
                    handleTaskError(resultCode, e);
                }

            }
        });
        addThread(thread);

    }

    /**
     * Flips isCollect between "1" and "0" and adjusts the count read back from collectView's text.
     * Any other flag value changes nothing.
     */
    private void toggleCollectState() {

        if ("1".equals(articleDetail.isCollect)) {
            ToastUtil.show(this, this.getString(R.string.tribe_cancel_collect_success));

            articleDetail.isCollect = "0";

            Drawable icon = getResources().getDrawable(R.drawable.ic_bottom_collect_icon);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            collectView.setCompoundDrawables(null, icon, null, null);

            // Uncollecting lowers the shown number but never below zero: "5" becomes "4", while
            // "0" stays "0". An empty label keeps its text, but the flag and icon have already
            // changed.
            String c = collectView.getText().toString().trim();
            if (TextUtils.isEmpty(c)) {
                return;
            }
            int fav = Integer.parseInt(c);
            if (fav <= 0) {
                return;
            }
            fav--;
            collectView.setText(fav + "");

        } else if ("0".equals(articleDetail.isCollect)) {
            ToastUtil.show(this, this.getString(R.string.tribe_collect_success));
            articleDetail.isCollect = "1";

            Drawable icon = getResources().getDrawable(R.drawable.ic_bottom_collect_icon2);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            collectView.setCompoundDrawables(null, icon, null, null);

            // Collecting always adds one, so "4" becomes "5".
            String c = collectView.getText().toString().trim();
            if (TextUtils.isEmpty(c)) {
                return;
            }
            int fav = Integer.parseInt(c);
            fav++;
            collectView.setText(fav + "");

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the reply panel is open closes the panel and keyboard and consumes the key,
        // so a second back leaves the screen.
        if (KeyEvent.KEYCODE_BACK == keyCode && inputLayout.getVisibility() == View.VISIBLE) {
            hideReplyInput();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared after destroy, so the null checks in onResume and onPause skip the
        // WebView from then on.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Looks up the WebView's public onResume at runtime. Any reflection failure is printed
            // and ignored, so the activity still resumes.
            try {
                // WebView.onResume is invoked via reflection
                Method m = webView.getClass().getMethod("onResume");
                m.invoke(webView, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Pauses the WebView the same way as onResume. A failure is only printed, so the
            // activity still pauses.
            try {
                // WebView.onPause is invoked via reflection
                Method m = webView.getClass().getMethod("onPause");
                m.invoke(webView, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }
}
