/*
 * Shows the rejection reason passed in the launching Intent for a published technology or demand
 * entry, and lets the user either edit that entry or start a fresh one. onCreate reads the id, the
 * reason string and the type from the extras, sets the title by type, and then calls initViews.
 * The type field set there decides whether the guide-link row is shown and, in onClick, whether
 * the technology or the demand publishing screen opens. With no extras at all the activity
 * finishes at once.
 */
package com.ky.keyiwang.activity.publishTec;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.activity.WebViewActivity;
import com.ky.keyiwang.activity.publishDemand.PublishDemandActivity;

/**
 *发布技术/ 发布需求 查看原因界面
 */
public class LookReasonActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private TextView reasonView, modifyView, republishView;

    private int publishId;
    private String reasonText = "";
    private int type = 0;//0表示技术，1表示需求。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when "id" is absent, so publishId is then 0 and that value is what
            // an edit request would carry.
            publishId = bundle.getInt("id");
            // getString can return null here, replacing the "" default, so initViews checks the
            // text with TextUtils.isEmpty, which accepts both null and empty.
            reasonText = bundle.getString("com.ky.keyiwang.string");
            type = bundle.getInt("type");
            if (type == 0) {
                initContentView(getString(R.string.publish_tec), R.layout.look_reason_activity_layout, false, 0);
            } else if (type == 1) {
                initContentView(getString(R.string.publish_demand), R.layout.look_reason_activity_layout, false, 0);
            }
            initViews();
        } else {
            finish();
        }
    }

    private void initViews() {
        reasonView = findViewById(R.id.tv_reason);
        modifyView = findViewById(R.id.tv_modify);
        modifyView.setOnClickListener(this);
        republishView = findViewById(R.id.tv_republish);
        republishView.setOnClickListener(this);
        findViewById(R.id.tv_info_description).setOnClickListener(this);
        // The link to the information-description guide is offered only for technology entries
        // (type 0) and hidden for demands.
        if (type == 0) {
            findViewById(R.id.ll_info_description).setVisibility(View.VISIBLE);
        } else if (type == 1) {
            findViewById(R.id.ll_info_description).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(reasonText))
            reasonView.setText(reasonText);
    }

    private void openGuideWebView() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("com.ky.keyiwang.string", "https://www.site.example/bbs/app_guide.html");
        intent.putExtra("title", "信息描述建议");
        startActivity(intent);
    }

    private void startPublishDemand(boolean isEdit) {
        Intent intent = new Intent();
        intent.setClass(this, PublishDemandActivity.class);
        // The boolean extra tells the target screen whether it is editing; only in edit mode is
        // the existing entry's id attached.
        intent.putExtra("com.ky.keyiwang.boolean", isEdit);
        if (isEdit) {
            intent.putExtra("id", publishId);
            // Only the demand edit path adds isDraft 2; the technology edit path sends just the
            // id.
            intent.putExtra("isDraft", 2);
        }
        startActivity(intent);
    }

    private void startPublishTec(boolean isEdit) {
        Intent intent = new Intent();
        intent.setClass(this, PublishTecActivity.class);
        intent.putExtra("com.ky.keyiwang.boolean", isEdit);
        if (isEdit) {
            intent.putExtra("id", publishId);
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_info_description:
                openGuideWebView();
                break;
            // Modify reopens the same entry in edit mode with publishId, while republish opens an
            // empty form of the same kind.
            case R.id.tv_modify:
                if (type == 0) {
                    startPublishTec(true);
                } else if (type == 1) {
                    startPublishDemand(true);
                }
                break;
            case R.id.tv_republish:
                if (type == 0) {
                    startPublishTec(false);
                } else if (type == 1) {
                    startPublishDemand(false);
                }
                break;
            default:
                break;
        }
    }

}
