// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.model.IMMessage): one chat message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

public interface IMMessage extends Serializable {
    String getUuid();

    /** The peer's account of the session this message belongs to. */
    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    String getContent();

    MsgAttachment getAttachment();

    long getTime();

    void setPushContent(String pushContent);

    String getPushContent();

    void setPushPayload(Map<String, Object> payload);

    Map<String, Object> getPushPayload();

    void setRemoteExtension(Map<String, Object> extension);

    Map<String, Object> getRemoteExtension();
}
