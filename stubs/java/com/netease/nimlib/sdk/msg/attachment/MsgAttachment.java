// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.attachment.MsgAttachment): the payload
// of a custom message. It travels with the message, so it is Serializable.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /** The attachment as JSON text; send is true when it is encoded for sending. */
    String toJson(boolean send);
}
