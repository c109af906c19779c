package com.velmetia.middleplugin.im.chat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Where the chat screens lead: tapping a message's sender opens that user's personal page.
 */
public class ChatNavigator {

    private static final String PERSONAL_PAGE = "com.ky.keyiwang.activity.card.PersonalIndexActivity";

    public static void init() {
        NimUIKit.setSessionListener(new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(), PERSONAL_PAGE));
                intent.putExtra("userId", message.getFromAccount());
                intent.putExtra("showName", UserInfoHelper.getUserName(message.getFromAccount()));
                context.startActivity(intent);
            }
        });
    }
}
