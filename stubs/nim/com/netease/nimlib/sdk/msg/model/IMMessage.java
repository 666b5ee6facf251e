/* Stand-in for the NetEase IM SDK: a received message, as a notification hands it on. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

public interface IMMessage extends Serializable {
    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    Map<String, Object> getRemoteExtension();
}
