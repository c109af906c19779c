// Part of the NetEase IM SDK stand-in: a RecentContact computed from the in-process sessions.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.model.RecentContact;

class LocalRecentContact implements RecentContact {

    private final String contactId;
    private final int unreadCount;
    private final String content;
    private final long time;

    LocalRecentContact(String contactId, int unreadCount, String content, long time) {
        this.contactId = contactId;
        this.unreadCount = unreadCount;
        this.content = content;
        this.time = time;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }
}
