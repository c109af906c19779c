// Part of the NetEase IM SDK stand-in: the IMMessage kept by the in-process IM.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LocalMessage implements IMMessage {

    private final String uuid;
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String fromAccount;
    private final String content;
    private final MsgAttachment attachment;
    private final long time;
    private String pushContent;
    private HashMap<String, Object> pushPayload;
    private HashMap<String, Object> remoteExtension;

    public LocalMessage(String sessionId, SessionTypeEnum sessionType, String fromAccount, String content,
                 MsgAttachment attachment) {
        this(UUID.randomUUID().toString(), sessionId, sessionType, fromAccount, content, attachment,
                System.currentTimeMillis());
    }

    /** The message as its receiver keeps it: the same message, in the session with its sender. */
    public LocalMessage(IMMessage sent) {
        this(sent.getUuid(), sent.getFromAccount(), sent.getSessionType(), sent.getFromAccount(), sent.getContent(),
                sent.getAttachment(), sent.getTime());
        pushContent = sent.getPushContent();
        setPushPayload(sent.getPushPayload());
        setRemoteExtension(sent.getRemoteExtension());
    }

    private LocalMessage(String uuid, String sessionId, SessionTypeEnum sessionType, String fromAccount, String content,
                         MsgAttachment attachment, long time) {
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.content = content;
        this.attachment = attachment;
        this.time = time;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    @Override
    public void setPushPayload(Map<String, Object> payload) {
        pushPayload = payload == null ? null : new HashMap<String, Object>(payload);
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> extension) {
        remoteExtension = extension == null ? null : new HashMap<String, Object>(extension);
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }
}
