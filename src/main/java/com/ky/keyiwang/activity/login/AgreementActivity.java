/*
 * Shows one agreement page in a WebView. onCreate reads the "type" and "title" extras and builds
 * the screen with that title. loadAgreementPage then maps the type to a URL from the ApiConfig
 * singleton and loads it.
 */
package com.ky.keyiwang.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.syntask.request.ApiConfig;

/**
 * 协议网页界面，按type加载对应的地址
 */
public class AgreementActivity extends SideTransitionBaseActivity {

    private WebView webView;
    /**
     * Defaults to 1, the user agreement. onCreate overwrites it from the "type" extra, and that
     * read also falls back to 1 when the extra is absent.
     */
    private int agreementType = 1;

    private void loadAgreementPage() {
        webView = (WebView) findViewById(R.id.wv_agreement_activity);
        String url;
        switch (agreementType) {
            case 1:
                url = ApiConfig.getInstance().userAgreementUrl;
                break;
            case 2:
                url = ApiConfig.getInstance().privacyPolicyUrl;
                break;
            // Any type other than 1 or 2 loads an empty string instead of an agreement URL.
            default:
                url = "";
                break;
        }
        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        agreementType = intent.getIntExtra("type", 1);
        String title = intent.getStringExtra("title");
        initContentView(title, R.layout.agreement_activity, true, R.id.topic_view);
        // This must run after initContentView, because the WebView is looked up in the layout
        // set there.
        loadAgreementPage();
    }
}
