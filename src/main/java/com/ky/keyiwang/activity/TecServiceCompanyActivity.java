/*
 * Shows one technical service organization. onCreate sets up a WebView and a chat button, then
 * loadCompany fetches the organization by the id taken from the intent, on a TaskUtil thread. The
 * callback fills the shared company field, sets the title, loads the organization's page URL and
 * decides whether the chat button shows. The chat click reads that same company field, so it
 * relies on the load having completed first.
 */
package com.ky.keyiwang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ky.keyiwang.R;
import com.ky.keyiwang.protocol.data.TecServerCompanyResponse;
import com.ky.keyiwang.protocol.data.mode.TecServerCompanyDetail;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.HashMap;

/**
 * 技术服务机构详情：按机构 id（com.ky.keyiwang.int）取机构信息，页面显示机构的 H5 介绍，
 * 登录用户可与机构在线咨询。由收藏页的服务机构推荐按类名打开。
 */
public class TecServiceCompanyActivity extends SideTransitionBaseActivity {

    private WebView webView;
    private View talkButton;
    private TecServerCompanyDetail company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(getString(R.string.tec_service_company), R.layout.tec_service_company_activity, false, 0);
        webView = (WebView) findViewById(R.id.wv_com_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        talkButton = findViewById(R.id.talkBtn);
        talkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a one-to-one chat that uses the organization's userId as the account.
                NimUIKit.startP2PSession(TecServiceCompanyActivity.this, company.userId);
            }
        });
        // A missing extra gives 0, which is still sent as the id "0".
        loadCompany(getIntent().getIntExtra("com.ky.keyiwang.int", 0));
    }

    private void loadCompany(int id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(id));
        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().tecServerCompanyUrl);
        request.setParams(params);
        request.setResponseClass(TecServerCompanyResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int code, KyException e, Bundle data) {
                // Loading is dismissed before the result is checked, so it also closes on failure.
                dismissLoading();
                // Only code 1 counts as success; any other code goes to the shared error handler.
                if (code != 1) {
                    handleTaskError(code, e);
                    return;
                }
                TecServerCompanyResponse response = (TecServerCompanyResponse) request.getResponse();
                // An empty response returns quietly, leaving the default title, a blank page and
                // the button untouched.
                if (response == null || response.data == null) {
                    return;
                }
                company = response.data;
                setTitleText(company.companyName);
                if (!TextUtils.isEmpty(company.url)) {
                    webView.loadUrl(company.url);
                }
                // 未登录或是机构自己时不显示咨询
                boolean canTalk = UserUtil.isLogin() && !TextUtils.isEmpty(company.userId)
                        && !company.userId.equals(UserUtil.getUserId());
                // Example: a user logged in as "12" viewing an organization whose userId is "12"
                // gets canTalk false, so the button is GONE.
                talkButton.setVisibility(canTalk ? View.VISIBLE : View.GONE);
            }
        });
        // After execute returns, the running thread is tied to the loading indicator and
        // registered through addThread.
        showLoading(thread);
        addThread(thread);
    }
}
