// Stand-in for the NIM UIKit chat screen (com.netease.nim.uikit.business.session.activity.P2PMessageActivity):
// a plain one-to-one chat built in code. It lists the messages the in-process IM keeps for the
// session and sends what is typed into the box, and shows the buttons the app registers for every
// one-to-one chat. While open it takes the app's card-exchange broadcasts for its session: a
// request to send, and an agreement already sent to show.
package com.netease.nim.uikit.business.session.activity;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.keyi.ActionEntity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimLocalStore;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class P2PMessageActivity extends Activity implements NimLocalStore.MessageObserver {

    /** Extra: the peer's account (String). */
    public static final String EXTRA_ACCOUNT = "account";
    /** Extra: the business item the chat is about (ActionEntity), optional. */
    public static final String EXTRA_ACTION = "action";
    /** Broadcast: a card-exchange request (IMMessage in "com.ky.keyiwang.object") for the chat to send. */
    private static final String ACTION_SEND_CARD = "action.key.send.card.message";
    /** Broadcast: a card-exchange agreement (IMMessage in "com.ky.keyiwang.object") was sent. */
    private static final String ACTION_REFRESH = "action.key.refresh.message";

    private final BroadcastReceiver cardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IMMessage message = (IMMessage) intent.getSerializableExtra("com.ky.keyiwang.object");
            if (!peer.equals(message.getSessionId())) {
                return;
            }
            if (ACTION_SEND_CARD.equals(intent.getAction())) {
                send(message, false);
            } else {
                showMessages();
            }
        }
    };

    private String peer;
    private LinearLayout messageList;
    private ScrollView scrollView;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        peer = getIntent().getStringExtra(EXTRA_ACCOUNT);
        if (TextUtils.isEmpty(peer)) {
            finish();
            return;
        }
        int pad = dp(8);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText(UserInfoHelper.getUserName(peer));
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title, new LinearLayout.LayoutParams(-1, -2));

        final ActionEntity action = (ActionEntity) getIntent().getSerializableExtra(EXTRA_ACTION);
        SessionCustomization customization = NimUIKit.getCommonP2PSessionCustomization();
        if (customization != null && customization.buttons != null) {
            for (final SessionCustomization.OptionsButton option : customization.buttons) {
                Button button = new Button(this);
                button.setText(option.titleId);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        option.onClick(P2PMessageActivity.this, peer, action);
                    }
                });
                root.addView(button, new LinearLayout.LayoutParams(-2, -2));
            }
        }
        if (action != null) {
            root.addView(buildActionCard(action), new LinearLayout.LayoutParams(-1, -2));
        }

        scrollView = new ScrollView(this);
        messageList = new LinearLayout(this);
        messageList.setOrientation(LinearLayout.VERTICAL);
        messageList.setPadding(pad, pad, pad, pad);
        scrollView.addView(messageList);
        root.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1f));

        // The bar here only sends typed text, while the real chat screen's input also offers
        // emoji, voice and more-action panels.
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        input = new EditText(this);
        input.setHint("输入消息");
        bar.addView(input, new LinearLayout.LayoutParams(0, -2, 1f));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    sendText(text, true);
                }
            }
        });
        bar.addView(send, new LinearLayout.LayoutParams(-2, -2));
        root.addView(bar, new LinearLayout.LayoutParams(-1, -2));

        setContentView(root);
        NimLocalStore.addObserver(this);
        IntentFilter filter = new IntentFilter(ACTION_SEND_CARD);
        filter.addAction(ACTION_REFRESH);
        registerReceiver(cardReceiver, filter);
        showMessages();
    }

    private View buildActionCard(final ActionEntity action) {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.rgb(0xEE, 0xF3, 0xFA));
        card.setPadding(dp(8), dp(8), dp(8), dp(8));
        final String text = describe(action);
        TextView info = new TextView(this);
        info.setText(text);
        card.addView(info);
        Button share = new Button(this);
        share.setText("发送给对方");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(text, false);
            }
        });
        card.addView(share);
        return card;
    }

    private static String describe(ActionEntity action) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(action.actionTitle)) {
            sb.append("【").append(action.actionTitle).append("】");
        }
        if (!TextUtils.isEmpty(action.title)) {
            sb.append(action.title);
        }
        return sb.toString();
    }

    private void sendText(String text, boolean clearInput) {
        send(MessageBuilder.createTextMessage(peer, SessionTypeEnum.P2P, text), clearInput);
    }

    private void send(IMMessage message, final boolean clearInput) {
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                if (clearInput) {
                    input.setText("");
                }
            }

            @Override
            public void onFailed(int code) {
                Toast.makeText(P2PMessageActivity.this, "发送失败(" + code + ")", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                Toast.makeText(P2PMessageActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every row is rebuilt from the in-process store on each change, and an attachment is shown as
     * its raw JSON text, where the real chat screen draws each message type in its own view with
     * avatars.
     */
    private void showMessages() {
        messageList.removeAllViews();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        for (IMMessage message : NimLocalStore.queryMessages(peer)) {
            boolean mine = !peer.equals(message.getFromAccount());
            TextView item = new TextView(this);
            StringBuilder sb = new StringBuilder();
            sb.append(mine ? "我" : UserInfoHelper.getUserName(peer))
                    .append("  ").append(format.format(new Date(message.getTime()))).append('\n')
                    .append(message.getContent() == null ? "" : message.getContent());
            if (message.getAttachment() != null) {
                sb.append('\n').append(message.getAttachment().toJson(false));
            }
            item.setText(sb.toString());
            item.setGravity(mine ? Gravity.END : Gravity.START);
            item.setPadding(0, dp(4), 0, dp(4));
            // In this stub, tapping the whole row of a peer's message fires onAvatarClicked, while
            // the real screen fires it when the sender's avatar is tapped; rows for one's own
            // messages get no listener here.
            if (!mine) {
                final IMMessage tapped = message;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NimUIKit.getSessionListener() != null) {
                            NimUIKit.getSessionListener().onAvatarClicked(P2PMessageActivity.this, tapped);
                        }
                    }
                });
            }
            messageList.addView(item, new LinearLayout.LayoutParams(-1, -2));
        }
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void onMessagesChanged(String changedPeer) {
        if (peer.equals(changedPeer) && !isFinishing()) {
            showMessages();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NimLocalStore.markRead(peer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NimLocalStore.removeObserver(this);
        if (!TextUtils.isEmpty(peer)) {
            unregisterReceiver(cardReceiver);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
