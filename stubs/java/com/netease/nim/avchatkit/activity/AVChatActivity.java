// Stand-in for the NIM AVChatKit call screen (com.netease.nim.avchatkit.activity.AVChatActivity): built
// in code, it shows who is being called and how, and ends the call on the hang-up button.
package com.netease.nim.avchatkit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

public class AVChatActivity extends Activity {

    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_CALL_TYPE = "callType";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_FAIR_ID = "fairId";

    private TextView stateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        String name = getIntent().getStringExtra(EXTRA_DISPLAY_NAME);
        if (TextUtils.isEmpty(name) && AVChatKit.getUserInfoProvider() != null && account != null) {
            name = AVChatKit.getUserInfoProvider().getUserDisplayName(account);
        }
        if (TextUtils.isEmpty(name)) {
            name = account;
        }
        int type = getIntent().getIntExtra(EXTRA_CALL_TYPE, AVChatType.VIDEO.getValue());
        String fairId = getIntent().getStringExtra(EXTRA_FAIR_ID);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView nameText = new TextView(this);
        nameText.setText(name);
        nameText.setTextSize(22);
        nameText.setGravity(Gravity.CENTER);
        root.addView(nameText);

        stateText = new TextView(this);
        stateText.setText(type == AVChatType.AUDIO.getValue() ? "正在发起语音通话…" : "正在发起视频通话…");
        stateText.setGravity(Gravity.CENTER);
        root.addView(stateText);

        if (!TextUtils.isEmpty(fairId)) {
            TextView fairText = new TextView(this);
            fairText.setText("对接会：" + fairId);
            fairText.setGravity(Gravity.CENTER);
            root.addView(fairText);
        }

        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateText.setText("通话已结束");
                finish();
            }
        });
        root.addView(hangUp);
        setContentView(root);
    }
}
