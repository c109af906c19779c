// Stand-in for the NIM UIKit (com.netease.nim.uikit.api.model.session.SessionEventListener): what
// the app does when the user taps a message's sender in a chat.
package com.netease.nim.uikit.api.model.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface SessionEventListener {
    /** The sender of message was tapped. */
    void onAvatarClicked(Context context, IMMessage message);
}
