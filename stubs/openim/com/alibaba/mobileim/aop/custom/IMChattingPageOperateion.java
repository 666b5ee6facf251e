// Stand-in for com.alibaba.mobileim.aop.custom.IMChattingPageOperateion of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: the chat page's actions that an app's advice changes;
// these are the kit's defaults.
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

public class IMChattingPageOperateion {
    private final Pointcut pointcut;

    public IMChattingPageOperateion(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    /** The app's own items of the input bar's expand panel. */
    public List<ReplyBarItem> getReplybarItems(Fragment fragment, YWConversation conversation) {
        return null;
    }

    public void onReplyBarItemClick(Fragment fragment, ReplyBarItem item, YWConversation conversation) {
    }

    /** The view of a custom message, or null for the kit's own. */
    public View getCustomMessageView(Fragment fragment, YWMessage message) {
        return null;
    }

    /** True when the app has handled the tap on this url. */
    public boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation) {
        return false;
    }
}
