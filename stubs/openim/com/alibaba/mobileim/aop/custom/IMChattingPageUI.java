// Stand-in for com.alibaba.mobileim.aop.custom.IMChattingPageUI of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: the look of the chat page that an app's advice changes; these are
// the kit's defaults.
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

public class IMChattingPageUI {
    private final Pointcut pointcut;

    public IMChattingPageUI(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    public boolean needRoundChattingImage() {
        return true;
    }

    public boolean needHideFaceView() {
        return false;
    }

    public boolean needShowName(YWConversation conversation, boolean isLeft) {
        return isLeft;
    }

    public boolean isNeedRoundRectHead() {
        return false;
    }

    public int getRoundRectRadius() {
        return 0;
    }

    public float getRoundRadiusDps() {
        return 0;
    }

    public boolean needHideTitleView(Fragment fragment, YWConversation conversation) {
        return false;
    }

    /** 0: the kit's own colour. */
    public int getCustomTextColor(YWConversation conversation, boolean left, int position) {
        return 0;
    }
}
