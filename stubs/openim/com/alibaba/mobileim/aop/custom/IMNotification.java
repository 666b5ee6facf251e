// Stand-in for com.alibaba.mobileim.aop.custom.IMNotification of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: how the kit's notification of a received message looks and what it
// opens. Only a received message raises one, and the stand-in receives none.
package com.alibaba.mobileim.aop.custom;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.IMSmilyCache;

public class IMNotification {
    private final Pointcut pointcut;

    public IMNotification(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    public boolean needQuiet(YWConversation conversation, YWMessage message) {
        return false;
    }

    public boolean needVibrator(YWConversation conversation, YWMessage message) {
        return true;
    }

    public boolean needSound(YWConversation conversation, YWMessage message) {
        return true;
    }

    public String getNotificationTips(YWConversation conversation, YWMessage message, int unreadCount,
                                      IMSmilyCache smilyCache) {
        return null;
    }

    public Intent getCustomNotificationIntent(YWConversation conversation, YWMessage message, int unreadCount) {
        return null;
    }

    public int getNotificationIconResID() {
        return 0;
    }

    public int getNotificationSoundResId() {
        return 0;
    }

    public String getAppName() {
        return null;
    }
}
