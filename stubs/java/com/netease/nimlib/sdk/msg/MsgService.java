// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.MsgService): sending messages and
// listing sessions, done in process by NimLocalStore.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    /** Keeps the message in its session and delivers it to the peer; resend marks a second attempt of the same message. */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** One entry per peer of the logged-in account, latest first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();
}
