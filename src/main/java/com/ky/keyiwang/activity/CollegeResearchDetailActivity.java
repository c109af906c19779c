/*
 * Shows one college research lab. The id and user id come from the launching intent's extras, and
 * without extras the activity finishes at once. After the layout and views are set up, a JSON
 * request for the lab's detail runs on a task thread while a loading indicator shows. On success
 * the returned photo, name and description are bound to the views. The chat button opens a NIM
 * peer-to-peer session with the stored user id when the user is logged in, and the login screen
 * otherwise.
 */
package com.ky.keyiwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.protocol.data.CollegeLabDetailResponse;
import com.ky.keyiwang.view.ContentView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.HashMap;

public class CollegeResearchDetailActivity extends SideTransitionBaseActivity {

    private ImageView avatarView;
    private TextView nameText;
    private TextView descText;
    private TextView chatButton;

    private int collegeId;
    private String userId;

    private CollegeLabDetailResponse.CollegeLabDetailInfo labInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // getInt gives 0 when "id" is absent, so a bundle without it still sends a request
            // with id 0.
            collegeId = bundle.getInt("id");
            userId = bundle.getString("userId");

            bundle.getString("showName");
            bundle.getString("facePhoto");

            initContentView(new ContentView.ContentViewBuilder().hasBackBtn(true).setlayout(
                    R.layout.college_research_detaild_activity).build());
            initViews();
            initData();
        } else {
            finish();
        }
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.iv_college_research_detail_facephoto);
        nameText = (TextView) findViewById(R.id.tv_college_research_detail_showname);
        descText = (TextView) findViewById(R.id.tv_college_research_detail_descript);
        chatButton = (TextView) findViewById(R.id.tv_college_research_detail_chat);

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login state is checked on every tap. openLogin does not wait for a result,
                // so after logging in the user must tap again to start the chat.
                if (UserUtil.isLogin()) {
                    startChat();
                }else{
                    openLogin();
                }
            }
        });
    }

    private void startChat() {
        NimUIKit.startP2PSession(this, userId);
    }

    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    private void bindLabInfo() {
        // Each field is set only when it is non-empty, so an empty value leaves whatever the
        // layout already shows.
        if (!TextUtils.isEmpty(labInfo.facePhoto)) {
            ImageLoader.getInstance().loadFallbackImage(labInfo.facePhoto,avatarView);
        }
        if (!TextUtils.isEmpty(labInfo.labName)) {
            nameText.setText(labInfo.labName);
        }
        if (!TextUtils.isEmpty(labInfo.labDesc)) {
            descText.setText(labInfo.labDesc);
        }
    }

    private void initData() {
        final HashMap paramsMap = new HashMap<>();
        // The id goes into the request as a string; for example, 42 is sent as "42".
        paramsMap.put("id", "" + collegeId);

        final JsonRequest request = new JsonRequest();
        request.setParams(paramsMap);
        request.setUrl(ApiConfig.getInstance().collegeLabDetailUrl);
        request.setResponseClass(CollegeLabDetailResponse.class);

        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int statusCode, KyException exception, Bundle data) {
                // dismissLoading runs for every outcome, before either branch.
                dismissLoading();
                // Status 1 takes the success path. There, a null response or null data leaves the
                // views untouched and reports nothing, while any other status goes to
                // handleTaskError.
                if (statusCode == 1) {
                    CollegeLabDetailResponse response = (CollegeLabDetailResponse) request.getResponse();
                    if (response != null) {
                        CollegeLabDetailResponse.CollegeLabDetailInfo info = response.data;
                        if (info != null) {
                            labInfo = info;
                            bindLabInfo();
                        }
                    }
                } else {
                    handleTaskError(statusCode, exception);
                }
            }
        });
        // The running task is attached to the loading indicator and then registered with
        // addThread, so the activity tracks it alongside its other task threads.
        showLoading(task);
        addThread(task);
    }
}
