/* Stand-in for the NetEase IM SDK: no chat history is kept on this device, so there is none to clear. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class MsgService {

    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
    }

    /** The recent contact's changes (its tag) are kept in the contact itself. */
    public void updateRecentAndNotify(RecentContact recent) {
    }
}
