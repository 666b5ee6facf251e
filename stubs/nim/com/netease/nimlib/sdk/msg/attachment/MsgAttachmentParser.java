/* Stand-in for the NetEase IM SDK: reads a custom message's content from its JSON. */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
