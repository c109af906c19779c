/*
 * Registers two hooks with the IM UI kit. A session listener opens the sender's personal page when
 * their avatar is tapped. A customization with one options button, set as the common one for
 * one-to-one chats, opens EditCardActivity with the user's own card filled in. Both are set up in
 * init and nowhere else.
 */
package com.velmetia.middleplugin.im.chat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.card.EditCardActivity;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.keyi.ActionEntity;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.velmetia.middleplugin.task.mode.ExchangeCardInfo;

import java.util.ArrayList;

/**
 * Where the chat screens lead: tapping a message's sender opens that user's personal page, and
 * 交换名片 opens the card-exchange form for the peer.
 */
public class ChatNavigator {

    /**
     * The page is named by a class-name string and started through an explicit ComponentName in
     * the app's own package, not through a class reference.
     */
    private static final String PERSONAL_PAGE = "com.ky.keyiwang.activity.card.PersonalIndexActivity";

    public static void init() {
        NimUIKit.setSessionListener(new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(), PERSONAL_PAGE));
                // The sender's account serves as the user id that the personal page receives. The
                // shown name is looked up in the kit's user info.
                intent.putExtra("userId", message.getFromAccount());
                intent.putExtra("showName", UserInfoHelper.getUserName(message.getFromAccount()));
                context.startActivity(intent);
            }
        });

        SessionCustomization.OptionsButton exchangeCard = new SessionCustomization.OptionsButton() {
            @Override
            public void onClick(Context context, String sessionId, ActionEntity action) {
                // The user's own card, nothing exchanged yet; a chat about a fair item names the fair.
                ExchangeCardInfo card = new ExchangeCardInfo();
                card.isRequestor = 0;
                card.state = 0;
                // The card is filled from the signed-in user's stored record; UserUtil gives ""
                // for a missing name or mobile.
                card.userName = UserUtil.getShowName();
                card.mobile = UserUtil.getMobile();
                Intent intent = new Intent(context, EditCardActivity.class);
                // For a one-to-one chat the session id is the peer's account, so it names the user
                // who is to receive the card.
                intent.putExtra("userId", sessionId);
                intent.putExtra("com.ky.keyiwang.object", card);
                // Without an action the intent carries no fair id, and the form opens for a plain
                // chat.
                if (action != null) {
                    intent.putExtra("com.ky.keyiwang.fairId", action.otherid);
                }
                context.startActivity(intent);
            }
        };
        exchangeCard.titleId = R.string.exchange_card;
        SessionCustomization customization = new SessionCustomization();
        customization.buttons = new ArrayList<SessionCustomization.OptionsButton>();
        customization.buttons.add(exchangeCard);
        // This customization lists only the card button, and it applies to every one-to-one chat.
        NimUIKit.setCommonP2PSessionCustomization(customization);
    }
}
