// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.model.RecentContact): the latest state
// of one chat session.
package com.netease.nimlib.sdk.msg.model;

public interface RecentContact {
    String getContactId();

    int getUnreadCount();

    /** Text of the latest message. */
    String getContent();

    /** Time of the latest message (millis). */
    long getTime();
}
