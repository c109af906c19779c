package com.velmetia.middleplugin.im;

import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets up the IM plug-in: the push text and payload of the messages the app sends, so that the
 * receiver's notification names the sender and opens the chat with them.
 */
public class PluginInitializer {

    public static void init() {
        NimUIKitImpl.setCustomPushContentProvider(new CustomPushContentProvider() {
            @Override
            public String getPushContent(IMMessage message) {
                return UserInfoHelper.getUserDisplayName(message.getFromAccount()) + "给您发来一条消息";
            }

            @Override
            public Map<String, Object> getPushPayload(IMMessage message) {
                Map<String, Object> payload = new HashMap<String, Object>();
                payload.put("sessionId", message.getFromAccount());
                payload.put("sessionType", message.getSessionType().name());
                return payload;
            }
        });
    }
}
